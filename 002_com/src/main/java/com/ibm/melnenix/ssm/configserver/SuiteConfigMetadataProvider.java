/*
 * Builds the configuration metadata for one application named "SUITE", grouping branding logos and
 * images, product names and browser titles, a product style, and email header properties.
 * getConfigMetadata creates the Application and calls the four group builders in a fixed order,
 * linking each returned group to the application in both directions. Each builder creates a
 * ConfigGroup whose name doubles as its description and fills it with ConfigMeta entries. Every
 * entry is linked to its group both ways and is visible, editable, not retired and of APPLICATION
 * scope. Nothing is stored between calls, so each call returns a newly built tree.
 */
package com.ibm.melnenix.ssm.configserver;

import com.ibm.ssm.config.mgmt.Application;
import com.ibm.ssm.config.mgmt.ConfigGroup;
import com.ibm.ssm.config.mgmt.ConfigMeta;
import com.ibm.ssm.config.mgmt.ConfigScope;
import com.ibm.ssm.config.mgmt.DataType;
import com.ibm.ssm.config.mgmt.client.ConfigMetadataProvider;
import com.ibm.ssm.config.mgmt.client.exception.ConfigFrameworkException;
import com.jalvolio.config.AppServerContextProperties;
import com.jalvolio.config.GatewayAppServerContextProperties;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.mdm.branding.Branding;
import com.jalvolio.model.mdm.branding.LogoUtil;
import com.jalvolio.ui.misc.BaseColor;

/**
 * Config Metadata Provider for Sourcing Suite-level settings.
 */
public class SuiteConfigMetadataProvider implements ConfigMetadataProvider {

   /**
    * Neither appName nor nodeName is read, so every caller gets the same tree under the fixed name
    * "SUITE". Each call rebuilds all groups and entries, including reading every logo resource
    * again.
    */
   @Override
   public Application getConfigMetadata(String appName, String nodeName) throws ConfigFrameworkException {

      // Build the suite application and attach its config groups
      Application melnenixSuite = new Application();
      melnenixSuite.setName("SUITE");

      // Define the config groups
      ConfigGroup logosAndImagesConfigGroup = getLogosAndImagesConfigGroup();
      // The builders return groups with no application set. Both the back-reference here and the
      // addConfigGroup call are needed to link group and application in each direction. The same
      // two steps repeat for every group below.
      logosAndImagesConfigGroup.setApplication(melnenixSuite);
      melnenixSuite.addConfigGroup(logosAndImagesConfigGroup);

      ConfigGroup productNamesAndBrowserTitlesConfigGroup = getProductNamesAndBrowserTitlesConfigGroup();
      productNamesAndBrowserTitlesConfigGroup.setApplication(melnenixSuite);
      melnenixSuite.addConfigGroup(productNamesAndBrowserTitlesConfigGroup);

      ConfigGroup productStylesConfigGroup = getProductStylesConfigGroup();
      productStylesConfigGroup.setApplication(melnenixSuite);
      melnenixSuite.addConfigGroup(productStylesConfigGroup);
      
      ConfigGroup emailHeaderPropertiesConfigGroup = getEmailHeaderPropertiesConfigGroup();
      emailHeaderPropertiesConfigGroup.setApplication(melnenixSuite);
      melnenixSuite.addConfigGroup(emailHeaderPropertiesConfigGroup);      

      // The returned application holds exactly four groups, in the order they were added above.
      return melnenixSuite;
   }

   /**
    * Builds the group of five BINARY logo entries plus one STRING entry that is not tied to a
    * Branding constant. The group is returned without an application; getConfigMetadata attaches
    * it.
    */
   protected ConfigGroup getLogosAndImagesConfigGroup() {
      ConfigGroup logosAndImagesConfigGroup = new ConfigGroup();

      // The same English literal serves as both the name and the description, so renaming the
      // group changes both.
      String groupName = "Branding Logos and Images"; // TODO: translate?
      logosAndImagesConfigGroup.setName(groupName);
      logosAndImagesConfigGroup.setDescription(groupName);

      // Unlike the entries below, this key is a literal, and the key, short description and
      // description all use that same text. Its type is STRING, so the default "0" is stored as
      // text, and any reader must parse it to use it as a number.
      ConfigMeta logosDeployTime = new ConfigMeta();
      logosDeployTime.setKey("logosDeployTime");
      logosDeployTime.setShortDescription("logosDeployTime");
      logosDeployTime.setDescription("logosDeployTime");
      logosDeployTime.setDataType(DataType.STRING);
      logosDeployTime.setDefaultValue("0");
      logosDeployTime.setVisible(true);
      logosDeployTime.setEditable(true);
      logosDeployTime.setRetired(false);
      logosDeployTime.setScope(ConfigScope.APPLICATION);
      logosDeployTime.setGroup(logosAndImagesConfigGroup);
      logosAndImagesConfigGroup.addConfigMeta(logosDeployTime);

      ConfigMeta favoriteIcon = new ConfigMeta();
      // Each logo entry follows one pattern. The key is the Branding constant's name, and the
      // short description is that constant's untranslated form label. The type is BINARY, with the
      // default given as a byte blob through setDefaultValueBlob rather than setDefaultValue.
      favoriteIcon.setKey(Branding.FAVORITE_ICON.getName());
      favoriteIcon.setShortDescription(Branding.FAVORITE_ICON.getFormLabel().getUnTranslatedText());
      // This reads back the short description set on the line above, so the two calls must stay in
      // this order. If they were swapped, the description would take whatever value ConfigMeta
      // held before the short description was set.
      favoriteIcon.setDescription(favoriteIcon.getShortDescription());
      favoriteIcon.setDataType(DataType.BINARY);
      // The default bytes are loaded through LogoUtil from a resource path constant each time the
      // group is built. The favorite icon and the corporate and right-header logos take their
      // paths from AppServerContextProperties.
      favoriteIcon.setDefaultValueBlob(LogoUtil.getResourceBytes(AppServerContextProperties.DEFAULT_FAVORITE_ICON));
      favoriteIcon.setVisible(true);
      favoriteIcon.setEditable(true);
      favoriteIcon.setRetired(false);
      favoriteIcon.setScope(ConfigScope.APPLICATION);
      favoriteIcon.setGroup(logosAndImagesConfigGroup);
      logosAndImagesConfigGroup.addConfigMeta(favoriteIcon);

      ConfigMeta corporateLogo = new ConfigMeta();
      corporateLogo.setKey(Branding.CORPORATE_LOGO.getName());
      corporateLogo.setShortDescription(Branding.CORPORATE_LOGO.getFormLabel().getUnTranslatedText());
      corporateLogo.setDescription(corporateLogo.getShortDescription());
      corporateLogo.setDataType(DataType.BINARY);
      corporateLogo.setDefaultValueBlob(LogoUtil.getResourceBytes(AppServerContextProperties.DEFAULT_CORPORATE_LOGO));
      corporateLogo.setVisible(true);
      corporateLogo.setEditable(true);
      corporateLogo.setRetired(false);
      corporateLogo.setScope(ConfigScope.APPLICATION);
      corporateLogo.setGroup(logosAndImagesConfigGroup);
      logosAndImagesConfigGroup.addConfigMeta(corporateLogo);

      ConfigMeta rightHeaderLogo = new ConfigMeta();
      rightHeaderLogo.setKey(Branding.RIGHT_HEADER_LOGO.getName());
      rightHeaderLogo.setShortDescription(Branding.RIGHT_HEADER_LOGO.getFormLabel().getUnTranslatedText());
      rightHeaderLogo.setDescription(rightHeaderLogo.getShortDescription());
      rightHeaderLogo.setDataType(DataType.BINARY);
      rightHeaderLogo.setDefaultValueBlob(LogoUtil.getResourceBytes(AppServerContextProperties.DEFAULT_RIGHT_HEADER_LOGO));
      rightHeaderLogo.setVisible(true);
      rightHeaderLogo.setEditable(true);
      rightHeaderLogo.setRetired(false);
      rightHeaderLogo.setScope(ConfigScope.APPLICATION);
      rightHeaderLogo.setGroup(logosAndImagesConfigGroup);
      logosAndImagesConfigGroup.addConfigMeta(rightHeaderLogo);

      ConfigMeta reportLogo = new ConfigMeta();
      reportLogo.setKey(Branding.REPORT_LOGO.getName());
      reportLogo.setShortDescription(Branding.REPORT_LOGO.getFormLabel().getUnTranslatedText());
      reportLogo.setDescription(reportLogo.getShortDescription());
      reportLogo.setDataType(DataType.BINARY);
      // The report and dialog logos take their default resource paths from
      // GatewayAppServerContextProperties instead of AppServerContextProperties.
      reportLogo.setDefaultValueBlob(LogoUtil.getResourceBytes(GatewayAppServerContextProperties.DEFAULT_REPORT_LOGO));
      reportLogo.setVisible(true);
      reportLogo.setEditable(true);
      reportLogo.setRetired(false);
      reportLogo.setScope(ConfigScope.APPLICATION);
      reportLogo.setGroup(logosAndImagesConfigGroup);
      logosAndImagesConfigGroup.addConfigMeta(reportLogo);

      ConfigMeta dialogLogo = new ConfigMeta();
      dialogLogo.setKey(Branding.DIALOG_LOGO.getName());
      dialogLogo.setShortDescription(Branding.DIALOG_LOGO.getFormLabel().getUnTranslatedText());
      dialogLogo.setDescription(dialogLogo.getShortDescription());
      dialogLogo.setDataType(DataType.BINARY);
      dialogLogo.setDefaultValueBlob(LogoUtil.getResourceBytes(GatewayAppServerContextProperties.DEFAULT_DIALOG_LOGO));
      dialogLogo.setVisible(true);
      dialogLogo.setEditable(true);
      dialogLogo.setRetired(false);
      dialogLogo.setScope(ConfigScope.APPLICATION);
      dialogLogo.setGroup(logosAndImagesConfigGroup);
      logosAndImagesConfigGroup.addConfigMeta(dialogLogo);

      return logosAndImagesConfigGroup;
   }

   /**
    * Builds eight STRING entries, one product-name and browser-title pair for each of the suffixes
    * ESP, SPEND, ECM and SLM. Defaults come from the matching GatewayAppServerContextProperties
    * constants, and each description copies its short description. Adding a suffix takes a new
    * pair here with matching Branding and default constants.
    */
   protected ConfigGroup getProductNamesAndBrowserTitlesConfigGroup() {
      ConfigGroup productNamesAndBrowserTitlesConfigGroup = new ConfigGroup();

      String groupName = "Branding Product Names and Browser Titles"; // TODO: translate?
      productNamesAndBrowserTitlesConfigGroup.setName(groupName);
      productNamesAndBrowserTitlesConfigGroup.setDescription(groupName);

      // Within each pair, the product name is added before the browser title, and that is the
      // order the entries appear in the group.
      ConfigMeta productNameESP = new ConfigMeta();
      productNameESP.setKey(Branding.PRODUCT_NAME_ESP.getName());
      productNameESP.setShortDescription(Branding.PRODUCT_NAME_ESP.getFormLabel().getUnTranslatedText());
      productNameESP.setDescription(productNameESP.getShortDescription());
      productNameESP.setDataType(DataType.STRING);
      productNameESP.setDefaultValue(GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_ESP);
      productNameESP.setVisible(true);
      productNameESP.setEditable(true);
      productNameESP.setRetired(false);
      productNameESP.setScope(ConfigScope.APPLICATION);
      productNameESP.setGroup(productNamesAndBrowserTitlesConfigGroup);
      productNamesAndBrowserTitlesConfigGroup.addConfigMeta(productNameESP);

      ConfigMeta browserTitleESP = new ConfigMeta();
      browserTitleESP.setKey(Branding.BROWSER_TITLE_ESP.getName());
      browserTitleESP.setShortDescription(Branding.BROWSER_TITLE_ESP.getFormLabel().getUnTranslatedText());
      browserTitleESP.setDescription(browserTitleESP.getShortDescription());
      browserTitleESP.setDataType(DataType.STRING);
      browserTitleESP.setDefaultValue(GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_ESP);
      browserTitleESP.setVisible(true);
      browserTitleESP.setEditable(true);
      browserTitleESP.setRetired(false);
      browserTitleESP.setScope(ConfigScope.APPLICATION);
      browserTitleESP.setGroup(productNamesAndBrowserTitlesConfigGroup);
      productNamesAndBrowserTitlesConfigGroup.addConfigMeta(browserTitleESP);

      ConfigMeta productNameSpend = new ConfigMeta();
      productNameSpend.setKey(Branding.PRODUCT_NAME_SPEND.getName());
      productNameSpend.setShortDescription(Branding.PRODUCT_NAME_SPEND.getFormLabel().getUnTranslatedText());
      productNameSpend.setDescription(productNameSpend.getShortDescription());
      productNameSpend.setDataType(DataType.STRING);
      productNameSpend.setDefaultValue(GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_SPEND);
      productNameSpend.setVisible(true);
      productNameSpend.setEditable(true);
      productNameSpend.setRetired(false);
      productNameSpend.setScope(ConfigScope.APPLICATION);
      productNameSpend.setGroup(productNamesAndBrowserTitlesConfigGroup);
      productNamesAndBrowserTitlesConfigGroup.addConfigMeta(productNameSpend);

      ConfigMeta browserTitleSpend = new ConfigMeta();
      browserTitleSpend.setKey(Branding.BROWSER_TITLE_SPEND.getName());
      browserTitleSpend.setShortDescription(Branding.BROWSER_TITLE_SPEND.getFormLabel().getUnTranslatedText());
      browserTitleSpend.setDescription(browserTitleSpend.getShortDescription());
      browserTitleSpend.setDataType(DataType.STRING);
      browserTitleSpend.setDefaultValue(GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_SPEND);
      browserTitleSpend.setVisible(true);
      browserTitleSpend.setEditable(true);
      browserTitleSpend.setRetired(false);
      browserTitleSpend.setScope(ConfigScope.APPLICATION);
      browserTitleSpend.setGroup(productNamesAndBrowserTitlesConfigGroup);
      productNamesAndBrowserTitlesConfigGroup.addConfigMeta(browserTitleSpend);

      ConfigMeta productNameECM = new ConfigMeta();
      productNameECM.setKey(Branding.PRODUCT_NAME_ECM.getName());
      productNameECM.setShortDescription(Branding.PRODUCT_NAME_ECM.getFormLabel().getUnTranslatedText());
      productNameECM.setDescription(productNameECM.getShortDescription());
      productNameECM.setDataType(DataType.STRING);
      productNameECM.setDefaultValue(GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_ECM);
      productNameECM.setVisible(true);
      productNameECM.setEditable(true);
      productNameECM.setRetired(false);
      productNameECM.setScope(ConfigScope.APPLICATION);
      productNameECM.setGroup(productNamesAndBrowserTitlesConfigGroup);
      productNamesAndBrowserTitlesConfigGroup.addConfigMeta(productNameECM);

      ConfigMeta browserTitleECM = new ConfigMeta();
      browserTitleECM.setKey(Branding.BROWSER_TITLE_ECM.getName());
      browserTitleECM.setShortDescription(Branding.BROWSER_TITLE_ECM.getFormLabel().getUnTranslatedText());
      browserTitleECM.setDescription(browserTitleECM.getShortDescription());
      browserTitleECM.setDataType(DataType.STRING);
      browserTitleECM.setDefaultValue(GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_ECM);
      browserTitleECM.setVisible(true);
      browserTitleECM.setEditable(true);
      browserTitleECM.setRetired(false);
      browserTitleECM.setScope(ConfigScope.APPLICATION);
      browserTitleECM.setGroup(productNamesAndBrowserTitlesConfigGroup);
      productNamesAndBrowserTitlesConfigGroup.addConfigMeta(browserTitleECM);

      ConfigMeta productNameSLM = new ConfigMeta();
      productNameSLM.setKey(Branding.PRODUCT_NAME_SLM.getName());
      productNameSLM.setShortDescription(Branding.PRODUCT_NAME_SLM.getFormLabel().getUnTranslatedText());
      productNameSLM.setDescription(productNameSLM.getShortDescription());
      productNameSLM.setDataType(DataType.STRING);
      productNameSLM.setDefaultValue(GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_SLM);
      productNameSLM.setVisible(true);
      productNameSLM.setEditable(true);
      productNameSLM.setRetired(false);
      productNameSLM.setScope(ConfigScope.APPLICATION);
      productNameSLM.setGroup(productNamesAndBrowserTitlesConfigGroup);
      productNamesAndBrowserTitlesConfigGroup.addConfigMeta(productNameSLM);

      ConfigMeta browserTitleSLM = new ConfigMeta();
      browserTitleSLM.setKey(Branding.BROWSER_TITLE_SLM.getName());
      browserTitleSLM.setShortDescription(Branding.BROWSER_TITLE_SLM.getFormLabel().getUnTranslatedText());
      browserTitleSLM.setDescription(browserTitleSLM.getShortDescription());
      browserTitleSLM.setDataType(DataType.STRING);
      browserTitleSLM.setDefaultValue(GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_SLM);
      browserTitleSLM.setVisible(true);
      browserTitleSLM.setEditable(true);
      browserTitleSLM.setRetired(false);
      browserTitleSLM.setScope(ConfigScope.APPLICATION);
      browserTitleSLM.setGroup(productNamesAndBrowserTitlesConfigGroup);
      productNamesAndBrowserTitlesConfigGroup.addConfigMeta(browserTitleSLM);

      return productNamesAndBrowserTitlesConfigGroup;
   }

   /**
    * Holds a single STRING entry for the branding style. It follows the same linking steps as the
    * other Branding groups.
    */
   protected ConfigGroup getProductStylesConfigGroup() {
      ConfigGroup productStylesConfigGroup = new ConfigGroup();

      String groupName = "Branding Product Styles"; // TODO: translate?
      productStylesConfigGroup.setName(groupName);
      productStylesConfigGroup.setDescription(groupName);

      ConfigMeta brandingStyle = new ConfigMeta();
      brandingStyle.setKey(Branding.BRANDING_STYLE.getName());
      brandingStyle.setShortDescription(Branding.BRANDING_STYLE.getFormLabel().getUnTranslatedText());
      // Unlike the other Branding entries, the long description comes from a separate help message
      // rather than a copy of the form label, so the short and long descriptions differ.
      brandingStyle.setDescription(MessageAdministration.BRANDING_STYLE_HELP.getUnTranslatedText());
      brandingStyle.setDataType(DataType.STRING);
      // The default is the toString form of a BaseColor constant, so a stored value is compared
      // against that textual form rather than a color object.
      brandingStyle.setDefaultValue(BaseColor.IBM_UX_BLUE.toString());
      brandingStyle.setVisible(true);
      brandingStyle.setEditable(true);
      brandingStyle.setRetired(false);
      brandingStyle.setScope(ConfigScope.APPLICATION);
      brandingStyle.setGroup(productStylesConfigGroup);
      productStylesConfigGroup.addConfigMeta(brandingStyle);

      return productStylesConfigGroup;
   }
   
   /**
    * Unlike the three protected builders, this one is public. It builds its entries through
    * createPropertyConfigMeta, which leaves the group unset. For that reason, each entry here gets
    * setGroup before being added.
    */
   public ConfigGroup getEmailHeaderPropertiesConfigGroup() {
       ConfigGroup emailHeaderPropertiesConfigGroup = new ConfigGroup();
       
       String groupName = "Email Header Properties";
       emailHeaderPropertiesConfigGroup.setName(groupName);
       emailHeaderPropertiesConfigGroup.setDescription(groupName);

       // The key for each entry here is the PropertyDefinition's global config name, not a
       // Branding name.
       ConfigMeta sendMailAs = createPropertyConfigMeta(PropertyDefinition.SEND_MAIL_AS);
       sendMailAs.setGroup(emailHeaderPropertiesConfigGroup);
       emailHeaderPropertiesConfigGroup.addConfigMeta(sendMailAs);
       
       ConfigMeta sendMailOnBehalfOf = createPropertyConfigMeta(PropertyDefinition.ON_BEHALF_OF_ADDRESS);
       sendMailOnBehalfOf.setGroup(emailHeaderPropertiesConfigGroup);
       emailHeaderPropertiesConfigGroup.addConfigMeta(sendMailOnBehalfOf);
       
       // The helper always sets STRING. This call changes the type to BOOLEAN after creation and
       // must come after createPropertyConfigMeta, or it would be overwritten. The default still
       // comes from getDefaultString, so it stays in string form.
       ConfigMeta useAlternateHeaders = createPropertyConfigMeta(PropertyDefinition.USE_ALTERNATE_HEADERS);
       useAlternateHeaders.setDataType(DataType.BOOLEAN);
       useAlternateHeaders.setGroup(emailHeaderPropertiesConfigGroup);
       emailHeaderPropertiesConfigGroup.addConfigMeta(useAlternateHeaders);
       
       return emailHeaderPropertiesConfigGroup;
   }
   
   /**
    * Maps one PropertyDefinition to a ConfigMeta. The key is the definition's global config name,
    * the short description is its untranslated label, and the description is its untranslated
    * description text. The default is the definition's default as a string, with the same
    * visibility, editability, retirement and scope flags as the branding entries. The data type is
    * fixed to STRING, so callers that need another type must override it.
    */
   private ConfigMeta createPropertyConfigMeta(PropertyDefinition propDef) {
       ConfigMeta propertyConfigMeta = new ConfigMeta();
       propertyConfigMeta.setKey(propDef.getGlobalConfigName());
       propertyConfigMeta.setShortDescription(propDef.getLabel().getUnTranslatedText());
       propertyConfigMeta.setDescription(propDef.getDescription().getUnTranslatedText());
       propertyConfigMeta.setDataType(DataType.STRING);
       propertyConfigMeta.setDefaultValue(propDef.getDefaultString());
       propertyConfigMeta.setVisible(true);
       propertyConfigMeta.setEditable(true);
       propertyConfigMeta.setRetired(false);
       // The entry is returned with no group. The caller must call setGroup and addConfigMeta to
       // link it both ways, as getEmailHeaderPropertiesConfigGroup does.
       propertyConfigMeta.setScope(ConfigScope.APPLICATION);
       return propertyConfigMeta;
   }

}
