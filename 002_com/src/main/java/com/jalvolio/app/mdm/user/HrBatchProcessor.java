package com.jalvolio.app.mdm.user;

import com.jalvolio.app.admin.batchupload.BatchUploadForm;
import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.app.mdm.batch.BatchJobUtil;
import com.jalvolio.app.security.group.BaseApplicationGroup;
import com.jalvolio.app.security.group.DefaultGroup;
import com.jalvolio.app.security.group.sourcing.EventManagerGroup;
import com.jalvolio.app.user.EnableShowLoginAction;
import com.jalvolio.batch.generic.GenericBatchProcessor;
import com.jalvolio.batch.generic.GenericInsertUpdateBatchProcessor;
import com.jalvolio.config.property.system.Sourcing;
import com.jalvolio.config.property.system.SourcingVisibilityModuleEnum;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.DownloadException;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UploadException;
import com.jalvolio.exception.UploadRowErrorException;
import com.jalvolio.exception.UploadRowSkippedException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.file.download.DownloadColumn;
import com.jalvolio.file.download.DownloadData;
import com.jalvolio.file.upload.UploadRow;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.ApplicationGroup;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.Currency;
import com.jalvolio.model.DataSource;
import com.jalvolio.model.TimeZone;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Contact;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.FieldTracking;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.UserCategory;
import com.jalvolio.model.mdm.UserChildOrg;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.QueryUtil;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.personalization.general.DefaultDateFormatPreference;
import com.jalvolio.personalization.general.DefaultNumberFormatPreference;
import com.jalvolio.personalization.general.DefaultPageSizePreference;
import com.jalvolio.personalization.general.SendEmailOnJobCompletionPreference;
import com.jalvolio.security.Group;
import com.jalvolio.security.Group.GroupType;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.security.Role;
import com.jalvolio.security.auth.SSMAuthenticationProvider;
import com.jalvolio.service.AbstractFormService;
import com.jalvolio.services.mdm.ApplicationUserService;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HrBatchProcessor extends GenericInsertUpdateBatchProcessor
{
	/**
	 * Keys are full attribute path names, so they can index the lookup and update maps that the
	 * generic processor builds from a row; names such as `manager.username` at
	 * `isIncludedInCurrentBatch` show the dotted form these names take.
	 */
	protected static final String s_usernameKey = ApplicationUser.USERNAME.getFullName();
	protected static final String s_userTypeKey = ApplicationUser.TYPE.getFullName();
	static final String s_uploadStatusKey = ApplicationUser.UPLOAD_STATUS.getFullName();
	protected static final String s_hashedPasswordKey = ApplicationUser.HASHED_PASSWORD.getFullName();
	protected static final String s_passwordSourceKey = ApplicationUser.PASSWORD_SOURCE.getFullName();
	static final String s_supplierKey = ApplicationUser.SUPPLIER.getFullName();
	static final String s_organizationIdKey = ApplicationUser.organization().id().getFullName();
	protected static final String s_userRolesKey = ApplicationUser.ROLES.getFullName();
	protected static final String s_userGroupsKey = ApplicationUser.GROUPS.getFullName();
	protected static final String s_linkedCategoriesKey = ApplicationUser.LINKED_CATEGORIES.getFullName();
	
	
	/**
	 * Public keys for user-level preference columns; the static block sorts them into the
	 * preference lists that `handleEmptyColumns` and `validatePreferences` consult.
	 */
	public static final String s_linkedChildOrgsKey = ApplicationUser.LINKED_CHILD_ORGS.getFullName();
	public static final String s_languageKey = ApplicationUser.LANGUAGE.getFullName();
	public static final String s_dateFormatKey = ApplicationUser.DATE_FORMAT.getFullName();
	public static final String s_numberFormatKey = ApplicationUser.NUMBER_FORMAT.getFullName();
	public static final String s_timeZoneKey = ApplicationUser.TIME_ZONE.getFullName();
	/**
	 * Points at the currency code of the user's currency preference; `validatePreferences` only
	 * checks it and leaves the code in place. It is the single preference in the list that accepts
	 * a null value.
	 */
	public static final String s_currencyKey = ApplicationUser.currencyPreference().currencyCode().getFullName();
	public static final String s_enableNotificationsKey = ApplicationUser.SEND_EMAIL_FOR_INBOX_ITEM.getFullName();
	public static final String s_emailJobCompletionKey = ApplicationUser.SEND_EMAIL_ON_COMPLETION_STATUS.getFullName();
	public static final String s_landingApplicationKey = ApplicationUser.LANDING_APPLICATION.getFullName();
	public static final String s_calculateRowCountsKey = ApplicationUser.CALCULATE_ROW_COUNTS_BESIDE_QUERY_FOLDERS.getFullName();
	public static final String s_defaultPageSizeKey = ApplicationUser.DEFAULT_PAGE_SIZE.getFullName();
	/**
	 * These two id keys receive the resolved ids after `validatePreferences` removes the typed
	 * language and time zone text from the update map.
	 */
	public static final String s_languageIdKey = ApplicationUser.language().id().getFullName();
	public static final String s_timeZoneIdKey = ApplicationUser.timeZone().id().getFullName();
	
	/**
	 * Keys relative to a `SuiteApplication` object. They index the per-application value map
	 * handed to `validateCollections`, not the user-level update map.
	 */
	public static final String s_applicationKey = SuiteApplication.NAME.getFullName();
	public static final String s_applicationEnabledKey = SuiteApplication.ENABLED.getFullName();
	/**
	 * `validateCollections` writes resolved supplier objects and organization id strings under
	 * these two private keys, after removing whatever column-specific key the upload used.
	 */
	private static final String s_applicationSupplierKey = SuiteApplication.supplier().getFullName();
	private static final String s_applicationOrganizationIdKey = SuiteApplication.organization().id().getFullName();
	public static final String s_applicationGroupsKey = SuiteApplication.GROUPS.getFullName();
	public static final String s_applicationRolesKey = SuiteApplication.ROLES.getFullName();
	public static final String s_applicationAssociatedOrgsKey = SuiteApplication.ASSOCIATED_ORGANIZATIONS.getFullName();
	public static final String s_applicationBusinessUnitsKey = SuiteApplication.BUSINESS_UNITS.getFullName();
	public static final String s_applicationFirstDayOfTheWeekKey = SuiteApplication.FIRST_DAY_OF_THE_WEEK_PREF.getFullName();
	public static final String s_applicationLandingPageKey = SuiteApplication.LANDING_PAGE.getFullName();
	public static final String s_applicationLanguageKey = SuiteApplication.LANGUAGE.getFullName();
	public static final String s_applicationHomepageKey = SuiteApplication.HOMEPAGE.getFullName();
	public static final String s_applicationDefaultWizardModeKey = SuiteApplication.DEFAULT_WIZARD_MODE.getFullName();
	public static final String s_applicationVisibilityModulesKey =  SuiteApplication.ORGANIZATION_MODULE.getFullName();
	public static final String s_applicationDateFormatKey = SuiteApplication.DATE_FORMAT.getFullName();
	public static final String s_applicationNumberFormatKey = SuiteApplication.NUMBER_FORMAT.getFullName();
	/**
	 * Only `revertAttributeName` logs, and only when debug logging is on.
	 */
	private static final Logger s_log = Logger.getLogger (HrBatchProcessor.class.getName ());
	
	/**
	 * Country and state are addressed through the user's contact; `validateCreateOrUpdate`
	 * normalises the country code and swaps the state short name for the state id under
	 * `s_stateIdKey`.
	 */
	protected static final String s_countryKey = ApplicationUser.contact().append(Contact.countryObject().countryCode()).getFullName();
	protected static final String s_stateKey = ApplicationUser.contact().append(Contact.stateObject().shortName()).getFullName();
	protected static final String s_stateIdKey = ApplicationUser.contact().append(Contact.stateObject().id()).getFullName();
	

    /**
     * The three preference lists are filled once in the static block below; `s_preferenceColumns`
     * is the union of the other two.
     */
    private static final List<String> s_preferenceColumns = new ArrayList<String>();
    protected static final List<String> s_preferenceColumnsThatDontAcceptNull = new ArrayList<String>();
    private static final List<String> s_preferenceColumnsThatAcceptNull = new ArrayList<String>();
    /**
     * Maps per-application preference keys to their labels; it is filled in the static block and
     * is static and mutable.
     */
    protected static Map<String, Message> APPLICATION_PREFERENCE_MAP = new HashMap<String, Message>();
    /**
     * Holds values taken out of the update map during validation so that the generic save does not
     * write them: the upload status and the linked category codes.
     * `processAdditionalAttributesPostUpload` applies them after the user is saved. The field is
     * static and is replaced by a new map at the start of every `uploadRow` call.
     */
    protected static Map<String, Object> _updateAdditionalAttributesPostUpload;
    
    /**
     * Columns that belong to the user only: every preference column, the two password columns,
     * roles, groups, linked categories and linked child orgs.
     */
    static final List<String> s_userOnlyColumns = new ArrayList<String>();

    
    /**
     * Enables batch updates, so rows can be grouped; `isIncludedInCurrentBatch` decides which rows
     * may share a batch.
     */
    public HrBatchProcessor() {
		setSupportBatchUpdates(true);
	}
    
	public Message getName() {
		return MessageAdministration.HR_BATCH;
	}
	
	/**
	 * Uses the fully qualified name because the simple name `BatchUploadDefinitionForm` is
	 * imported from the admin package, while this method returns the variant from the mdm batch
	 * package.
	 */
	public BatchUploadDefinitionForm createUploadDefinitionForm() {
	    return new com.jalvolio.app.mdm.batch.BatchUploadDefinitionForm();
	}

	public BatchUploadForm createUploadForm() {
		return new BatchUploadForm();
	}

	public BusinessObjectDefinition getBusinessObjectDefinition() {
		return ApplicationUser.DEFINITION;
	}
	
	@Override
	public AttributeSelectionMode getAttributeSelectionMode() {
        return AttributeSelectionMode.HR_BATCH_UPLOAD;
	}

	/**
	 * Builds the default column layout in upload order. Some labels begin with "* ".
	 * Per-application columns are labelled with the pattern "{0}.{1}.{2}", that is application
	 * label, application name and field label. `initializeInstanceVariables` and
	 * `processAdfGroups` later find the application by searching a label for ".<name>.".
	 */
	public List<BatchUploadColumnDefinition> getDefaultColumns() {
		final List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();
        
		// The username column is the only one given the usage "lookup"; every other call relies on
		// the default usage of `addColumn`.
		addColumn(columns, Message.USERNAME.getTranslatedText(), ApplicationUser.USERNAME, "lookup");
        addColumn(columns, MessageVSM.ACTIVATE_UNSUSPEND.getTranslatedText(), ApplicationUser.UPLOAD_STATUS);
		addColumn(columns, "* ".concat(Message.TYPE.getTranslatedText()), ApplicationUser.TYPE);
		addColumn(columns, MessageVSM.SUPPLIER.getTranslatedText(), ApplicationUser.supplier().companyName());
        addColumn(columns, MessageVSM.ORGANIZATION.getTranslatedText(), ApplicationUser.organization().code());
        addColumn(columns, MessageVSM.CONTACT_SALUTATION.getTranslatedText(), ApplicationUser.contact().append(Contact.SALUTATION));
        addColumn(columns, MessageVSM.CONTACT_TITLE.getTranslatedText(), ApplicationUser.contact().title());
        addColumn(columns, MessageVSM.MANAGER.getTranslatedText(), ApplicationUser.manager().username());
        addColumn(columns, "* ".concat(MessageVSM.USER_GIVEN_NAME.getTranslatedText()), ApplicationUser.contact().firstName());
        addColumn(columns, MessageVSM.USER_MIDDLE_NAME.getTranslatedText(), ApplicationUser.contact().append(Contact.MIDDLE_NAME));
        addColumn(columns, "* ".concat(MessageVSM.USER_SURNAME.getTranslatedText()), ApplicationUser.contact().lastName());
        addColumn(columns, "* ".concat(MessageVSM.USER_DISPLAY_NAME.getTranslatedText()), ApplicationUser.DISPLAY_NAME);
        addColumn(columns, MessageVSM.EXTERNAL_SOURCE_NAME.getTranslatedText(), ApplicationUser.EXTERNAL_SOURCE_NAME);
        addColumn(columns, MessageVSM.EXTERNAL_SOURCE_ID.getTranslatedText(), ApplicationUser.EXTERNAL_SOURCE_ID);
        addColumn(columns, MessageVSM.IDENTIFIER.getTranslatedText(), ApplicationUser.USER_IDENTIFIER);
        addColumn(columns, "* ".concat(MessageVSM.CONTACT_EMAIL.getTranslatedText()), ApplicationUser.contact().email());
        addColumn(columns, MessageVSM.CONTACT_ALTERNATE_EMAIL.getTranslatedText(), ApplicationUser.contact().alternateEmail());
        addColumn(columns, MessageVSM.CONTACT_STREET_LINE1.getTranslatedText(), ApplicationUser.contact().addressLine1());
        addColumn(columns, MessageVSM.CONTACT_STREET_LINE2.getTranslatedText(), ApplicationUser.contact().addressLine2());
        addColumn(columns, MessageVSM.CONTACT_CITY.getTranslatedText(), ApplicationUser.contact().city());
        addColumn(columns, MessageVSM.CONTACT_STATE.getTranslatedText(), ApplicationUser.contact().append(Contact.stateObject().shortName()));
        addColumn(columns, MessageVSM.CONTACT_POSTAL_CODE.getTranslatedText(), ApplicationUser.contact().postalCode());
        addColumn(columns, MessageVSM.CONTACT_COUNTRY.getTranslatedText(), ApplicationUser.contact().append(Contact.countryObject().countryCode()));
        addColumn(columns, MessageVSM.CONTACT_PO_BOX.getTranslatedText(), ApplicationUser.contact().append(Contact.PO_BOX_NUMBER));
        addColumn(columns, MessageVSM.CONTACT_PO_CITY.getTranslatedText(), ApplicationUser.contact().append(Contact.PO_CITY));
        addColumn(columns, MessageVSM.CONTACT_PO_ZIP.getTranslatedText(), ApplicationUser.contact().append(Contact.PO_ZIP));
        addColumn(columns, MessageVSM.CONTACT_PHONE.getTranslatedText(), ApplicationUser.contact().phone());
        addColumn(columns, MessageVSM.CONTACT_PHONE_EXT.getTranslatedText(), ApplicationUser.contact().phoneExt());
        addColumn(columns, MessageVSM.CONTACT_ALTERNATE_PHONE.getTranslatedText(), ApplicationUser.contact().alternatePhone());
        addColumn(columns, MessageVSM.CONTACT_ALTERNATE_PHONE_EXT.getTranslatedText(), ApplicationUser.contact().alternatePhoneExt());
        addColumn(columns, MessageVSM.CONTACT_FAX.getTranslatedText(), ApplicationUser.contact().fax());
        addColumn(columns, MessageVSM.CONTACT_PAGER.getTranslatedText(), ApplicationUser.contact().pager());
        addColumn(columns, MessageAdministration.DATE_FORMAT.getTranslatedText(), ApplicationUser.DATE_FORMAT);
        addColumn(columns, MessageAdministration.NUMBER_FORMAT.getTranslatedText(), ApplicationUser.NUMBER_FORMAT);
        addColumn(columns, Message.LANGUAGE.getTranslatedText(), ApplicationUser.LANGUAGE);
        addColumn(columns, MessageAdministration.TIME_ZONE.getTranslatedText(), ApplicationUser.TIME_ZONE);
        addColumn(columns, Message.CURRENCY.getTranslatedText(), ApplicationUser.currencyPreference().currencyCode());
        addColumn(columns, MessageAdministration.JOB_EMAIL_PREFERENCE.getTranslatedText(), ApplicationUser.SEND_EMAIL_ON_COMPLETION_STATUS);
        addColumn(columns, Message.SEND_AN_E_MAIL_WHEN_A_NEW_INBOX_ITEM_ARRIVES.getTranslatedText(), ApplicationUser.SEND_EMAIL_FOR_INBOX_ITEM);
        addColumn(columns, Message.CALCULATE_ROW_COUNTS_BESIDE_QUERY_FOLDERS.getTranslatedText(), ApplicationUser.CALCULATE_ROW_COUNTS_BESIDE_QUERY_FOLDERS);
        addColumn(columns, Message.DEFAULT_PAGE_SIZE.getTranslatedText(), ApplicationUser.DEFAULT_PAGE_SIZE);
        addColumn(columns, MessageVSM.LANDING_APPLICATION.getTranslatedText(), ApplicationUser.LANDING_APPLICATION);
		addColumn(columns, Message.ROLES.getTranslatedText(), ApplicationUser.assignedRoles().name());
		addColumn(columns, Message.GROUPS.getTranslatedText(), ApplicationUser.assignedGroups().name());
		addColumn(columns, MessageVSM.CATEGORIES.getTranslatedText(), ApplicationUser.assignedCategories().code());
        
		// Only installed applications get columns, so the layout changes with the installed set;
		// each application always gets an enabled column first.
		List<String> installedAppNames = SuiteApplicationsProperty.getInstance().getInstalledAppNames();
        	for (String appName : installedAppNames) {
		    addColumn(columns, new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, Message.ENABLED}).getTranslatedText(), ApplicationUser.applications().enabled());
		    // Supplier and organization columns depend on membership in the supplier and
		    // organization application lists; an application can be in both, one or neither.
		    if (SuiteApplicationDefinition.SUPPLIER_APP_NAMES.contains(appName)) {
		        addColumn(columns, new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, MessageVSM.SUPPLIER}).getTranslatedText(), ApplicationUser.applications().supplier().companyName());
		    }
		    if (SuiteApplicationDefinition.ORGANIZATION_APP_NAMES.contains(appName)) {
		        addColumn(columns, new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, MessageVSM.ORGANIZATION}).getTranslatedText(), ApplicationUser.applications().organization().code());
		    }
		    
		    // SLM adds a first-day-of-week column. ECM adds a landing page and associated
		    // organizations, which `preProcessAssociatedOrganizations` later picks up by the
		    // associated organizations path.
		    if(SLMApplicationID.equals(appName)) {                                                            
		        addColumn(columns, new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, MessageVSM.FIRST_DAY_OF_THE_WEEK}).getTranslatedText(), ApplicationUser.applications().firstDayOfTheWeekPref());
		    } else if (ECMApplicationID.equals(appName)) {
		    	addColumn(columns, new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, MessageVSM.LANDING_PAGE}).getTranslatedText(), ApplicationUser.applications().landingPage());  
		    	addColumn(columns, new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, MessageVSM.ASSOCIATED_ORGANIZATIONS}).getTranslatedText(), ApplicationUser.applications().associatedOrganizations().code());
                }
                // ESP gets the sourcing columns. Its "assigned role" column maps to
                // `applications().groups()` because `validateCollections` reads the sourcing role
                // from the groups value. Every other application gets an assigned groups column
                // instead.
                if(ESPApplicationID.equals(appName)) {
                    addColumn(columns, new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, Message.LANGUAGE}).getTranslatedText(), ApplicationUser.applications().language());
                    addColumn(columns, new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, MessageVSM.HOMEPAGE}).getTranslatedText(), ApplicationUser.applications().homepage());
                    addColumn(columns, new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, MessageVSM.DEFAULT_WIZARD_MODE}).getTranslatedText(), ApplicationUser.applications().defaultWizardMode());                                                            
                    addColumn(columns, new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, MessageAdministration.DATE_FORMAT}).getTranslatedText(), ApplicationUser.applications().dateFormat());
                    addColumn(columns, new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, MessageAdministration.NUMBER_FORMAT}).getTranslatedText(), ApplicationUser.applications().numberFormat());                                                            
                    addColumn(columns, new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, MessageVSM.ASSIGNED_ROLE}).getTranslatedText(), ApplicationUser.applications().groups());                                                            
                    addColumn(columns, new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, MessageVSM.BUSINESS_UNITS}).getTranslatedText(), ApplicationUser.applications().businessUnits().code());                                                            
                    addColumn(columns, new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, MessageVSM.SOURCING_MODULE_VISIBILITY}).getTranslatedText(), ApplicationUser.applications().moduleVisibility());
                } else {
                    addColumn(columns, new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, Message.ASSIGNED_GROUPS}).getTranslatedText(), ApplicationUser.applications().assignedGroups().name());
		}
    	        // PGM is the only application with an assigned roles column, matching
    	        // `validateCollections`, which drops role values for any other application.
    	        if(PGMApplicationID.equals(appName)) {
	            addColumn(columns, new Message("{0}.{1}.{2}", new Object[] {MessageVSM.APPLICATION.getTranslatedText(), appName, Message.ASSIGNED_ROLES}).getTranslatedText(), ApplicationUser.applications().assignedRoles().name());
                    }
		}

		return columns;
	}
	
	/**
	 * Returns true only when the attribute is a path and one of its segments has exactly the given
	 * type; a plain attribute always gives false. Example: `applications().enabled()` passes
	 * through a `SuiteApplication` segment, so it returns true for `SuiteApplication.DEFINITION`.
	 */
	public static boolean isAttributeOfType (Attribute attribute, Type bodType)
	{
		if (!(attribute instanceof AttributePath))
		{
			return false;
		}

		for (Attribute subAttribute : ((AttributePath) attribute).getAttributes ())
		{
			if (ObjectUtil.equals (subAttribute.getType (), bodType))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the part of a path that follows the first segment whose type equals `bodType`. It
	 * returns null when the attribute is not a path, no segment matches, or the match is the last
	 * segment. For a supplier column such as `supplier().companyName()`, the result addresses
	 * `companyName` relative to the supplier.
	 */
	public static Attribute getSubAttributeOfType (Attribute attribute, Type bodType)
	{
		AttributePath ret = null;

		if (!(attribute instanceof AttributePath))
		{
			return ret;
		}

		boolean foundType = false;

		for (Attribute subAttribute : ((AttributePath) attribute).getAttributes ())
		{
			if (!foundType)
			{
				if (ObjectUtil.equals (subAttribute.getType (), bodType))
				{
					foundType = true;
				}
			}
			else
			{
				// The first segment after the match starts from an empty `AttributePath`. Each
				// later segment wraps the path built so far, so the result nests left to right.
				if (ret == null)
				{
					ret = new AttributePath ();
				}

				ret = new AttributePath (ret, subAttribute);
			}
		}

		return ret;
	}

	/**
	 * Per-upload column keys and lookup attributes for supplier, organization and manager. They
	 * default to company name, organization code and username, and `initializeInstanceVariables`
	 * overrides them from the upload definition's columns.
	 */
	protected String i_supplierKey = ApplicationUser.supplier().companyName().getFullName();
	protected Attribute i_supplierAttribute = null;
	/**
	 * Per-application supplier and organization keys and attributes, keyed by application name.
	 * After `initializeInstanceVariables` runs, every suite application has an entry, either from
	 * a column or from the defaults.
	 */
	protected Map<String, String> i_applicationSupplierKeys = new HashMap<String, String>();
	protected Map<String, Attribute> i_applicationSupplierAttributes = new HashMap<String, Attribute>();
	protected String i_organizationKey = ApplicationUser.organization().code().getFullName();
	protected Attribute i_organizationAttribute = null;
	protected Map<String, String> i_applicationOrganizationKeys = new HashMap<String, String>();
	protected Map<String, Attribute> i_applicationOrganizationAttributes = new HashMap<String, Attribute>();
	protected String i_managerKey = ApplicationUser.manager().username().getFullName();
    protected Attribute i_managerAttribute = ApplicationUser.USERNAME;
	/**
	 * Shared helper that checks flags, suppliers, organizations, managers and contact rules; the
	 * same instance serves every processor.
	 */
	protected static final HrBatchProcessorValidatorHelper s_validatorHelper = HrBatchProcessorValidatorHelper.getInstance();

	/**
	 * Overrides the batch size with a fixed 100 rows.
	 */
	protected int getBatchSize()
	{
		return 100;
	}

	// Static batch counter
	private static int _hrBatchJobCount = -1;

	/**
	 * The class-level lock makes the counter JVM-wide. While one HR upload runs, a second `upload`
	 * call fails with a submit error instead of waiting. An upload is also refused while a data
	 * source rules job runs. Both checks sit in the same lock as the increment, so two calls
	 * cannot both see an idle counter.
	 */
	@Override
	public void upload (BatchUpload batchUpload) throws UploadException
	{
		synchronized (HrBatchProcessor.class)
		{
			if (_hrBatchJobCount >= 0)
			{
				throw new UploadException (MessageVSM.BATCHUPLOAD_JOB_SUBMIT_ERROR);
			}
			if (BatchJobUtil.isDataSourceRulesJobRunning())
			{		
				throw new UploadException (MessageVSM.BATCHUPLOAD_DATASOURCE_RULE_JOB_SUBMIT_ERROR);			
			}

			// The counter goes from -1 to 0 under the same lock as the check and back to -1 in the
			// finally block, so a failed upload still frees the slot for the next job.
			_hrBatchJobCount++;
		}
		
		try
		{
			// Column definitions are read ordered by position because
			// `initializeInstanceVariables` keeps the first supplier, organization or
			// per-application column it meets; reordering changes which column wins.
			ObjectList<BatchUploadColumnDefinition> columnDefinitions = BatchUploadColumnDefinition.select()
					.where(BatchUploadColumnDefinition.BATCH_UPLOAD_DEFINITION.isEqualTo(batchUpload.getUploadDefinition()))
					.orderBy(BatchUploadColumnDefinition.COLUMN_POSITION).execute();

			// Must run before `super.upload`, since row validation reads the supplier,
			// organization and manager keys set here.
			initializeInstanceVariables (columnDefinitions);

			// The thread-local persistence cache is only active for the duration of the job and is
			// cleared in the finally block, so cached objects do not carry over to later work on
			// this thread.
			PersistenceService.enableThreadLocalCache ();
			super.upload (batchUpload);
		}
		finally
		{
			PersistenceService.clearThreadLocalCache ();

			synchronized (HrBatchProcessor.class)
			{
				_hrBatchJobCount--;
			}
		}
	}

	/**
	 * Scans the columns once and records which column identifies the supplier, the organization
	 * and the manager for the user, and the supplier and organization for each application.
	 * User-level columns are checked in the order supplier, organization, then manager label.
	 * Application columns are matched to an application through their label.
	 */
	protected void initializeInstanceVariables (List<BatchUploadColumnDefinition> columnDefinitions) throws UploadException
	{
		for (BatchUploadColumnDefinition columnDefinition : columnDefinitions)
		{
			String attributeName = columnDefinition.getAttributeName ();
			String columnLabel = columnDefinition.getColumnLabel ();
			Attribute attribute = ApplicationUser.DEFINITION.getAttribute (attributeName);
			// Any column whose path does not pass through a `SuiteApplication` is treated as a
			// user-level column.
			if (!isAttributeOfType (attribute, SuiteApplication.DEFINITION))
			{
				Attribute supplierAttribute = getSubAttributeOfType (attribute, Supplier.DEFINITION);
				// Only the first supplier column is taken. A second supplier column falls through
				// to the organization and manager checks, where its `getSubAttributeOfType` result
				// for `Organization` decides.
				if (supplierAttribute != null && i_supplierAttribute == null)
				{
					i_supplierKey = attributeName;
					i_supplierAttribute = supplierAttribute;
				}
				else
				{
					Attribute organizationAttribute = getSubAttributeOfType (attribute, Organization.DEFINITION);
					if (organizationAttribute != null && i_organizationAttribute == null)
					{
						i_organizationKey = attributeName;
						i_organizationAttribute = organizationAttribute;
					}
	                else if (columnLabel.equals(MessageVSM.MANAGER.getTranslatedText()))
	                {
	                    // The manager column is recognised by its label equalling the translated
	                    // "Manager" text, so a relabelled column keeps the default manager key and
	                    // `USERNAME` as its lookup attribute.
	                    i_managerKey = attributeName; 
	                    i_managerAttribute = getSubAttributeOfType(attribute, ApplicationUser.DEFINITION);
	                }
				}
			}
			else
			{
				Attribute supplierAttribute = getSubAttributeOfType (attribute, Supplier.DEFINITION);
				if (supplierAttribute != null)
				{
					for (String appName : SuiteApplicationDefinition.SUITE_APP_NAMES)
					{
				        // The application is taken from the label, not from the path. A label of
				        // the form "<Application>.ESP.<Supplier>" contains ".ESP." and is assigned
				        // to ESP; the break stops at the first application matched.
				        if ((columnLabel.indexOf("." + appName + ".") != -1) && i_applicationSupplierAttributes.get(appName) == null)
				        {
							// Everything up to and including the first dot is dropped, so a name
							// like `applications.supplier.companyName` is stored as
							// `supplier.companyName`, relative to the application object. That is
							// the form under which `validateCollections` finds the value.
							i_applicationSupplierKeys.put(appName, attributeName.substring(attributeName.indexOf('.') + 1));
							i_applicationSupplierAttributes.put(appName, supplierAttribute);
							break;
				        }
					}
				}
				else
				{
					Attribute organizationAttribute = getSubAttributeOfType (attribute, Organization.DEFINITION);
					// Business unit columns also lead to an `Organization`, so they are excluded
					// here; otherwise they could be taken as the application's primary
					// organization column.
					if (organizationAttribute != null && !attributeName.startsWith(ApplicationUser.applications().businessUnits().getFullName()))
					{
						for (String appName : SuiteApplicationDefinition.SUITE_APP_NAMES)
						{
					        if ((columnLabel.indexOf("." + appName + ".") != -1) && i_applicationOrganizationAttributes.get(appName) == null)
					        {
					            i_applicationOrganizationKeys.put(appName, attributeName.substring(attributeName.indexOf(".") + 1));
								i_applicationOrganizationAttributes.put(appName, organizationAttribute);
								break;
					        }
						}
					}
				}
			}
		}
		
		// Applications without a matching column fall back to supplier company name and
		// organization code, so later lookups in `validateCollections` and the two validators
		// never find a missing key.
		for (String appName : SuiteApplicationDefinition.SUITE_APP_NAMES)
		{
			if (i_applicationSupplierKeys.get(appName) == null)
			{
				i_applicationSupplierKeys.put(appName, SuiteApplication.supplier().companyName().getFullName());
			}
			if (i_applicationSupplierAttributes.get(appName) == null)
			{
				i_applicationSupplierAttributes.put(appName, Supplier.COMPANY_NAME);
			}
			if (i_applicationOrganizationKeys.get(appName) == null)
			{
				i_applicationOrganizationKeys.put(appName, SuiteApplication.organization().code().getFullName());
			}
			if (i_applicationOrganizationAttributes.get(appName) == null)
			{
				i_applicationOrganizationAttributes.put(appName, Organization.CODE);
			}
		}
	}

	/**
	 * Runs after the generic save of a row. It reloads the user by the row key and applies what
	 * the generic save did not: the internal-auth flag, a primary group, role and group change
	 * tracking, linked categories, activation or suspension, a password reset, then a final save.
	 * Persistence errors are shown in a dialog, not rethrown.
	 */
	protected void processAdditionalAttributesPostUpload(UploadRow uploadRow)
	{
		if(uploadRow.getKey() != null)
		{
			try
			{   
				ApplicationUser user = PersistenceService.getInstance().load(ApplicationUser.class, uploadRow.getKey().toString());
				user.setUsesInternalAuth(usesInternalAuth);
				// The groups key is only in the update map when `processGroups` produced a value,
				// so tracking and the primary-group rule apply only to rows that set groups.
				if (getUpdateValuesByAttributeName().containsKey(s_userGroupsKey))
				{
                    // A single assigned group becomes the primary group
                    List<String> groupRefs = user.getGroupRefs();
                    if (groupRefs != null && groupRefs.size() == 1) {
                    	user.setPrimaryApplicationGroup(GroupManager.getInstance().getGroup(groupRefs.get(0)).getApplicationGroup());
                    }
                    // Tracking is only created for updated rows and compares against the groups
                    // collected by `validateGroups` for this row; a null application name selects
                    // user-level groups.
                    if(uploadRow.wasUpdated()){
                    	createTrackingForRolesOrGroups (user, null, GroupType.GROUP, _newGroupRefs);
                    }
				}
				if (getUpdateValuesByAttributeName().containsKey(s_userRolesKey) && uploadRow.wasUpdated())
				{
					createTrackingForRolesOrGroups (user, null, GroupType.ROLE, _newRoleRefs) ;
				}
				// Recording the lowercased username lets `isIncludedInCurrentBatch` keep rows
				// whose manager is this user out of the current batch.
				String lowerCaseUserName = user.getUsername ();
                lowerCaseUserName = lowerCaseUserName == null ? null : lowerCaseUserName.toLowerCase ();
                modifiedUsersUserNamesCache.add (lowerCaseUserName);
                
				// The category codes come from `processCategories` and are committed at once,
				// before the status change and the final save.
				if(_updateAdditionalAttributesPostUpload.containsKey(s_linkedCategoriesKey)) {
					user.setLinkedCategories((List<String>)_updateAdditionalAttributesPostUpload.get(s_linkedCategoriesKey)); 				
					user.commit();
				}

				Object activateFlagValue = _updateAdditionalAttributesPostUpload.get(s_uploadStatusKey);
				if (user.isAdminUser()) // We don't activate or suspend the admin user
					activateFlagValue = null;
				String currentUserStatus = user.getUserStatus();
				// A status of "None" counts as active, so such a user is neither reactivated nor
				// tracked as activated.
				boolean userCurrentlyActive = ApplicationUser.ACTIVE.equals(currentUserStatus) || "None".equals(currentUserStatus);
				// Reset for every row and set only when this row suspends the user;
				// `validateCollections` reads it when deciding to disable applications of a
				// suspended user.
				_userSuspendedThisBatchJob = false;
				if (activateFlagValue != null)
				{
					String activateFlag = s_validatorHelper.getActivateFlagValue (activateFlagValue.toString ());
					// True-like values, "Active" or "None" activate. False-like values,
					// "Suspended" or "Inactive" suspend. Any other value changes nothing. Each
					// branch acts only when the current state differs, so tracking records real
					// changes only.
					if (s_validatorHelper.isTrue (activateFlagValue.toString ()) || ApplicationUser.ACTIVE.equalsIgnoreCase (activateFlag) || "None".equalsIgnoreCase (activateFlag))
					{
						if (!userCurrentlyActive)
						{
							user.activateNoSync ();
							userCurrentlyActive = true;
							// `userCurrentlyActive` is already true when the message is chosen, so
							// the activated or unsuspended text is used; the suspend branch sets
							// it to false first for the opposite text.
							createFieldTrackingForUserActions (uploadRow, user, ApplicationUser.USER_STATUS, Message.ACTIVATE_USER, MessageCommon.SUSPENDED_PROPERCASE.getUnTranslatedText(), Message.ACTIVE.getUnTranslatedText(), getActivateSuspendMessage (user, userCurrentlyActive));
						}
					}
					else if (s_validatorHelper.isFalse (activateFlagValue.toString ()) || ApplicationUser.SUSPENDED.equalsIgnoreCase (activateFlag) || ApplicationUser.INACTIVE.equalsIgnoreCase (activateFlag))
					{
						if (userCurrentlyActive)
						{
							user.suspend ();
							userCurrentlyActive = false;
							_userSuspendedThisBatchJob = true;
							createFieldTrackingForUserActions (uploadRow, user, ApplicationUser.USER_STATUS, Message.SUSPEND_USER, Message.ACTIVE.getUnTranslatedText(), MessageCommon.SUSPENDED_PROPERCASE.getUnTranslatedText(), getActivateSuspendMessage (user, userCurrentlyActive));
						}
					}
				} 
				// `usesInternalAuth` is set by `validateRoles` when a role allows the show-login
				// action. An active user on internal auth with no password gets one reset.
				if (usesInternalAuth && userCurrentlyActive && StringUtil.isEmptyString (user.getPassword ()))
				{
					user.resetPassword ();
				}
				user.saveOrUpdate();
			} catch (PersistenceException e)
			{
				// A failure here only shows a dialog; the row is not failed by this method.
				new MessageDialog (Message.ACTIVATE_USER, e.getReason (), Buttons.OK).setVisible (true);
			} catch (RMException rme)
			{
				new MessageDialog (Message.ACTIVATE_USER, rme.getReason (), Buttons.OK).setVisible (true);
			}
		}

	}

	/**
	 * Chooses one of four messages from two inputs: contact or not, and activate or suspend.
	 */
	private Message getActivateSuspendMessage (ApplicationUser user, boolean activate)
	{
	   boolean isContact = user.isContactType ();
	   
		if (isContact)
		{
			if (activate)
				return MessageVSM.CONTACT_HAS_BEEN_UNSUSPENDED;
			else
				return MessageVSM.CONTACT_HAS_BEEN_SUSPENDED;
		}
		else
		{
			if (activate)
				return MessageAdministration.USER_HAS_BEEN_ACTIVATED;
			else
				return Message.USER_HAS_BEEN_SUSPENDED;
		}
	}

	/**
	 * For the applications collection, the text after the first dot of the entity name is stored
	 * as the application name. `validateCollections` and `getCollectionLookupAttributes` later
	 * read it under the `SuiteApplication` name key.
	 */
	protected void setCollectionAttributeName(String parentEntityWithNameOrIndex, Attribute parentAttribute, HashMap<String, Object> updateCollectionValuesByAttributeName)
	{
		if (ApplicationUser.APPLICATIONS.equals (parentAttribute))
		{
			updateCollectionValuesByAttributeName.put(s_applicationKey, parentEntityWithNameOrIndex.substring(parentEntityWithNameOrIndex.indexOf(".") + 1));
		}
	}

	/**
	 * Per-row organization results: `preProcessBusinessUnits` and
	 * `preProcessAssociatedOrganizations` fill the maps, `validateCollections` turns them into
	 * code lists, and `processEachCollectionObject` applies and clears the lists.
	 */
	private Map<String, Organization> i_businessUnitOrgIdentMap = null;
	private List<String> i_businessUnitOrgCodes = null;
	private Map<String, Organization> i_associatedOrgsIdentMap = null;
	private List<String> i_associatedOrgsCodes = null;
	/**
	 * Set by `validateCreateOrUpdate` from the landing application column and applied in
	 * `postProcessPreferences`; null leaves the preference unchanged.
	 */
	private String i_landingAppPreference = null;
	static 
	{
	      // Preferences that must not be cleared: when their cell is blank, `handleEmptyColumns`
	      // removes the key so the stored value stays.
	      s_preferenceColumnsThatDontAcceptNull.add(s_languageKey);
	      s_preferenceColumnsThatDontAcceptNull.add(s_dateFormatKey);
	      s_preferenceColumnsThatDontAcceptNull.add(s_numberFormatKey);
	      s_preferenceColumnsThatDontAcceptNull.add(s_timeZoneKey);
	      s_preferenceColumnsThatDontAcceptNull.add(s_landingApplicationKey);
	      s_preferenceColumnsThatDontAcceptNull.add(s_enableNotificationsKey);
	      s_preferenceColumnsThatDontAcceptNull.add(s_emailJobCompletionKey);
	      s_preferenceColumnsThatDontAcceptNull.add(s_calculateRowCountsKey);
	      s_preferenceColumnsThatDontAcceptNull.add(s_defaultPageSizeKey);

	        // Currency is the only preference that may be cleared; a blank cell becomes null.
	        s_preferenceColumnsThatAcceptNull.add(s_currencyKey);
	        
	        s_preferenceColumns.addAll(s_preferenceColumnsThatDontAcceptNull);
	        s_preferenceColumns.addAll(s_preferenceColumnsThatAcceptNull);

	        APPLICATION_PREFERENCE_MAP.put (s_applicationLanguageKey, Message.LANGUAGE);
	        APPLICATION_PREFERENCE_MAP.put (s_applicationHomepageKey, MessageVSM.HOMEPAGE);
	        APPLICATION_PREFERENCE_MAP.put (s_applicationDefaultWizardModeKey, MessageVSM.DEFAULT_WIZARD_MODE);
	        APPLICATION_PREFERENCE_MAP.put (s_applicationLandingPageKey, MessageVSM.LANDING_PAGE);
	        APPLICATION_PREFERENCE_MAP.put (s_applicationDateFormatKey, MessageAdministration.DATE_FORMAT);
	        APPLICATION_PREFERENCE_MAP.put (s_applicationNumberFormatKey, MessageAdministration.NUMBER_FORMAT);

	        // Every preference column plus password, roles, groups, categories and child orgs make
	        // up the user-only list.
	        s_userOnlyColumns.addAll(s_preferenceColumns);
	        s_userOnlyColumns.add(s_hashedPasswordKey);
	        s_userOnlyColumns.add(s_passwordSourceKey);
	        s_userOnlyColumns.add(s_userRolesKey);
	        s_userOnlyColumns.add(s_userGroupsKey);
	        s_userOnlyColumns.add(s_linkedCategoriesKey);
	        s_userOnlyColumns.add(s_linkedChildOrgsKey);
	    }

	
	/**
	 * Rewrites the row's raw values for collection columns before the generic processing runs.
	 * Module visibility is merged with the user's current ESP modules. Per-application roles and
	 * groups are resolved and replaced by reference lists, and their columns are renamed to the
	 * roles or groups attribute. All errors from the loop are thrown together before `super` is
	 * called, and preferences are committed afterwards.
	 */
	@Override
	protected void processCollectionAttributes(HashMap<String, BatchUploadColumnDefinition> collectionAttributes, Persistent uploadedObject) throws UploadRowErrorException
	{
		List<Message> errors = new ArrayList<Message>();
		

		ApplicationUser user = (ApplicationUser)uploadedObject;
		for (String columnKey : new HashSet<String>(collectionAttributes.keySet()))
		{
			BatchUploadColumnDefinition columnDefinition = collectionAttributes.get(columnKey);
			String columnUsage = columnDefinition.getColumnUsage();
			String attributeName = columnDefinition.getAttributeName ();

			// Both visibility column names are handled as one case and renamed to the organization
			// module attribute; a column already named that way with no value is skipped.
			if (attributeName.startsWith(ApplicationUser.applications().organizationModule().getFullName()) || attributeName.startsWith(ApplicationUser.applications().moduleVisibility().getFullName())) {
				String modulesString = (String)getValuesByIndexOrLabel().remove(columnKey);
				setAttributeName (columnDefinition, ApplicationUser.applications().organizationModule().getFullName());
				if(attributeName.startsWith(ApplicationUser.applications().organizationModule().getFullName()) && modulesString == null)  {
					continue;
				}
				
				// An "ignore" column, or a "replace" column with an empty cell, contributes
				// nothing, so the user's modules stay as they are.
				if (("replace".equals(columnUsage) && StringUtil.isEmptyString(modulesString)) ||
						"ignore".equals(columnUsage)) 
				{					
					getValuesByIndexOrLabel().remove (columnKey);
					continue;
				}
				
				// The cell is parsed as escaped CSV and trimmed; `errors` is passed in, so unknown
				// module names can be reported there.
				List<String> modules = StringUtil.trimElements(StringUtil.getListFromCsvEscapedString(modulesString));
				Set<SourcingVisibilityModuleEnum> goodModules = SourcingVisibilityModuleEnum.getGoodModulesForBatchUpload(modules, errors);
				Set<SourcingVisibilityModuleEnum> moduleSet = new LinkedHashSet<SourcingVisibilityModuleEnum>();
				// For "add" and "remove", the user's current ESP modules are matched to the enum
				// by case-insensitive name. The label sits on the inner loop, so `break outer`
				// only ends the search for that one module.
				if ("remove".equals(columnUsage) || "add".equals(columnUsage)) 
				{
		            SuiteApplication app = user.getSuiteApplication(ESPApplicationID);
					if (app != null)
					{
						for (String module : app.getModuleVisibility()) 
						{
						outer:
							for (SourcingVisibilityModuleEnum visEnum : SourcingVisibilityModuleEnum.values()) 
							{
								if(module.equalsIgnoreCase(visEnum.name()))
								{
									moduleSet.add(visEnum);
									break outer;
								}
							}
						}
					}	
				}
				// The merged module string replaces the raw cell and the loop continues, so
				// visibility columns never reach the role and group handling below.
				getValuesByIndexOrLabel().put(columnKey, SourcingVisibilityModuleEnum.buildModulaStringForBatch(columnUsage, goodModules, moduleSet));
				continue;
			}

			// Application roles and groups are looked up by group name. The assigned roles and
			// groups paths use the last part of their path as lookup attribute. Any other
			// collection column is left for `super` unless its usage is "ignore".
			Attribute lookupAttribute = null;
			GroupType groupType = null;
			if (attributeName.startsWith(ApplicationUser.applications().roles().getFullName()))
			{
				groupType = GroupType.ROLE;
				lookupAttribute = AdfGroup.NAME;
			}
			else if (attributeName.startsWith(ApplicationUser.applications().groups().getFullName()))
			{
				groupType = GroupType.GROUP;
				lookupAttribute = AdfGroup.NAME;
			}
			else if (attributeName.startsWith(ApplicationUser.applications().assignedRoles().getFullName()))
			{
				groupType = GroupType.ROLE;
				AttributePath attributePath = (AttributePath)_bod.getAttribute (attributeName);
				lookupAttribute = attributePath.getRight();
			}
			else if (attributeName.startsWith(ApplicationUser.applications().assignedGroups().getFullName()))
			{
				groupType = GroupType.GROUP;
				AttributePath attributePath = (AttributePath)_bod.getAttribute (attributeName);
				lookupAttribute = attributePath.getRight();
			}
			else
			{
				if ("ignore".equals(columnUsage))
				{
					getValuesByIndexOrLabel().remove (columnKey);
				}

				continue;
			}

			String username = user.getUsername ();
			boolean isExternal = user.isExternal ();

			String adfGroupsString = (String)getValuesByIndexOrLabel().remove(columnKey);

			// `true` marks the column as application-specific, so `processAdfGroups` reads the
			// application name from the column label.
			List<String> adfGroupRefs = processAdfGroups (columnDefinition, true, groupType, adfGroupsString, lookupAttribute, user, username, isExternal, errors);

			// All four forms are renamed to the plain roles or groups attribute, and
			// `revertAttributeName` restores the original name when the row ends.
			attributeName = (groupType == GroupType.ROLE) ? ApplicationUser.applications().roles().getFullName() : ApplicationUser.applications().groups().getFullName();
			setAttributeName (columnDefinition, attributeName);

			// For "ignore", `processAdfGroups` returned null, and the short-circuit means
			// `isEmpty` is never called. The outcomes are: replace with nothing or ignore drops
			// the cell; remove with nothing writes ","; update with nothing writes null; otherwise
			// the refs are written as CSV.
			if ((("replace".equals(columnUsage) && adfGroupRefs.isEmpty()) || "ignore".equals(columnUsage)))
			{
				getValuesByIndexOrLabel().remove (columnKey);
			}
			else if (adfGroupRefs.isEmpty() && ObjectUtil.equals("remove", columnUsage))
			{
				getValuesByIndexOrLabel().put(columnKey, ",");
			}
			else if (adfGroupRefs.isEmpty() && ObjectUtil.equals("update", columnUsage))
			{
				getValuesByIndexOrLabel().put(columnKey, null);
			}
			else
			{
				getValuesByIndexOrLabel().put(columnKey, StringUtil.getCsvEscapedStringFromList(adfGroupRefs));
			}
		}

		// Every message from every collection column is reported in one exception.
		if (errors.size() > 0)
		{
			throw new UploadRowErrorException (new ValidationException (errors));
		}

		super.processCollectionAttributes(collectionAttributes, uploadedObject);
		
		postProcessPreferences(user);
	}

	
	 /**
	  * Sets the landing application only when one was uploaded, but always commits preferences, so
	  * preferences changed elsewhere for the row are saved too.
	  */
	 protected void postProcessPreferences(ApplicationUser user) throws UploadRowErrorException
     {
		 if (i_landingAppPreference != null)
	     {
	        user.setLandingApplication(i_landingAppPreference);
	     }
	     user.commitPreferences();
     }
	 
	/**
	 * Maps each renamed column definition to its attribute name before the rename. `uploadRow`
	 * creates it anew for each row.
	 */
	private Map<BatchUploadColumnDefinition, String> _modifiedBatchUploadColumnDefinition;

	/**
	 * Records the current name before overwriting it, so `revertAttributeName` can restore it
	 * after the row.
	 */
	protected void setAttributeName (BatchUploadColumnDefinition batchUploadColumnDefinition, String newAttributeName)
	{
		_modifiedBatchUploadColumnDefinition.put (batchUploadColumnDefinition, batchUploadColumnDefinition.getAttributeName ());
		batchUploadColumnDefinition.setAttributeName (newAttributeName);
	}
	
	/**
	 * Restores every renamed column definition, so the next row sees the definition's own
	 * attribute names. A warning with a stack trace is logged only when debug logging is on.
	 */
	private void revertAttributeName() throws PersistenceException
	{
		if (_modifiedBatchUploadColumnDefinition != null)
		{
			for (Map.Entry<BatchUploadColumnDefinition, String> entry : _modifiedBatchUploadColumnDefinition.entrySet())
			{
				BatchUploadColumnDefinition columnDef = entry.getKey ();
				String oldAttributeName = entry.getValue ();

				if (!oldAttributeName.equals (columnDef.getAttributeName ()))
				{
					columnDef.setAttributeName(oldAttributeName);
					if(s_log.isDebugEnabled()) {
						String msg = "Found changed attribute name.  was: [" + oldAttributeName + "] is: [" + columnDef.getAttributeName () + "]";
						s_log.warn(msg, new Throwable(msg));
					}
				}
			}
		}
	}
	
	/**
	 * Converts each object to the string form of its lookup value; every object must have a
	 * non-null value for `lookupAttr`, since `toString` is called on it.
	 */
	public static List<String> convertCollection(Collection<? extends Persistent> collection, Attribute lookupAttr)
	{
		List<String> lookupValues = new ArrayList<String>();

		for (Persistent object : collection)
		{
			lookupValues.add (object.getValue (lookupAttr).toString ());
		}

		return lookupValues;
	}

   /**
    * With `NAME` as lookup, the translated name is used; any other attribute is read raw through
    * an unchecked cast of the collection.
    */
   public static List<String> convertGroupsCollectionWithTranslation(Collection<AdfGroup> collection, Attribute lookupAttr)
   {
      List<String> lookupValues = new ArrayList<String>();
      if (AdfGroup.NAME.equals(lookupAttr))
      {
         for (AdfGroup group : collection)
         {
            lookupValues.add (group.getTranslatedName ().toString ());
         }
      }
      else
      {
         for (Persistent object : (Collection<Persistent>) (Collection) collection)
         {
            lookupValues.add (object.getValue (lookupAttr).toString ());
         }
      }

      return lookupValues;
   }
		
	/**
	 * User-level roles, groups, linked categories and linked child orgs only have their current
	 * set cleared here, and the generic per-object processing is skipped for them. Every other
	 * collection, such as applications, goes to `super` and then receives the business unit codes
	 * for ESP and the associated organization codes for ECM.
	 */
	@Override
	protected void processEachCollectionObject(HashMap<BusinessObjectDefinition, Boolean> processedBods, BusinessObjectDefinition bod, Persistent uploadedObject, Attribute parentAttribute, HashMap<String, Object> updateCollectionValuesByAttributeName, AbstractFormService<Persistent> abstractFormService) throws RMException
	{
		if (ApplicationUser.ROLES.equals (parentAttribute))
		{
			Set existingCollection = (Set) uploadedObject.getValue(parentAttribute);
			existingCollection.clear();
		}
		else if (ApplicationUser.GROUPS.equals (parentAttribute))
		{
			Set existingCollection = (Set) uploadedObject.getValue(parentAttribute);
			existingCollection.clear();
		}
		else if (ApplicationUser.LINKED_CATEGORIES.equals (parentAttribute))
		{
			Set existingCollection = (Set) uploadedObject.getValue(parentAttribute);
			existingCollection.clear();
		}
		else if (ApplicationUser.LINKED_CHILD_ORGS.equals (parentAttribute))
		{	
			Set existingCollection = (Set) uploadedObject.getValue(parentAttribute);
			existingCollection.clear();	
		}
		else
		{
			super.processEachCollectionObject(processedBods, bod, uploadedObject, parentAttribute, updateCollectionValuesByAttributeName, abstractFormService);
			ApplicationUser user = (ApplicationUser)uploadedObject;
			if (i_businessUnitOrgCodes != null)
			{
				user.setLinkedChildOrgs(i_businessUnitOrgCodes, ESPApplicationID);
			}
			if (i_associatedOrgsCodes != null)
			{
				user.setLinkedChildOrgs(i_associatedOrgsCodes, ECMApplicationID);
			}
			// Both lists are reset after use, so codes resolved for one application object are not
			// applied again to the next one.
			i_businessUnitOrgCodes = null;
			i_associatedOrgsCodes = null;
		}
	}
    /**
     * `userLookupBatchCache` holds the lookup entries of rows already in the current batch;
     * `modifiedUsersUserNamesCache` holds the lowercased names of users saved in it.
     */
    private final Set<GenericBatchProcessor.LookupBatchCacheEntry> userLookupBatchCache = new HashSet<GenericBatchProcessor.LookupBatchCacheEntry>();
    private final Set<String> modifiedUsersUserNamesCache = new HashSet<String>();	

	/**
	 * A row joins the current batch only when its lookup entry is new and its manager has not been
	 * saved in this batch. Example: if "asmith" was saved earlier in the batch, a row with manager
	 * "ASmith" returns false. The entry is added before the manager check, so it is recorded even
	 * when the result is false.
	 */
	protected boolean isIncludedInCurrentBatch(UploadRow row)
	{
		GenericBatchProcessor.LookupBatchCacheEntry cacheEntry = new GenericBatchProcessor.LookupBatchCacheEntry(this, row);
		// The manager value is read through the fixed `manager.username` attribute, independent of
		// the manager key found in `initializeInstanceVariables`.
		Attribute attribute = ApplicationUser.DEFINITION.getAttribute ("manager.username");
		String managerName = getStringValue (attribute, row.getRawValue (attribute));
		managerName = (managerName == null) ? null : managerName.toLowerCase();
		return userLookupBatchCache.add (cacheEntry) && !modifiedUsersUserNamesCache.contains (managerName);
	}

    /**
     * Usernames are compared in lower case, so "JDoe" and "jdoe" count as the same user when
     * batches are formed.
     */
    @Override
    protected Object getValueForCurrentBatchCheck(UploadRow row, Attribute attribute)
    {
        if (attribute == ApplicationUser.USERNAME)
        {
            String strValue = getStringValue(attribute, row.getRawValue(attribute));
            return (strValue == null) ? null : strValue.toLowerCase();
        }
        return super.getValueForCurrentBatchCheck(row, attribute);
    }

	/**
	 * Both caches are emptied at the start of each group of rows and after a rollback, so batch
	 * membership only reflects rows of the current batch.
	 */
	protected void doBeforeProcessRows(List<UploadRow> rows, boolean isBatch)
	{
		clearUserLookupBatchCache();
		clearModifiedUsersUserNamesCache();
	}

	protected void onUploadRowRollback()
	{
		clearUserLookupBatchCache();
		clearModifiedUsersUserNamesCache();
	}

	private void clearUserLookupBatchCache()
	{
		userLookupBatchCache.clear();
	}

	private void clearModifiedUsersUserNamesCache()
	{
		modifiedUsersUserNamesCache.clear();
	}

	/**
	 * Role and group objects collected by `validateRoles` and `validateGroups` for the current
	 * row; the tracking code compares them with the user's previous assignments.
	 */
	List<AdfGroup> _newRoleRefs = new ArrayList<AdfGroup>();
	List<AdfGroup> _newGroupRefs = new ArrayList<AdfGroup>();
	/**
	 * Id of the "Master" data source, loaded once per processor by `getMasterDataSourceId`.
	 */
	private Long _masterDataSourceId = null;

	/**
	 * Resets all per-row state, runs the generic row upload, then reloads the user by the row key
	 * and calls `sync` on it. A persistence error shows a dialog and returns without failing the
	 * row. The finally block always restores column names and clears the internal-auth flags.
	 */
	@Override
	protected void uploadRow(UploadRow uploadRow) throws UploadRowErrorException, UploadRowSkippedException
	{
		_modifiedBatchUploadColumnDefinition = new HashMap<BatchUploadColumnDefinition, String>();
		_updateAdditionalAttributesPostUpload = new HashMap<String, Object>();
		_newRoleRefs = new ArrayList<AdfGroup>();
		_newGroupRefs = new ArrayList<AdfGroup>();
		// Null makes `createTrackingForRolesOrGroups` load this user's current group rows again.
		_allUserGroups = null;	

		ApplicationUser user = null;
		
		try
		{
			super.uploadRow(uploadRow);
			// The row key must be set by the time `super.uploadRow` returns, since it is used to
			// load the saved user.
			user = PersistenceService.getInstance().load(ApplicationUser.class, uploadRow.getKey().toString());
			user.sync();
		} catch (PersistenceException e)
		{
			new ErrorDialog (e).setVisible(true);
			return;
		}
		finally
		{
			try
			{
				// Runs in finally, so renamed column definitions are restored even when the row
				// failed; a failure here becomes an `UploadRowErrorException`.
				revertAttributeName ();
			} catch (PersistenceException e)
			{
				throw new UploadRowErrorException (e);
			}

			if (user != null)
				user.setUsesInternalAuth (false);

			usesInternalAuth = false;
		}
	}

	/**
	 * Keeps the errors from `super`, then handles the applications collection. It checks the
	 * application name, pulls every per-application value out of the map, and drops values that do
	 * not apply to this user type or application. It then resolves enabled flag, supplier,
	 * sourcing role, organization, modules, business units, associated orgs, first day of week,
	 * preferences and formats. Display values become codes, and all errors are thrown together.
	 */
	@Override
	protected void validateCollections(HashMap<BusinessObjectDefinition, Boolean> processedBods, BusinessObjectDefinition bod, Persistent uploadedObject, Attribute parentAttribute, HashMap<String, Object> updateCollectionValuesByAttributeName, AbstractFormService<Persistent> abstractFormService) throws ValidationException
	{
		List<Message> errors = new ArrayList<Message> ();
		
		try
		{
			super.validateCollections(processedBods, bod, uploadedObject, parentAttribute, updateCollectionValuesByAttributeName, abstractFormService);
		}
		catch (ValidationException e)
		{
			errors.addAll (e.getReasons ());
		}
		
		if (ApplicationUser.APPLICATIONS.equals (parentAttribute))
		{
			// The name was stored by `setCollectionAttributeName`.
			Object applicationNameValue = updateCollectionValuesByAttributeName.get (s_applicationKey);
			String applicationName = (applicationNameValue == null) ? null : String.valueOf (applicationNameValue);
			
			// An unknown or missing application ends validation at once, together with the errors
			// from `super`.
			if (!validateApplication (applicationName, errors))
			{
				throw new ValidationException (errors);
			}

			// Key names come from `initializeInstanceVariables`, which gives every suite
			// application a key, defaulting to company name and organization code.
			String i_applicationSupplierKey = i_applicationSupplierKeys.get(applicationName);
			String i_applicationOrganizationKey = i_applicationOrganizationKeys.get(applicationName);

			ApplicationUser user = (ApplicationUser)uploadedObject;
			
			// Every known value is removed first, so only what is put back below reaches the
			// application object. An application that does not apply to the user therefore
			// receives none of them.
			Object applicationEnabledValue = updateCollectionValuesByAttributeName.remove(s_applicationEnabledKey);
			Object applicationSupplierIdentifierValue = updateCollectionValuesByAttributeName.remove(i_applicationSupplierKey);
			Object applicationOrganizationIdentifierValue = updateCollectionValuesByAttributeName.remove(i_applicationOrganizationKey);
			Object applicationGroupsValue = updateCollectionValuesByAttributeName.remove(s_applicationGroupsKey);
			Object applicationRolesValue = updateCollectionValuesByAttributeName.remove(s_applicationRolesKey);
			Object applicationFirstDayOfTheWeekValue = updateCollectionValuesByAttributeName.remove(s_applicationFirstDayOfTheWeekKey);
			Object applicationLandingPageValue = updateCollectionValuesByAttributeName.remove(s_applicationLandingPageKey);
			Object applicationLanguageValue = updateCollectionValuesByAttributeName.remove(s_applicationLanguageKey);
			Object applicationHomepageValue = updateCollectionValuesByAttributeName.remove(s_applicationHomepageKey);
			Object applicationDefaultWizardModeValue = updateCollectionValuesByAttributeName.remove(s_applicationDefaultWizardModeKey);
			Object applicationVisibilityModulesValue = updateCollectionValuesByAttributeName.remove(s_applicationVisibilityModulesKey);
			Object applicationDateFormatValue = updateCollectionValuesByAttributeName.remove(s_applicationDateFormatKey);
			Object applicationNumberFormatValue = updateCollectionValuesByAttributeName.remove(s_applicationNumberFormatKey);
			
					
			if(!SuiteApplication.isApplicableForUserType(applicationName, user)) {
			   return;
			}
			// The next blocks null out values by user type and application. Example: for an
			// internal SLM user, supplier, roles, landing page and all ESP values are dropped, and
			// only enabled, organization, groups and first day of week remain.
			if (user.isInternal()){
				applicationSupplierIdentifierValue = null; // not set supplier for internal users.
			}
			
			if(user.isExternal()) {
				applicationOrganizationIdentifierValue = null; // not set organization for external users.
			}
			
			if(user.isContactType()) {
				applicationGroupsValue = null; // for contacts don't work with group.
				applicationRolesValue = null; // for contacts don't work with role.
				applicationDateFormatValue = null; // for contacts don't work with date format.
				applicationNumberFormatValue = null; // for contacts don't work with number format.
			}

			if(!PGMApplicationID.equals(applicationName)) {
				applicationRolesValue = null; // not set role for all applications excluding PGM.
			}
			
			if(!SLMApplicationID.equals(applicationName)) {
				applicationFirstDayOfTheWeekValue = null; // not set first day of the week for all applications excluding SLM.
			}
			
			if(!ECMApplicationID.equals(applicationName)) {
				applicationLandingPageValue = null; // not set landing for all applications excluding ECM.
			}

			if(!ESPApplicationID.equals(applicationName)) {
				applicationLanguageValue = null; // not set language for all applications excluding ESP.
				applicationHomepageValue = null; // not set homepage for all applications excluding ESP.
				applicationDefaultWizardModeValue = null; // not set default wizard for all applications excluding ESP.		
				applicationVisibilityModulesValue = null; // not set modules for all applications excluding ESP.
				applicationDateFormatValue = null; // not set date format for all applications excluding ESP.
				applicationNumberFormatValue = null; // not set number format for all applications excluding ESP.				
			}
			
			// Any non-empty ECM landing page that differs from the translated "My Tasks" text is
			// replaced by it.
			if(ECMApplicationID.equals(applicationName) && applicationLandingPageValue != null && !applicationLandingPageValue.equals(MessagePGM.MY_TASKS.getTranslatedText())) {
				applicationLandingPageValue = MessagePGM.MY_TASKS.getTranslatedText(); // set landing page to 'My Tasks' if it is not blank.
			}
			
			String applicationEnabled = (applicationEnabledValue == null) ? null : String.valueOf(applicationEnabledValue);
			String applicationSupplierIdentifier = (applicationSupplierIdentifierValue == null) ? null : String.valueOf(applicationSupplierIdentifierValue);
			String applicationOrganizationIdentifier = (applicationOrganizationIdentifierValue == null) ? null : String.valueOf(applicationOrganizationIdentifierValue);
			String applicationGroups = (applicationGroupsValue == null) ? null : String.valueOf(applicationGroupsValue);
			String applicationRoles = (applicationRolesValue == null) ? null : String.valueOf(applicationRolesValue);
			String applicationFirstDayOfTheWeek = (applicationFirstDayOfTheWeekValue == null) ? null : String.valueOf(applicationFirstDayOfTheWeekValue);
			String applicationLandingPage = (applicationLandingPageValue == null) ? null : String.valueOf(applicationLandingPageValue);
			String applicationLanguage = (applicationLanguageValue == null) ? null : String.valueOf(applicationLanguageValue);
			String applicationHomepage = (applicationHomepageValue == null) ? null : String.valueOf(applicationHomepageValue);
			String applicationDefaultWizardMode = (applicationDefaultWizardModeValue == null) ? null : String.valueOf(applicationDefaultWizardModeValue);
			String applicationVisibilityModules = (applicationVisibilityModulesValue == null) ? null : String.valueOf(applicationVisibilityModulesValue);
			String applicationDateFormat = (applicationDateFormatValue == null) ? null : String.valueOf(applicationDateFormatValue);
			String applicationNumberFormat = (applicationNumberFormatValue == null) ? null : String.valueOf(applicationNumberFormatValue);
			
			// When every remaining value is blank, the method returns before writing anything, so
			// empty application columns leave the application untouched, including its enabled
			// flag.
			boolean nothingEntered = StringUtil.isEmptyString(applicationEnabled) &&
									 StringUtil.isEmptyString(applicationSupplierIdentifier) &&
									 StringUtil.isEmptyString(applicationOrganizationIdentifier) &&
									 StringUtil.isEmptyString(applicationGroups) &&
				                     StringUtil.isEmptyString(applicationRoles) &&
				                     StringUtil.isEmptyString(applicationFirstDayOfTheWeek) &&
				                     StringUtil.isEmptyString(applicationLandingPage) &&
				                     StringUtil.isEmptyString(applicationLanguage) &&
									 StringUtil.isEmptyString(applicationHomepage) && 
									 StringUtil.isEmptyString(applicationDefaultWizardMode) &&
									 StringUtil.isEmptyString(applicationVisibilityModules) &&
									 StringUtil.isEmptyString(applicationDateFormat) &&
				 					 StringUtil.isEmptyString(applicationNumberFormat);

			if (nothingEntered)
			{
			    return;
			}
			
			SuiteApplication suiteApp = user.getSuiteApplication(applicationName);
			
			// An unreadable enabled value is reported, but processing continues, and that value
			// counts as not enabled.
			if (applicationEnabled != null && !s_validatorHelper.isTrue(applicationEnabled) && !s_validatorHelper.isFalse(applicationEnabled))
			{
				errors.add(Message.INVALID_OBJECT_VALUE.args(new Object[] { Message.ENABLED, applicationEnabled }));
			}
			
			boolean isAppEnabled = s_validatorHelper.isTrue(applicationEnabled);
			// From here the enabled flag is always written as a Boolean; a blank cell next to
			// other values writes false.
			updateCollectionValuesByAttributeName.put(s_applicationEnabledKey, isAppEnabled);
			
			// For external users of supplier applications: a blank supplier keeps the stored one,
			// or, when enabled and none is stored, `findSupplierForApplication` picks a default. A
			// given supplier is validated and may not differ from one already stored.
			if (user.isExternal() && SuiteApplicationDefinition.SUPPLIER_APP_NAMES.contains(applicationName)){
				Supplier suiteAppSupplier = (suiteApp == null) ? null : suiteApp.getSupplier();
				if (StringUtil.isEmptyString(applicationSupplierIdentifier)){
					if (suiteAppSupplier != null){ //if upload doesn't have a supplier but it exists in database, don't change current
						updateCollectionValuesByAttributeName.put(s_applicationSupplierKey, suiteAppSupplier);
					}
					else if (isAppEnabled){//if no supplier in upload or database, and app is enabled, try default supplier to be set
						findSupplierForApplication(applicationName, user, updateCollectionValuesByAttributeName,errors);
					}
				}else{
					Supplier appSupplier = validateApplicationSupplier (applicationName, applicationSupplierIdentifier, user, errors);
					if (appSupplier != null){
						Long appSupplierId = appSupplier.getId();
						if (suiteAppSupplier != null && !ObjectUtil.equals(appSupplierId, suiteAppSupplier.getId()))
						{
							errors.add(MessageVSM.OBJECT_CANNOT_BE_MODIFIED.args(new Object[] { SuiteApplication.SUPPLIER }));
						}
						else
						{
							updateCollectionValuesByAttributeName.put(s_applicationSupplierKey, appSupplier); 
						}	
					}
				}   
			}

			/* For ESP the sourcing role is passed in the applicationGroups string. */
			boolean isSystemSourcingRole = false;
			// For ESP, the groups value carries the sourcing role. The stored value is the role
			// ref without its "Default.Root." prefix, so `Default.Root.X` becomes `X`.
			if (ESPApplicationID.equals(applicationName)){
				try{
					AdfGroup sourcingRole = validateSourcingRole(applicationGroups, user, isAppEnabled);
					if (sourcingRole!= null){
						if ((Object) sourcingRole instanceof BaseApplicationGroup)
						{
							isSystemSourcingRole = ((BaseApplicationGroup)(Object)sourcingRole).isSystemGroup();
						}
						updateCollectionValuesByAttributeName.put(s_applicationGroupsKey, sourcingRole.getRef().split("Default.Root.")[1]);
					}
				}catch (ValidationException e)
				{
					errors.addAll (e.getReasons ());
				}
			}	
			
			// Reset for every application, so only an internal user's ESP or ECM entry sets them.
			// `processEachCollectionObject` applies a non-null list.
			i_businessUnitOrgCodes = null;
			i_associatedOrgsCodes = null;				
			// Organization handling is for internal users of organization applications only;
			// external users had their organization value dropped earlier.
			if(user.isInternal() && SuiteApplicationDefinition.ORGANIZATION_APP_NAMES.contains(applicationName)) {			
				Organization suiteAppOrganization = (suiteApp == null) ? null : suiteApp.getOrganization();				
				Organization appOrganization = null;				
				
				if (!StringUtil.isEmptyString(applicationOrganizationIdentifier)) {
					try
					{
						appOrganization = validateApplicationOrganization (applicationName, applicationOrganizationIdentifier);
					} 
					catch (ValidationException e){
						errors.addAll (e.getReasons ());
					}
				}
                               if (ESPApplicationID.equals(applicationName)){
	                       // A system sourcing role clears the organization and writes a null
	                       // organization id. Otherwise a missing organization falls back to the
	                       // stored one, and is required when the application is enabled.
	                       if (isSystemSourcingRole)
	                       {
	                          appOrganization = null;
	                          updateCollectionValuesByAttributeName.put (s_applicationOrganizationIdKey, null);
	                       }
	                       if (appOrganization == null)
	                       {
	                          if (suiteAppOrganization != null)
		                   {
		                      appOrganization = suiteAppOrganization;
	                          }
	                          else if (isAppEnabled && !isSystemSourcingRole)
	                          {
	                             errors.add (MessageVSM.OBJECT_REQUIRED_FOR_OBJECT.args (new Object[] { SuiteApplication.ORGANIZATION, applicationName }));
	                          }
	                       }
	                       if (appOrganization != null)
	                       {
	                          Long appOrganizationId = appOrganization.getId ();
	                          // Changing a stored organization is an error; the stored one is kept
	                          // so the module and business unit checks below still have an
	                          // organization.
	                          if (suiteAppOrganization != null && !ObjectUtil.equals (appOrganizationId, suiteAppOrganization.getId ()))
	                          {
	                             errors.add (MessageVSM.OBJECT_CANNOT_BE_MODIFIED.args (new Object[] { SuiteApplication.ORGANIZATION }));
	                             appOrganization = suiteAppOrganization;
	                          }
	                          else if (isAppEnabled)
	                          {
	                             updateCollectionValuesByAttributeName.put (s_applicationOrganizationIdKey, String.valueOf (appOrganizationId));
	                          }
	                          // Visibility modules are checked against the top-level
	                          // organization's modules and are only validated when a module value
	                          // was uploaded.
	                          List<String> orgModules = appOrganization.getTopLevelOrgModules();
	                  		  if (applicationVisibilityModules != null)
	                  		  	{
				                    	try {
				                    		updateCollectionValuesByAttributeName.put(s_applicationVisibilityModulesKey, validateApplicationVisibilityModules(applicationVisibilityModules, orgModules));
				                    	}
				                    	catch (ValidationException e){
				                    		errors.addAll (e.getReasons ());
				                    	}
				                    }
				                    // A null map, meaning no business unit data for the row,
				                    // becomes an empty list, so the ESP entry's linked child orgs
				                    // are set to none.
				                    if(i_businessUnitOrgIdentMap == null) 
				                    {
				                    	i_businessUnitOrgCodes = Organization.EMPTY_LIST;
				                    }
				                    else 
				                    {
				                    	i_businessUnitOrgCodes = validateBusinessUnits(i_businessUnitOrgIdentMap, appOrganization, errors);
				                    }	                          
	                       }
                        }
                        else
                        {
                        // ECM resolves associated organizations; `appOrganization` can be null
                        // here, and `validateAssociatedOrgs` accepts a null primary organization.
                        if (ECMApplicationID.equals(applicationName)){
                        	//ECM Associated Orgs
                            if (i_associatedOrgsIdentMap == null)
                            { //Empty list if no associated orgs were processed
                            	i_associatedOrgsCodes = Organization.EMPTY_LIST;
                            }
                            else 
                            {
                            	i_associatedOrgsCodes = validateAssociatedOrgs(i_associatedOrgsIdentMap, appOrganization, errors);
                            }
                        }else{	
	                        // Other organization applications fall back to the stored
	                        // organization, then to the user's organization when its top-level
	                        // applications include this one. An enabled application with no
	                        // organization is an error.
	                        if(appOrganization == null) {
	                            if (suiteAppOrganization != null) {
	                                appOrganization = suiteAppOrganization;
	                            } else {
	                                Organization userOrg = user.getOrganization();
	                                if (userOrg != null && userOrg.getTopLevelOrgApps().contains(applicationName)){
	                                    appOrganization = userOrg;
	                                }
	                            }
	                        }
	                        
	                        if (appOrganization == null && isAppEnabled){
	                            errors.add(MessageVSM.OBJECT_REQUIRED_FOR_OBJECT.args(new Object[] { SuiteApplication.ORGANIZATION, applicationName }));
	                        }                	
                        	
	                    }  
                        // For every non-ESP organization application, including ECM, the
                        // organization id is written, with null clearing it.
                        updateCollectionValuesByAttributeName.put (s_applicationOrganizationIdKey, (appOrganization == null) ? null : String.valueOf (appOrganization.getId ()));
                        }

				}
			// SLM
			validateFirstDayOfTheWeek(applicationFirstDayOfTheWeek, updateCollectionValuesByAttributeName, errors);
			// application preferences
			setApplicationPreference(applicationLanguage, s_applicationLanguageKey, updateCollectionValuesByAttributeName);
			setApplicationPreference(applicationHomepage, s_applicationHomepageKey, updateCollectionValuesByAttributeName);
			setApplicationPreference(applicationDefaultWizardMode, s_applicationDefaultWizardModeKey, updateCollectionValuesByAttributeName);
			setApplicationPreference(applicationLandingPage, s_applicationLandingPageKey, updateCollectionValuesByAttributeName);
			// validate date and number formats
			validateApplicationDateFormat(applicationDateFormat, updateCollectionValuesByAttributeName, user, applicationName, suiteApp);			
			validateApplicationNumberFormat(applicationNumberFormat, updateCollectionValuesByAttributeName, user, applicationName, suiteApp);
			// Non-ESP groups go through as the raw uploaded string; ESP already has its role ref
			// in this key.
			if (!ESPApplicationID.equals(applicationName) && applicationGroups != null) {
				updateCollectionValuesByAttributeName.put(s_applicationGroupsKey, applicationGroups);
			}
			
			if (PGMApplicationID.equals(applicationName) && applicationRoles != null) {
			    updateCollectionValuesByAttributeName.put(s_applicationRolesKey, applicationRoles);
			}
			
			// The business object definition is switched to `SuiteApplication` only while display
			// values are converted, so the per-application keys resolve against the application
			// definition; the user definition is put back afterwards.
			BusinessObjectDefinition userBod = getBusinessObjectDefinition ();

			setBusinessObjectDefinition (SuiteApplication.DEFINITION);

			try
			{
				changeDisplayValuesToCodeValues (updateCollectionValuesByAttributeName);
			}
			catch (ValidationException ve) 
			{
				errors.addAll (ve.getReasons ());
			}

			setBusinessObjectDefinition (userBod);
			
			if (!errors.isEmpty())
			{
				throw new ValidationException (errors);
			}
	            // Runs only when there are no errors. A suspended user has the application
	            // disabled when the user was suspended before, was suspended by this job, or is a
	            // contact.
	            if (user.isSuspended()) {
					if (!user.hasNeverBeenSuspended () || _userSuspendedThisBatchJob || user.isContactType ()) {
						updateCollectionValuesByAttributeName.put(s_applicationEnabledKey, false);
					}				
				}			
 		}
	}

	/**
	 * Keeps the listed business units that lie under the primary organization, drops any unit
	 * covered by another listed unit, and reports the rest. Example: with A and its child B listed
	 * in either order, only A is returned. If B comes first, it is removed again when A adds its
	 * descendants to the implicit set. `primaryOrg` must be non-null. The codes come from a
	 * `HashSet`, so their order is not fixed.
	 */
	protected List<String> validateBusinessUnits(Map<String, Organization> businessUnitIdentMap, Organization primaryOrg, List<Message> errors)
	{
		Set<Organization> validBusinessUnits = new HashSet<Organization>();
		Set<Organization> implicitBusinessUnits = new HashSet<Organization>();
		List<String> inValidBusinessUnits = new ArrayList<String>();

		for (String businessUnitIdent : businessUnitIdentMap.keySet())
		{
			Organization businessUnit = businessUnitIdentMap.get(businessUnitIdent);

			if (validBusinessUnits.contains(businessUnit) || implicitBusinessUnits.contains(businessUnit))
			{
				continue;
			}

			// Business units have to belong to the primary organization
			if (!ObjectUtil.equals(primaryOrg, businessUnit.getTopLevelOrg()))
			{
				inValidBusinessUnits.add(businessUnit.getCode());
				continue;
			}

			// The primary organization itself is rejected with its own message instead of being
			// listed as invalid.
			if (primaryOrg.equals(businessUnit))
			{
				errors.add(MessageVSM.BUSINESS_UNIT_CANNOT_BE_SAME_AS_PRIMARY_ORG.args(new Object[] { businessUnitIdent }));
				continue;
			}

			validBusinessUnits.add(businessUnit);
			implicitBusinessUnits.addAll(businessUnit.getDescendants());
		}

		if (!inValidBusinessUnits.isEmpty())
		{
			errors.add(Message.INVALID_OBJECT_VALUE.args(new Object[] { MessageVSM.BUSINESS_UNITS, inValidBusinessUnits }));
		}

		// Descendants of a listed business unit are already covered by it
		validBusinessUnits.removeAll(implicitBusinessUnits);

		List<String> validBusinessUnitCodes = new ArrayList<String>();
		for (Organization org : validBusinessUnits)
		{
			validBusinessUnitCodes.add(org.getCode());
		}

		return validBusinessUnitCodes;
	}

	/**
	 * Keeps each distinct associated organization that is not the primary one and passes the
	 * public or restricted rule; the others are reported once as a list. `primaryOrg` may be null.
	 */
	protected List<String> validateAssociatedOrgs(Map<String, Organization> associatedOrgIdentMap, Organization primaryOrg, List<Message> errors)
	{
		Set<Organization> validAssociatedOrgs = new HashSet<Organization>();
		List<String> invalidAssociatedOrgs = new ArrayList<String>();

		for (String associatedOrgIdent : associatedOrgIdentMap.keySet())
		{
			Organization associatedOrg = associatedOrgIdentMap.get(associatedOrgIdent);

			if (validAssociatedOrgs.contains(associatedOrg))
			{
				continue;
			}

			if (primaryOrg != null && primaryOrg.equals(associatedOrg))
			{
				errors.add(MessageVSM.PRIMARY_ECM_ORG_CANNOT_BE_ADDED_AS_ASSOCIATED_ORG);
				continue;
			}

			// Only public orgs, or restricted orgs whose top level org has ECM assigned, can be associated
			if (!associatedOrg.isPublic() && (!associatedOrg.isRestricted()
					|| !associatedOrg.getTopLevelOrgDetails().getAssignedOrganizationApplications().contains("ECM")))
			{
				invalidAssociatedOrgs.add(associatedOrg.getCode());
				continue;
			}

			validAssociatedOrgs.add(associatedOrg);
		}

		if (!invalidAssociatedOrgs.isEmpty())
		{
			errors.add(Message.INVALID_OBJECT_VALUE.args(new Object[] { MessageVSM.ASSOCIATED_ORGANIZATIONS, invalidAssociatedOrgs }));
		}

		List<String> validAssociatedOrganizationCodes = new ArrayList<String>();
		for (Organization org : validAssociatedOrgs)
		{
			validAssociatedOrganizationCodes.add(org.getCode());
		}

		return validAssociatedOrganizationCodes;
	}
	
	/**
	 * Set only by `processAdditionalAttributesPostUpload` when it suspends a user, and reset there
	 * for every row.
	 */
	boolean _userSuspendedThisBatchJob = false;
	
	/**
	 * Outside batch mode, loads the user's current group rows before roles and groups are
	 * processed; otherwise `createTrackingForRolesOrGroups` loads them lazily.
	 */
	private void setUserCurrentGroupsAndRoles(ApplicationUser user)
    {
        if (!PersistenceService.isBatchMode() && user != null) {
        	_allUserGroups = ApplicationUserGroup.select().where(ApplicationUserGroup.user().id().isEqualTo(user.getId())).execute();
        }
        
    }
	
	/**
	 * Reset by `validateCreateOrUpdate` and in `uploadRow`'s finally block; only `validateRoles`
	 * sets it.
	 */
	private boolean usesInternalAuth = false;	
	
	/**
	 * Validates and normalises the preference values in the given update map in place and returns
	 * the messages instead of throwing. Language and time zone text are replaced by ids. Boolean
	 * and job-completion values become typed values. Date format, number format, currency and page
	 * size are only checked. Default module handling comes last.
	 */
	public List<Message> validatePreferences(Map<String, Object> updateMap)
	{
		List<Message> errors = new ArrayList<Message>();
        
        // The typed language is always removed; only a resolved language puts an id back, so a
        // failed lookup leaves the stored language unchanged.
        Object languageValue = updateMap.remove(s_languageKey);
        String languageString = (languageValue == null) ? null : String.valueOf (languageValue);
        if (!StringUtil.isEmptyString(languageString))
        {
            Language language = null;
			try {
				language = findLanguage(languageString);
			} catch (RMException e) {
				errors.add(e.getReason());
			}
            if (language != null)
            {
                updateMap.put(s_languageIdKey, String.valueOf (language.getId ()));
            }
        }

    	try
    	{
    			// Date and number formats are validated in place but not removed; a missing key
    			// gives `validateValue` a null.
    			Object dateFormatValue = updateMap.get(s_dateFormatKey);
                String dateFormat = (dateFormatValue == null) ? null : String.valueOf (dateFormatValue);
                DefaultDateFormatPreference.validateValue(dateFormat);
    	}
    	catch(ValidationException e)
    	{
    		errors.addAll (e.getReasons ());
    	}
    	
        try
        {
                Object numberFormatValue = updateMap.get(s_numberFormatKey);
                String numberFormat = (numberFormatValue == null) ? null : String.valueOf (numberFormatValue);
                DefaultNumberFormatPreference.validateValue(numberFormat);
        }
        catch(ValidationException e)
        {
            errors.addAll (e.getReasons ());
        }
        

        Object timeZoneValue = updateMap.remove(s_timeZoneKey);
        String timeZoneString = (timeZoneValue == null) ? null : String.valueOf (timeZoneValue);
        if (!StringUtil.isEmptyString(timeZoneString))
        {
            // `TimeZone.valueOf` returning null for an unknown name is what marks the value
            // invalid.
            TimeZone timeZone = TimeZone.valueOf(timeZoneString);
            if (timeZone == null)
	        {
                errors.add(Message.INVALID_OBJECT_VALUE.args(new Object[] { MessageAdministration.TIME_ZONE, timeZoneString }));
            }
            else
            {
                updateMap.put(s_timeZoneIdKey, String.valueOf (timeZone.getId ()));
            }
        }


        Object currencyCodeValue = updateMap.get(s_currencyKey);
        String currencyCodeString = (currencyCodeValue == null) ? null : String.valueOf (currencyCodeValue);

        if (!StringUtil.isEmptyString(currencyCodeString))
        {
            try
            {
        	    // An unknown code, whether `findByKey` returns null or throws, gives the same
        	    // invalid-value message; a known but inactive currency gets its own message.
        	    Currency currency = Currency.findByKey(currencyCodeString);
        	    if (currency == null)
        	    {
        	        errors.add(Message.INVALID_OBJECT_VALUE.args(new Object[] { Message.CURRENCY, currencyCodeString }));
        	    }
        	    else
        	    {
        	    	if(((com.jalvolio.model.mdm.Currency)currency).isInactive())
        	    		errors.add(MessageVSM.INACTIVE_CURRENCY.args(new Object[] { currencyCodeString }));
        	    }
            }
            catch (NoSuchObjectException e)
            {
                errors.add(Message.INVALID_OBJECT_VALUE.args(new Object[] { Message.CURRENCY, currencyCodeString }));
            }
        }

        Object enableNotificationsValue = updateMap.get(s_enableNotificationsKey);
        String enableNotificationsString = (enableNotificationsValue == null) ? null : String.valueOf (enableNotificationsValue);

        if (!StringUtil.isEmptyString(enableNotificationsString))
        {
            // True-like and false-like texts become Boolean objects; anything else is reported
            // with the text as typed.
            if (s_validatorHelper.isTrue(enableNotificationsString))
            {
                updateMap.put(s_enableNotificationsKey, Boolean.TRUE);
            }
            else if (s_validatorHelper.isFalse(enableNotificationsString))
            {
                updateMap.put(s_enableNotificationsKey, Boolean.FALSE);
            }
            else
            {
                errors.add(Message.INVALID_OBJECT_VALUE.args(new Object[] { Message.SEND_AN_E_MAIL_WHEN_A_NEW_INBOX_ITEM_ARRIVES, enableNotificationsString }));
            }
        }
        Object emailJobCompletionValue = updateMap.get(s_emailJobCompletionKey);
        String emailJobCompletionString = (emailJobCompletionValue == null) ? null : String.valueOf (emailJobCompletionValue);
        
        if (!StringUtil.isEmptyString(emailJobCompletionString))
        {
            try
            {
                // The text is validated first and then replaced by the status that `getStatus`
                // derives from it.
                SendEmailOnJobCompletionPreference.validateValue(emailJobCompletionString);
                updateMap.put(s_emailJobCompletionKey, SendEmailOnJobCompletionPreference.getStatus(emailJobCompletionString));
            }
            catch (ValidationException e)
            {
                errors.addAll (e.getReasons ());
            }
        }
        Object calculateRowCountsValue = updateMap.get(s_calculateRowCountsKey);
        String calculateRowCountsString = (calculateRowCountsValue == null) ? null : String.valueOf (calculateRowCountsValue);
        
        if (!StringUtil.isEmptyString(calculateRowCountsString))
        {
            if (s_validatorHelper.isTrue(calculateRowCountsString))
            {
                updateMap.put(s_calculateRowCountsKey, Boolean.TRUE);
            }
            else if (s_validatorHelper.isFalse(calculateRowCountsString))
            {
                updateMap.put(s_calculateRowCountsKey, Boolean.FALSE);
            }
            else
            {
                errors.add(Message.INVALID_OBJECT_VALUE.args(new Object[] { Message.CALCULATE_ROW_COUNTS_BESIDE_QUERY_FOLDERS, calculateRowCountsString }));
            }
        }
        Object defaultPageSizeValue = updateMap.get(s_defaultPageSizeKey);
        String defaultPageSizString = (defaultPageSizeValue == null) ? null : String.valueOf (defaultPageSizeValue);
        
        if (!StringUtil.isEmptyString(defaultPageSizString))
        {
            try
            {
                DefaultPageSizePreference.validateValue(defaultPageSizString);
            }
            catch (ValidationException e)
            {
                errors.addAll (e.getReasons ());
            }
        }
        errors.addAll(validateDefaultModule(updateMap));
        return errors;
	}

    /**
     * Checks the default module value when its key is present. A null value passes unchanged. The
     * untranslated "default" text is stored as null. The "most recent module" text is allowed. Any
     * other value must equal the untranslated label of a module the running application allows.
     */
    private List<Message> validateDefaultModule(Map<String, Object> values)
    {
        List<Message> errors = new ArrayList<Message>();
        if (values.containsKey(ApplicationUser.DEFAULT_MODULE.getFullName()))
        {
            String defaultModule = (String) values.get(ApplicationUser.DEFAULT_MODULE.getFullName());// get default module from values

            if (defaultModule == null)
            {
                return errors;
            } 
            else if (Message.DEFAULT_WITHOUT_BRACKETS.getUnTranslatedText().equals(defaultModule)) // if default module = default
            {
                values.put(ApplicationUser.DEFAULT_MODULE.getFullName(), null); // set default module as null
                return errors;
            } 
            else if (Message.MOST_RECENT_MODULE.getUnTranslatedText().equals(defaultModule)) // if default module = most recent module
            {   
                return errors; // Allow.
            }
            List<Module> allowedModules = new ArrayList<Module>();
            // If the application has no modules, the allowed list stays empty and every other
            // value is reported as invalid.
            Application app = Application.getInstance();
            // Add allowed modules
            if (app instanceof ApplicationWithModules)
            {
                allowedModules.addAll(((ApplicationWithModules) app).getAllowedModules());
            }
            for (Module module : allowedModules)
            {
                if (defaultModule.equals(module.getLabel().getUnTranslatedText()))
                {
                    return errors;
                }
            }
            errors.add(MessageVSM.VALIDATION_INVALID_DEFAULT_MODULE.args(new Object[] { defaultModule }));
        }

        return errors;
    }	
	
	/**
	 * Returns the first collection column whose attribute name starts with the attribute's full
	 * name, or null when none does.
	 */
	private String getCollectionAttributeColumnKey(Attribute attribute)
	{
		for (String columnKey : getCollectionAttributes().keySet())
		{
			BatchUploadColumnDefinition columnDefinition = getCollectionAttributes().get(columnKey);
			String attributeName =  columnDefinition.getAttributeName();
			if (attributeName.startsWith(attribute.getFullName()))
			{
				return columnKey;
			}
		}
		return null;
	}
	/**
	 * Same prefix search as above, but over all columns of the definition.
	 */
	private String getAttributeColumnKey(Attribute attribute)
	{
		for (String columnKey : getColumnsByLabelOrIndex().keySet())
		{
			BatchUploadColumnDefinition columnDefinition = getColumnsByLabelOrIndex().get(columnKey);
			String attributeName =  columnDefinition.getAttributeName();
			if (attributeName.startsWith(attribute.getFullName()))
			{
				return columnKey;
			}
		}
		return null;
	}
	
	/**
	 * Moves the linked child orgs (business units) value out of the given update values into the
	 * row values under the linked child orgs column, where preProcessBusinessUnits applies it with
	 * the user's other business units; the generic processing then does not set it.
	 */
	protected void setLinkedChildOrgsString(HashMap<String, Object> updateMap)
	{
		if (updateMap.containsKey(s_linkedChildOrgsKey))
		{
			Object linkedChildOrgsValue = updateMap.remove(s_linkedChildOrgsKey);
			String columnKey = getAttributeColumnKey(ApplicationUser.LINKED_CHILD_ORGS);
			if (columnKey != null)
			{
				getValuesByIndexOrLabel().put(columnKey, linkedChildOrgsValue == null ? null : String.valueOf(linkedChildOrgsValue));
			}
		}
	}

	/**
	 * Business units are resolved before associated organizations; each stores its map in its own
	 * field for `validateCollections`.
	 */
	protected void preProcessLinkedChildOrgs(ApplicationUser user, List<Message> errors)
	{
		preProcessBusinessUnits(user, errors);
		preProcessAssociatedOrganizations(user, errors);
	}

	/**
	 * Prefers an ESP business units column and falls back to a user-level linked child orgs
	 * column. The column is then removed from the collection attributes and the update map, so the
	 * generic processing does not also apply it.
	 */
	protected void preProcessBusinessUnits(ApplicationUser user, List<Message> errors)
	{
		i_businessUnitOrgIdentMap = null; // Ensure that it's null if not processed
		String businessUnitsColumnKey = getCollectionAttributeColumnKey(ApplicationUser.applications().businessUnits());
		if (businessUnitsColumnKey==null)
			businessUnitsColumnKey = getAttributeColumnKey(ApplicationUser.LINKED_CHILD_ORGS);
		Map<String, Organization> businessUnitMap = preProcessLinkedChildOrgs(user, businessUnitsColumnKey, ESPApplicationID, errors);
		getUpdateValuesByAttributeName().remove(s_applicationBusinessUnitsKey);
		getCollectionAttributes().remove(businessUnitsColumnKey);
		i_businessUnitOrgIdentMap = businessUnitMap;
	}

	/**
	 * Same flow for ECM associated organizations; there is no user-level fallback column.
	 */
	protected void preProcessAssociatedOrganizations(ApplicationUser user, List<Message> errors) 
	{
		i_associatedOrgsIdentMap = null; // Ensure that it's null if not processed
		String associatedOrgsColumnKey = getCollectionAttributeColumnKey(ApplicationUser.applications().associatedOrganizations());
		Map<String, Organization> associatedOrgsMap = preProcessLinkedChildOrgs(user, associatedOrgsColumnKey, ECMApplicationID, errors);
		getUpdateValuesByAttributeName().remove(s_applicationAssociatedOrgsKey);
		getCollectionAttributes().remove(associatedOrgsColumnKey);
		i_associatedOrgsIdentMap = associatedOrgsMap;
	}
	
	/**
	 * Returns the organizations the user should be linked to for one application, keyed by
	 * identifier. With no column, it returns the user's current child orgs by code, or null for a
	 * new user. With a column, "add" and "remove" start from the stored orgs and "replace" starts
	 * empty. Example: stored {A, B}, "remove" B gives {A}, "add" C gives {A, B, C}, "replace" C
	 * gives {C}.
	 */
	private Map<String, Organization> preProcessLinkedChildOrgs(ApplicationUser user, String columnKey, String appName, List<Message> errors)
	{
		if (columnKey == null)
		{				
			if (user != null)
			{
				LinkedHashMap<String, Organization> childOrgMap = new LinkedHashMap<String, Organization>();
				List<Organization> userChildOrgs = user.getUserChildOrgsAsList(appName);
				for (Organization childOrg : userChildOrgs)
				{
					String childOrgIdent = childOrg.getCode();
					childOrgMap.put(childOrgIdent, childOrg);
				}
								
				return childOrgMap;
			}
		  	else
			{
				return null;
			}
		}	

		AttributePath attributePath = null;
		BatchUploadColumnDefinition columnDefinition = getCollectionAttributes().get(columnKey);
		if ((columnDefinition==null) && columnKey.equals(getAttributeColumnKey(ApplicationUser.LINKED_CHILD_ORGS)))// Column not found in getCollectionAttributes but we got the key via getAttributeColumnKey so it's the linked child orgs column.	
		{
                	columnDefinition = getColumnsByLabelOrIndex().get(columnKey);
			attributePath = (AttributePath) _bod.getAttribute (ApplicationUser.applications().businessUnits().code().getFullName());
		}
		else 
		{
			String attributeName = columnDefinition.getAttributeName ();
			attributePath = (AttributePath) _bod.getAttribute (attributeName);
		}
		// The lookup attribute is the part of the path after the `Organization` segment, such as
		// the code.
		Attribute subAttribute = getSubAttributeOfType (attributePath, SuiteApplication.DEFINITION);
		Attribute lookupAttribute = getSubAttributeOfType (subAttribute, Organization.DEFINITION);
		
		String childOrgsString = (String)getValuesByIndexOrLabel().remove (columnKey);

		String columnUsage = columnDefinition.getColumnUsage ();

		// "ignore", or "replace" with an empty cell, becomes an "add" of nothing, so the stored
		// orgs are returned unchanged.
		if ("ignore".equals(columnUsage) || ("replace".equals(columnUsage) && StringUtil.isEmptyString(childOrgsString)))
		{
			childOrgsString = null;
			columnUsage = "add";
		}

		List<String> childOrgIdents = StringUtil.trimElements(StringUtil.getListFromCsvEscapedString(childOrgsString));
		
		List<Organization> childOrgs = resolveOrganizations (appName, childOrgIdents, lookupAttribute, errors);
		Map<String, Organization> childOrgIdentMap = new LinkedHashMap<String, Organization>();

		if ("remove".equals(columnUsage) || "add".equals(columnUsage))
		{
			if (user != null)
			{
				Set<UserChildOrg> userChildOrgs = user.getUserChildOrgs(appName);
				for (UserChildOrg userChildOrg : userChildOrgs)
				{
					Organization childOrg = userChildOrg.getChildOrg();
					String childOrgIdent = String.valueOf(childOrg.getValue(lookupAttribute));
					childOrgIdentMap.put(childOrgIdent, childOrg);
				}
			}
		}

		for (Organization childOrg : childOrgs)
		{
			String childOrgIdent = String.valueOf(childOrg.getValue(lookupAttribute));

			if ("remove".equals(columnUsage))
			{
				childOrgIdentMap.remove(childOrgIdent);
			}
			else
			{
				childOrgIdentMap.put (childOrgIdent, childOrg);
			}
		}

		return childOrgIdentMap;
	}
	
	/**
	 * Looks organizations up case-insensitively by one attribute. Identifiers without a match are
	 * reported as business units for ESP and as associated organizations otherwise. It returns
	 * every organization found, whatever the input order.
	 */
	private List<Organization> resolveOrganizations (String appName, List<String> organizationIdents, Attribute lookupAttr, List<Message> errors)
	{
		ObjectQuery query = Organization.select().where(QueryUtil.createInIgnoreCaseClause(lookupAttr, organizationIdents));

		ObjectList<Organization> organizationObjects = query.execute();

		Map<String, Organization> organizationIdentMap = new HashMap<String, Organization>();

		for (Organization organization : organizationObjects)
		{
			// Both sides are upper-cased, so "hq" matches a stored "HQ".
			organizationIdentMap.put(String.valueOf(organization.getValue(lookupAttr)).toUpperCase(), organization);
		}

		List<String> invalidOrganizationIdents = new ArrayList<String>();

		for (String organizationIdent : organizationIdents)
		{
			Organization organization = organizationIdentMap.get(organizationIdent.toUpperCase());
			
			if (organization == null)
			{
				invalidOrganizationIdents.add (organizationIdent);
			}
		}

		if (!invalidOrganizationIdents.isEmpty())
		{
			if(appName.equals(ESPApplicationID)){
			    errors.add(Message.INVALID_OBJECT_VALUE.args(new Object[] { MessageVSM.BUSINESS_UNITS, invalidOrganizationIdents }));
			}
			else{
			    errors.add(Message.INVALID_OBJECT_VALUE.args(new Object[] { MessageVSM.ASSOCIATED_ORGANIZATIONS, invalidOrganizationIdents }));
			}
		}

		return organizationObjects;
	}

	/**
	 * Works out the user's category codes from an assigned categories column or a linked
	 * categories column. It merges them with the stored categories for "add" and "remove" and
	 * keeps only categories not below another kept one. The result is stashed for the post-upload
	 * step instead of being set by the generic save.
	 */
	private void processCategories (ApplicationUser user, List<Message> errors)
	{
		BatchUploadColumnDefinition columnDefinition = null;
		Attribute lookupAttribute = null;

		String columnKey = getAttributeColumnKey(ApplicationUser.ASSIGNED_CATEGORIES);
		if (columnKey != null)
		{
			columnDefinition = getColumnsByLabelOrIndex().get(columnKey);
			String attributeName = columnDefinition.getAttributeName ();
			AttributePath attributePath = (AttributePath) _bod.getAttribute (attributeName);
			lookupAttribute = attributePath.getRight ();
			// The column is taken out of the collection attributes, so the generic collection
			// processing does not also handle it.
			getCollectionAttributes().remove(columnKey);
		}
		else
		{
			columnKey = getAttributeColumnKey(ApplicationUser.LINKED_CATEGORIES);
			if (columnKey == null)
			{
				return;
			}
			columnDefinition = getColumnsByLabelOrIndex().get(columnKey);
			lookupAttribute = Category.CODE;
		}
		
		String categoriesString = (String)getValuesByIndexOrLabel().remove (columnKey);

		String columnUsage = columnDefinition.getColumnUsage ();

		// "ignore", or "replace" with an empty cell, returns before anything is stashed, so the
		// stored categories stay.
		if ("ignore".equals(columnUsage) || ("replace".equals(columnUsage) && StringUtil.isEmptyString(categoriesString)))
		{
			return;
		}

		List<String> categoryIdents = StringUtil.trimElements(StringUtil.getListFromCsvEscapedString(categoriesString));
		
		List<Category> categories = resolveCategories (categoryIdents, lookupAttribute, errors);
		Map<String, Category> categoryMap = new LinkedHashMap<String, Category>();

		if ("remove".equals(columnUsage) || "add".equals(columnUsage))
		{
			if (user != null)
			{
				Set<UserCategory> userCategories = user.getUserCategories();
				for (UserCategory userCategory : userCategories)
				{
					Category category = userCategory.getCategory();
					String categoryCode = category.getCode();
					categoryMap.put(categoryCode, category);
				}
			}
		}

		for (Category category : categories)
		{
			String categoryCode = category.getCode();

			if ("remove".equals(columnUsage))
			{
				categoryMap.remove(categoryCode);
			}
			else
			{
				categoryMap.put (categoryCode, category);
			}
		}

		// Keep only categories that are not descendants of another category in the list
		List<String> categoryCodeList = new ArrayList<String>();
		List<String> redundantCategories = new ArrayList<String>();
		// A category is skipped when `isDescendant` reports it is below a kept one, and kept
		// entries it covers are removed. Example: P then its child C gives [P]. C then P also
		// gives [P], because C is marked redundant and removed before P is added.
		for (String categoryCode : categoryMap.keySet())
		{
			boolean add = true;
			Category category = categoryMap.get(categoryCode);
			for(String code : categoryCodeList) 
			{
				Category categoryObj = categoryMap.get(code);
				if (category.isDescendant(categoryObj))
				{
					add = false;
					break;
				} 
				else if(categoryObj.isDescendant(category))
				{
					redundantCategories.add(code);
				}
			}

			if (!redundantCategories.isEmpty())
			{
				categoryCodeList.removeAll(redundantCategories);
				redundantCategories.clear();
			}

			if (add)
			{
				categoryCodeList.add(categoryCode);
			}
		}

		// Renamed to the linked categories attribute for the rest of the row and restored by
		// `revertAttributeName`.
		setAttributeName (columnDefinition, s_linkedCategoriesKey);

		// Removed from the update map and stashed under the same key, so only
		// `processAdditionalAttributesPostUpload` applies it.
		getUpdateValuesByAttributeName().remove (s_linkedCategoriesKey);
		_updateAdditionalAttributesPostUpload.put(s_linkedCategoriesKey, categoryCodeList);
	}
	
	/**
	 * Turns on logically deleted rows and then limits the query to record states 0 and 2.
	 */
	private void customizeLookupQuery(ObjectQuery<Category> objectQuery) {
		objectQuery.setShowLogicalDeletes(true);
		objectQuery.setWhere(objectQuery.and(Category.RECORD_STATE.isEqualTo(0).or(Category.RECORD_STATE.isEqualTo(2))).getWhere());
	}
	
	/**
	 * Looks categories up case-insensitively, only within the "Master" data source; unmatched
	 * identifiers are reported as one list.
	 */
	private List<Category> resolveCategories (List<String> categoryIdents, Attribute lookupAttr, List<Message> errors)
	{
		ObjectQuery query = Category.select().where(QueryUtil.createInIgnoreCaseClause(lookupAttr, categoryIdents)).and(Category.dataSource().id().isEqualTo(getMasterDataSourceId()));
		customizeLookupQuery(query);
		ObjectList<Category> categoryObjects = query.execute();

		Map<String, Category> categoryIdentMap = new HashMap<String, Category>();

		for (Category category : categoryObjects)
		{
			categoryIdentMap.put(String.valueOf(category.getValue(lookupAttr)).toUpperCase(), category);
		}

		List<String> invalidCategoryIdents = new ArrayList<String>();

		for (String categoryIdent : categoryIdents)
		{
			Category category = categoryIdentMap.get(categoryIdent.toUpperCase());
			
			if (category == null)
			{
				invalidCategoryIdents.add (categoryIdent);
			}
		}

		if (!invalidCategoryIdents.isEmpty())
		{
			errors.add(Message.INVALID_OBJECT_VALUE.args(new Object[] { MessageVSM.CATEGORIES, invalidCategoryIdents }));
		}

		return categoryObjects;
	}
	
	/**
	 * Loaded once per processor instance; a data source named "Master" must exist, since the first
	 * element of the result is read without a check.
	 */
	private Long getMasterDataSourceId()
	{
		if (_masterDataSourceId == null) {
			AttributeList masterDSList = DataSource.select(DataSource.ID).where(DataSource.NAME.isEqualTo("Master")).execute();
			_masterDataSourceId = (Long) masterDSList.get(0);
		}
		return _masterDataSourceId;
	}
	
	/**
	 * Works out the user-level roles from an assigned roles column or a roles column and writes
	 * them as CSV refs under the roles key. An admin user always keeps "System Administrator", and
	 * an empty "replace" leaves roles unchanged. Nothing is written when the column is absent or
	 * ignored.
	 */
	private void processRoles (ApplicationUser user, String username, boolean isExternal, List<Message> errors)
	{
		BatchUploadColumnDefinition columnDefinition = null;
		Attribute lookupAttribute = null;
		String columnKey = getAttributeColumnKey(ApplicationUser.ASSIGNED_ROLES);
		if (columnKey != null)
		{
			columnDefinition = getColumnsByLabelOrIndex().get(columnKey);
			String attributeName = columnDefinition.getAttributeName ();
			AttributePath attributePath = (AttributePath) _bod.getAttribute (attributeName);
			lookupAttribute = attributePath.getRight ();
			getCollectionAttributes().remove(columnKey);
		} else
		{
			columnKey = getAttributeColumnKey(ApplicationUser.ROLES);
			if (columnKey == null)
			{
				return;
			}
			columnDefinition = getColumnsByLabelOrIndex().get(columnKey);
			lookupAttribute = AdfGroup.NAME;
		}

		String adfGroupsString = (String)getValuesByIndexOrLabel().remove (columnKey);

		List<String> adfGroupRefs = processAdfGroups (columnDefinition, false, GroupType.ROLE, adfGroupsString, lookupAttribute, user, username, isExternal, errors);
		if (user != null && user.isAdminUser () && adfGroupRefs != null)
		{
			// The literal name is appended to the ref list; ref suffixes below "Roles.Root." are
			// what `validateRoles` produces.
			if (!adfGroupRefs.contains ("System Administrator"))
			{
				adfGroupRefs.add ("System Administrator");
			}
		}

		setAttributeName (columnDefinition, s_userRolesKey);

		// An empty replace leaves the roles unchanged
		if (adfGroupRefs != null && adfGroupRefs.isEmpty() && ObjectUtil.equals("replace", columnDefinition.getColumnUsage()))
		{
			adfGroupRefs = null;
		}

		if (adfGroupRefs != null)
		{
			getUpdateValuesByAttributeName().put(s_userRolesKey, StringUtil.getCsvEscapedStringFromList(adfGroupRefs));
		}
	}

	/**
	 * Same flow as `processRoles` for user-level groups, with one extra rule: a user's primary
	 * group, unless it is the default group, must stay in the new list.
	 */
	private void processGroups (ApplicationUser user, String username, boolean isExternal, List<Message> errors)
	{
		BatchUploadColumnDefinition columnDefinition = null;
		Attribute lookupAttribute = null;
		String columnKey = getAttributeColumnKey(ApplicationUser.ASSIGNED_GROUPS);
		if (columnKey != null)
		{
			columnDefinition = getColumnsByLabelOrIndex().get(columnKey);
			String attributeName = columnDefinition.getAttributeName ();
			AttributePath attributePath = (AttributePath) _bod.getAttribute (attributeName);
			lookupAttribute = attributePath.getRight ();
			getCollectionAttributes().remove(columnKey);
		}
		else
		{
			columnKey = getAttributeColumnKey(ApplicationUser.GROUPS);
			if (columnKey == null)
			{
				return;
			}
			columnDefinition = getColumnsByLabelOrIndex().get(columnKey);
			lookupAttribute = AdfGroup.NAME;
		}

		String adfGroupsString = (String)getValuesByIndexOrLabel().remove (columnKey);

		List<String> adfGroupRefs = processAdfGroups (columnDefinition, false, GroupType.GROUP, adfGroupsString, lookupAttribute, user, username, isExternal, errors);

		if(user != null && adfGroupRefs != null) {
		ApplicationGroup primaryApplicationGroup = user.getPrimaryApplicationGroup();
			if (primaryApplicationGroup != null && primaryApplicationGroup.getAdfGroup() != null) {
				String primaryApplicationGroupName = primaryApplicationGroup.getAdfGroup().getName();
				String primaryApplicationGroupRef = primaryApplicationGroup.getAdfGroup().getRef();
				// The primary group ref is cut after "Default.Root." to match the form
				// `validateGroups` returns; its absence from the list is an error.
				if(!ObjectUtil.equals(primaryApplicationGroupName, DefaultGroup.getInstance().getName())&&(!adfGroupRefs.contains(primaryApplicationGroupRef.split("Default.Root.")[1]))) {
					errors.add(MessageVSM.USER_PRIMARY_GROUP_CANT_BE_REMOVED_FROM_GROUPS.args(new Object[] {primaryApplicationGroupName}));
				}
			}
		}
		setAttributeName (columnDefinition, s_userGroupsKey);
		// An empty replace leaves the groups unchanged
		if (adfGroupRefs != null && adfGroupRefs.isEmpty() && ObjectUtil.equals("replace", columnDefinition.getColumnUsage()))
		{
			adfGroupRefs = null;
		}

		if (adfGroupRefs != null)
		{
			getUpdateValuesByAttributeName().put(s_userGroupsKey, StringUtil.getCsvEscapedStringFromList(adfGroupRefs));
		}
	}
	
	/**
	 * Turns one roles or groups cell into a list of ref suffixes. "ignore" returns null. Otherwise
	 * it resolves the names, merges them with the existing assignment for "add" and "remove",
	 * drops dynamically assigned entries, and validates against user type and application. Errors
	 * go to `errors`.
	 */
	private List<String> processAdfGroups (BatchUploadColumnDefinition columnDefinition, boolean isAppSpecific, GroupType type, String adfGroupsString, Attribute lookupAttribute, ApplicationUser user, String username, boolean isExternal, List<Message> errors)
	{
		String columnUsage = columnDefinition.getColumnUsage();

		if ("ignore".equals(columnUsage))
		{
			return null;
		}
		String applicationName = null;
		SuiteApplication suiteApplication = null;
		
		if (isAppSpecific)
		{
			String columnLabel = columnDefinition.getColumnLabel();

			// The application is the first suite application whose name appears between dots in
			// the label; a label without one is an error and the method returns null.
			for (String appName : SuiteApplicationDefinition.SUITE_APP_NAMES)
			{
				if (columnLabel.indexOf("." + appName + ".") != -1)
				{
					applicationName = appName;
					break;
				}
			}

			if (StringUtil.isEmptyString(applicationName))
			{
				errors.add (new Message ("Error parsing application name from column label: " + columnLabel));
				return null;
			}
			
			if (user != null)
			{
				suiteApplication = user.getSuiteApplication(applicationName);
			}
		}

		List<String> adfGroupIdents = StringUtil.trimElements(StringUtil.getListFromCsvEscapedString(adfGroupsString));
		List<AdfGroup> adfGroups = resolveAdfGroups (adfGroupIdents, lookupAttribute, type, errors);

		Map<String, AdfGroup> adfGroupMap = new LinkedHashMap<String, AdfGroup>();

		// Only "add" and "remove" start from the current user-level or application-level
		// assignment; "replace" and "update" start empty.
		if ("remove".equals(columnUsage) || "add".equals(columnUsage))
		{
			if (user != null)
			{
				Set<AdfGroup> existingGroups = null;
				
				if (!isAppSpecific)
				{
					existingGroups = (type == GroupType.ROLE) ? user.getAssignedRoles() : user.getAssignedGroups();
				}
				else
				{
					if (suiteApplication != null)
					{
						existingGroups = (type == GroupType.ROLE) ? suiteApplication.getAssignedRoles() : suiteApplication.getAssignedGroups();
					}
				}

				if (existingGroups == null)
				{
					existingGroups = Collections.emptySet();
				}

				for (AdfGroup adfGroup : existingGroups)
				{
					adfGroupMap.put (adfGroup.getRef(), adfGroup);
				}
			}
		}

		// Entries are keyed by ref, so the same group listed twice, or already assigned, appears
		// once, in first-seen order.
		for (AdfGroup adfGroup : adfGroups)
		{
			String adfGroupRef = adfGroup.getRef();

			if ("remove".equals(columnUsage))
			{
				adfGroupMap.remove(adfGroupRef);
			}
			else
			{
				adfGroupMap.put(adfGroupRef, adfGroup);
			}
		}
	        adfGroups = new ArrayList<AdfGroup>(adfGroupMap.values());
	        
	        List<String> adfGroupRefs  = new ArrayList<String>();
	        if(type == GroupType.ROLE) 
	        { 
            
	          // Dynamically assigned roles and groups are taken out, so they are not written as
	          // explicit assignments.
	          if(user != null)	adfGroups.removeAll(user.getDynamicallyAssignedRoles());
	          adfGroupRefs = validateRoles(adfGroups, username, applicationName, isExternal, errors);
	        }
	        else 
	        {
	           if(user != null)    adfGroups.removeAll(user.getDynamicallyAssignedGroups());
	           adfGroupRefs = validateGroups(adfGroups, username, applicationName, isExternal, errors);
	        }	        
		return adfGroupRefs;
	}

	/**
	 * Resolves names or other lookup values to group objects of one type. Name lookups go through
	 * `GroupManager`; other lookups query by ref prefix "Roles.Root." for roles or "Default.Root."
	 * for groups, case-insensitively. Unmatched values are reported once.
	 */
	private List<AdfGroup> resolveAdfGroups (List<String> groupIdents, Attribute lookupAttr, GroupType type, List<Message> errors)
	{
		int groupIdentCount = groupIdents.size();

		if (type == GroupType.ROLE)
		{
			if (ObjectUtil.equals(lookupAttr, AdfGroup.NAME))
			{
				// Walks the list from the last index down and replaces translated Data Requestor
				// and Data Observer names with their untranslated names in the caller's list, so
				// the name lookup below finds them.
				for(int i = groupIdentCount; i-- > 0;)
				{
					String groupIdent = groupIdents.get(i);
					
					if (MessageVSM.DATA_REQUESTOR.getTranslatedText().equalsIgnoreCase(groupIdent))
					{
						groupIdent = "Data Requestor";
						groupIdents.set(i, groupIdent);
					}
					else if (MessageVSM.DATA_OBSERVER.getTranslatedText().equalsIgnoreCase(groupIdent))
					{
						groupIdent = "Data Observer";
						groupIdents.set(i, groupIdent);
					}
				}
			}
		}
		
		ObjectList<AdfGroup> adfGroupList = null;
		List<String> invalidGroups = new ArrayList<String>();

		if (ObjectUtil.equals(lookupAttr, AdfGroup.NAME))
		{
			adfGroupList = new DefaultObjectList();
			for (String groupIdent : groupIdents)
			{
				Group group = getAdfGroupFromCache(groupIdent, type);

				if (group == null)
				{
					invalidGroups.add(groupIdent);
				}
				else
				{
				// Name lookups keep the input order and can return the same group twice when two
				// names match it.
				adfGroupList.add(group.getAdfGroup());
				}
			}
		}
		else
		{
			String refPrefix = (type == GroupType.ROLE) ? "Roles.Root." : "Default.Root.";

			adfGroupList = AdfGroup.select().where(AdfGroup.REF.startsWith(refPrefix)).and(QueryUtil.createInIgnoreCaseClause(lookupAttr, groupIdents)).execute();
			Map<String, AdfGroup> groupIdentMap = new HashMap<String, AdfGroup>();

			for (AdfGroup adfGroup : adfGroupList)
			{
				groupIdentMap.put(String.valueOf(adfGroup.getValue(lookupAttr)).toUpperCase(), adfGroup);
			}

			for (String groupIdent : groupIdents)
			{
				if (!groupIdentMap.containsKey(groupIdent.toUpperCase()))
				{
					invalidGroups.add (groupIdent);
				}
			}
		}

		if (!invalidGroups.isEmpty())
		{
			errors.add(Message.INVALID_OBJECT_VALUE.args(new Object[] { (type == GroupType.ROLE) ? Message.ROLES : Message.GROUPS, invalidGroups }));
		}

		return adfGroupList;
	}

	/**
	 * Returns the first group or role whose name or translated name equals the given text exactly
	 * and case-sensitively, or null.
	 */
	private Group getAdfGroupFromCache (String name, GroupType type)
	{
		if (type == GroupType.GROUP)
		{
			List<Group> groups = GroupManager.getInstance().getGroups();
			for (Group group : groups)
			{
				if (group.getName ().equals (name) || group.getTranslatedName ().equals (name))
				{
					return group;
				}
			}
		}
		else
		{
			List<Role> roles = GroupManager.getInstance().getRoles();
			for (Role role : roles)
			{
				if (role.getName().equals (name) || role.getTranslatedName ().equals (name))
				{
					return role;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the ref suffixes after "Default.Root." for every non-default group and records each
	 * group for tracking. A group that does not fit the user's type or application is reported,
	 * but is still added to the result.
	 */
	private List<String> validateGroups(List<AdfGroup> groups, String username, String application, boolean isExternal, List<Message> errors)
	{
		List<String> groupRefList = new ArrayList<String>();

		for (AdfGroup group : groups)
		{
			if (group.isDefault ())
			{
				continue;
			}

			if (!isCorrectGroupForUser (group, isExternal, application))
			{
				if (application == null)
				{
					errors.add(MessageVSM.INVALID_GROUP_FOR_USER.args(new Object[] { group.getName(), username }));
				}
				else
				{
					errors.add(MessageVSM.INVALID_GROUP_FOR_USER_FOR_APPLICATION.args(new Object[] { group.getName(), username, application }));
				}
			}	
			groupRefList.add(group.getRef().split("Default.Root.")[1]);
			_newGroupRefs.add (group);
		}

		return groupRefList;
	}

	/**
	 * Same as `validateGroups` for roles, using the suffix after "Roles.Root.". Default, "Internal
	 * User" and "External User" roles are skipped. A role that allows the show-login action turns
	 * on internal auth for the row.
	 */
	private List<String> validateRoles(List<AdfGroup> roles, String username, String application, boolean isExternal, List<Message> errors)
	{
		List<String> roleRefList = new ArrayList<String>();

		for(AdfGroup role : roles)
		{
			if (role.isDefault () || role.getName().equals ("Internal User") || role.getName().equals ("External User"))
			{
			continue;
			}

			if (!isCorrectRoleForUser (role, isExternal, application))
			{
				if (application == null)
				{
					errors.add(MessageVSM.INVALID_ROLE_FOR_USER.args(new Object[] { role.getName(), username }));
				}
				else
				{
					errors.add(MessageVSM.INVALID_ROLE_FOR_USER_FOR_APPLICATION.args(new Object[] { role.getName(), username, application }));
				}
			}

			AdfConfiguredProperty enableShowLoginActionAllowed = role.getProperty(new EnableShowLoginAction().getRef(), DataAction.ALLOWED.getName());

			if (enableShowLoginActionAllowed != null && Boolean.parseBoolean(enableShowLoginActionAllowed.getCurrentValue()))
			{
				usesInternalAuth = true;
			}

			roleRefList.add(role.getRef().split("Roles.Root.")[1]);
			_newRoleRefs.add (role);

		}

		return roleRefList;
	}
  
	
	/**
	 * Validates the sourcing role given in the applicationGroups string
	 * against the user type and the user's existing sourcing role.
	 * @param roleRef the sourcing role ref below "Default.Root."
	 * @param user the uploaded user
	 * @param isAppEnabled whether the sourcing application is enabled
	 * @return the sourcing role to use, or null
	 * @throws ValidationException if the role is invalid or may not be changed
	 */
	private AdfGroup validateSourcingRole(String roleRef, ApplicationUser user, boolean isAppEnabled) throws ValidationException{
		String applicationName = ESPApplicationID;
		boolean isExternal = user.isExternal();
		Group group = null;
		AdfGroup existingRole = null;
		// Get the existing sourcing role of the user to make sure its not null
		List<AdfGroup> userSourcingRoles = user.getUserApplicationGroups(ESPApplicationID);
		
		// The first of the user's ESP groups is taken as the existing sourcing role.
		if (userSourcingRoles != null && !userSourcingRoles.isEmpty())
		{
			AdfGroup role = userSourcingRoles.get(0);
			if (role != null)
			{
				existingRole = role;
			}
		}
		
		if (!StringUtil.isEmptyString(roleRef)) {
			// Make sure we have a role def valid for the user type (internal/external)
			Group role = GroupManager.getInstance().getGroup("Default.Root." + roleRef);
			// The given ref is looked up below "Default.Root."; its "EXTERNAL" custom value must
			// equal "Y" exactly when the user is external, otherwise validation fails.
			AdfGroup adfGroup = role.getAdfGroup();
			boolean isExternalGroup = "Y".equals(adfGroup.getCustomValue("EXTERNAL"));
			if(isExternalGroup == isExternal)
			{
				group = role;
			}
			if (group == null)
			{
				throw new ValidationException (MessageVSM.INVALID_ROLE_FOR_USER_FOR_APPLICATION.args(new Object[] { role.getName(), user.getUsername(), ESPApplicationID }));
			}
		}
		
		// No valid role given: an enabled application falls back to the existing role or fails. A
		// disabled one returns null.
		if (group == null && isAppEnabled)
		{
			if (existingRole != null){
				return existingRole;
			}
			else{
				throw new ValidationException (MessageVSM.SOURCING_ROLE_HAS_TO_BE_SPECIFIED);
			}
		}
		else if (group != null && existingRole != null)
		{
			boolean isSourcingRoleSystemGroup = false;
			boolean isExistingRoleSystemGroup = false;
			if (group instanceof BaseApplicationGroup)
			{
				isSourcingRoleSystemGroup = ((BaseApplicationGroup)group).isSystemGroup();
			}
			if ((Object) existingRole instanceof BaseApplicationGroup)
			{
				isExistingRoleSystemGroup = ((BaseApplicationGroup)(Object)existingRole).isSystemGroup();
			}	
		    // A new role may not move between system and non-system level. An existing system role
		    // may only change to one of the same class, unless it is an event manager group.
		    if (isSourcingRoleSystemGroup != isExistingRoleSystemGroup)
		    {
		    	throw new ValidationException (MessageVSM.CANNOT_CHANGE_SOURCING_ROLE_LEVEL);
		    }
			if (isExistingRoleSystemGroup && !((Object) existingRole instanceof EventManagerGroup) && ((Object) existingRole).getClass () != ((Object) group).getClass ())
			{
				throw new ValidationException (MessageVSM.SYSTEM_SOURCING_ROLE_CANNOT_BE_CHANGED);
			}
		}
		return (AdfGroup)(Object)group;
	}
	/**
	 * A role fits when its applications equal the given name, null for user level, and its
	 * external flag matches the user. It counts as external when its "EXTERNAL" value is "Y" or it
	 * is one of the two external user roles by name.
	 */
	private boolean isCorrectRoleForUser (AdfGroup adfGroup, boolean isExternal, String applicationName)
	{
		Role role = GroupManager.getInstance().getRole(adfGroup.getRef());
		
		if (!ObjectUtil.equals(role.getApplications(), applicationName))
		{
			return false;
		}

		boolean isExternalRole = "Y".equals(adfGroup.getCustomValue("EXTERNAL")) || "External User Administrator".equals(role.getName()) || "External User".equals(role.getName());

		return (isExternal == isExternalRole);
	}

	/**
	 * Same check for groups, where only the "EXTERNAL" custom value decides whether a group is
	 * external.
	 */
	private boolean isCorrectGroupForUser (AdfGroup adfGroup, boolean isExternal, String applicationName)
	{
		Group group = GroupManager.getInstance().getGroup(adfGroup.getRef());
		if (!ObjectUtil.equals(group.getApplications(), applicationName))
		{
			return false;
		}
		
		boolean isExternalGroup = "Y".equals(adfGroup.getCustomValue ("EXTERNAL"));

		return (isExternal == isExternalGroup);
	}

	/**
	 * Blank or whitespace-only values of preferences that do not accept null are removed, so the
	 * stored value stays; any other blank value becomes null, which clears it. Example: a language
	 * of " " is removed, a city of "" becomes null. Keys to remove are collected first, because
	 * removing during the key-set loop would break it.
	 */
	private void handleEmptyColumns() {
		Map<String, Object> valueMap = getUpdateValuesByAttributeName();
		 List<String> keysToRemove = new ArrayList<String>();
		 
		 for(String key: valueMap.keySet()) {
             Object value = valueMap.get(key);
             String trimValue = (value == null) ? null : String.valueOf (value).trim ();
             if(StringUtil.isEmptyString(trimValue)){
                if(isPreferenceColumnThatDoesntAcceptNull(key)) {
                	keysToRemove.add(key);
                 } else {                 	
                     valueMap.put(key, null);
                 }
             }
		 }
		 
		 for(String keyToRemove: keysToRemove) {
			 valueMap.remove(keyToRemove);
		 }
	}

	/* Preference columns that don't accept null values in the batch upload */
	private boolean isPreferenceColumnThatDoesntAcceptNull(String key)
	{
		return s_preferenceColumnsThatDontAcceptNull.contains(key);
	}

	/**
	 * Compares the trimmed text case-insensitively with the translated display name of each
	 * enabled language and returns the first match, or null.
	 */
	private Language findLanguageByTranslatedName(String languageSearchValue)
	{
	    if (languageSearchValue == null)
	    {
	        return null;
	    }

	    languageSearchValue = languageSearchValue.trim();

	    ObjectList<Language> activeLanguages = Language.select().where(Language.ENABLED.isEqualTo(true)).execute();

	    for (Language language : activeLanguages)
	    {
	        Message languageDisplay = new Message(language.getName());
	        if (languageSearchValue.equalsIgnoreCase(languageDisplay.getTranslatedText()))
	        {
	            return language;
	        }
	    }

	    return null;
	}


	/* Looks up an enabled language by name, then by language (and country) code, then by translated name.
	 * An error is raised if no language matches.*/
	private Language findLanguage(String languageSearchValue) throws RMException
	{
		Language language = null;

		if (languageSearchValue != null && languageSearchValue.trim().length() > 0)
		{
			Expression expression;
			Expression enabled = Language.ENABLED.isEqualTo(true);
			expression = enabled.and(Language.NAME.isEqualToIgnoreCase(languageSearchValue));
			ObjectQuery query = Language.select().where(expression);
			ObjectList<Language> languages = query.execute();
			if (languages == null || languages.isEmpty())
			{
				// A value with exactly one underscore, such as "en_US", is matched by language
				// code and country code; otherwise it is matched by language code alone.
				String args[] = languageSearchValue.split("\\_");
				if (args.length == 2)
				{
					expression = enabled.and(Language.LANGUAGE_CODE.isEqualToIgnoreCase(args[0]).and(Language.COUNTRY_CODE.isEqualToIgnoreCase(args[1])));
				}
				else
				{
					expression = enabled.and(Language.LANGUAGE_CODE.isEqualToIgnoreCase(languageSearchValue));
				}
				query = Language.select().where(expression);
				languages = query.execute();
				if (languages == null || languages.isEmpty())
				{
					language = findLanguageByTranslatedName(languageSearchValue);
					if (language == null)
					{
						throw new RMException(Message.INVALID_OBJECT_VALUE.args(new Object[] { Message.LANGUAGE, languageSearchValue }));
					}
					return language;
				}
			}
			// Several matches are resolved by translated name and are reported as ambiguous when
			// that also fails.
			if (languages.size() > 1)
			{
				language = findLanguageByTranslatedName(languageSearchValue);
				if (language == null)
					throw new RMException(MessageVSM.AMBIGUOUS_OBJECT.args(new Object[] { Language.DEFINITION, languageSearchValue }));
			}
			else
			{
				language = languages.get(0);
			}
		}

		return language;

	}

	@Override
	protected boolean useFormForProcessingParentAttribute(Attribute parentAttribute)
	{
	   // Applications are processed without a form, through this class's own per-application
	   // handling.
	   if (ApplicationUser.APPLICATIONS.equals (parentAttribute))
	   {
	      return false;
	   }

	   return super.useFormForProcessingParentAttribute(parentAttribute);
	}

	private List<ApplicationUserGroup> _allUserGroups;
	
	/**
	 * Application names compared against column labels and application values throughout the
	 * class.
	 */
	private static final String SLMApplicationID = "SLM";
	private static final String ESPApplicationID = "ESP";
	private static final String PGMApplicationID = "PGM";
	private static final String ECMApplicationID = "ECM";

	
    /**
     * Blank leaves the value unset. A recognised day name is stored as the integer from
     * `DateUtil`, and anything else is reported.
     */
    private void validateFirstDayOfTheWeek(String firstDayOfTheWeek, Map<String, Object> updateCollectionValuesByAttributeName, List<Message> errors) {
            if(!StringUtil.isEmptyString(firstDayOfTheWeek)) {
                Integer dayOfTheWeek = DateUtil.getDayOfTheWeekByString(firstDayOfTheWeek);
                if (dayOfTheWeek == null)
                {
                errors.add(Message.INVALID_OBJECT_VALUE.args(new Object[] { MessageVSM.FIRST_DAY_OF_THE_WEEK, firstDayOfTheWeek }));
                }
                else
                {
                    updateCollectionValuesByAttributeName.put(s_applicationFirstDayOfTheWeekKey, dayOfTheWeek);
                }
            }
    }
	
    /**
     * A blank value removes the key, so the stored preference stays; otherwise the value is
     * written.
     */
    private void setApplicationPreference(String value, String preferenceKey, Map<String, Object> updateCollectionValuesByAttributeName) {
            if(StringUtil.isEmptyString(value)) {
                    updateCollectionValuesByAttributeName.remove(preferenceKey);
            } else {
                    updateCollectionValuesByAttributeName.put(preferenceKey, value);
            }
    }
    
    /**
     * Records a tracking entry that compares the user's role or group names before and after the
     * row for one application. Current names come from the collected objects, filtered by
     * application. Previous names come from the user's group rows, filtered the same way and
     * without the default group.
     */
    private void createTrackingForRolesOrGroups(ApplicationUser user, String appName, GroupType type, List<AdfGroup> adfGroups) throws PersistenceException
    {
    	ApplicationUserService userService = new ApplicationUserService (user);
    	ArrayList<String> currentlyAssignedRolesOrGroups = new ArrayList<String> ();
    	if(adfGroups != null && adfGroups.size() > 0) {
    		Collection<String> entryRefs = new HashSet<String> ();
    		for (AdfGroup eachEntry : adfGroups) {
    			entryRefs.add(eachEntry.getRef());
    		}
    		// The set removes duplicate refs before it is turned into the list used in the IN
    		// clause.
    		entryRefs = Arrays.asList(entryRefs.toArray(new String[entryRefs.size()]));
    		List<String> filteredRefs = AdfGroup.select(AdfGroup.REF).where(AdfGroup.REF.isContainedIn(entryRefs).and(AdfGroup.APPLICATIONS.isEqualTo(appName))).execute();
    		for (String ref : filteredRefs) {
    			currentlyAssignedRolesOrGroups.add(userService.getGroupName(type, ref));
    		}
    	}

    	ArrayList<String> originallyAssignedRolesOrGroups = new ArrayList<String> ();
	 	// Loaded at most once per row; `uploadRow` resets it and `setUserCurrentGroupsAndRoles`
	 	// may have loaded it already.
	 	if (_allUserGroups == null)
        {
			_allUserGroups = ApplicationUserGroup.select().where(ApplicationUserGroup.user().id().isEqualTo(user.getId())).execute();
        }
		List<ApplicationUserGroup> appUserGroups = userService.getListOfAssignedGroups(_allUserGroups, type);
    	if(appUserGroups != null && appUserGroups.size() > 0) {
	    	Collection<String> entryRefs = new HashSet<String> ();
	    	for (ApplicationUserGroup appUserGroup : appUserGroups) {
	    		entryRefs.add(appUserGroup.getGroupRef());
	    	}

	    	String defaultWithoutBracketsGroupName = Message.DEFAULT_WITHOUT_BRACKETS.toString();
	    	entryRefs = Arrays.asList(entryRefs.toArray(new String[entryRefs.size()]));
	    	List<String> filteredRefs = AdfGroup.select(AdfGroup.REF).where(AdfGroup.REF.isContainedIn(entryRefs).and(AdfGroup.APPLICATIONS.isEqualTo(appName))).execute();
	    	for (String ref : filteredRefs) {
	    		String groupName = userService.getGroupName(type, ref);
	    		if(!defaultWithoutBracketsGroupName.equals(groupName)) {
	    			originallyAssignedRolesOrGroups.add(groupName);
	    		}
	    	}

    	}
    	
    	Message attributeLabel = null;
    	if (type.equals(GroupType.GROUP)){
    		attributeLabel = new Message(ApplicationUser.GROUPS.toString());
    	} else {
    		attributeLabel = new Message(ApplicationUser.ROLES.toString());
    	}
    	
    	user.createAppTrackingForUser(attributeLabel, originallyAssignedRolesOrGroups, currentlyAssignedRolesOrGroups, appName);
    	
    }
    
    /**
     * For each per-application value, compares the display form of old and new values and saves a
     * field tracking entry when they differ. The user is read from the map under "user". Roles and
     * groups trigger their own tracking, and their display value is always "none", so they never
     * produce field tracking. A change of the enabled flag is recorded as enable or disable.
     */
    protected void createTrackingForCollectionAttributeUpdates (Persistent object,
    		HashMap<String, Object> origValues,
    		HashMap<String, Object> updateCollectionValuesByAttributeName) throws PersistenceException {
    			
    	ApplicationUser user =  (ApplicationUser)updateCollectionValuesByAttributeName.get("user");
    	
    	for(String key : updateCollectionValuesByAttributeName.keySet()) {
    		Attribute attribute = object.getDefinition().getAttribute(key);
    		
    		if(attribute instanceof AttributePath) {    			
    			attribute = ((AttributePath) attribute).getLeft();
    		}
    		
        	if (attribute.equals(SuiteApplication.GROUPS)){
        	    createTrackingForRolesOrGroups (user, ((SuiteApplication)object).getName(), GroupType.GROUP, _newGroupRefs);            
        	}
        	if (attribute.equals(SuiteApplication.ROLES)){
        	    createTrackingForRolesOrGroups (user, ((SuiteApplication)object).getName(), GroupType.ROLE, _newRoleRefs);            
        	}
    		
    		Object oldValue = createTrackingStrings(object, attribute, origValues.get(key));
    		Object newValue = createTrackingStrings(object, attribute, updateCollectionValuesByAttributeName.get(key));
    		
            if (oldValue.equals(newValue) == false) {
            	if (attribute.equals(SuiteApplication.ENABLED)) {
            		doTrackingofApplicationEnablement(object, oldValue, user);
            		continue;           		
            	}
                    
                 String app=Message.NONE.toString();
                 if(object instanceof SuiteApplication) {
                   app= object.toDisplay();
                 }
                FieldTracking tracking =  FieldTracking.createTrackingForUpdate(object, attribute, oldValue, newValue , Message.NONE, app);
                tracking.saveOrUpdate();
            }
    	}
    }

	/**
	 * An old value of true means the application was disabled; any other old value means it was
	 * enabled.
	 */
	private void doTrackingofApplicationEnablement(Persistent object, Object oldValue, ApplicationUser user) 
	{
		if (oldValue.equals(true))
		{
			user.createFieldTrackingForEnabledApplications(object.toDisplay(), true, false);
		} 
		else 
		{
			// newValue.equals(true)
			user.createFieldTrackingForEnabledApplications(object.toDisplay(), false, true);
		}
	}

	/**
	 * Converts a value to its display form for tracking. Null, roles and groups become "none".
	 * Objects use their display text. Organization ids and supplier ids are loaded first.
	 * Select-control values use the control's display text. Module lists get a space after each
	 * comma.
	 */
	private Object createTrackingStrings(Object object, Attribute attribute,
			Object value) throws NoSuchObjectException {
		
		if (value == null) {
			return Message.NONE;			
		}
								
		if (attribute.equals(SuiteApplication.ROLES) || attribute.equals(SuiteApplication.GROUPS) ) {			
			return Message.NONE;
		}
		
		if (value instanceof Persistent) {
			return ((Persistent)value).toDisplay();
		}
		
		if(attribute.equals(SuiteApplication.ORGANIZATION)) {
    		// The organization value is an id string, as written by `validateCollections`, so it
    		// is parsed to a Long before lookup.
    		return Organization.findByKey(Long.valueOf(String.valueOf(value))).toDisplay();
    	}
    	
    	if(attribute.equals(SuiteApplication.SUPPLIER)) {
    		return Supplier.findByKey((Long)value).toDisplay();
    	}
    	
		if(attribute.createDefaultControl() instanceof SelectControl)
			return attribute.createDefaultControl().getDisplayValue (value);
			
        // Only reached when the module attribute does not use a select control.
        if (attribute.equals(SuiteApplication.ORGANIZATION_MODULE) )
        {
            if (value != null && !"".equals(value))
            {
                value = value.toString().replace(",", ", ");
            }
            else
            {
                value = Message.NONE.toString();
            }
        }

		return value;
	}
	
	/**
	 * Finds the supplier by data source and identifier through the helper, using the key form
	 * "<app>|<identifier>". It must belong to the user. For a master user supplier, the
	 * application supplier's master record must be that supplier; otherwise the two must be the
	 * same supplier. Any mismatch is reported and null is returned.
	 */
	private Supplier validateApplicationSupplier (String dataSourceName, String supplierIdentifier, ApplicationUser user, List<Message> errors)
	{
		Attribute i_applicationSupplierAttribute = i_applicationSupplierAttributes.get(dataSourceName);

		Supplier applicationSupplier = s_validatorHelper.getSupplier (dataSourceName + "|" + supplierIdentifier, i_applicationSupplierAttribute, true);

		if (applicationSupplier == null
				 )
		{
			errors.add(MessageVSM.SUPPLIER_WASNT_FOUND_FOR_DATA_SOURCE.args(new Object[] { supplierIdentifier, dataSourceName }));
			return null;
		}

		Supplier userSupplier = user.getSupplier();
		if ((userSupplier.isMaster() && (applicationSupplier.getMasterRecord() == null || !ObjectUtil.equals(applicationSupplier.getMasterRecord().getId(), userSupplier.getId())))
				|| (!userSupplier.isMaster() && !ObjectUtil.equals(applicationSupplier.getId(), userSupplier.getId())))
		{
			errors.add(MessageVSM.APPLICATION_SUPPLIER_DOESNT_MATCH_USER_SUPPLIER.args(new Object[] { supplierIdentifier, userSupplier.getCompanyName() }));
			return null;
		}
		return applicationSupplier;
	}

    /* When no supplier is given for the application, the user's supplier is used if it belongs to the
       data source; for a master supplier its single source record in the data source is used.
 */

	private void findSupplierForApplication(String dataSourceName, ApplicationUser user, Map<String, Object> updateCollectionValuesByAttributeName, List<Message> errors){
		// A user without a supplier gets no default and no error.
		Supplier userSupplier = user.getSupplier();
		if (userSupplier != null){
			//find values from the suppliers table based on the data source and user's supplier
			if (userSupplier.isMaster()){
			    ObjectList<Supplier> suppliers = Supplier.select().where(Supplier.dataSource().isInternal().isTrue()).and(Supplier.dataSource().name().isEqualTo(dataSourceName))
						.and(Supplier.masterRecord().id().isEqualTo(userSupplier.getId())).execute();
				// Exactly one source record for the master supplier in this internal data source
				// is taken; none or several is an error.
				if (suppliers.size() == 1){
					updateCollectionValuesByAttributeName.put(s_applicationSupplierKey, suppliers.get(0)); //set value. No errors until save if needed
				}
				else if (suppliers.size() > 1){
					errors.add(MessageVSM.MASTER_RECORD_HAS_MORE_THAN_ONE_SOURCE_RECORD.args(new Object[] { dataSourceName }));
				}
				else{
					errors.add(MessageVSM.MASTER_RECORD_HAS_NO_SOURCE_RECORDS.args(new Object[] { dataSourceName }));
				}
			}
			else{
				if (userSupplier.getDataSource().getName().equalsIgnoreCase(dataSourceName)){
					updateCollectionValuesByAttributeName.put(s_applicationSupplierKey, userSupplier); //set value. No errors until save if needed
				}
				else{
					errors.add(MessageVSM.SUPPLIER_WASNT_FOUND_FOR_DATA_SOURCE.args(new Object[] {userSupplier.getCompanyName(), dataSourceName}));
				}
			}
		}		
	}
	
	/**
	 * Unlike the supplier check, a missing organization is thrown as an exception, which the
	 * caller turns into collected messages.
	 */
	private Organization validateApplicationOrganization (String applicationName, String organizationIdentifier) throws ValidationException
	{
		Attribute i_applicationOrganizationAttribute = i_applicationOrganizationAttributes.get(applicationName);

		Organization applicationOrganization = s_validatorHelper.getOrganization (applicationName + "|" + organizationIdentifier, i_applicationOrganizationAttribute, true);

		if (applicationOrganization == null)
		{
			throw new ValidationException(MessageVSM.ORGANIZATION_WASNT_FOUND_FOR_SUITE_APP.args(new Object[] { organizationIdentifier, applicationName }));
		}

		return applicationOrganization;
	}

	/**
	 * A null name returns false without a message; any other name must exactly match an installed
	 * application's name.
	 */
	private boolean validateApplication (Object applicationName, List<Message> errors)
	{
	   boolean valid = false;

	   if (applicationName != null)
	   {
	      List<String> installedAppNames = SuiteApplicationsProperty.getInstance().getInstalledAppNames();

	      for (String appName : installedAppNames)
	      {
	         if (appName.equals(applicationName))
	         {
	            valid = true;
	            break;
	         }
	      }

	      if (!valid)
	      {
	         errors.add(Message.INVALID_OBJECT_VALUE.args(new Object[] { MessageVSM.APPLICATION, applicationName }));
	      }

	      return valid;
	   }

	   return valid;
	}
    
	@Override
	protected boolean shouldDeleteExistingCollectionObject(BusinessObjectDefinition bod, Attribute attribute) 
	{
		// Existing application objects are never deleted during collection processing.
		if (bod == SuiteApplication.DEFINITION)
		{
			return false;
		}

	    return super.shouldDeleteExistingCollectionObject(bod, attribute);
	}
	
	@Override
	protected HashMap<String, Object> getCollectionLookupAttributes(BusinessObjectDefinition bod, HashMap<String, Object> updateCollectionValuesByAttributeName)
	{
		// An application object is found by its name and its user, so each user has one object per
		// application.
		if (bod == SuiteApplication.DEFINITION)
		{
			HashMap<String, Object> lookupValuesByAttributeName = new HashMap<String, Object>();
			lookupValuesByAttributeName.put(SuiteApplication.NAME.getName(), updateCollectionValuesByAttributeName.get(SuiteApplication.NAME.getName()));
			lookupValuesByAttributeName.put(SuiteApplication.USER.getName(), updateCollectionValuesByAttributeName.get(SuiteApplication.USER.getName()));
			return lookupValuesByAttributeName;
		}

		return super.getCollectionLookupAttributes(bod, updateCollectionValuesByAttributeName);	
	}
	
	
        /**
         * Builds the export column list from the definition's columns, sorted. Group and role
         * columns are exported by assigned name, and the password columns are skipped. The first
         * user-level supplier column is wrapped to export its data source form without a format.
         * Ids or display values follow the definition's download reference.
         */
        public DownloadData download(BatchUploadDefinition batchDefn, BaseTable table) throws DownloadException
        {
            List<BatchUploadColumnDefinition> columnDefinitions = new ArrayList<BatchUploadColumnDefinition>(
                    batchDefn.getColumnDefinitions());
            Collections.sort(columnDefinitions);

            List<DownloadColumn> columns = new ArrayList<DownloadColumn>();

            boolean processedSupplierAttribute = false;

            for (BatchUploadColumnDefinition columnDefinition : columnDefinitions)
            {
                String attributeName = columnDefinition.getAttributeName();
                String columnLabel = columnDefinition.getColumnLabel();
                Attribute attribute = null;
                Format format = Format.NONE;

                if (attributeName != null)
                {
                    if (attributeName.equals(ApplicationUser.GROUPS.getFullName()))
                    {
                        attributeName = ApplicationUser.assignedGroups().name().getFullName();
                    }
                    else if (attributeName.equals(ApplicationUser.ROLES.getFullName()))
                    {
                        attributeName = ApplicationUser.assignedRoles().name().getFullName();
                    }

                    attribute = ApplicationUser.DEFINITION.getAttribute(attributeName);
                    format = attribute.getFormat();
                }

                if (ApplicationUser.HASHED_PASSWORD.equals(attribute) || ApplicationUser.PASSWORD_SOURCE.equals(attribute))
                {
                    continue;
                }

                if (!processedSupplierAttribute && !isAttributeOfType(attribute, SuiteApplication.DEFINITION))
                {
                    Attribute supplierAttribute = getSubAttributeOfType(attribute, Supplier.DEFINITION);
                    if (supplierAttribute != null)
                    {
                        attribute = new SupplierDSAttribute(attribute);
                        format = Format.NONE;
                        processedSupplierAttribute = true;
                    }
                }

                columns.add(new DownloadColumn(columnLabel, format, attribute, !ObjectUtil.equals("display", batchDefn
                        .getDownloadReference()), batchDefn.isDownloadCurrency().booleanValue()));
            }

            return table.getDownloadData(columns);
        }
        
		protected void createFieldTrackingForUserActions (UploadRow uploadRow, Persistent object, Attribute attribute, Message actionName, Object oldValue, Object newValue, Message desc) throws PersistenceException
		{
			// Only rows for users that already existed get a tracking entry.
			if(uploadRow.exists()) {
				FieldTracking tracking = (FieldTracking) FieldTracking.createTrackingForDataAction (object, actionName.getUnTranslatedText(), attribute, oldValue, newValue, desc);
				tracking.saveOrUpdate ();
			}
		}
		
		@Override
		protected boolean ignoreColumnDefinitionForIndexValidaiton(
				BatchUploadColumnDefinition batchUploadColumnDefinition)
		{
			String attributeName = batchUploadColumnDefinition.getAttributeName ();

			// Columns under these prefixes are excluded from the index check; they are the
			// collection and per-application columns this class handles itself.
			if (attributeName != null && 
					(
					attributeName.startsWith (ApplicationUser.applications().getFullName ())
					||
					attributeName.startsWith (ApplicationUser.assignedCategories().getFullName ())
					||
					attributeName.startsWith (ApplicationUser.assignedGroups().getFullName ())
					||
					attributeName.startsWith (ApplicationUser.assignedRoles().getFullName ())
					||
					attributeName.startsWith (ApplicationUser.LINKED_CATEGORIES.getFullName ())
					||
					attributeName.startsWith (ApplicationUser.LINKED_CHILD_ORGS.getFullName ())
					||
					attributeName.startsWith (ApplicationUser.GROUPS.getFullName ())
					||
					attributeName.startsWith (ApplicationUser.ROLES.getFullName ())
					)
				)
			{
				return true;
			}

			return super.ignoreColumnDefinitionForIndexValidaiton(batchUploadColumnDefinition);
		}

	/**
	 * Accepts module names or translated labels, case-insensitively, and keeps those the
	 * organization uses, as enum names joined by commas. Any unknown or unused module fails the
	 * whole value. Example: organization modules [A, B] and input "a, X" throw with bad module
	 * "X"; input "b" returns "B".
	 */
	private String validateApplicationVisibilityModules(String modules, List<String> orgModules) throws ValidationException
	{
		List<String> userModules = StringUtil.trimElements(StringUtil.getListFromCsvEscapedString(modules));
	    StringBuilder goodModules = new StringBuilder();
	    boolean firstGood = true;
	    StringBuilder badModules = new StringBuilder();
	    boolean firstBad = true;
		for (String userModule : userModules) 
		{
			boolean match = false;
			for (SourcingVisibilityModuleEnum visEnum : SourcingVisibilityModuleEnum.values())
			{
				if(userModule.equalsIgnoreCase(visEnum.name()) || userModule.equalsIgnoreCase(visEnum.getMessage().getTranslatedText()))
				{
					//userModule matches the name or label of an enum value so check to see if it's a valid module for the org
					if (orgModules.contains(visEnum.name()))
					{
						if (firstGood)
						{
							firstGood = false;
						} else
						{
							goodModules.append(",");
						}
						goodModules.append(visEnum.name());		
						match = true;
			                }
			                // The loop stops at the first enum value that matches by name or
			                // label, whether or not the organization uses it.
			                break;
			        }
			}
			if(!match) 
			{
				//userModule is not currently in use by the org or is misspelled so treat it as a bad module
				if (firstBad)
				{
					firstBad = false;
				} else
				{
					badModules.append(", ");
				}
				badModules.append(userModule);		
		        }
		   }
		if(badModules.length() > 0) 
		{
			throw new ValidationException(Message.INVALID_OBJECT_VALUE.args(new Object[] { MessageVSM.SOURCING_MODULE_VISIBILITY , badModules.toString() }));
		}
		return goodModules.toString();
	}
	
    /**
     * Only for ESP. A blank date format takes the application's stored format, or else the
     * Sourcing default derived from the user's uploaded or current date format.
     */
    private void validateApplicationDateFormat(String sourcingDateFormat, HashMap<String, Object> updateCollectionValuesByAttributeName, ApplicationUser user, String appName, SuiteApplication suiteApp) {
        if (!ESPApplicationID.equals(appName)) {
            return;
        }
        String dateFormat = sourcingDateFormat;
                       
        if (StringUtil.isEmptyString(dateFormat)) {
            if (suiteApp != null && suiteApp.getDateFormat() != null) {
                dateFormat = suiteApp.getDateFormat();
            } else {
                String userDateFormat = (String) getUpdateValuesByAttributeName().get(s_dateFormatKey);
                if (StringUtil.isEmptyString(userDateFormat)) {
                    userDateFormat = user.getDateFormat();
                }
                dateFormat = Sourcing.getDefaultDateFormat(dateFormat, userDateFormat);
            }
        }
        setApplicationPreference(dateFormat, s_applicationDateFormatKey, updateCollectionValuesByAttributeName);
        
	}
    
    /**
     * Same fallback order as the date format, for the number format.
     */
    private void validateApplicationNumberFormat(String sourcingNumberFormat, HashMap<String, Object> updateCollectionValuesByAttributeName, ApplicationUser user, String appName, SuiteApplication suiteApp) {
        if (!ESPApplicationID.equals(appName)) {
            return;
        }
        String numberFormat = sourcingNumberFormat;
        
        if(StringUtil.isEmptyString(numberFormat)) {     
            if (suiteApp != null && suiteApp.getNumberFormat() != null) {
                numberFormat = suiteApp.getNumberFormat();
            } else {
                String userNumberFormat = (String)getUpdateValuesByAttributeName().get(s_numberFormatKey);
                if(StringUtil.isEmptyString(userNumberFormat)) {
                    userNumberFormat = user.getNumberFormat();                                                                         
                }
                numberFormat = Sourcing.getDefaultNumberFormat(numberFormat, userNumberFormat);
            }
	}	
        setApplicationPreference(numberFormat, s_applicationNumberFormatKey, updateCollectionValuesByAttributeName);
    }
    /**
     * Validates the user-level values of a row: 0 means create and 1 means update. It checks type
     * and password fields, then the activation flag, username, supplier or organization, landing
     * app, contact and manager rules, and categories, roles, groups and child orgs. It then
     * resolves country and state and the preferences. All messages are thrown together, apart from
     * the ECM system user case, which throws at once.
     */
    @Override
    protected void validateCreateOrUpdate (int isCreateOrUpdate) throws RMException
    {
        super.validateCreateOrUpdate (isCreateOrUpdate);

        boolean isCreate = (isCreateOrUpdate == 0);
        boolean isUpdate = (isCreateOrUpdate == 1);

        //handle empty columns
        handleEmptyColumns();
        
        HashMap<String, Object> lookupMap = getLookupValuesByAttributeName();
        HashMap<String, Object> updateMap = getUpdateValuesByAttributeName();

        // Reset here, so only this row's roles can turn internal auth on.
        usesInternalAuth = false;
        ApplicationUser user = null;
        
        if (isUpdate)
        {
            //Get current user
            user = (ApplicationUser)getSavedObject();
        }
        
        List<Message> errors = new ArrayList<Message>();
        Object userTypeValue = updateMap.get(s_userTypeKey);
        String userType = (userTypeValue == null) ? null : String.valueOf (userTypeValue);
        boolean isTypeValid = false;
        
        //remove hashedPassword and passwordSource
        lookupMap.remove(s_hashedPasswordKey);
        lookupMap.remove(s_passwordSourceKey);
        
        if (isCreate)
        {
            if (StringUtil.isEmptyString (userType))
            {
                errors.add (Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args (new Object[] { Message.TYPE }));
            }
            else if (ApplicationUser.getUserTypeEnum (userType) == null)
            {
                errors.add (Message.INVALID_OBJECT_VALUE.args (new Object[] { Message.TYPE, userType}));
            }
            else
            {
                isTypeValid = true;
            }
            
            Object hashedPasswordValue = updateMap.get(s_hashedPasswordKey);
            Object passwordSourceValue = updateMap.get(s_passwordSourceKey);
            String hashedPassword = (hashedPasswordValue == null) ? null : String.valueOf (hashedPasswordValue);
            String passwordSource = (passwordSourceValue == null) ? null : String.valueOf (passwordSourceValue);
            
            // The code from `validatePasswordFields` picks the message: 1 reports that both fields
            // are needed, 2 an invalid hashed password, 3 or 4 an invalid password source; any
            // other code passes.
            switch (SSMAuthenticationProvider.validatePasswordFields(hashedPassword, passwordSource))
            {
				case 1 :
				{
					errors.add(MessageVSM.OBJECT_REQUIRED_FOR_OBJECT.args(new Object[] { ApplicationUser.HASHED_PASSWORD, ApplicationUser.PASSWORD_SOURCE }));
					break;
				}
            	case 2 :
            	{
            		errors.add (Message.INVALID_OBJECT_VALUE.args (new Object[] { ApplicationUser.HASHED_PASSWORD, hashedPassword }));
            		break;
            	}
            	case 3 :
            	case 4 : 
            	{
            		errors.add (Message.INVALID_OBJECT_VALUE.args (new Object[] { ApplicationUser.PASSWORD_SOURCE, passwordSource }));
            		break;
            	}
            	default :
            		break;
            }
            
        }
        else if (isUpdate)
        {
            // On update, the password fields are dropped, so an upload cannot change them.
            updateMap.remove(s_hashedPasswordKey);
            updateMap.remove(s_passwordSourceKey);

            //Get current type enum.
            if (user != null)
            {
                ApplicationUser.UserType userTypeEnum = ApplicationUser.getUserTypeEnum (user.getType());
                ApplicationUser.UserType newUserTypeEnum = ApplicationUser.getUserTypeEnum (userType);
        
                // An unknown new type is an error. The type may only change when an unaffiliated
                // contact becomes an internal or external contact. A blank type keeps the stored
                // type.
                if (userType != null && newUserTypeEnum == null) 
                {
                   errors.add (Message.INVALID_OBJECT_VALUE.args (new Object[] { Message.TYPE, userType}));
                }
                else if (newUserTypeEnum != null && !ObjectUtil.equals(userTypeEnum, newUserTypeEnum))
                {
                    boolean isError = true;
                    
                    if (user.isUnaffiliatedContact() && 
                    		(newUserTypeEnum.equals(ApplicationUser.UserType.Internal_Contact) || newUserTypeEnum.equals(ApplicationUser.UserType.External_Contact)))
                    {
                       	isError = false;
                    }
                    
                    if (isError)
                    {
                        errors.add (MessageVSM.OBJECT_CANNOT_BE_MODIFIED.args (new Object[] { ApplicationUser.TYPE }));
                    }
                    else
                    {
						isTypeValid = true;
                    }
                }
                else
                {
                    userType = user.getType();
                    isTypeValid = true;
                }
            }
        }                        
        
	// Evaluated with the type as finally chosen, which may be the stored type on update.
	boolean isUser = s_validatorHelper.isUser(userType);
        String usernameValueStr = null;
	if (isTypeValid)
        {
            boolean isInternal = s_validatorHelper.isInternal (userType);
            boolean isExternal = s_validatorHelper.isExternal (userType);
		boolean isContact = s_validatorHelper.isContact (userType);        	
        	        	
		// The upload status is taken out of the update map and stashed for the post-upload step;
		// it is validated here, and applied there.
		Object activateFlagValue = updateMap.remove (s_uploadStatusKey);        	

        	_updateAdditionalAttributesPostUpload.put (s_uploadStatusKey, activateFlagValue);

               if (activateFlagValue != null && !s_validatorHelper.validateActivateFlag (activateFlagValue.toString ()))
               {
				errors.add (Message.INVALID_OBJECT_VALUE.args (new Object[] { MessageVSM.ACTIVATE_UNSUSPEND, activateFlagValue}));
               }

            
            Object usernameValue = updateMap.get(s_usernameKey); 
            String username = (usernameValue == null) ? null : String.valueOf (usernameValue);
            
            // An existing user's username may only change when the user allows editing it.
            if (isUser && isUpdate) 
            {
                if (user != null)
                {
                    if (user.getUsername() != null && !user.getUsername().equals(username)) 
                    {
                        if(!user.isUsernameEditable()) 
                        {
                            errors.add (MessageVSM.OBJECT_CANNOT_BE_MODIFIED.args (new Object[] { Message.USERNAME }));
                        }
                    }
                }
            }
            
            // An ECM system user stops validation at once, with every message gathered so far.
            if(ApplicationUser.isEcmSystemUser(username)){
				errors.add (MessageVSM.THIS_SYSTEM_USER_CANNOT_BE_EDITED);
				throw new ValidationException (errors);
            }
    
	        if (isExternal)
	        {
	        	// For external users, the organization value is dropped and the supplier value is
	        	// handed to the helper.
	        	updateMap.remove(i_organizationKey);
	            Object supplierIdentifierValue = updateMap.remove(i_supplierKey);
	            s_validatorHelper.validateExternalUser(supplierIdentifierValue, i_supplierAttribute, user, errors, updateMap,_updateAdditionalAttributesPostUpload, isCreate);
	        }
        	
	        // Cleared for every row. The landing app is always removed from the update map, and is
	        // validated only for users who are not contacts.
	        i_landingAppPreference = null;
        	if (updateMap.containsKey(s_landingApplicationKey))
        	{
        		Object landingApp = updateMap.remove(s_landingApplicationKey);
        		
        		if (!isContact)
        		{
        			i_landingAppPreference = s_validatorHelper.getLandingApplication (landingApp, errors);
        		}
        	}
        	
            if (isContact)
            {
                s_validatorHelper.validateContactUser(this, username, userType, lookupMap, updateMap, _updateAdditionalAttributesPostUpload);
            }

            s_validatorHelper.validateManager (user, isExternal, isInternal, errors, updateMap, i_managerKey, i_managerAttribute);
            
            if (isInternal)
            {            
            	// For internal users, the supplier value is dropped and the organization value is
            	// handed to the helper.
            	updateMap.remove(i_supplierKey);
                Object organizationIdentifierValue = updateMap.get(i_organizationKey);
                s_validatorHelper.validateInternalUser(organizationIdentifierValue, i_organizationAttribute, user, errors, updateMap, isCreate);
            }
            
            Object usernameValueObject = updateMap.get(s_usernameKey);
            usernameValueStr = (usernameValueObject == null) ? null : String.valueOf (usernameValueObject);
            // The username may not exceed the attribute's size; only contacts may leave it blank.
            if (!StringUtil.isEmptyString(usernameValueStr))
            {
                int maxSize = ApplicationUser.DEFINITION.getAttribute(s_usernameKey).getSize();
                int actualSize = usernameValueStr.length();
                if (actualSize > maxSize)
                {
                    errors.add(MessageVSM.VALUE_TOO_LARGE_OBJECT.args(new Object[] { s_usernameKey, actualSize, maxSize }));
                }
            }
            else if (!isContact)
            {
                errors.add (Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args (new Object[] { Message.USERNAME }));
            }
            
            // Categories, roles, groups and child orgs are processed in this order; loading the
            // current group rows first lets tracking see the assignments as they were before the
            // row.
            processCategories (user, errors);

            setUserCurrentGroupsAndRoles(user);
            
            processRoles (user, username, isExternal, errors);
            
            processGroups (user, username, isExternal, errors);
            
            preProcessLinkedChildOrgs(user, errors);
        }
        
        // A missing country key keeps the stored country for the state check. A given country is
        // normalised to its code, or to null when none matches. A failed lookup is reported and
        // falls back to the stored country.
        Object countryValue = updateMap.get(s_countryKey);
        String countryString = (countryValue == null) ? null : String.valueOf (countryValue);                              
        Object stateValue = updateMap.get(s_stateKey);                        
        String stateString = (stateValue == null) ? null : String.valueOf (stateValue);
        Country country = null;
        Country oldCountry = null;
        
        if (isUpdate && user != null)
        {
            oldCountry = ((Contact)user.getContact()).getCountryObject();
        }
        
        if (!updateMap.containsKey(s_countryKey))
        {
            country = oldCountry;
        }
        else
        {
               try
               {
                   country = Country.getCountry(countryString);
                if (country != null)
                {
                    updateMap.put(s_countryKey, country.getCountryCode()); 
                }
                else
                {
                    updateMap.put(s_countryKey, null);
                }
            }
            catch (RMException e)
            {
                country = oldCountry;
                errors.add(e.getReason());
            }
        }

        // The state short name is replaced by the state id for the resolved country; a non-empty
        // state without a country is an error.
        if (updateMap.containsKey(s_stateKey))
        {
               updateMap.remove(s_stateKey);
            if (country == null && !StringUtil.isEmptyString(stateString))
            {
                errors.add(MessageVSM.STATE_REQUIRES_COUNTRY.args(new Object[] { stateString }));
            }
            else
            {
                try
                {
                   State state = State.getState(country, stateString);
                   if (state != null)
                    {
                       updateMap.put(s_stateIdKey, String.valueOf (state.getId ())); 
                    }
                    else
                    {
                       updateMap.put(s_stateIdKey, null);
                    }
                }
                catch (RMException e)
                {
                    errors.add(e.getReason());
                }
            }
        }
        
        // Preference messages join the others, so one exception reports every problem in the row.
        errors.addAll(validatePreferences(updateMap));
        
        if (!errors.isEmpty())
        {
            throw new ValidationException (errors);
        }
        
        // When an existing user's username changes, `PersonalGroup.getInstance(user, false)` is
        // called after validation has passed.
        if (isUpdate && isUser && updateMap.containsKey(ApplicationUser.USERNAME.getName()) && !StringUtil.isEmptyString(user.getUsername()))
        {
            if (!ObjectUtil.equals(user.getUsername(), usernameValueStr))
            {
                PersonalGroup.getInstance(user, false);
            }
        }
    }

}
