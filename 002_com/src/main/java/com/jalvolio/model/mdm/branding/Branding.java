/*
 * Extends the base branding model with a product name and browser title for each suite application
 * (ECM, ESP, PGM, SLM, Spend, SSM) and with report and dialog logos. Every getter in this class
 * first checks isSystemPackage and, when it is true, returns a fixed default constant instead of
 * the stored value; the static block registers those same defaults with BrandingUtility. The
 * deploy methods call the superclass first, then register this package's values per owner account
 * with BrandingUtility and post them to the configuration management service under the suite
 * application name. Posting failures are swallowed and logged only once the system is initialized.
 * toXML adds only the properties of applications reported as installed.
 */
package com.jalvolio.model.mdm.branding;

import com.ibm.ssm.config.mgmt.ApplicationName;
import com.ibm.ssm.config.mgmt.service.ConfigManagementService;
import com.ibm.ssm.config.mgmt.service.ConfigServiceManager;
import com.ibm.ssm.config.mgmt.type.BaseProperty;
import com.ibm.ssm.config.mgmt.type.BinaryProperty;
import com.ibm.ssm.config.mgmt.type.StringProperty;
import com.jalvolio.app.branding.BrandingUtility;
import com.jalvolio.config.AppServerContextProperties;
import com.jalvolio.config.GatewayAppServerContextProperties;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.system.SystemInitializer;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.FormUtil;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.table.TableUtil;
import com.jalvolio.xml.Element;
import com.jalvolio.xml.XMLDocument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/***********************************************************************************************************************
 * Branding gateway class.
 *
 **********************************************************************************************************************/

public class Branding extends com.jalvolio.model.branding.Branding {

	/***********************************************************************************************************************
	 * CONSTRUCTORS
	 **********************************************************************************************************************/

	protected Branding() {
	}

	/***********************************************************************************************************************
	 * PROPERTY DEFINITIONS
	 **********************************************************************************************************************/

	//PRODUCT NAMES AND TITLE NAMES
	public static final Attribute PRODUCT_NAME = DEFINITION.getAttribute("productName");
	/**
	 * Each per-application attribute is resolved once, at class load, from the inherited
	 * DEFINITION by name. The getters, setters, static defaults, untranslated list and XML export
	 * all key off these same objects or their names.
	 */
	public static final Attribute PRODUCT_NAME_ECM = DEFINITION.getAttribute("productNameECM");
	public static final Attribute PRODUCT_NAME_ESP = DEFINITION.getAttribute("productNameESP");
	public static final Attribute PRODUCT_NAME_PGM = DEFINITION.getAttribute("productNamePGM");
	public static final Attribute PRODUCT_NAME_SLM = DEFINITION.getAttribute("productNameSLM");
	public static final Attribute PRODUCT_NAME_SPEND = DEFINITION.getAttribute("productNameSpend");
	public static final Attribute PRODUCT_NAME_SSM = DEFINITION.getAttribute("productNameSSM");
	/**
	 * Browser titles follow the same per-application suffixes as the product names above, and each
	 * pairs with one of them in the getters, defaults and deploy code.
	 */
	public static final Attribute BROWSER_TITLE = DEFINITION.getAttribute("browserTitle");
	public static final Attribute BROWSER_TITLE_ECM = DEFINITION.getAttribute("browserTitleECM");
	public static final Attribute BROWSER_TITLE_ESP = DEFINITION.getAttribute("browserTitleESP");
	public static final Attribute BROWSER_TITLE_PGM = DEFINITION.getAttribute("browserTitlePGM");
	public static final Attribute BROWSER_TITLE_SLM = DEFINITION.getAttribute("browserTitleSLM");
	public static final Attribute BROWSER_TITLE_SPEND = DEFINITION.getAttribute("browserTitleSpend");
	public static final Attribute BROWSER_TITLE_SSM = DEFINITION.getAttribute("browserTitleSSM");

	//LOGOS AND IMAGES
	public static final Attribute CORPORATE_LOGO = DEFINITION.getAttribute("corporateLogo");
	/**
	 * No getter override exists for this attribute here; deployLogosAndImages reads it through the
	 * inherited getRightHeaderLogo.
	 */
	public static final Attribute RIGHT_HEADER_LOGO = DEFINITION.getAttribute("rightHeaderLogo");

	/**
	 * The two logos this class adds. Their default file names also feed LOGO_DEFAULT_FILENAMES,
	 * and both are excluded from translation.
	 */
	public static final Attribute REPORT_LOGO = DEFINITION.getAttribute("reportLogo");
	public static final Attribute DIALOG_LOGO = DEFINITION.getAttribute("dialogLogo");

	/***********************************************************************************************************************
	 * ATTRIBUTE ACCESSORS
	 **********************************************************************************************************************/

	// Product Name and Title Name
	@Override
	public String getProductName() {
		// Boolean.TRUE.equals treats a null isSystemPackage result as false, so a null falls
		// through to the superclass value instead of throwing on unboxing.
		if (Boolean.TRUE.equals(isSystemPackage())) {
			// On the system package this always reports the gateway default, so a value stored in
			// productName is not visible through this getter.
			return GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_VSM;
		}
		return super.getProductName();
	}

	/**
	 * Same pattern as every per-application getter below: the fixed default on the system package,
	 * otherwise the stored attribute value.
	 */
	public String getProductNameECM() {
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_ECM;
		}
		else {
			// The cast assumes the stored value is a String or null; a value of any other type
			// throws ClassCastException here.
			return (String) getValue(PRODUCT_NAME_ECM,false);
		}
	}

	/**
	 * The setter writes whether or not this is the system package. On the system package the
	 * written value is not returned by getProductNameECM, which keeps returning the default.
	 */
	public void setProductNameECM(String productNameECM) {
		setValue(PRODUCT_NAME_ECM,productNameECM,false);
	}

	public String getProductNameESP() {
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_ESP;
		}
		else {
			return (String) getValue(PRODUCT_NAME_ESP,false);
		}
	}

	public void setProductNameESP(String productNameESP) {
		setValue(PRODUCT_NAME_ESP,productNameESP,false);
	}

	public String getProductNamePGM() {
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_PGM;
		}
		else {
			return (String) getValue(PRODUCT_NAME_PGM,false);
		}
	}

	public void setProductNamePGM(String productNamePGM) {
		setValue(PRODUCT_NAME_PGM,productNamePGM,false);
	}

	public String getProductNameSLM() {
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_SLM;
		}
		else {
			return (String) getValue(PRODUCT_NAME_SLM,false);
		}
	}

	public void setProductNameSLM(String productNameSLM) {
		setValue(PRODUCT_NAME_SLM,productNameSLM,false);
	}

	public String getProductNameSpend() {
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_SPEND;
		}
		else {
			return (String) getValue(PRODUCT_NAME_SPEND,false);
		}
	}

	public void setProductNameSpend(String productNameSpend) {
		setValue(PRODUCT_NAME_SPEND,productNameSpend,false);
	}

	public String getProductNameSSM() {
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_SSM;
		}
		else {
			return (String) getValue(PRODUCT_NAME_SSM,false);
		}
	}

	public void setProductNameSSM(String productNameSSM) {
		setValue(PRODUCT_NAME_SSM,productNameSSM,false);
	}

	/**
	 * The system package gets the gateway VSM title, which matches the default registered for
	 * BROWSER_TITLE in the static block.
	 */
	@Override
	public String getBrowserTitle() {
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_VSM;
		}
		return super.getBrowserTitle();
	}

	public String getBrowserTitleECM() {
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_ECM;
		}
		else {
			return (String) getValue(BROWSER_TITLE_ECM,false);
		}
	}

	public void setBrowserTitleECM(String browserTitleECM) {
		setValue(BROWSER_TITLE_ECM,browserTitleECM,false);
	}

	public String getBrowserTitleESP() {
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_ESP;
		}
		else {
			return (String) getValue(BROWSER_TITLE_ESP,false);
		}
	}

	public void setBrowserTitleESP(String browserTitleESP) {
		setValue(BROWSER_TITLE_ESP,browserTitleESP,false);
	}

	public String getBrowserTitlePGM() {
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_PGM;
		}
		else {
			return (String) getValue(BROWSER_TITLE_PGM,false);
		}
	}

	public void setBrowserTitlePGM(String browserTitlePGM) {
		setValue(BROWSER_TITLE_PGM,browserTitlePGM,false);
	}

	public String getBrowserTitleSLM() {
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_SLM;
		}
		else {
			return (String) getValue(BROWSER_TITLE_SLM,false);
		}
	}

	public void setBrowserTitleSLM(String browserTitleSLM) {
		setValue(BROWSER_TITLE_SLM,browserTitleSLM,false);
	}

	public String getBrowserTitleSpend() {
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_SPEND;
		}
		else {
			return (String) getValue(BROWSER_TITLE_SPEND,false);
		}
	}

	public void setBrowserTitleSpend(String browserTitleSpend) {
		setValue(BROWSER_TITLE_SPEND,browserTitleSpend,false);
	}

	public String getBrowserTitleSSM() {
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_SSM;
		}
		else {
			return (String) getValue(BROWSER_TITLE_SSM,false);
		}
	}

	public void setBrowserTitleSSM(String browserTitleSSM) {
		setValue(BROWSER_TITLE_SSM,browserTitleSSM,false);
	}

	// Logos and Images
	@Override
	public String getCorporateLogo() {
		// This default comes from AppServerContextProperties rather than the gateway properties;
		// deployLogosAndImages reads bytes from the same constant for the system package.
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return AppServerContextProperties.DEFAULT_CORPORATE_LOGO;
		}
		return super.getCorporateLogo();
	}

	/**
	 * The returned value is a file name. deployLogosAndImages passes it to
	 * LogoUtil.getResourceBytes together with the package id, and toXML exports it when SLM is
	 * installed.
	 */
	public String getReportLogo() {
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_REPORT_LOGO;
		}
		else {
			return (String) getValue(REPORT_LOGO,false);
		}
	}

	public void setReportLogo(String reportLogo) {
		setValue(REPORT_LOGO,reportLogo,false);
	}

	/**
	 * Exported by toXML only when ECM is installed.
	 */
	public String getDialogLogo() {
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return GatewayAppServerContextProperties.DEFAULT_DIALOG_LOGO;
		}
		else {
			return (String) getValue(DIALOG_LOGO,false);
		}
	}

	public void setDialogLogo(String dialog) {
		setValue(DIALOG_LOGO,dialog,false);
	}

	//Style
	@Override
	public String getBrandingStyle() {
		// The system package always uses the fixed IBM UX blue color string, which is the same
		// value the static block registers as the BRANDING_STYLE default.
		if (Boolean.TRUE.equals(isSystemPackage())) {
			return BaseColor.IBM_UX_BLUE.toString();
		}

		return super.getBrandingStyle();
	}

	// State Changes
	@Override
	public void onUpdate() throws RMException {
		// The superclass update runs first, so forms and tables are refreshed from this package's
		// already-updated state.
		super.onUpdate();
		// During startup, before SystemInitializer reports completion, updates skip the form and
		// table refresh entirely.
		if(SystemInitializer.isInitialized()) {
			FormUtil.updateForms(this);
			TableUtil.updateTables(this);
		}
	}

	/***********************************************************************************************************************
	 * LOCALIZATION
	 **********************************************************************************************************************/
	private static final List<String> UN_TRANSLATED_ATTRIBUTES = Collections.unmodifiableList(Arrays.asList(
		//PRODUCT NAMES AND TITLE NAMES
		PRODUCT_NAME_ECM.getName(),
		PRODUCT_NAME_ESP.getName(),
		PRODUCT_NAME_PGM.getName(),
		PRODUCT_NAME_SLM.getName(),
		PRODUCT_NAME_SPEND.getName(),
		PRODUCT_NAME_SSM.getName(),
		BROWSER_TITLE_ECM.getName(),
		BROWSER_TITLE_ESP.getName(),
		BROWSER_TITLE_PGM.getName(),
		BROWSER_TITLE_SLM.getName(),
		BROWSER_TITLE_SPEND.getName(),
		BROWSER_TITLE_SSM.getName(),

		REPORT_LOGO.getName(),
		DIALOG_LOGO.getName()
	));

	/**
	 * Names of the fourteen attributes added by this class (twelve names and titles plus two
	 * logos) are never translated. The inherited productName and browserTitle are not in that
	 * list, so their decision is left to the superclass. Example: productNameECM returns false,
	 * while productName returns whatever super decides.
	 */
	@Override
	public boolean shouldTranslateAttribute(Attribute attribute) {
	    // The match is on attribute name, not identity, so any Attribute carrying one of these
	    // names is excluded. A null attribute throws NullPointerException here.
	    if (UN_TRANSLATED_ATTRIBUTES.contains(attribute.getName())) {
			return false;
		}
		return super.shouldTranslateAttribute(attribute);
	}

	/***********************************************************************************************************************
	 * STATIC UTILITY CONSTANTS
	 **********************************************************************************************************************/

	private static final Logger s_log = Logger.getLogger(Branding.class);
	/**
	 * An instance field, not static, holding the enum constant's name; setPropertyValue posts
	 * every configuration property under this application name.
	 */
	final String SUITE = ApplicationName.SUITE.name();
	/**
	 * Default file names for the report and dialog logos; getLogosToInitialize appends them after
	 * the inherited entries.
	 */
	private static final List<String> LOGO_DEFAULT_FILENAMES = Collections.unmodifiableList(Arrays.asList(
		GatewayAppServerContextProperties.DEFAULT_REPORT_LOGO,
		GatewayAppServerContextProperties.DEFAULT_DIALOG_LOGO
	));


	/**
	 * Key of the string property that holds the logo deployment time in milliseconds since the
	 * epoch; it is posted on every deployLogosAndImages call.
	 */
	public static final String LOGOS_DEPLOY_TIME = "logosDeployTime";

	//DEFAULTS
	static {
		// Static initializers run in textual order, so the attribute constants declared above are
		// already set when this block registers the defaults. Each default matches the constant
		// that the corresponding getter returns for the system package.
		BrandingUtility.setDefaultProperty(PRODUCT_NAME.getName(), GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_VSM);
		BrandingUtility.setDefaultProperty(PRODUCT_NAME_ECM.getName(), GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_ECM);
		BrandingUtility.setDefaultProperty(PRODUCT_NAME_ESP.getName(), GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_ESP);
		BrandingUtility.setDefaultProperty(PRODUCT_NAME_PGM.getName(), GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_PGM);
		BrandingUtility.setDefaultProperty(PRODUCT_NAME_SLM.getName(), GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_SLM);
		BrandingUtility.setDefaultProperty(PRODUCT_NAME_SPEND.getName(), GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_SPEND);
		BrandingUtility.setDefaultProperty(PRODUCT_NAME_SSM.getName(), GatewayAppServerContextProperties.DEFAULT_PRODUCT_NAME_SSM);
		BrandingUtility.setDefaultProperty(BROWSER_TITLE.getName(), GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_VSM);
		BrandingUtility.setDefaultProperty(BROWSER_TITLE_ECM.getName(), GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_ECM);
		BrandingUtility.setDefaultProperty(BROWSER_TITLE_ESP.getName(), GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_ESP);
		BrandingUtility.setDefaultProperty(BROWSER_TITLE_PGM.getName(), GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_PGM);
		BrandingUtility.setDefaultProperty(BROWSER_TITLE_SLM.getName(), GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_SLM);
		BrandingUtility.setDefaultProperty(BROWSER_TITLE_SPEND.getName(), GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_SPEND);
		BrandingUtility.setDefaultProperty(BROWSER_TITLE_SSM.getName(), GatewayAppServerContextProperties.DEFAULT_BROWSER_TITLE_SSM);

		BrandingUtility.setDefaultProperty(REPORT_LOGO.getName(), GatewayAppServerContextProperties.DEFAULT_REPORT_LOGO);
		BrandingUtility.setDefaultProperty(DIALOG_LOGO.getName(), GatewayAppServerContextProperties.DEFAULT_DIALOG_LOGO);

		// BRANDING_STYLE is inherited; its default matches what getBrandingStyle returns on the
		// system package.
		BrandingUtility.setDefaultProperty(BRANDING_STYLE.getName(), BaseColor.IBM_UX_BLUE.toString());
	}

	/***********************************************************************************************************************
	 * CONFIGURATION SERVICE HELPERS
	 **********************************************************************************************************************/

	@Override
	protected List<String> getLogosToInitialize() {
		// Builds a new list instead of adding to the parent's result, with inherited entries first
		// and then the two defaults. Duplicates are kept. For example, a parent list [a, b]
		// becomes [a, b, report default, dialog default].
		List<String> ret = new ArrayList<String>();
		ret.addAll(super.getLogosToInitialize());
		ret.addAll(LOGO_DEFAULT_FILENAMES);
		return Collections.unmodifiableList(ret);
	}

	@Override
	protected void setSystemLogoValues() {
		// Writes each getter's result back into its attribute. On the system package this stores
		// the fixed defaults; otherwise it rewrites the stored value unchanged. The superclass
		// step runs afterwards.
		setReportLogo(getReportLogo());
		setDialogLogo(getDialogLogo());
		super.setSystemLogoValues();
	}

	@Override
	protected void setSystemProductNameValues() {
		// Same write-back for all twelve per-application names and titles, done before the
		// superclass handles the inherited product name and browser title.
		setProductNameECM(getProductNameECM());
		setProductNameESP(getProductNameESP());
		setProductNamePGM(getProductNamePGM());
		setProductNameSLM(getProductNameSLM());
		setProductNameSpend(getProductNameSpend());
		setProductNameSSM(getProductNameSSM());
		setBrowserTitleECM(getBrowserTitleECM());
		setBrowserTitleESP(getBrowserTitleESP());
		setBrowserTitlePGM(getBrowserTitlePGM());
		setBrowserTitleSLM(getBrowserTitleSLM());
		setBrowserTitleSpend(getBrowserTitleSpend());
		setBrowserTitleSSM(getBrowserTitleSSM());
		super.setSystemProductNameValues();
	}

	/**
	 * Catches any Throwable from posting, including the NullPointerException raised when the
	 * service lookup failed and left service null. The caller always continues with its next
	 * property. Before initialization the failure is not logged at all.
	 */
	private void setPropertyValue(ConfigManagementService service, BaseProperty<?> property) {
		try {
			service.setPropertyValue(SUITE, property);
		} catch (Throwable t) {
			if (SystemInitializer.isInitialized()) {
				s_log.error(t);
			}
		}
	}

	@Override
	public void deployLogosAndImages() {
		super.deployLogosAndImages();

		// Per-account BrandingUtility properties are keyed by the owner account's id.
		String aa_id = getOwnerAccount().getId();

		//Register the logo values with BrandingUtility for the owner account
		BrandingUtility.setProperty(aa_id, REPORT_LOGO.getName(), getReportLogo());
		BrandingUtility.setProperty(aa_id, DIALOG_LOGO.getName(), getDialogLogo());

		//Can't post property updates if the Branding service isn't initialized.
		ConfigManagementService service = null;
		// "admin" stays the actor if the user lookup throws. If the service lookup succeeds but
		// the user lookup fails, the service is still used, with actor "admin".
		String actorName = "admin";
		try {
			service = ConfigServiceManager.getConfigManagementService();
			actorName = Application.getInstance().getApplicationUser().getUsername();
		} catch (Throwable t) {
			if (SystemInitializer.isInitialized()) {
				s_log.error(t);
			}
		}

		// The deployment timestamp is posted before any logo bytes, whichever branch follows.
		setPropertyValue(service, new StringProperty(LOGOS_DEPLOY_TIME, String.valueOf(System.currentTimeMillis()), actorName));

		//Default Branding Package
		if (Boolean.TRUE.equals(isSystemPackage())) {
			// On the system package all five images are read from the bundled default resources by
			// file name, ignoring any stored logo values. FAVORITE_ICON is an inherited attribute.
			setPropertyValue(service, new BinaryProperty(FAVORITE_ICON.getName(), LogoUtil.getResourceBytes(AppServerContextProperties.DEFAULT_FAVORITE_ICON), actorName));
			setPropertyValue(service, new BinaryProperty(CORPORATE_LOGO.getName(), LogoUtil.getResourceBytes(AppServerContextProperties.DEFAULT_CORPORATE_LOGO), actorName));
			setPropertyValue(service, new BinaryProperty(RIGHT_HEADER_LOGO.getName(), LogoUtil.getResourceBytes(AppServerContextProperties.DEFAULT_RIGHT_HEADER_LOGO), actorName));

			setPropertyValue(service, new BinaryProperty(REPORT_LOGO.getName(), LogoUtil.getResourceBytes(GatewayAppServerContextProperties.DEFAULT_REPORT_LOGO), actorName));
			setPropertyValue(service, new BinaryProperty(DIALOG_LOGO.getName(), LogoUtil.getResourceBytes(GatewayAppServerContextProperties.DEFAULT_DIALOG_LOGO), actorName));

		}
		//New Branding Package
		else {
			// Uploaded images are located by this package's id together with the stored file name
			// that each getter returns.
			Long id = getId();
			setPropertyValue(service, new BinaryProperty(FAVORITE_ICON.getName(), LogoUtil.getResourceBytes(id, getFavoriteIcon()), actorName));
			setPropertyValue(service, new BinaryProperty(CORPORATE_LOGO.getName(), LogoUtil.getResourceBytes(id, getCorporateLogo()), actorName));
			setPropertyValue(service, new BinaryProperty(RIGHT_HEADER_LOGO.getName(), LogoUtil.getResourceBytes(id, getRightHeaderLogo()), actorName));

			setPropertyValue(service, new BinaryProperty(REPORT_LOGO.getName(), LogoUtil.getResourceBytes(id, getReportLogo()), actorName));
			setPropertyValue(service, new BinaryProperty(DIALOG_LOGO.getName(), LogoUtil.getResourceBytes(id, getDialogLogo()), actorName));
		}
	}

	@Override
	protected void deployProductNames() {
		super.deployProductNames();

		// Registers all twelve per-application names and titles for the owner account after the
		// superclass has deployed the inherited ones.
		String aa_id = getOwnerAccount().getId();
		BrandingUtility.setProperty(aa_id, PRODUCT_NAME_ECM.getName(), getProductNameECM());
		BrandingUtility.setProperty(aa_id, PRODUCT_NAME_ESP.getName(), getProductNameESP());
		BrandingUtility.setProperty(aa_id, PRODUCT_NAME_PGM.getName(), getProductNamePGM());
		BrandingUtility.setProperty(aa_id, PRODUCT_NAME_SLM.getName(), getProductNameSLM());
		BrandingUtility.setProperty(aa_id, PRODUCT_NAME_SPEND.getName(), getProductNameSpend());
		BrandingUtility.setProperty(aa_id, PRODUCT_NAME_SSM.getName(), getProductNameSSM());

		BrandingUtility.setProperty(aa_id, BROWSER_TITLE_ECM.getName(), getBrowserTitleECM());
		BrandingUtility.setProperty(aa_id, BROWSER_TITLE_ESP.getName(), getBrowserTitleESP());
		BrandingUtility.setProperty(aa_id, BROWSER_TITLE_PGM.getName(), getBrowserTitlePGM());
		BrandingUtility.setProperty(aa_id, BROWSER_TITLE_SLM.getName(), getBrowserTitleSLM());
		BrandingUtility.setProperty(aa_id, BROWSER_TITLE_SPEND.getName(), getBrowserTitleSpend());
		BrandingUtility.setProperty(aa_id, BROWSER_TITLE_SSM.getName(), getBrowserTitleSSM());

		//Can't post property updates if the Branding service isn't initialized.
		ConfigManagementService service = null;
		// Same lookup-and-fallback pattern as in deployLogosAndImages; a failed lookup leaves
		// service null, and each post below is then swallowed by setPropertyValue.
		String actorName = "admin";
		try {
			service = ConfigServiceManager.getConfigManagementService();
			actorName = Application.getInstance().getApplicationUser().getUsername();
		} catch (Throwable t) {
			if (SystemInitializer.isInitialized()) {
				s_log.error(t);
			}
		}
		// Only the ESP, Spend, ECM and SLM names and titles are posted to the configuration
		// service. PGM and SSM values are registered with BrandingUtility above but are not posted
		// here.
		setPropertyValue(service, new StringProperty(PRODUCT_NAME_ESP.getName(), getProductNameESP(), actorName));
		setPropertyValue(service, new StringProperty(PRODUCT_NAME_SPEND.getName(), getProductNameSpend(), actorName));
		setPropertyValue(service, new StringProperty(PRODUCT_NAME_ECM.getName(), getProductNameECM(), actorName));
		setPropertyValue(service, new StringProperty(PRODUCT_NAME_SLM.getName(), getProductNameSLM(), actorName));
		setPropertyValue(service, new StringProperty(BROWSER_TITLE_ESP.getName(), getBrowserTitleESP(), actorName));
		setPropertyValue(service, new StringProperty(BROWSER_TITLE_SPEND.getName(), getBrowserTitleSpend(), actorName));
		setPropertyValue(service, new StringProperty(BROWSER_TITLE_ECM.getName(), getBrowserTitleECM(), actorName));
		setPropertyValue(service, new StringProperty(BROWSER_TITLE_SLM.getName(), getBrowserTitleSLM(), actorName));
	}

	@Override
	protected void deployProductStyles() {
		// The superclass deploys its own styles first; this method only adds the posting of
		// BRANDING_STYLE to the configuration service.
		super.deployProductStyles();

		//Can't post property updates if the Branding service isn't initialized.
		ConfigManagementService service = null;
		String actorName = "admin";
		try {
			service = ConfigServiceManager.getConfigManagementService();
			actorName = Application.getInstance().getApplicationUser().getUsername();
		} catch (Throwable t) {
			if (SystemInitializer.isInitialized()) {
				s_log.error(t);
			}
		}
		// On the system package this posts the fixed blue color string, since getBrandingStyle
		// returns it there.
		setPropertyValue(service, new StringProperty(BRANDING_STYLE.getName(), getBrandingStyle(), actorName));
	}

	/***********************************************************************************************************************
	 * XML
	 **********************************************************************************************************************/

	@Override
	public XMLDocument toXML() {
		//Get Installed Apps
		List<String> installedAppNames = SuiteApplicationsProperty.getInstance().getInstalledAppNames();

		// The installed application names are read before the base document is built. Extra
		// properties are then added to its root element.
		XMLDocument doc = super.toXML();
		Element brandingNode = doc.getRoot();

		// The branding type selects which group of properties is added. Any type other than
		// LogosAndImages or ProductNames gets nothing beyond the superclass output.
		String type = getType();
		if (BrandingType.LogosAndImages.name().equals(type)) {
			// The report logo is exported only when SLM is installed, and the dialog logo only
			// when ECM is installed.
			if(installedAppNames.contains("SLM"))	addProperty(brandingNode, REPORT_LOGO.getName(), getReportLogo());
			if(installedAppNames.contains("ECM"))	addProperty(brandingNode, DIALOG_LOGO.getName(), getDialogLogo());
		}
		else if (BrandingType.ProductNames.name().equals(type)) {
			//Product Names and Title Names
			if(installedAppNames.contains("ECM")) {
				addProperty(brandingNode, PRODUCT_NAME_ECM.getName(), getProductNameECM());
				addProperty(brandingNode, BROWSER_TITLE_ECM.getName(), getBrowserTitleECM());
			}
			if(installedAppNames.contains("PGM")) {
				addProperty(brandingNode, PRODUCT_NAME_PGM.getName(), getProductNamePGM());
				addProperty(brandingNode, BROWSER_TITLE_PGM.getName(), getBrowserTitlePGM());
			}
			if(installedAppNames.contains("ESP")) {
				addProperty(brandingNode, PRODUCT_NAME_ESP.getName(), getProductNameESP());
				addProperty(brandingNode, BROWSER_TITLE_ESP.getName(), getBrowserTitleESP());
			}
			if(installedAppNames.contains("Spend")) {
				addProperty(brandingNode, PRODUCT_NAME_SPEND.getName(), getProductNameSpend());
				addProperty(brandingNode, BROWSER_TITLE_SPEND.getName(), getBrowserTitleSpend());
			}
			if(installedAppNames.contains("SLM")) {
				addProperty(brandingNode, PRODUCT_NAME_SLM.getName(), getProductNameSLM());
				addProperty(brandingNode, BROWSER_TITLE_SLM.getName(), getBrowserTitleSLM());
			}
			// The SSM name and title are exported for every ProductNames package, regardless of
			// which applications are installed.
			addProperty(brandingNode, PRODUCT_NAME_SSM.getName(), getProductNameSSM());
			addProperty(brandingNode, BROWSER_TITLE_SSM.getName(), getBrowserTitleSSM());
		}
		return doc;
	}
}
