/*
 * Serves the favicon from the active non-system LogosAndImages package's attachments when branding
 * applies, and otherwise serves the default icon found on the classpath. The image name is
 * validated against directory traversal before it is joined to the package folder. A failed check
 * or a missing file ends in a 404, and the request is never passed down the chain.
 */
package com.jalvolio.app.gateway;

import com.jalvolio.app.branding.BrandingPackage;
import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.config.AppServerContextProperties;
import com.jalvolio.file.FileUtil;
import com.jalvolio.file.home.HomeSiteConnection;
import com.jalvolio.file.site.SiteConnectionException;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.branding.Branding;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Date;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class FaviconFilter implements Filter {

   private static final Logger s_log = Logger.getLogger(FaviconFilter.class);

   public void init(FilterConfig filterConfig) throws ServletException {}

   public void destroy() {}

   public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

      HttpServletRequest httpReq = (HttpServletRequest) request;
      HttpServletResponse httpResp = (HttpServletResponse) response;

      boolean applyBranding = true;
      String serverName;
      String aa_id;
      // Only the exact value "true" for nostyle turns branding off. Any other value, or none,
      // keeps it on.
      if ("true".equals(httpReq.getParameter("nostyle"))){
         applyBranding = false;
      }

      File imageFile = null;
      long lastModifiedTime = System.currentTimeMillis(); // by default set time to current time

      if (applyBranding) {
         serverName = httpReq.getServerName();
         aa_id = ApplicationAccount.getCurrentApplicationAccountId(serverName);

         BrandingPackage activePackage = BrandingUtility.getActiveBranding(aa_id, Branding.BrandingType.LogosAndImages);

         // The package date sets Last-Modified even for a system package, whose icon property is
         // not used.
         if (activePackage != null) {
            Date lastModifiedDate = activePackage.getModificationDate();
            if (lastModifiedDate != null)
               lastModifiedTime = lastModifiedDate.getTime();
            if (!activePackage.isSystemPackage()) {

               String imageFolderPath = BrandingUtility.getBrandingAttachmentsDirName(activePackage.getBrandingId());

               // The icon's file name comes from the account's FAVORITE_ICON branding property.
               String imageName = BrandingUtility.getProperty(aa_id, Branding.FAVORITE_ICON.getName());

               try {
                  new HomeSiteConnection().validateFilePath(imageName);
               } catch (SiteConnectionException e) {
                  s_log.error("Directory Traversal: " + imageName);
                  httpResp.sendError(HttpServletResponse.SC_NOT_FOUND);
                  return;
               }
               // A null name leaves imageFile null, so the classpath default is tried next.
               imageFile = (imageName == null) ? null : new File(imageFolderPath, imageName);
            }
         }
      }

      // Reached for nostyle, no active package, the system package, or a package with no icon
      // name.
      if (imageFile == null){
         // Let the container resolve the URL then convert it back to a file
         ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
         // A default icon missing from the classpath or inside a jar gives no file, and a 404 below.
         URL imageURL = classLoader.getResource(AppServerContextProperties.DEFAULT_FAVORITE_ICON);
         imageFile = FileUtils.toFile(imageURL);
      }

      // A package icon that is named but missing on disk is not replaced by the default; it gives
      // a 404 here.
      if (imageFile != null && imageFile.exists()){
         httpResp.setHeader("Content-Type", httpReq.getServletContext().getMimeType(imageFile.getName()));
         httpResp.setHeader("Content-Length", String.valueOf(imageFile.length()));
         httpResp.setDateHeader("Last-Modified", lastModifiedTime);
         FileUtil.streamFile(imageFile,response.getOutputStream(),httpResp.getBufferSize());
      } else {
         httpResp.sendError(HttpServletResponse.SC_NOT_FOUND);
      }
   }

}
