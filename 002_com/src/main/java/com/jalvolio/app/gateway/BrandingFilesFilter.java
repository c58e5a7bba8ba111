/*
 * Servlet filter that serves static files from the attachments folder of the account's active,
 * non-system login workflow branding package, and passes other requests down the chain. The
 * request path is checked for directory traversal twice, once raw and once URL-decoded. The
 * resolved file must also lie, canonically, inside the package folder before anything is streamed.
 * A path that fails a check gets a 404. A file that is absent from the package falls through to
 * the chain, so the regular resource can answer.
 */
package com.jalvolio.app.gateway;

import com.jalvolio.app.branding.BrandingPackage;
import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.file.FileUtil;
import com.jalvolio.file.home.HomeSiteConnection;
import com.jalvolio.file.site.SiteConnectionException;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.ui.app.Application;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Date;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class BrandingFilesFilter implements Filter {

   private static final Logger s_log = Logger.getLogger(BrandingFilesFilter.class);

   public void init(FilterConfig filterConfig) throws ServletException {}

   public void destroy() {}

   /**
    * Returns null when there is no Application instance, no active login workflow package, or only
    * the system package. Otherwise it returns the package's attachments folder for the current
    * session's account.
    */
   public static String getBrandingAttachmentsDirName() {

      if (Application.getInstance() == null)
         return null;

      String aa_id = Application.getInstance().getApplicationAccountId();

      BrandingPackage activePackage = BrandingUtility.getActiveBranding(aa_id, Branding.BrandingType.LoginWorkflow);
      if (activePackage != null && !activePackage.isSystemPackage())
         return BrandingUtility.getBrandingAttachmentsDirName(activePackage.getBrandingId());
      else
         return null;
   }

   public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

      HttpServletRequest httpReq = (HttpServletRequest) request;
      HttpServletResponse httpResp = (HttpServletResponse) response;

      // Path info is relative to the filter's mapping. When the container gives none, the full
      // request URI is used instead.
      String requestedURI = httpReq.getPathInfo();
      if (requestedURI == null){
         s_log.warn("Failed to get getPathInfo so getting request uri" + httpReq.getRequestURI());
         requestedURI = httpReq.getRequestURI();
         // Strips everything up to the "/melnenix" context prefix, e.g. "/melnenix/img/a.png"
         // becomes "/img/a.png".
         if (requestedURI.startsWith("/melnenix"))
            requestedURI = requestedURI.split("/melnenix")[1];
      }

      try {
         // This first check runs on the raw path, which may still be URL-encoded.
         new HomeSiteConnection().validateFilePath(requestedURI);
      } catch (SiteConnectionException e) {
         s_log.error("Directory Traversal: "+requestedURI);
         httpResp.sendError(HttpServletResponse.SC_NOT_FOUND);
         return;
      }

      String serverName = httpReq.getServerName();
      // The account comes from the request's host name, not from an Application session.
      String aa_id = ApplicationAccount.getCurrentApplicationAccountId(serverName);
      BrandingPackage activePackage = BrandingUtility.getActiveBranding(aa_id, Branding.BrandingType.LoginWorkflow);
      if (activePackage != null && !activePackage.isSystemPackage()) {

         if (s_log.isDebugEnabled())
            s_log.debug("Serving branding from login workflow branding package " + activePackage.getBrandingId());

         String attachmentFolderPath = BrandingUtility.getBrandingAttachmentsDirName(activePackage.getBrandingId());
         // Drops the leading slash and URL-decodes, so "/img/a%20b.png" becomes "img/a b.png". The
         // decoded name is validated again because decoding can produce characters the first check
         // never saw.
         String filename = URLDecoder.decode(requestedURI.substring(1),"UTF-8");
         try {
            new HomeSiteConnection().validateFilePath(filename);
         } catch (SiteConnectionException e) {
            s_log.error("Directory Traversal: "+filename);
            httpResp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
         }
         File staticFile = new File(attachmentFolderPath, filename);
         // Canonical paths resolve any ".." segments and links, so this catches a name that still
         // escapes the package folder after validation.
         if (!isInsideFolder(new File(attachmentFolderPath), staticFile)) {
            s_log.error("Directory Traversal: "+filename);
            httpResp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
         }

         // Serve file if exists
         if (staticFile.exists()) {

            if (s_log.isDebugEnabled())
               s_log.debug("Call to serve the file "+ staticFile.getPath());

            httpResp.setHeader("Content-Type", httpReq.getServletContext().getMimeType(filename));
            httpResp.setHeader("Content-Length", String.valueOf(staticFile.length()));
            Date lastModificationDate = activePackage.getModificationDate();
            // Last-Modified comes from the package, not the file. It falls back to the current
            // time when the package has no date.
            httpResp.setDateHeader("Last-Modified", lastModificationDate != null ? lastModificationDate.getTime(): System.currentTimeMillis());
            FileUtil.streamFile(staticFile,response.getOutputStream(),httpResp.getBufferSize());

            return;

         } else {
            // There is no return here, so the request continues to the chain below.
            s_log.error("Branding file not found " + requestedURI);
         }
      }

      chain.doFilter(request, response);
   }

   /**
    * Both paths are made canonical, and the folder gets a trailing separator before the prefix
    * test. This way a sibling such as "/a/brandX/f" does not pass as inside "/a/brand".
    */
   private static boolean isInsideFolder(File folder, File file) throws IOException {
      String folderPath = folder.getCanonicalPath();
      String filePath = file.getCanonicalPath();
      String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
      return filePath.startsWith(prefix);
   }

}
