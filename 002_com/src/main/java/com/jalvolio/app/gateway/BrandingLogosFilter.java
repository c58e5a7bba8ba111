/*
 * Serves branding logo images under the branding_logos path and builds the URIs the UI uses to
 * request them. getBrandingImageURI confirms a logo's file exists, either under the web
 * application's branding_logos folder or in the active logos package's attachments. It then
 * returns a context-root URI keyed by the logo attribute name. doFilter answers such a URI: it
 * accepts only the four logo keys, then reads the image name from the active non-system package
 * or, failing that, from the default properties. It validates the name, finds the file in the
 * package folder or on the classpath, and streams it or sends a 404. The filter never passes a
 * request down the chain.
 */
package com.jalvolio.app.gateway;

import com.jalvolio.app.branding.BrandingPackage;
import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.file.FileUtil;
import com.jalvolio.file.home.HomeSiteConnection;
import com.jalvolio.file.site.SiteConnectionException;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.mdm.branding.Branding;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.util.Mode;
import com.jalvolio.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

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

public class BrandingLogosFilter implements Filter {

   private static final Logger s_log = Logger.getLogger(BrandingLogosFilter.class);
   public static final String BRANDING_LOGOS = "branding_logos";
   /**
    * Whitelist of the logo attribute names that doFilter answers. Any other key in the URI gets a
    * 404.
    */
   private static final List<String> LOGO_KEYS = Collections.unmodifiableList(
         Arrays.asList(Branding.CORPORATE_LOGO.getName(),Branding.RIGHT_HEADER_LOGO.getName(),
               Branding.REPORT_LOGO.getName(),Branding.DIALOG_LOGO.getName()));

   public void init(FilterConfig filterConfig) throws ServletException {}

   public void destroy() {}

   /**
    * Null unless a non-system LogosAndImages package is active. With no Application instance, the
    * account id passed on is null.
    */
   public static String getLogoAttachmentsDirName() {

      Application app = Application.getInstance();
      String aa_id = app == null ? null : app.getApplicationAccountId();
      BrandingPackage activePackage = BrandingUtility.getActiveBranding(aa_id, com.jalvolio.model.branding.Branding.BrandingType.LogosAndImages);

      if (activePackage != null && !activePackage.isSystemPackage()) {
         return BrandingUtility.getBrandingAttachmentsDirName(activePackage.getBrandingId());
      } else {
         // return null if we are using default branding or there is no active package
         return null;
      }
   }

   /**
    * In unit test mode this returns null without touching RequestContext.
    */
   public static String getWebAppRootPath(){
      if (Mode.isUnitTest())
         return null;

      String path = RequestContext.getInstance().getWebappRoot().getPath();

      return path;
   }

   /**
    *
    * @param attrName - string like Corporate_LOGO
    * @return - the branding_logos URI for the image if it exists, otherwise null
    */
   public static String getBrandingImageURI(String attrName) {

      if (StringUtil.isEmptyString(attrName))
         return null;

      // The stored value is either a name starting with branding_logos, for images packaged with
      // the web application, or a file name inside the package attachments.
      String imageName = BrandingUtility.getProperty(attrName, false);
      if (StringUtil.isEmptyString(imageName))
         return null;

      Application app = Application.getInstance();
      String aa_id = app == null ? null : app.getApplicationAccountId();
      // The deploy time goes into the URI's query string. The URI therefore changes whenever the
      // deploy time changes, so a cached copy of an older image is not reused.
      long activeLogosDeployTime = BrandingUtility.getActiveBrandingDeployTime(aa_id, com.jalvolio.model.branding.Branding.BrandingType.LogosAndImages);
      if (imageName.startsWith(BRANDING_LOGOS)) { //handle resource packaged images

         // Strips the prefix and the one separator after it: "branding_logos/a.png" loses 14 + 1
         // characters and becomes "a.png".
         imageName = imageName.substring(BRANDING_LOGOS.length()+1);

         String defaultDir = getWebAppRootPath();
         String imagePath = defaultDir + File.separator + BRANDING_LOGOS + File.separator +imageName;
         File imageFile = new File(imagePath);
         // The URI carries the attribute name, not the file name, so doFilter looks up the image
         // name again when the browser requests it.
         if (imageFile.exists())
            return SuiteApplicationDefinition.SSM_CONTEXT_ROOT+"/"+BRANDING_LOGOS+"/"+attrName+"?_="+activeLogosDeployTime;
      } else { //handle attachments

         String logosDir = getLogoAttachmentsDirName();
         if (logosDir != null) {
            String imagePath = logosDir + File.separator + imageName;
            File imageFile = new File(imagePath);
            if (imageFile.exists())
               return SuiteApplicationDefinition.SSM_CONTEXT_ROOT+"/"+BRANDING_LOGOS+"/"+attrName+"?_="+activeLogosDeployTime;
         }
      }
      // Null when the property is empty or no matching file is found on the chosen path.
      return null;
   }

   public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

      HttpServletRequest httpReq = (HttpServletRequest) request;
      HttpServletResponse httpResp = (HttpServletResponse) response;

      String requestedURI = httpReq.getPathInfo();

      // Ignore GET parameters
      int questionMark = requestedURI.indexOf("?");
      // With no query part, the key runs to the end of the path.
      if (questionMark == -1)
         questionMark = requestedURI.length();

      File imageFile = null;
      String imageName = null;
      // Skips the leading slash, "branding_logos" and the slash after it (1 + 14 + 1 = 16
      // characters), so "/branding_logos/<key>?_=1" yields "<key>".
      String attrName = requestedURI.substring(BRANDING_LOGOS.length() + 2, questionMark);
      attrName = URLDecoder.decode(attrName,"UTF-8");

      // Validate the attribute name
      if (!LOGO_KEYS.contains(attrName)){
         s_log.error("Invalid Logo Key: "+attrName);
         httpResp.sendError(HttpServletResponse.SC_NOT_FOUND);
         return;
      }

      String serverName = httpReq.getServerName();
      String aa_id = ApplicationAccount.getCurrentApplicationAccountId(serverName);
      BrandingPackage activePackage = BrandingUtility.getActiveBranding(aa_id, com.jalvolio.model.branding.Branding.BrandingType.LogosAndImages);
      // Last-Modified defaults to now and takes the package's date when one is set, even for the
      // system package.
      long lastModifiedTime = System.currentTimeMillis();
      if (activePackage != null) {
         Date lastModifiedDate = activePackage.getModificationDate();
         if (lastModifiedDate != null)
            lastModifiedTime = lastModifiedDate.getTime();
      }

      if (activePackage != null && !activePackage.isSystemPackage()) {

         String imageFolderPath = BrandingUtility.getBrandingAttachmentsDirName(activePackage.getBrandingId());

         // A null image name leaves imageFile null, which ends in a 404 below.
         imageName = BrandingUtility.getProperty(aa_id, attrName);
         if (imageName != null){
            try {
               new HomeSiteConnection().validateFilePath(imageName);
            } catch (SiteConnectionException e) {
               s_log.error("Directory Traversal: "+imageName);
               httpResp.sendError(HttpServletResponse.SC_NOT_FOUND);
               return;
            }
            imageFile = new File(imageFolderPath, imageName);
         }
      } else {
         // Let the container resolve the URL then convert it back to a file
         ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
         // Reached when there is no active package or only the system package. The default image
         // name is then resolved as a classpath resource.
         imageName = BrandingUtility.getDefaultProperty(attrName);
         if (imageName != null){
            try {
               new HomeSiteConnection().validateFilePath(imageName);
            } catch (SiteConnectionException e) {
               s_log.error("Directory Traversal: "+imageName);
               httpResp.sendError(HttpServletResponse.SC_NOT_FOUND);
               return;
            }
            // Classpath resources inside a jar are not a plain file, so no file is found and a
            // 404 is sent.
            URL imageURL = classLoader.getResource(imageName);
            if (imageURL != null)
               imageFile = FileUtils.toFile(imageURL);
         }
      }


      // Both the package path and the classpath path end here. A null or missing file gives a 404.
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
