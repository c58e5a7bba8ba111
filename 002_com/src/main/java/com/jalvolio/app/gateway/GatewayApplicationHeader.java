/*
 * Application header for the gateway. It turns off the search view and the left-justified menu,
 * picks the product name, and renders the banner title and corporate logo as raw HTML. A UX
 * styling mode applies when the ALIGN_HEADER_LOGO styled property reads "3". In that mode the
 * header height becomes 65, the right header logo is dropped and the home menu bar is left out.
 * Outside that mode, the constructor inserts a HomeMenuBar into the welcome row ahead of the right
 * header logo. The corporate logo URI comes from BrandingLogosFilter, and the header style is
 * registered with the IBM stylesheet.
 */
package com.jalvolio.app.gateway;

import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.model.mdm.branding.Branding;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationHeader;
import com.jalvolio.ui.misc.BaseHtml;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.style.StyledProperty;
import com.jalvolio.ui.style.ibm.IBMStyleSheet;
import com.jalvolio.ui.style.ibm.app.ApplicationHeaderStyle;
import com.jalvolio.util.StringUtil;

import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Row;

public class GatewayApplicationHeader extends ApplicationHeader {

   @Override
   public int getHeight() {
      // The property is read as a string and compared with "3". Any other value, or none, keeps
      // the inherited height.
      boolean isUXStyling = String.valueOf(3).equals(Application.getInstance().getStyledPropertyAsString(StyledProperty.ALIGN_HEADER_LOGO));
      return isUXStyling ? 65 : super.getHeight();
   }

   protected boolean showInsertSearchView() {
      return false;
   }

   protected boolean leftJustifyMenu() {
      return  false;
   }

   protected String getProductName(){
      List<String> appCodes = Application.getInstance().getCodes();
      // Applications whose codes include PGM use their own product name property.
      if (appCodes != null && appCodes.contains("PGM"))
         return BrandingUtility.getProperty(Branding.PRODUCT_NAME_PGM.getName());
      else
         return BrandingUtility.getProperty(Branding.PRODUCT_NAME.getName());
   }

   protected Component getBannerTitle(String title) {
      // The title is escaped once here, before it is appended to the output.
      title = StringUtil.forXML(title);
      boolean isUXStyling = String.valueOf(3).equals(Application.getInstance().getStyledPropertyAsString(StyledProperty.ALIGN_HEADER_LOGO));

      String styling = "navbar-header";
      // The length is measured after escaping. A title longer than 48 characters as escaped text
      // gets the long header class.
      if (title != null && title.length() > 48)
         styling = "navbar-header-long";

      StringBuilder html = new StringBuilder();
      html.append("<nav class=\"navbar-default\" role=\"navigation\" aria-label=\"")
            .append(StringUtil.forXML(SuiteApplication.DEFINITION.getPlural().getTranslatedText()))
            .append("\">")
            .append("<a href=\"#\" class=\"navbar-brand\" data-toggle=\"modal\" data-target=\"#navigation\"")
            .append("style=\"color: ").append(Application.getInstance().getStyledPropertyAsString(StyledProperty.HEADER_FOREGROUND)).append("\">")
            .append("<div class=\"").append(styling).append("\">")
            .append(title)
            .append("</div>")
            .append("<div class=\"").append(isUXStyling ? "icon-arrow-down_14-darkgrey" : "icon-arrow-down_14-white").append("\">")
            .append("</div>")
            .append("</a>")
            .append("</nav>");
      return new BaseHtml(html.toString());
   }

   protected Component getCorporateLogo(){
      // When BrandingLogosFilter finds no image, this returns null and no logo component is shown.
      String imageSrc = BrandingLogosFilter.getBrandingImageURI(Branding.CORPORATE_LOGO.getName());
      if (imageSrc == null)
         return null;

      int width = 100;
      int height = 35;

      StringBuilder html = new StringBuilder();
      // A broken image hides itself through onerror. The max sizes with auto width and height keep
      // the logo within 100 by 35 pixels without distorting it.
      html.append("<img src=\"").append(imageSrc).append("\"")
            .append(" onerror='this.style.display=\"none\"' ")
            .append("alt=\"").append(Branding.CORPORATE_LOGO.getName()).append("\" ")
            .append("style=\"max-width:").append(width).append("px; max-height:").append(height).append("px; width:auto; height:auto; display:block;\">");

      return new BaseHtml(html.toString());
   }

   @Override
   protected Component getRightHeaderLogo(){
      boolean isUXStyling = String.valueOf(3).equals(Application.getInstance().getStyledPropertyAsString(StyledProperty.ALIGN_HEADER_LOGO));
      if (isUXStyling)
         return null;
      else
         return super.getRightHeaderLogo();
   }


   public GatewayApplicationHeader(List<Module> modules){
      super(modules);

      boolean isUXStyling = String.valueOf(3).equals(Application.getInstance().getStyledPropertyAsString(StyledProperty.ALIGN_HEADER_LOGO));
      if (!isUXStyling) {  // the UX styled header does not use the menu bar
         Row welcomeRow = getWelcomeRow();
         int cc = welcomeRow.getComponentCount();
         // insert before the right header logo if present
         if (getRightHeaderLogo() != null)
            --cc;
         welcomeRow.add(new HomeMenuBar(this, modules),cc);
      }
      IBMStyleSheet.getInstance().addStyle(GatewayApplicationHeader.class,"default",new ApplicationHeaderStyle());
   }

}
