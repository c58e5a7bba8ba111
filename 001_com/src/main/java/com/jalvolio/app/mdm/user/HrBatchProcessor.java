/*
 * Loads application users from batch upload rows, adding user-specific checks and side effects to
 * the generic insert/update batch processor. upload() makes sure only one such job runs, reads the
 * upload definition's columns into per-instance lookup keys, and hands the rows to the base class.
 * The base class then calls validateCreateOrUpdate for each row's user values, validateCollections
 * and processEachCollectionObject for each per-application collection entry, and uploadRow and
 * processAdditionalAttributesPostUpload around the save. Row state is carried in instance fields
 * between these callbacks: the internal-auth flag, the linked child organizations text and list,
 * and two per-batch caches. A static counter shared by all instances holds the single-job lock.
 */
package com.jalvolio.app.mdm.user;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.admin.batchupload.BatchUploadForm;
import com.jalvolio.app.admin.batchuploaddefinition.BatchUploadDefinitionForm;
import com.jalvolio.app.mdm.batch.BatchJobUtil;
import com.jalvolio.app.security.group.BaseApplicationGroup;
import com.jalvolio.app.security.group.sourcing.EventManagerGroup;
import com.jalvolio.app.user.EnableShowLoginAction;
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
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.model.BatchUploadColumnDefinition;
import com.jalvolio.model.BatchUploadDefinition;
import com.jalvolio.model.Currency;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.Reference;
import com.jalvolio.model.TimeZone;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Contact;
import com.jalvolio.model.mdm.Country;
import com.jalvolio.model.mdm.State;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.metadata.AdfConfiguredProperty;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeListObject;
import com.jalvolio.or.AttributeQuery;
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
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.PersonalGroup;
import com.jalvolio.security.Role;
import com.jalvolio.security.auth.SSMAuthenticationProvider;
import com.jalvolio.service.AbstractFormService;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HrBatchProcessor extends GenericInsertUpdateBatchProcessor
{

    /**
     * Full attribute path names are used as keys into the lookup and update value maps built by
     * the base processor, so each constant below must match the form of those map keys exactly.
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

    public static final String s_linkedChildOrgsKey = ApplicationUser.LINKED_CHILD_ORGS.getFullName();

    protected static final String s_linkedCategoriesKey = ApplicationUser.LINKED_CATEGORIES.getFullName();

    public static final String s_languageKey = ApplicationUser.LANGUAGE.getFullName();

    public static final String s_dateFormatKey = ApplicationUser.DATE_FORMAT.getFullName();

    public static final String s_numberFormatKey = ApplicationUser.NUMBER_FORMAT.getFullName();

    public static final String s_timeZoneKey = ApplicationUser.TIME_ZONE.getFullName();

    /**
     * Reaches through the currency preference to its currency code, so an uploaded currency column
     * holds a code; validatePreferences checks that code against existing, active currencies.
     */
    public static final String s_currencyKey = ApplicationUser.currencyPreference().currencyCode().getFullName();

    public static final String s_enableNotificationsKey = ApplicationUser.SEND_EMAIL_FOR_INBOX_ITEM.getFullName();

    public static final String s_landingApplicationKey = ApplicationUser.LANDING_APPLICATION.getFullName();

    public static final String s_languageIdKey = ApplicationUser.language().id().getFullName();

    public static final String s_timeZoneIdKey = ApplicationUser.timeZone().id().getFullName();

    /**
     * Key of the application name within a collection entry's value map;
     * setCollectionAttributeName writes it and validateCollections reads it to choose which
     * application's rules apply.
     */
    public static final String s_applicationKey = SuiteApplication.NAME.getFullName();

    public static final String s_applicationEnabledKey = SuiteApplication.ENABLED.getFullName();

    /**
     * Key under which validateCollections and findSupplierForApplication store the resolved
     * Supplier object, not the identifier text that was uploaded.
     */
    private static final String s_applicationSupplierKey = SuiteApplication.supplier().getFullName();

    /**
     * Key for the application's organization id, stored as a String by validateCollections;
     * processEachCollectionObject parses it back to a Long to find the new organization name for
     * tracking.
     */
    private static final String s_applicationOrganizationIdKey = SuiteApplication.organization().id().getFullName();

    public static final String s_applicationGroupsKey = SuiteApplication.GROUPS.getFullName();

    public static final String s_applicationRolesKey = SuiteApplication.ROLES.getFullName();

    /**
     * Holds the Integer day returned by DateUtil once validateFirstDayOfTheWeek has parsed the
     * uploaded text.
     */
    public static final String s_applicationFirstDayOfTheWeekKey = SuiteApplication.FIRST_DAY_OF_THE_WEEK_PREF.getFullName();

    public static final String s_applicationLandingPageKey = SuiteApplication.LANDING_PAGE.getFullName();

    public static final String s_applicationLanguageKey = SuiteApplication.LANGUAGE.getFullName();

    public static final String s_applicationHomepageKey = SuiteApplication.HOMEPAGE.getFullName();

    public static final String s_applicationDefaultWizardModeKey = SuiteApplication.DEFAULT_WIZARD_MODE.getFullName();

    /**
     * Holds the comma-joined visibility module names produced by
     * validateApplicationVisibilityModules.
     */
    public static final String s_applicationVisibilityModulesKey = SuiteApplication.ORGANIZATION_MODULE.getFullName();

    public static final String s_applicationDateFormatKey = SuiteApplication.DATE_FORMAT.getFullName();

    public static final String s_applicationNumberFormatKey = SuiteApplication.NUMBER_FORMAT.getFullName();

    /**
     * Country code key; validateCreateOrUpdate rewrites its value to the code of the resolved
     * Country, or to null.
     */
    protected static final String s_countryKey = ApplicationUser.contact()
            .append(Contact.countryObject().countryCode()).getFullName();

    /**
     * State short-name key; validateCreateOrUpdate removes it and writes the resolved state's id
     * under s_stateIdKey instead.
     */
    protected static final String s_stateKey = ApplicationUser.contact()
            .append(Contact.stateObject().shortName()).getFullName();

    protected static final String s_stateIdKey = ApplicationUser.contact()
            .append(Contact.stateObject().id()).getFullName();

    /**
     * Union of the two preference lists below, filled by the static initializer.
     */
    private static final List<String> s_preferenceColumns = new ArrayList<String>();

    /**
     * Preference columns whose empty cells handleEmptyColumns removes from the update map instead
     * of setting to null, so a blank cell leaves the saved preference unchanged.
     */
    protected static final List<String> s_preferenceColumnsThatDontAcceptNull = new ArrayList<String>();

    /**
     * Preference columns whose empty cells are written as null, which clears the saved value.
     */
    private static final List<String> s_preferenceColumnsThatAcceptNull = new ArrayList<String>();

    /**
     * Maps an application preference key to the label shown in validateApplicationPreference's
     * error message; a key that is absent here gives a null label.
     */
    protected static Map<String, Message> APPLICATION_PREFERENCE_MAP = new HashMap<String, Message>();

    /**
     * Filled by the static initializer with every preference column plus the password, roles,
     * groups, linked child organization and linked category keys.
     */
    static final List<String> s_userOnlyColumns = new ArrayList<String>();

    /**
     * Shared helper that interprets activate and boolean words, classifies user types and
     * validates external, internal, contact, manager and landing-application values.
     */
    protected static final HrBatchProcessorValidatorHelper s_validatorHelper = HrBatchProcessorValidatorHelper
        .getInstance();

    /**
     * Lookup-value tuples already seen in the current batch; isIncludedInCurrentBatch adds to it,
     * and doBeforeProcessRows and onUploadRowRollback empty it.
     */
    private final Set<UserLookupBatchCacheEntry> userLookupBatchCache = new HashSet<UserLookupBatchCacheEntry>();
    
    /**
     * Lower-cased usernames of users saved in the current batch, added by
     * processAdditionalAttributesPostUpload; a later row whose manager appears here is held out of
     * the batch.
     */
    private final Set<String> modifiedUsersUserNamesCache = new HashSet<String>();
    
    /*
     * Set when one of the user's roles allows the show login action (internal authentication);
     * reset for each row.
     */
    private boolean usesInternalAuth = false;

    /**
     * Static, so it is shared across processor instances, and guarded by the class lock in
     * upload(). It is -1 while no job runs, so the first upload raises it to 0 and any second
     * upload sees a value of 0 or more and is refused; the finally block brings it back to -1.
     */
    private static int _hrBatchJobCount = -1;

    /**
     * Set to true by setLinkedChildOrgsString when a row's update map carries the linked child
     * organizations key. Nothing in this class sets it back to false, so it keeps its value for
     * the later rows handled by this instance.
     */
    private boolean i_hasLinkedChildOrgs = false;

    public HrBatchProcessor()
    {
        // Lets the base class process rows in batches; the per-batch caches and
        // isIncludedInCurrentBatch decide which rows may share one batch.
        setSupportBatchUpdates(true);
    }

    public Message getName()
    {
        return MessageAdministration.HR_BATCH;
    }

    public BatchUploadDefinitionForm createUploadDefinitionForm()
    {
        // Returns the definition form from the mdm.batch package, not the imported one, so this
        // class gets that subtype's behavior.
        return new com.jalvolio.app.mdm.batch.BatchUploadDefinitionForm();
    }

    public BatchUploadForm createUploadForm()
    {
        return new BatchUploadForm();
    }

    public BusinessObjectDefinition getBusinessObjectDefinition()
    {
        return ApplicationUser.DEFINITION;
    }

    public AttributeSelectionMode getAttributeSelectionMode()
    {
        return AttributeSelectionMode.HR_BATCH_UPLOAD;
    }

    /**
     * Builds the default column template: user fields first, then a block of columns for each
     * installed application. Labels starting with "* " mark the type, first name, last name,
     * display name and email columns. Each application column's label joins the translated
     * application label, the application code and the field label with dots;
     * initializeInstanceVariables later finds the code between dots to tie a custom supplier or
     * organization column to its application.
     */
    public List<BatchUploadColumnDefinition> getDefaultColumns()
    {
        List<BatchUploadColumnDefinition> columns = new ArrayList<BatchUploadColumnDefinition>();

        // The username column is the only one given the "lookup" usage, so existing users are
        // matched by username by default.
        addColumn(columns, Message.USERNAME.getTranslatedText(),
            ApplicationUser.USERNAME, "lookup"); //$NON-NLS-1$
        addColumn(columns, MessageVSM.ACTIVATE_UNSUSPEND.getTranslatedText(),
            ApplicationUser.UPLOAD_STATUS);
        addColumn(columns, "* ".concat(Message.TYPE.getTranslatedText()), //$NON-NLS-1$
            ApplicationUser.TYPE);
        addColumn(columns, MessageVSM.SUPPLIER.getTranslatedText(),
            ApplicationUser.supplier().companyName());
        addColumn(columns, MessageVSM.ORGANIZATION.getTranslatedText(),
            ApplicationUser.organization().code());
        addColumn(columns, MessageVSM.CONTACT_SALUTATION.getTranslatedText(),
            ApplicationUser.contact().append(Contact.SALUTATION));
        addColumn(columns, MessageVSM.CONTACT_TITLE.getTranslatedText(),
            ApplicationUser.contact().title());
        addColumn(columns, MessageVSM.MANAGER.getTranslatedText(),
            ApplicationUser.manager().username());
        addColumn(columns, "* ".concat(MessageVSM.USER_FIRST_NAME.getTranslatedText()), //$NON-NLS-1$
            ApplicationUser.contact().firstName());
        addColumn(columns, MessageVSM.USER_MIDDLE_NAME.getTranslatedText(),
            ApplicationUser.contact().append(Contact.MIDDLE_NAME));
        addColumn(columns, "* ".concat(MessageVSM.USER_LAST_NAME.getTranslatedText()), //$NON-NLS-1$
            ApplicationUser.contact().lastName());
        addColumn(columns, "* ".concat(MessageVSM.USER_DISPLAY_NAME.getTranslatedText()), //$NON-NLS-1$
            ApplicationUser.DISPLAY_NAME);
        addColumn(columns, MessageVSM.EXTERNAL_SOURCE_NAME.getTranslatedText(),
            ApplicationUser.EXTERNAL_SOURCE_NAME);
        addColumn(columns, MessageVSM.EXTERNAL_SOURCE_ID.getTranslatedText(),
            ApplicationUser.EXTERNAL_SOURCE_ID);
        addColumn(columns, MessageVSM.IDENTIFIER.getTranslatedText(),
            ApplicationUser.USER_IDENTIFIER);
        addColumn(columns, "* ".concat(MessageVSM.CONTACT_EMAIL.getTranslatedText()), //$NON-NLS-1$
            ApplicationUser.contact().email());
        addColumn(columns, MessageVSM.CONTACT_ALTERNATE_EMAIL.getTranslatedText(),
            ApplicationUser.contact().alternateEmail());
        addColumn(columns, MessageVSM.CONTACT_STREET_LINE1.getTranslatedText(),
            ApplicationUser.contact().addressLine1());
        addColumn(columns, MessageVSM.CONTACT_STREET_LINE2.getTranslatedText(),
            ApplicationUser.contact().addressLine2());
        addColumn(columns, MessageVSM.CONTACT_CITY.getTranslatedText(),
            ApplicationUser.contact().city());
        addColumn(columns, MessageVSM.CONTACT_STATE.getTranslatedText(),
            ApplicationUser.contact().append(Contact.stateObject().shortName()));
        addColumn(columns, MessageVSM.CONTACT_POSTAL_CODE.getTranslatedText(),
            ApplicationUser.contact().postalCode());
        addColumn(columns, MessageVSM.CONTACT_COUNTRY.getTranslatedText(),
            ApplicationUser.contact().append(Contact.countryObject().countryCode()));
        addColumn(columns, MessageVSM.CONTACT_PO_BOX.getTranslatedText(),
            ApplicationUser.contact().append(Contact.PO_BOX_NUMBER));
        addColumn(columns, MessageVSM.CONTACT_PO_CITY.getTranslatedText(),
            ApplicationUser.contact().append(Contact.PO_CITY));
        addColumn(columns, MessageVSM.CONTACT_PO_ZIP.getTranslatedText(),
            ApplicationUser.contact().append(Contact.PO_ZIP));
        addColumn(columns, MessageVSM.CONTACT_PHONE.getTranslatedText(),
            ApplicationUser.contact().phone());
        addColumn(columns, MessageVSM.CONTACT_PHONE_EXT.getTranslatedText(),
            ApplicationUser.contact().phoneExt());
        addColumn(columns, MessageVSM.CONTACT_ALTERNATE_PHONE.getTranslatedText(),
            ApplicationUser.contact().alternatePhone());
        addColumn(columns, MessageVSM.CONTACT_ALTERNATE_PHONE_EXT.getTranslatedText(),
            ApplicationUser.contact().alternatePhoneExt());
        addColumn(columns, MessageVSM.CONTACT_FAX.getTranslatedText(),
            ApplicationUser.contact().fax());
        addColumn(columns, MessageVSM.CONTACT_PAGER.getTranslatedText(),
            ApplicationUser.contact().pager());
        addColumn(columns, MessageAdministration.DATE_FORMAT.getTranslatedText(),
            ApplicationUser.DATE_FORMAT);
        addColumn(columns, MessageAdministration.NUMBER_FORMAT.getTranslatedText(),
            ApplicationUser.NUMBER_FORMAT);
        addColumn(columns, Message.LANGUAGE.getTranslatedText(),
            ApplicationUser.LANGUAGE);
        addColumn(columns, MessageAdministration.TIME_ZONE.getTranslatedText(),
            ApplicationUser.TIME_ZONE);
        addColumn(columns, Message.CURRENCY.getTranslatedText(),
            ApplicationUser.currencyPreference().currencyCode());
        addColumn(columns, Message.SEND_AN_E_MAIL_WHEN_A_NEW_INBOX_ITEM_ARRIVES
            .getTranslatedText(), ApplicationUser.SEND_EMAIL_FOR_INBOX_ITEM);
        addColumn(columns, MessageVSM.LANDING_APPLICATION.getTranslatedText(),
            ApplicationUser.LANDING_APPLICATION);
        addColumn(columns, Message.ROLES.getTranslatedText(),
            ApplicationUser.ROLES);
        addColumn(columns, Message.GROUPS.getTranslatedText(),
            ApplicationUser.GROUPS);
        // The business units column is offered only when the ESP application is installed, because
        // child organizations are validated only for ESP entries in validateCollections.
        if (SuiteApplicationsProperty.getInstance().isAppInstalled("ESP")) //$NON-NLS-1$
        {
            addColumn(columns, MessageVSM.BUSINESS_UNITS.getTranslatedText(),
                ApplicationUser.LINKED_CHILD_ORGS);
        }
        addColumn(columns, MessageVSM.CATEGORIES.getTranslatedText(),
            ApplicationUser.LINKED_CATEGORIES);

        // The application columns all map to the same applications collection attributes; only the
        // application code in the label tells them apart, and setCollectionAttributeName takes the
        // name back out of the entity text.
        List<SuiteApplicationDefinition> installedProducts = SuiteApplicationsProperty.getInstance()
            .getInstalledApps();
        for (SuiteApplicationDefinition suiteApp : installedProducts)
        {
            String appName = suiteApp.getName();
            addColumn(columns, new Message("{0}.{1}.{2}", MessageVSM.APPLICATION.getTranslatedText(), //$NON-NLS-1$
                appName, Message.ENABLED).getTranslatedText(), ApplicationUser.applications().enabled());
            // Supplier and organization columns are added only for applications in the supplier or
            // organization name sets, which match the sets validateCollections uses to decide
            // whether it checks a supplier or an organization.
            if (SuiteApplicationDefinition.SUPPLIER_APP_NAMES.contains(appName))
            {
                addColumn(columns, new Message("{0}.{1}.{2}", MessageVSM.APPLICATION.getTranslatedText(), //$NON-NLS-1$
                    appName, MessageVSM.SUPPLIER).getTranslatedText(), ApplicationUser.applications().supplier().companyName());
            }
            if (SuiteApplicationDefinition.ORGANIZATION_APP_NAMES.contains(appName))
            {
                addColumn(columns, new Message("{0}.{1}.{2}", MessageVSM.APPLICATION.getTranslatedText(), //$NON-NLS-1$
                    appName, MessageVSM.ORGANIZATION).getTranslatedText(), ApplicationUser.applications().organization().code()); 
            }
            // SLM gets a first-day-of-week column and ECM a landing page column; both are also the
            // only applications for which validateCollections keeps those values.
            if ("SLM".equals(appName)) //$NON-NLS-1$
            {
                addColumn(columns, new Message("{0}.{1}.{2}", MessageVSM.APPLICATION.getTranslatedText(), //$NON-NLS-1$
                    appName, MessageVSM.FIRST_DAY_OF_THE_WEEK).getTranslatedText(), ApplicationUser
                    .applications().firstDayOfTheWeekPref());
            }
            else if ("ECM".equals(appName)) //$NON-NLS-1$
            {
                addColumn(columns, new Message("{0}.{1}.{2}", MessageVSM.APPLICATION.getTranslatedText(), //$NON-NLS-1$
                    appName, MessageVSM.LANDING_PAGE).getTranslatedText(), ApplicationUser
                    .applications().landingPage());
            }
            // ESP's role column maps to the groups attribute and is checked by
            // validateSourcingRole; every other application gets a groups column checked by
            // validateGroups.
            if ("ESP".equals(appName)) //$NON-NLS-1$
            {
                addColumn(columns, new Message("{0}.{1}.{2}", MessageVSM.APPLICATION.getTranslatedText(), //$NON-NLS-1$
                    appName, Message.LANGUAGE).getTranslatedText(), ApplicationUser.applications().language());
                addColumn(columns, new Message("{0}.{1}.{2}", MessageVSM.APPLICATION.getTranslatedText(), //$NON-NLS-1$
                    appName, MessageVSM.HOMEPAGE).getTranslatedText(), ApplicationUser.applications().homepage());
                addColumn(columns, new Message("{0}.{1}.{2}", MessageVSM.APPLICATION.getTranslatedText(), //$NON-NLS-1$
                    appName, MessageVSM.DEFAULT_WIZARD_MODE).getTranslatedText(), ApplicationUser.applications()
                    .defaultWizardMode());
                addColumn(columns, new Message("{0}.{1}.{2}", MessageVSM.APPLICATION.getTranslatedText(), //$NON-NLS-1$
                    appName, MessageAdministration.DATE_FORMAT).getTranslatedText(),
                    ApplicationUser.applications().dateFormat());
                addColumn(columns, new Message("{0}.{1}.{2}", MessageVSM.APPLICATION.getTranslatedText(), //$NON-NLS-1$
                    appName, MessageAdministration.NUMBER_FORMAT).getTranslatedText(),
                    ApplicationUser.applications().numberFormat());
                addColumn(columns, new Message("{0}.{1}.{2}", MessageVSM.APPLICATION.getTranslatedText(), //$NON-NLS-1$
                    appName, MessageVSM.ASSIGNED_ROLE).getTranslatedText(), ApplicationUser.applications()
                    .groups());
                addColumn(columns, new Message("{0}.{1}.{2}", MessageVSM.APPLICATION.getTranslatedText(), //$NON-NLS-1$
                    appName, MessageVSM.SOURCING_MODULE_VISIBILITY).getTranslatedText(),
                    ApplicationUser.applications().organizationModule());
            }
            else
            {
                addColumn(columns, new Message("{0}.{1}.{2}", MessageVSM.APPLICATION.getTranslatedText(), //$NON-NLS-1$
                    appName, Message.ASSIGNED_GROUPS).getTranslatedText(), ApplicationUser
                    .applications().groups());
            }
            // Only PGM gets an application roles column, matching validateCollections, which drops
            // roles for every other application.
            if ("PGM".equals(appName)) //$NON-NLS-1$
            {
                addColumn(columns, new Message("{0}.{1}.{2}", MessageVSM.APPLICATION.getTranslatedText(), //$NON-NLS-1$
                    appName, Message.ASSIGNED_ROLES).getTranslatedText(), ApplicationUser
                    .applications().roles());
            }
        }

        return columns;
    }

    /**
     * Checks if one of the parts of the attribute path is of the type passed in.
     * 
     * @param attribute
     *            Attribute to check
     * @param bodType
     *            Type to check for
     * @return True if of that type
     */
    private boolean isAttributeOfType(Attribute attribute, Type bodType)
    {
        // A plain attribute has no path segments, so it can never be of a related type.
        if (!(attribute instanceof AttributePath))
        {
            return false;
        }

        // Any segment matches, not only the first; for example, a path that reaches the supplier
        // through the applications collection counts as both a SuiteApplication and a Supplier
        // attribute.
        for (Attribute subAttribute : ((AttributePath) attribute).getAttributes())
        {
            if (ObjectUtil.equals(subAttribute.getType(), bodType))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Finds the subattribute of the given type and returns the part of the path that follows it.
     * 
     * @param attribute
     *            Attribute to check
     * @param bodType
     *            Type to check for
     * @return New attribute path after the sub-attribute of that type, or null if not found
     */
    private Attribute getSubAttributeOfType(Attribute attribute, Type bodType)
    {
        // Walks the segments until one has the wanted type, then wraps each later segment into a
        // new path. For a path of segments supplier and companyName, with supplier typed as
        // Supplier, the result is a path holding only companyName. The result is null if the type
        // is never found, if it is found only in the last segment (nothing follows it), or if the
        // attribute is not a path.
        AttributePath ret = null;
        if (!(attribute instanceof AttributePath))
        {
            return ret;
        }

        boolean foundType = false;
        for (Attribute subAttribute : ((AttributePath) attribute).getAttributes())
        {
            if (!foundType)
            {
                if (ObjectUtil.equals(subAttribute.getType(), bodType))
                {
                    foundType = true;
                }
            }
            else
            {
                if (ret == null)
                {
                    ret = new AttributePath();
                }
                ret = new AttributePath(ret, subAttribute);
            }
        }
        return ret;
    }

    /**
     * Defaults used for user-level supplier lookup when the upload definition has no custom
     * supplier column; initializeInstanceVariables may replace the key and the attribute that the
     * supplier is matched on.
     */
    protected String i_supplierKey = ApplicationUser.supplier().companyName().getFullName();

    protected Attribute i_supplierAttribute = Supplier.COMPANY_NAME;

    /**
     * Per-application supplier keys and match attributes, keyed by application code. After
     * initializeInstanceVariables has run, every code in SUITE_APP_NAMES has an entry.
     */
    protected Map<String, String> i_applicationSupplierKeys = new HashMap<String, String>();

    protected Map<String, Attribute> i_applicationSupplierAttributes = new HashMap<String, Attribute>();

    /**
     * Default organization key and match attribute, which a non-custom organization path column in
     * the definition replaces.
     */
    protected String i_organizationKey = ApplicationUser.organization().code().getFullName();

    protected Attribute i_organizationAttribute = Organization.CODE;

    /**
     * Per-application organization keys and match attributes, filled for every application code by
     * initializeInstanceVariables.
     */
    protected Map<String, String> i_applicationOrganizationKeys = new HashMap<String, String>();

    protected Map<String, Attribute> i_applicationOrganizationAttributes = new HashMap<String, Attribute>();

    /**
     * Default manager key and match attribute; a column labelled with the translated manager text
     * replaces them.
     */
    protected String i_managerKey = ApplicationUser.manager().username().getFullName();

    protected Attribute i_managerAttribute = ApplicationUser.USERNAME;

    /**
     * Passed to the base class as the batch size: rows are grouped into batches of at most 100.
     */
    protected int getBatchSize()
    {
        return 100;
    }

    @Override
    public void upload(BatchUpload batchUpload) throws UploadException
    {
        // Only one HR batch job may run at a time, and none may start while a data source rules
        // job is running. The counter is raised under the same lock as the check and lowered
        // under it too.
        synchronized (HrBatchProcessor.class)
        {
            if (_hrBatchJobCount >= 0)
            {
                throw new UploadException(MessageVSM.BATCHUPLOAD_JOB_SUBMIT_ERROR);
            }
            else if (BatchJobUtil.isDataSourceRulesJobRunning())
            {
                throw new UploadException(MessageVSM.BATCHUPLOAD_DATASOURCE_RULE_JOB_SUBMIT_ERROR);
            }
            _hrBatchJobCount++;
        }

        try
        {
            // Reads the definition's columns in position order before any row is processed, so the
            // supplier, organization and manager keys are set before validateCreateOrUpdate uses
            // them.
            ObjectList<BatchUploadColumnDefinition> columnDefinitions = BatchUploadColumnDefinition.select().where(
                BatchUploadColumnDefinition.BATCH_UPLOAD_DEFINITION.isEqualTo(batchUpload
                    .getUploadDefinition())).orderBy(BatchUploadColumnDefinition.COLUMN_POSITION).execute();
            initializeInstanceVariables(columnDefinitions);
            // The thread-local persistence cache is turned on only for the duration of the row
            // processing and cleared in the finally block, so cached objects do not leak into
            // later work on this thread.
            PersistenceService.enableThreadLocalCache();
            super.upload(batchUpload);
        }
        finally
        {
            // Runs only when the counter was raised; a refused upload throws before the try block
            // is entered and so does not lower a counter it never raised.
            PersistenceService.clearThreadLocalCache();
            synchronized (HrBatchProcessor.class)
            {
                _hrBatchJobCount--;
            }
        }
    }

    /**
     * Scans each column once. Columns outside the applications collection can override the user
     * supplier, organization or manager key; columns inside it can set a per-application supplier
     * or organization key. A final pass fills every application code that got no column with the
     * default supplier company name or organization code lookup.
     */
    protected void initializeInstanceVariables(List<BatchUploadColumnDefinition> columnDefinitions)
            throws UploadException
    {
        for (BatchUploadColumnDefinition columnDefinition : columnDefinitions)
        {
            String attributeName = columnDefinition.getAttributeName();
            Attribute attribute = ApplicationUser.DEFINITION.getAttribute(attributeName);
            // Custom attributes are skipped for the user supplier and organization overrides, so
            // only built-in paths change how those are looked up.
            if (!isAttributeOfType(attribute, SuiteApplication.DEFINITION))
            {
                Attribute supplierAttribute = getSubAttributeOfType(attribute, Supplier.DEFINITION);
                if (supplierAttribute != null && !attribute.isCustom())
                {
                    i_supplierKey = attributeName;
                    i_supplierAttribute = supplierAttribute;
                }
                else
                {
                    Attribute organizationAttribute = getSubAttributeOfType(attribute, Organization.DEFINITION);
                    if (organizationAttribute != null && !attribute.isCustom())
                    {
                        i_organizationKey = attributeName;
                        i_organizationAttribute = organizationAttribute;
                    }
                    else
                    {
                        // The manager column is found only by its label matching the translated
                        // manager text in the current language; a column with any other label
                        // leaves the default manager key.
                        if (columnDefinition.getColumnLabel().equals(MessageVSM.MANAGER.getTranslatedText()))
                        {
                            i_managerKey = attributeName;
                            i_managerAttribute = getSubAttributeOfType(attribute, ApplicationUser.DEFINITION);
                        }
                    }
                }
            }
            else
            {
                Attribute supplierAttribute = getSubAttributeOfType(attribute, Supplier.DEFINITION);
                if(supplierAttribute != null)
                {
                    // Find the supplier key that was used for a given product
                    for (String supplierApp : SuiteApplicationDefinition.SUITE_APP_NAMES)
                    {
                        String columnLabel = columnDefinition.getColumnLabel();
                        // The first application code found between dots in the label wins. The
                        // stored key drops the first path segment, so an attribute name a.b.c is
                        // stored as b.c, which is how validateCollections looks values up in a
                        // collection entry's map.
                        if(columnLabel.indexOf("." + supplierApp + ".") >= 0)
                        {
                            i_applicationSupplierKeys.put(supplierApp, attributeName.substring(attributeName.indexOf(".") + 1)); //$NON-NLS-1$
                            i_applicationSupplierAttributes.put(supplierApp, supplierAttribute);
                            break;
                        }
                    }
                }
                else
                {
                    Attribute organizationAttribute = getSubAttributeOfType(attribute, Organization.DEFINITION);
                    if(organizationAttribute != null)
                    {
                        // Find the Organization Code key that was used for a given product
                        for (String organizationApp : SuiteApplicationDefinition.SUITE_APP_NAMES)
                        {
                            String columnLabel = columnDefinition.getColumnLabel();
                            if(columnLabel.indexOf("." + organizationApp + ".") >= 0)
                            {
                                i_applicationOrganizationKeys.put(organizationApp, attributeName.substring(attributeName.indexOf(".") + 1)); //$NON-NLS-1$
                                i_applicationOrganizationAttributes.put(organizationApp, organizationAttribute);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Codes without a custom column fall back to company name matching, so
        // i_applicationSupplierKeys.get never returns null for a known code.
        for (String supplierApp : SuiteApplicationDefinition.SUITE_APP_NAMES)
        {
            if (i_applicationSupplierKeys.get(supplierApp) == null)
            {
                i_applicationSupplierKeys.put(supplierApp, SuiteApplication.supplier().companyName().getFullName());
            }
            if (i_applicationSupplierAttributes.get(supplierApp) == null)
            {
                i_applicationSupplierAttributes.put(supplierApp, Supplier.COMPANY_NAME);
            }
        }
        
        // The same fallback for organizations, which validateApplicationOrganization and
        // validateChildOrgs rely on.
        for (String organizationApp : SuiteApplicationDefinition.SUITE_APP_NAMES)
        {
            if (i_applicationOrganizationKeys.get(organizationApp) == null)
            {
                i_applicationOrganizationKeys.put(organizationApp, SuiteApplication.organization().code().getFullName());
            }
            if (i_applicationOrganizationAttributes.get(organizationApp) == null)
            {
                i_applicationOrganizationAttributes.put(organizationApp, Organization.CODE);
            }
        }
    }

    /**
     * Runs after the base class has saved a row with a key. It reloads the user, stores the
     * internal-auth flag set during role validation, records the username as modified in this
     * batch, writes linked categories, the landing application and preferences, then applies any
     * activate or suspend request and resets the password where needed. Persistence and RM
     * failures are shown in a message dialog rather than rethrown, so the row is not reported as
     * failed.
     */
    protected void processAdditionalAttributesPostUpload(UploadRow uploadRow)
    {
        if (uploadRow.getKey() != null)
        {
            ApplicationUser user;
            try
            {
                user = (ApplicationUser) PersistenceService.getInstance().load(ApplicationUser.class,
                    uploadRow.getKey().toString());
                user.setUsesInternalAuth(this.usesInternalAuth);
                HashMap<String, Object> updateMap = getUpdateValuesByAttributeName();
                String lowerCaseUserName = user.getUsername();
                lowerCaseUserName = (lowerCaseUserName != null ? lowerCaseUserName.toLowerCase() : null);
                // Lower-casing matches isIncludedInCurrentBatch, which lower-cases the manager
                // name before checking this cache.
                modifiedUsersUserNamesCache.add(lowerCaseUserName);
                
                // validateCreateOrUpdate replaced the category text with a List of validated
                // codes, which is why the cast here is to List; the user is committed at once.
                if(updateMap.containsKey(s_linkedCategoriesKey))
                {
                	user.setLinkedCategories((List<String>)updateMap.get(s_linkedCategoriesKey));
                	user.commit();
                }
				
				// check for LandingApplication and save accordingly.
                if (updateMap.get(s_landingApplicationKey) != null)
                {
                    user.setLandingApplication((String) updateMap.get(s_landingApplicationKey));
                }

                // Preferences are committed on every row, even when the landing application was
                // not set.
                user.commitPreferences();

                Object activateFlagValue = updateMap.get(s_uploadStatusKey);
                if (user.isAdminUser())
                {
                    // the admin user is never activated or suspended by the upload
                    activateFlagValue = null;
                }

                // A status of "None" counts as active, so such a user is never activated again,
                // but can be suspended.
                String currentUserStatus = user.getUserStatus();
                boolean userCurrentlyActive = ApplicationUser.ACTIVE.equals(currentUserStatus)
                        || "None".equals(currentUserStatus); //$NON-NLS-1$

                // A true word, or an ACTIVE or "None" value, activates a user who is not active; a
                // false word, or a SUSPENDED or INACTIVE value, suspends one who is active. A
                // request that matches the current state changes nothing and writes no tracking.
                if(activateFlagValue != null)
                {
                    String activateFlag = s_validatorHelper.getActivateFlagValue(activateFlagValue.toString());
                    if ((s_validatorHelper.isTrue(activateFlagValue.toString()) || ApplicationUser.ACTIVE
                        .equalsIgnoreCase(activateFlag) || "None" //$NON-NLS-1$
                        .equalsIgnoreCase(activateFlag))
                            && !userCurrentlyActive)
                    {

                        // userCurrentlyActive is updated before the tracking call, because
                        // getActivateSuspendMessage picks its text from this flag: true gives the
                        // activated or unsuspended message.
                        user.activateNoSync();
                        userCurrentlyActive = true;

                        createFieldTracking(user, ApplicationUser.USER_STATUS, MessageCommon.SUSPENDED_PROPERCASE
                            .getUnTranslatedText(), Message.ACTIVE.getUnTranslatedText(),
                            getActivateSuspendMessage(user, userCurrentlyActive));
                    }
                    else if ((s_validatorHelper.isFalse(activateFlagValue.toString())
                            || ApplicationUser.SUSPENDED.equalsIgnoreCase(activateFlag) || ApplicationUser.INACTIVE
                            .equalsIgnoreCase(activateFlag))
                            && userCurrentlyActive)
                    {
                        // Set to false before the tracking call, so the suspended message is
                        // chosen.
                        user.suspend();
                        userCurrentlyActive = false;

                        createFieldTracking(user, ApplicationUser.USER_STATUS, Message.ACTIVE.getUnTranslatedText(),
                            MessageCommon.SUSPENDED_PROPERCASE.getUnTranslatedText(), getActivateSuspendMessage(user,
                                userCurrentlyActive));
                    }
                }

                // Uses the state after any activate or suspend above, so a user just suspended
                // gets no password reset.
                if (this.usesInternalAuth && userCurrentlyActive && StringUtil.isEmptyString(user.getPassword()))
                {
                    user.resetPassword();
                }
            }
            catch (PersistenceException e)
            {
                new MessageDialog(Message.ACTIVATE_USER, e.getReason(), Buttons.OK).setVisible(true);
            }
            catch (RMException rme)
            {
                new MessageDialog(Message.ACTIVATE_USER, rme.getReason(), Buttons.OK).setVisible(true);
            }
        }
    }

    /**
     * Contacts get the contact unsuspended or suspended text; every other type gets the user
     * activated or suspended text.
     */
    private Message getActivateSuspendMessage(ApplicationUser user, boolean activate)
    {
        boolean isContact = user.isContactType();
        if (isContact)
        {
            if (activate)
            {
                return MessageVSM.CONTACT_HAS_BEEN_UNSUSPENDED;
            }
            return MessageVSM.CONTACT_HAS_BEEN_SUSPENDED;
        }
        else
        {
            if (activate)
            {
                return MessageAdministration.USER_HAS_BEEN_ACTIVATED;
            }
            return Message.USER_HAS_BEEN_SUSPENDED;

        }
    }

    /**
     * For applications entries, the application code is the text after the first dot of the entity
     * text; without a dot, indexOf returns -1 and the whole text is used.
     */
    protected void setCollectionAttributeName(String parentEntityWithNameOrIndex, Attribute parentAttribute,
            HashMap<String, Object> updateCollectionValuesByAttributeName)
    {
        if (ApplicationUser.APPLICATIONS.equals(parentAttribute))
        {
            updateCollectionValuesByAttributeName.put(s_applicationKey, parentEntityWithNameOrIndex
                .substring(parentEntityWithNameOrIndex.indexOf(".") + 1)); //$NON-NLS-1$
        }
    }

    /**
     * Raw linked child organizations text for the current row, set by setLinkedChildOrgsString
     * from validateCreateOrUpdate.
     */
    private String i_linkedChildOrgsString = null;

    /**
     * Validated child organization codes for the current row. It is computed in
     * validateCollections for an ESP entry and applied in processEachCollectionObject; null means
     * the user's linked child organizations are not touched.
     */
    private List<String> i_linkedChildOrgsList = null;

    /**
     * Static initializers run in source order, and this block follows the key constants it reads;
     * placed above them, it would add null keys. The combined lists must also be built after the
     * two preference lists are filled.
     */
    static
    {
        s_preferenceColumnsThatDontAcceptNull.add(s_languageKey);
        s_preferenceColumnsThatDontAcceptNull.add(s_dateFormatKey);
        s_preferenceColumnsThatDontAcceptNull.add(s_numberFormatKey);
        s_preferenceColumnsThatDontAcceptNull.add(s_timeZoneKey);
        s_preferenceColumnsThatDontAcceptNull.add(s_landingApplicationKey);
        s_preferenceColumnsThatDontAcceptNull.add(s_enableNotificationsKey);

        s_preferenceColumnsThatAcceptNull.add(s_currencyKey);

        s_preferenceColumns.addAll(s_preferenceColumnsThatDontAcceptNull);
        s_preferenceColumns.addAll(s_preferenceColumnsThatAcceptNull);

        APPLICATION_PREFERENCE_MAP.put(s_applicationLanguageKey, Message.LANGUAGE);
        APPLICATION_PREFERENCE_MAP.put(s_applicationHomepageKey, MessageVSM.HOMEPAGE);
        APPLICATION_PREFERENCE_MAP.put(s_applicationDefaultWizardModeKey, MessageVSM.DEFAULT_WIZARD_MODE);
        APPLICATION_PREFERENCE_MAP.put(s_applicationLandingPageKey, MessageVSM.LANDING_PAGE);
        APPLICATION_PREFERENCE_MAP.put(s_applicationDateFormatKey, MessageAdministration.DATE_FORMAT);
        APPLICATION_PREFERENCE_MAP.put(s_applicationNumberFormatKey, MessageAdministration.NUMBER_FORMAT);

        s_userOnlyColumns.addAll(s_preferenceColumns);
        s_userOnlyColumns.add(s_hashedPasswordKey);
        s_userOnlyColumns.add(s_passwordSourceKey);
        s_userOnlyColumns.add(s_userRolesKey);
        s_userOnlyColumns.add(s_userGroupsKey);
        s_userOnlyColumns.add(s_linkedChildOrgsKey);
        s_userOnlyColumns.add(s_linkedCategoriesKey);
    }

    /**
     * For role, group, linked category and linked child organization collections, the user's
     * current set is emptied, so the row's values replace the old members instead of adding to
     * them. Application entries go through the base processing, wrapped in a before-and-after
     * comparison of the enabled flag and the organization name, so both changes can be recorded as
     * field tracking.
     */
    @Override
    protected void processEachCollectionObject(HashMap<BusinessObjectDefinition, Boolean> processedBods,
            BusinessObjectDefinition bod, Persistent uploadedObject, Attribute parentAttribute,
            HashMap<String, Object> updateCollectionValuesByAttributeName,
            AbstractFormService<Persistent> abstractFormService) throws RMException
    {
        if (ApplicationUser.ROLES.equals(parentAttribute))
        {
            @SuppressWarnings("unchecked")
            Set<AdfGroup> existingCollection = (Set<AdfGroup>) uploadedObject.getValue(parentAttribute);
            existingCollection.clear();
        }
        else if (ApplicationUser.GROUPS.equals(parentAttribute))
        {
            @SuppressWarnings("unchecked")
            Set<AdfGroup> existingCollection = (Set<AdfGroup>) uploadedObject.getValue(parentAttribute);
            existingCollection.clear();
        }
        else if (ApplicationUser.LINKED_CATEGORIES.equals(parentAttribute))
        {
            @SuppressWarnings("unchecked")
            Set<Category> existingCollection = (Set<Category>) uploadedObject.getValue(parentAttribute);
            existingCollection.clear();
        }
        else if (ApplicationUser.LINKED_CHILD_ORGS.equals(parentAttribute))
        {
            @SuppressWarnings("unchecked")
            Set<Organization> existingCollection = (Set<Organization>) uploadedObject.getValue(parentAttribute);
            existingCollection.clear();
        }
        else
        {
            ApplicationUser user = (ApplicationUser) uploadedObject;
            String appName = getApplicationName(updateCollectionValuesByAttributeName);
            boolean oldAppEnabled = false;
            String oldOrgName = null;
            // The old state is read before super changes the entry; a null code skips the
            // tracking.
            if (appName != null)
            {
                oldAppEnabled = user.isSuiteAppEnabled(appName);
                SuiteApplication app = user.getSuiteApplication(appName);
                if (app != null)
                {
                    Organization oldOrg = app.getOrganization();
                    oldOrgName = (oldOrg == null ? null : oldOrg.getName());
                }
            }

            super.processEachCollectionObject(processedBods, bod, uploadedObject, parentAttribute,
                updateCollectionValuesByAttributeName, abstractFormService);

            if (appName != null)
            {
                boolean newAppEnabled = user.isSuiteAppEnabled(appName);
                user.createFieldTrackingForEnabledApplications(appName, oldAppEnabled, newAppEnabled);
                String newOrgName = null;
                // The organization id is stored as a String by validateCollections(). It is parsed
                // to a Long here; a missing key or a null id counts as no organization.
                if (updateCollectionValuesByAttributeName.containsKey(s_applicationOrganizationIdKey))
                {
                    Object orgId = updateCollectionValuesByAttributeName.get(s_applicationOrganizationIdKey);
                    if (orgId != null)
                    {
                        newOrgName = Organization.findByKey(Long.valueOf(String.valueOf(orgId))).getName();
                    }
                }

                // A change is tracked only when the names differ; ObjectUtil.equals treats two
                // nulls as equal, so an application that gains no organization records nothing.
                if (!ObjectUtil.equals(oldOrgName, newOrgName))
                {
                    appName = SuiteApplicationDefinition.getDisplayNameBasedOnCode(appName);
                    FieldTracking.createTrackingForUpdate(user, ApplicationUser.ORGANIZATION, oldOrgName,
                        newOrgName, VSMApplication.VALUE_CHANGED.args(appName)).commit();
                }
            }

            // Applied after the application entry is processed, because validateCollections
            // computed the list from this entry's organization.
            if (i_linkedChildOrgsList != null)
            {
                user.setLinkedChildOrgs(i_linkedChildOrgsList);
                user.commit();
            }
        }
    }

    /**
     * Reads the entry's name under the lower-cased short name of the NAME attribute, not under
     * s_applicationKey. A missing or non-String value gives null, which turns off the enabled and
     * organization tracking.
     */
    private String getApplicationName(HashMap<String, Object> colleactionAtts)
    {
        Object appName = colleactionAtts.get(SuiteApplication.NAME.getName().toLowerCase());
        if (appName instanceof String)
        {
            return (String) appName;
        }
        return null;
    }

    /**
     * Value object for one row's lookup values, used in a HashSet to find rows in the same batch
     * that would resolve to the same user. It is an inner class because it reads the lookup
     * attributes and per-attribute values from the enclosing processor.
     */
    private class UserLookupBatchCacheEntry
    {
        /**
         * Fetched again for every entry; the array below is sized from it, so all entries made in
         * one upload have the same length.
         */
        private final List<Attribute> _lookupAttributes = getLookupAttributes();

        private final Object[] lookupElements = new Object[_lookupAttributes.size()];

        /**
         * Computed once in the constructor by adding 37 times each element's hash to a start of
         * 17. With element hashes 5 and 3: 17 + 37*5 = 202, then 202 + 37*3 = 313. A null element
         * adds nothing.
         */
        private int hashCode = 17;

        public UserLookupBatchCacheEntry(UploadRow row)
        {
            int i = 0;
            for (Attribute attribute : _lookupAttributes)
            {
                // Going through getValueForCurrentBatchCheck means usernames are compared in lower
                // case, so "Bob" and "bob" give equal entries.
                Object element = getValueForCurrentBatchCheck(row, attribute);
                lookupElements[i++] = element;
                hashCode = 37 * (element == null ? 0 : element.hashCode()) + hashCode;
            }
        }

        @Override
        public int hashCode()
        {
            return hashCode;
        }

        /**
         * Compares element by element in position order; two nulls are equal and a null is unequal
         * to any non-null.
         */
        @Override
        public boolean equals(Object o)
        {
            if (o == null || !(o instanceof UserLookupBatchCacheEntry))
            {
                return false;
            }

            UserLookupBatchCacheEntry other = (UserLookupBatchCacheEntry) o;

            if (other.lookupElements.length != lookupElements.length)
            {
                return false;
            }

            Object[] otherElements = other.lookupElements;
            for (int i = 0; i < lookupElements.length; i++)
            {
                Object otherElement = otherElements[i];
                Object thisElement = lookupElements[i];
                if (otherElement == null)
                {
                    if (thisElement != null)
                    {
                        return false;
                    }
                }
                else
                {
                    if (thisElement == null)
                    {
                        return false;
                    }

                    if (!thisElement.equals(otherElement))
                    {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /*
     * A row stays out of the current batch if its lookup values were already seen in this batch
     * or if its manager was modified in this batch.
     */
    protected boolean isIncludedInCurrentBatch(UploadRow row)
    {
        // HashSet.add returns false when an equal entry is already there, so the second row with
        // the same lookup values is held back. The entry is added before the manager test, so a
        // row held back because of its manager still takes its lookup key for the rest of the
        // batch.
        UserLookupBatchCacheEntry cacheEntry = new UserLookupBatchCacheEntry(row);
        // The manager is read from the built-in manager.username attribute; a null name is never
        // found in the modified set.
        String managerName = row.getString(ApplicationUser.DEFINITION.getAttribute("manager.username")); //$NON-NLS-1$
        managerName = (managerName != null ? managerName.toLowerCase() : null);
        
        return userLookupBatchCache.add(cacheEntry) && !modifiedUsersUserNamesCache.contains(managerName);
    }

    @Override
    protected Object getValueForCurrentBatchCheck(UploadRow row, Attribute attribute)
    {
        // Compares by reference to the USERNAME constant, so only that exact attribute object is
        // lower-cased; all other attributes use the base value.
        if (attribute == ApplicationUser.USERNAME)
        {
            String strValue = (String) row.getString(attribute);
            return (strValue != null ? strValue.toLowerCase() : null);
        }
        else
        {
            return super.getValueForCurrentBatchCheck(row, attribute);
        }
    }
    
    /**
     * A new batch starts with empty caches, so the grouping rules only apply within one batch.
     */
    protected void doBeforeProcessRows(List<UploadRow> rows, boolean isBatch)
    {
        clearUserLookupBatchCache();
        clearModifiedUsersUserNamesCache();
    }
    
    /**
     * After a rollback, none of the rows of that batch were saved, so their lookup keys and
     * usernames no longer count.
     */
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
     * Lets the base class save the row, then reloads the user by the row key and syncs it. The
     * finally block clears the internal-auth flag on the loaded user and on this processor, so the
     * next row starts from false. A PersistenceException is shown in an error dialog; row errors
     * and skip exceptions from the base call propagate.
     */
    @Override
    protected void uploadRow(UploadRow uploadRow) throws UploadRowErrorException, UploadRowSkippedException
    {
        ApplicationUser user = null;
        try
        {
            super.uploadRow(uploadRow);
            user = (ApplicationUser) PersistenceService.getInstance().load(ApplicationUser.class,
                uploadRow.getKey().toString());
            user.sync();
        }
        catch (PersistenceException e)
        {
            new ErrorDialog(e).setVisible(true);
        }
        finally
        {
            if (user != null)
            {
                user.setUsesInternalAuth(false);
            }
            this.usesInternalAuth = false;
        }
    }

    /**
     * Collects the base class errors, then for an applications entry checks the application,
     * removes every application-specific value from the entry map, and writes back only values
     * that pass validation and apply to this user type and application. All messages found are
     * thrown together as one ValidationException.
     */
    @Override
    protected void validateCollections(HashMap<BusinessObjectDefinition, Boolean> processedBods,
            BusinessObjectDefinition bod, Persistent uploadedObject, Attribute parentAttribute,
            HashMap<String, Object> updateCollectionValuesByAttributeName,
            AbstractFormService<Persistent> abstractFormService) throws ValidationException
    {
        List<Message> errors = new ArrayList<>();
        try
        {
            super.validateCollections(processedBods, bod, uploadedObject, parentAttribute,
                updateCollectionValuesByAttributeName, abstractFormService);
        }
        catch (ValidationException e)
        {
            errors.addAll(e.getReasons());
        }

        if (ApplicationUser.APPLICATIONS.equals(parentAttribute))
        {
            Object applicationNameValue = updateCollectionValuesByAttributeName.get(s_applicationKey);
            String applicationName = applicationNameValue == null ? null : String.valueOf(applicationNameValue);

            // An unknown code adds an invalid-value message; a null code adds none of its own, but
            // still throws with whatever the base class reported.
            if (!validateApplication(applicationName, errors))
            {
                throw new ValidationException(errors);
            }

            // Each application's supplier and organization values are removed under the keys
            // chosen by initializeInstanceVariables, so a custom identifier column is read and
            // never written to the entity as it stands.
            String i_applicationSupplierKey = i_applicationSupplierKeys.get(applicationName);
            String i_applicationOrganizationKey = i_applicationOrganizationKeys.get(applicationName);
            ApplicationUser user = (ApplicationUser) uploadedObject;

            Object applicationEnabledValue = updateCollectionValuesByAttributeName.remove(s_applicationEnabledKey);
            Object applicationSupplierIdentifierValue = updateCollectionValuesByAttributeName
                .remove(i_applicationSupplierKey);
            Object applicationOrganizationIdentifierValue = updateCollectionValuesByAttributeName
                .remove(i_applicationOrganizationKey);
            Object applicationGroupsValue = updateCollectionValuesByAttributeName
                .remove(s_applicationGroupsKey);
            Object applicationRolesValue = updateCollectionValuesByAttributeName
                .remove(s_applicationRolesKey);
            Object applicationFirstDayOfTheWeekValue = updateCollectionValuesByAttributeName
                .remove(s_applicationFirstDayOfTheWeekKey);
            Object applicationLandingPageValue = updateCollectionValuesByAttributeName
                .remove(s_applicationLandingPageKey);
            Object applicationLanguageValue = updateCollectionValuesByAttributeName
                .remove(s_applicationLanguageKey);
            Object applicationHomepageValue = updateCollectionValuesByAttributeName
                .remove(s_applicationHomepageKey);
            Object applicationDefaultWizardModeValue = updateCollectionValuesByAttributeName
                .remove(s_applicationDefaultWizardModeKey);
            Object applicationVisibilityModulesValue = updateCollectionValuesByAttributeName
                .remove(s_applicationVisibilityModulesKey);
            Object applicationDateFormatValue = updateCollectionValuesByAttributeName
                .remove(s_applicationDateFormatKey);
            Object applicationNumberFormatValue = updateCollectionValuesByAttributeName
                .remove(s_applicationNumberFormatKey);

            // Returning here leaves the removed values out of the map, so an entry for an
            // application that does not apply to this user type changes nothing.
            if (!SuiteApplication.isApplicableForUserType(applicationName, user))
            {
                return;
            }

            // Internal users take no application supplier and external users take no application
            // organization, so a value in the wrong column is ignored without an error.
            if (user.isInternal())
            {
                applicationSupplierIdentifierValue = null;
            }

            if (user.isExternal())
            {
                applicationOrganizationIdentifierValue = null;
            }

            if (user.isContactType())
            {
                // contacts take no groups, roles or date/number formats
                applicationGroupsValue = null;
                applicationRolesValue = null;
                applicationDateFormatValue = null;
                applicationNumberFormatValue = null;
            }

            // Roles apply only to PGM, first day of week only to SLM, landing page only to ECM,
            // and language, homepage, wizard mode, visibility modules and date and number formats
            // only to ESP; values for any other application are dropped.
            if (!"PGM".equals(applicationName)) //$NON-NLS-1$
            {
                applicationRolesValue = null;
            }

            if (!"SLM".equals(applicationName)) //$NON-NLS-1$
            {
                applicationFirstDayOfTheWeekValue = null;
            }

            if (!"ECM".equals(applicationName)) //$NON-NLS-1$
            {
                applicationLandingPageValue = null;
            }

            if (!"ESP".equals(applicationName)) //$NON-NLS-1$
            {
                applicationLanguageValue = null;
                applicationHomepageValue = null;
                applicationDefaultWizardModeValue = null;
                applicationVisibilityModulesValue = null;
                applicationDateFormatValue = null;
                applicationNumberFormatValue = null;
            }

            String applicationEnabled = applicationEnabledValue == null ? null : String
                .valueOf(applicationEnabledValue);
            String applicationSupplierIdentifier = applicationSupplierIdentifierValue == null ? null
                    : String.valueOf(applicationSupplierIdentifierValue);
            String applicationOrganizationIdentifier = applicationOrganizationIdentifierValue == null ? null
                    : String.valueOf(applicationOrganizationIdentifierValue);
            String applicationGroups = applicationGroupsValue == null ? null : String
                .valueOf(applicationGroupsValue);
            String applicationRoles = applicationRolesValue == null ? null : String
                .valueOf(applicationRolesValue);
            String applicationFirstDayOfTheWeek = applicationFirstDayOfTheWeekValue == null ? null
                    : String.valueOf(applicationFirstDayOfTheWeekValue);
            String applicationLandingPage = applicationLandingPageValue == null ? null
                    : String.valueOf(applicationLandingPageValue);
            String applicationLanguage = applicationLanguageValue == null ? null : String
                .valueOf(applicationLanguageValue);
            String applicationHomepage = applicationHomepageValue == null ? null : String
                .valueOf(applicationHomepageValue);
            String applicationDefaultWizardMode = applicationDefaultWizardModeValue == null ? null
                    : String.valueOf(applicationDefaultWizardModeValue);
            String applicationVisibilityModules = applicationVisibilityModulesValue == null ? null
                    : String.valueOf(applicationVisibilityModulesValue);
            String applicationDateFormat = applicationDateFormatValue == null ? null
                    : String.valueOf(applicationDateFormatValue);
            String applicationNumberFormat = applicationNumberFormatValue == null ? null
                    : String.valueOf(applicationNumberFormatValue);

            // Checked after the drops above, so an entry holding only values that do not apply is
            // also treated as empty.
            boolean nothingEntered = StringUtil.isEmptyString(applicationEnabled)
                    && StringUtil.isEmptyString(applicationSupplierIdentifier)
                    && StringUtil.isEmptyString(applicationOrganizationIdentifier)
                    && StringUtil.isEmptyString(applicationGroups) && StringUtil.isEmptyString(applicationRoles)
                    && StringUtil.isEmptyString(applicationFirstDayOfTheWeek)
                    && StringUtil.isEmptyString(applicationLandingPage)
                    && StringUtil.isEmptyString(applicationLanguage) && StringUtil.isEmptyString(applicationHomepage)
                    && StringUtil.isEmptyString(applicationDefaultWizardMode)
                    && StringUtil.isEmptyString(applicationVisibilityModules)
                    && StringUtil.isEmptyString(applicationDateFormat)
                    && StringUtil.isEmptyString(applicationNumberFormat);

            // A blank entry leaves the saved application untouched, because none of its values
            // were put back.
            if (nothingEntered)
            {
                return;
            }

            SuiteApplication suiteApp = user.getSuiteApplication(applicationName);

            // A value that is neither a true nor a false word is an error; isAppEnabled then comes
            // out false, as it does for a null value.
            if (applicationEnabled != null && !s_validatorHelper.isTrue(applicationEnabled)
                    && !s_validatorHelper.isFalse(applicationEnabled))
            {
                errors.add(Message.INVALID_OBJECT_VALUE.args(Message.ENABLED, applicationEnabled));
            }

            boolean isAppEnabled = s_validatorHelper.isTrue(applicationEnabled);
            // The enabled flag is written as a Boolean for every non-empty entry, so an entry with
            // a blank enabled cell but other values disables the application.
            updateCollectionValuesByAttributeName.put(s_applicationEnabledKey, isAppEnabled);

            // For an external user in a supplier application, a blank identifier keeps the saved
            // supplier or, when the application is enabled, derives one from the user's supplier.
            // A given identifier must resolve and may not differ from an already saved supplier.
            if (user.isExternal() && SuiteApplicationDefinition.SUPPLIER_APP_NAMES.contains(applicationName))
            {
                Supplier suiteAppSupplier = suiteApp == null ? null : suiteApp.getSupplier();

                if (StringUtil.isEmptyString(applicationSupplierIdentifier))
                {
                    if (suiteAppSupplier != null)
                    {
                        updateCollectionValuesByAttributeName.put(s_applicationSupplierKey, suiteAppSupplier);
                    }
                    else if (isAppEnabled)
                    {
                        findSupplierForApplication(applicationName, user, updateCollectionValuesByAttributeName,
                            errors);
                    }
                }
                else
                {
                    Supplier appSupplier = validateApplicationSupplier(applicationName,
                        applicationSupplierIdentifier, user, errors);
                    if (appSupplier != null)
                    {
                        Long appSupplierId = appSupplier.getId();
                        if (suiteAppSupplier != null && !ObjectUtil.equals(appSupplierId, suiteAppSupplier.getId()))
                        {
                            errors.add(MessageVSM.OBJECT_CANNOT_BE_MODIFIED
                                .args(SuiteApplication.SUPPLIER));
                        }
                        else
                        {
                            updateCollectionValuesByAttributeName.put(s_applicationSupplierKey, appSupplier);
                        }
                    }
                }
            }

            // For ESP, the groups column names the sourcing role. The stored value is the role ref
            // with the "Default.Root." prefix taken off, and a system role changes the
            // organization handling below.
            boolean isSystemSourcingRole = false;
            if ("ESP".equals(applicationName)) //$NON-NLS-1$
            {
                try
                {
                    AdfGroup sourcingRole = validateSourcingRole(applicationGroups, user, isAppEnabled);
                    if (sourcingRole != null)
                    {
                        if (sourcingRole instanceof BaseApplicationGroup)
                        {
                            isSystemSourcingRole = ((BaseApplicationGroup) sourcingRole).isSystemGroup();
                        }
                        updateCollectionValuesByAttributeName.put(s_applicationGroupsKey, sourcingRole.getRef().split(
                            "Default.Root.")[1]); //$NON-NLS-1$
                    }
                }
                catch (ValidationException e)
                {
                    errors.addAll(e.getReasons());
                }
            }

            // Cleared for every applications entry, so only the ESP organization branch can leave
            // a list for processEachCollectionObject to apply.
            i_linkedChildOrgsList = null;

            // Only internal users in organization applications get organization checks; a given
            // identifier that does not resolve adds an error and leaves appOrganization null.
            if (user.isInternal() && SuiteApplicationDefinition.ORGANIZATION_APP_NAMES.contains(applicationName))
            {
                Organization suiteAppOrganization = suiteApp == null ? null : suiteApp.getOrganization();
                Organization appOrganization = null;

                if (!StringUtil.isEmptyString(applicationOrganizationIdentifier))
                {
                    try
                    {
                        appOrganization = validateApplicationOrganization(applicationName,
                            applicationOrganizationIdentifier);
                    }
                    catch (ValidationException e)
                    {
                        errors.addAll(e.getReasons());
                    }
                }

                if ("ESP".equals(applicationName)) //$NON-NLS-1$
                {
                    // A system sourcing role takes no organization. The null id put here stays
                    // only when the application has no saved organization; otherwise the saved one
                    // is picked up just below and its id replaces the null.
                    if (isSystemSourcingRole)
                    {
                        appOrganization = null;
                        updateCollectionValuesByAttributeName.put(s_applicationOrganizationIdKey, null);
                    }

                    // Without an uploaded organization the saved one is reused; with neither, an
                    // enabled ESP entry that has no system role needs an organization.
                    if (appOrganization == null)
                    {
                        if (suiteAppOrganization != null)
                        {
                            appOrganization = suiteAppOrganization;
                        }
                        else if (isAppEnabled && !isSystemSourcingRole)
                        {
                            errors.add(MessageVSM.OBJECT_REQUIRED_FOR_OBJECT.args(
                                SuiteApplication.ORGANIZATION, applicationName));
                        }
                    }

                    if (appOrganization != null)
                    {
                        Long appOrganizationId = appOrganization.getId();
                        // A saved organization may not be replaced. The error is recorded and
                        // appOrganization falls back to the saved one, so the module and child
                        // checks below still run against it.
                        if (suiteAppOrganization != null
                                && !ObjectUtil.equals(appOrganizationId, suiteAppOrganization.getId()))
                        {
                            errors.add(MessageVSM.OBJECT_CANNOT_BE_MODIFIED
                                .args(SuiteApplication.ORGANIZATION));
                            appOrganization = suiteAppOrganization;
                        }
                        else
                        {
                            updateCollectionValuesByAttributeName.put(s_applicationOrganizationIdKey,
                                String.valueOf(appOrganizationId));
                        }
                        // Visibility modules are validated against the top-level modules of the
                        // entry's organization, so the allowed values depend on that organization.
                        List<String> orgModules = appOrganization.getTopLevelOrgModules();

                        if (applicationVisibilityModules != null)
                        {
                            try
                            {
                                updateCollectionValuesByAttributeName.put(s_applicationVisibilityModulesKey,
                                    validateApplicationVisibilityModules(applicationVisibilityModules, orgModules));
                            }
                            catch (ValidationException e)
                            {
                                errors.addAll(e.getReasons());
                            }
                        }

                        // Without the child organizations column, the list stays null and linked
                        // organizations are untouched. With the column but no value, an empty list
                        // clears them. With a value, the codes are validated under this
                        // organization.
                        if (!this.i_hasLinkedChildOrgs)
                        {
                            i_linkedChildOrgsList = null;
                        }
                        else if (i_linkedChildOrgsString == null)
                        {
                            i_linkedChildOrgsList = Organization.EMPTY_LIST;
                        }
                        else
                        {
                            i_linkedChildOrgsList = validateChildOrgs(i_linkedChildOrgsString, appOrganization, errors);
                        }
                    }
                }
                else
                {
                    // ECM has no organization requirement. Other applications reuse the saved
                    // organization, then the user's own organization when that organization lists
                    // this application among its top-level applications, and report an error only
                    // when the application is enabled and none was found.
                    if (!"ECM".equals(applicationName)) //$NON-NLS-1$
                    {
                        if (appOrganization == null)
                        {
                            if (suiteAppOrganization != null)
                            {
                                appOrganization = suiteAppOrganization;
                            }
                            else
                            {
                                Organization userOrg = user.getOrganization();
                                if (userOrg != null && userOrg.getTopLevelOrgApps().contains(applicationName))
                                {
                                    appOrganization = userOrg;
                                }
                            }
                        }

                        if (appOrganization == null && isAppEnabled)
                        {
                            errors.add(MessageVSM.OBJECT_REQUIRED_FOR_OBJECT.args(
                                SuiteApplication.ORGANIZATION, applicationName));
                        }
                    }
                    // The id is written as text, null when no organization was found, matching
                    // what processEachCollectionObject parses.
                    updateCollectionValuesByAttributeName.put(s_applicationOrganizationIdKey, appOrganization == null ? null
                            : String.valueOf(appOrganization.getId()));
                }
            }

            // The ESP and ECM preferences dropped earlier are passed in as null, and
            // validateApplicationPreference then removes their keys, so nothing is written for
            // them.
            validateFirstDayOfTheWeek(applicationFirstDayOfTheWeek, updateCollectionValuesByAttributeName, errors);
            validateApplicationPreference(applicationLanguage, "sourcing_language", //$NON-NLS-1$
                s_applicationLanguageKey, applicationName, updateCollectionValuesByAttributeName, errors);
            validateApplicationPreference(applicationHomepage, "sourcing_homepage", //$NON-NLS-1$
                s_applicationHomepageKey, applicationName, updateCollectionValuesByAttributeName, errors);
            validateApplicationPreference(applicationDefaultWizardMode,
                "sourcing_wizard_mode", s_applicationDefaultWizardModeKey, //$NON-NLS-1$
                applicationName, updateCollectionValuesByAttributeName, errors);
            validateApplicationPreference(applicationLandingPage,
                "contract_management_landing_page", s_applicationLandingPageKey, //$NON-NLS-1$
                applicationName, updateCollectionValuesByAttributeName, errors);
            // Date and number formats are skipped unless the application is ESP; for ESP they fall
            // back to saved or default values, so ESP always gets both formats checked.
            validateApplicationDateFormat(applicationDateFormat, updateCollectionValuesByAttributeName, user,
                applicationName, suiteApp, errors);
            validateApplicationNumberFormat(applicationNumberFormat, updateCollectionValuesByAttributeName, user,
                applicationName, suiteApp, errors);

            // Non-ESP groups are checked one by one by validateGroups and stored as a comma-joined
            // list of refs without their prefix; the first bad group stops the check and adds its
            // message.
            if (!"ESP".equals(applicationName)) //$NON-NLS-1$
            {
                if (!StringUtil.isEmptyString(applicationGroups))
                {
                    try
                    {
                        updateCollectionValuesByAttributeName.put(s_applicationGroupsKey,
                            s_validatorHelper.obtainStringFromArray(validateGroups(applicationGroups,
                                user.getUsername(), applicationName, user.isExternal())));
                    }
                    catch (ValidationException e)
                    {
                        errors.addAll(e.getReasons());
                    }
                }
            }

            // PGM roles go through validateRoles, which can also set the internal-auth flag for
            // the row.
            if ("PGM".equals(applicationName)) //$NON-NLS-1$
            {
                if (!StringUtil.isEmptyString(applicationRoles))
                {
                    try
                    {
                        updateCollectionValuesByAttributeName.put(s_applicationRolesKey,
                            s_validatorHelper.obtainStringFromArray(validateRoles(applicationRoles,
                                user.getUsername(), applicationName, user.isExternal())));
                    }
                    catch (ValidationException e)
                    {
                        errors.addAll(e.getReasons());
                    }
                }
            }

            // Thrown before the suspended-contact override, so an invalid entry does not write the
            // enabled flag back.
            if (!errors.isEmpty())
            {
                throw new ValidationException(errors);
            }

            // a suspended contact keeps the application disabled
            if (user.isContactType() && user.isSuspended())
            {
                updateCollectionValuesByAttributeName.put(s_applicationEnabledKey, Boolean.FALSE);
            }
        }
    }

    /**
     * Resolves the comma-separated identifiers to organizations under the primary organization's
     * top-level organization, matching on the ESP organization column's attribute or on code.
     * Unknown identifiers are gathered into a single error, the primary organization itself is
     * rejected, and duplicates are skipped. Organizations that are descendants of another chosen
     * one are dropped, so only the topmost remain. For "A,B" with B under A, A is kept and B is
     * skipped because it is already among A's descendants; for "B,A", both are added first and
     * then B is removed. The result is organization codes, whatever attribute was matched on.
     */
    protected List<String> validateChildOrgs(String childOrgsList, Organization primaryOrg, List<Message> errors)
    {
        List<String> childOrgIdentifiers = StringUtil.toList(childOrgsList, ","); //$NON-NLS-1$
        Set<Organization> validChildOrgs = new HashSet<>();
        Set<Organization> implicitChildOrgs = new HashSet<>();
        List<String> inValidChildOrgs = new ArrayList<>();

        Attribute organizationAttribute = i_applicationOrganizationAttributes
                .get("ESP"); //$NON-NLS-1$
        if (organizationAttribute == null)
        {
            organizationAttribute = Organization.CODE;
        }

        List<Attribute> orgAttrList = new ArrayList<>();
        orgAttrList.add(organizationAttribute);
        orgAttrList.add(Organization.ID);

        // The first query fetches only the match attribute and id, for organizations inside the
        // primary's top-level organization; identifiers outside it are found by neither query and
        // are reported as invalid.
        AttributeQuery orgAttrQuery = new AttributeQuery(Organization.DEFINITION, orgAttrList);
        orgAttrQuery.setWhere(Organization.topLevelOrg().id().isEqualTo(primaryOrg.getId())
                .and(QueryUtil.createInClause(organizationAttribute, childOrgIdentifiers)));

        AttributeList<AttributeListObject> orgAttrs = orgAttrQuery.execute();

        List<Long> childOrgIds = new ArrayList<>();
        Map<Object, Long> childOrgIdMap = new HashMap<>();
        for (AttributeListObject attrListObj : orgAttrs)
        {
            Long childOrgId = (Long) attrListObj.getValue(Organization.ID);
            childOrgIds.add(childOrgId);
            childOrgIdMap.put(attrListObj.getValue(organizationAttribute), childOrgId);
        }

        // The second query loads the full organizations, needed for equality and getDescendants.
        ObjectList<Organization> childOrgs = Organization.select()
                .where(QueryUtil.createInClause(Organization.ID, childOrgIds)).execute();
        Map<Long, Organization> childOrgMap = new HashMap<>();
        for (Organization childOrg : childOrgs)
        {
            childOrgMap.put(childOrg.getId(), childOrg);
        }

        for (String childOrgIdentifier : childOrgIdentifiers)
        {
            Long childOrgId = childOrgIdMap.get(childOrgIdentifier);
            if (childOrgId == null)
            {
                // indicates that an invalid value was passed in by the user
                inValidChildOrgs.add(childOrgIdentifier);
                continue;
            }

            Organization childOrg = childOrgMap.get(childOrgId);

            // already exists
            if (validChildOrgs.contains(childOrg) || implicitChildOrgs.contains(childOrg))
            {
                continue;
            }

            if (primaryOrg.equals(childOrg))
            {
                errors.add(MessageVSM.BUSINESS_UNIT_CANNOT_BE_SAME_AS_PRIMARY_ORG.args(childOrgIdentifier));
                continue;
            }

            validChildOrgs.add(childOrg);
            implicitChildOrgs.addAll(childOrg.getDescendants());
        }
        // Removed after the loop so the order of identifiers does not matter: an organization
        // chosen before its ancestor is still dropped.
        validChildOrgs.removeAll(implicitChildOrgs);

        if (!inValidChildOrgs.isEmpty())
        {
            errors.add(Message.INVALID_OBJECT_VALUE.args(MessageVSM.BUSINESS_UNITS, inValidChildOrgs));
        }

        List<String> validChildOrgCodes = new ArrayList<>();
        for (Organization org : validChildOrgs)
        {
            validChildOrgCodes.add(org.getCode());
        }
        return validChildOrgCodes;
    }

    /**
     * Each trimmed name matches a sourcing module by its enum name or its translated label,
     * ignoring case. A match counts only if the organization's module list contains the enum name,
     * and the output uses enum names joined by commas. Any name that fails, whether unknown or not
     * allowed, makes the whole value fail with one error listing those names joined by ", ", and
     * the accepted names are discarded.
     */
    private String validateApplicationVisibilityModules(String modules, List<String> orgModules)
            throws ValidationException
    {
        List<String> userModules = new ArrayList<>();
        for (String userModule : StringUtil.toList(modules, ",")) //$NON-NLS-1$
        {
            userModules.add(userModule.trim());
        }
        StringBuilder goodModules = new StringBuilder();
        boolean firstGood = true;
        StringBuilder badModules = new StringBuilder();
        boolean firstBad = true;
        for (String userModule : userModules)
        {
            boolean match = false;
            for (SourcingVisibilityModuleEnum visEnum : SourcingVisibilityModuleEnum.values())
            {
                if ((userModule.equalsIgnoreCase(visEnum.name()) || userModule.equalsIgnoreCase(visEnum
                    .getMessage().getTranslatedText())))
                {
                    if (orgModules.contains(visEnum.name()))
                    {
                        if (firstGood)
                        {
                            firstGood = false;
                        }
                        else
                        {
                            goodModules.append(","); //$NON-NLS-1$
                        }
                        goodModules.append(visEnum.name());
                        match = true;
                    }
                    // Stops at the first enum that matches by name or label even when the
                    // organization does not allow it, so that name is reported as bad.
                    break;
                }
            }
            if (!match)
            {
                if (firstBad)
                {
                    firstBad = false;
                }
                else
                {
                    badModules.append(", "); //$NON-NLS-1$
                }
                badModules.append(userModule);
            }
        }
        if (badModules.length() > 0)
        {
            throw new ValidationException(Message.INVALID_OBJECT_VALUE.args(
                MessageVSM.SOURCING_MODULE_VISIBILITY, badModules.toString()));
        }
        return goodModules.toString();

    }

    /**
     * Non-ESP applications are left alone. For ESP, a blank value falls back to the saved
     * application date format, otherwise to Sourcing's default computed from the user date format
     * given in this row, or the saved one. The result is then checked against the
     * sourcing_date_format reference category.
     */
    private void validateApplicationDateFormat(String sourcingDateFormat,
            HashMap<String, Object> updateCollectionValuesByAttributeName, ApplicationUser user, String appName,
            SuiteApplication suiteApp, List<Message> errors)
    {
        if (!"ESP".equals(appName)) //$NON-NLS-1$
        {
            return;
        }

        String dateFormat = sourcingDateFormat;
        if (StringUtil.isEmptyString(dateFormat))
        {
            if (suiteApp != null && suiteApp.getDateFormat() != null)
            {
                dateFormat = suiteApp.getDateFormat();
            }
            else
            {
                // fall back to the user date format from this row, then to the saved one
                String userDateFormat = (String) getUpdateValuesByAttributeName().get(s_dateFormatKey);
                if (StringUtil.isEmptyString(userDateFormat))
                {
                    userDateFormat = user.getDateFormat();
                }
                dateFormat = Sourcing.getDefaultDateFormat(dateFormat, userDateFormat);
            }

        }

        validateApplicationPreference(dateFormat, "sourcing_date_format", //$NON-NLS-1$
            s_applicationDateFormatKey, appName, updateCollectionValuesByAttributeName, errors);
    }

    /**
     * Same fallback chain as the date format, using number formats and the sourcing_number_format
     * category.
     */
    private void validateApplicationNumberFormat(String sourcingNumberFormat,
            HashMap<String, Object> updateCollectionValuesByAttributeName, ApplicationUser user, String appName,
            SuiteApplication suiteApp, List<Message> errors)
    {
        if (!"ESP".equals(appName)) //$NON-NLS-1$
        {
            return;
        }

        String numberFormat = sourcingNumberFormat;
        if (StringUtil.isEmptyString(numberFormat))
        {
            if (suiteApp != null && suiteApp.getNumberFormat() != null)
            {
                numberFormat = suiteApp.getNumberFormat();
            }
            else
            {
                // fall back to the user number format from this row, then to the saved one
                String userNumberFormat = (String) getUpdateValuesByAttributeName().get(s_numberFormatKey);
                if (StringUtil.isEmptyString(userNumberFormat))
                {
                    userNumberFormat = user.getNumberFormat();
                }
                numberFormat = Sourcing.getDefaultNumberFormat(numberFormat, userNumberFormat);
            }

        }

        validateApplicationPreference(numberFormat, "sourcing_number_format", //$NON-NLS-1$
            s_applicationNumberFormatKey, appName, updateCollectionValuesByAttributeName, errors);
    }

    /**
     * Called by the base class with 0 for a create and 1 for an update; any other value counts as
     * neither, which skips both the type and the password checks. It cleans empty cells, checks
     * type and password fields, runs type-dependent user, contact and manager checks, turns roles,
     * groups, categories, country, state and preferences into stored forms in the update map, and
     * throws every collected error at once.
     */
    @Override
    protected void validateCreateOrUpdate(int isCreateOrUpdate) throws RMException
    {
        super.validateCreateOrUpdate(isCreateOrUpdate);
        boolean isCreate = (isCreateOrUpdate == 0);
        boolean isUpdate = (isCreateOrUpdate == 1);
        handleEmptyColumns();
        HashMap<String, Object> lookupMap = getLookupValuesByAttributeName();
        HashMap<String, Object> updateMap = getUpdateValuesByAttributeName();
        // Reset before validateRoles runs, so only a role from this row can turn internal auth on.
        this.usesInternalAuth = false;
        ApplicationUser user = null;
        if (isUpdate)
        {
            // On update, the saved user is the base class's current object; the type and username
            // rules below compare against it.
            user = (ApplicationUser) getSavedObject();
        }
        List<Message> errors = new ArrayList<>();
        Object userTypeValue = updateMap.get(s_userTypeKey);
        String userType = userTypeValue == null ? null : String.valueOf(userTypeValue);
        boolean isTypeValid = false;
        // we do not allow uploading lookup on hashedPassword
        lookupMap.remove(s_hashedPasswordKey);
        // Lookup keys are removed too, so a password column marked as lookup can never be used to
        // find a user.
        lookupMap.remove(s_passwordSourceKey);

        if (isCreate)
        {
            // checking user type
            if (StringUtil.isEmptyString(userType))
            {
                errors.add(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(Message.TYPE));
            }
            else
            {
                if (ApplicationUser.getUserTypeEnum(userType) == null)
                {
                    errors.add(Message.INVALID_OBJECT_VALUE.args(Message.TYPE, userType));
                }
                else
                {
                    isTypeValid = true;
                }
            }

            Object hashedPasswordValue = updateMap.get(s_hashedPasswordKey);
            Object passwordSourceValue = updateMap.get(s_passwordSourceKey);
            String hashedPassword = hashedPasswordValue == null ? null : String.valueOf(hashedPasswordValue);
            String passwordSource = passwordSourceValue == null ? null : String.valueOf(passwordSourceValue);
            // 1: both fields required, 2: invalid hashed password, 3 and 4: invalid password source
            switch (SSMAuthenticationProvider.validatePasswordFields(hashedPassword, passwordSource))
            {
                case 1:
                    errors.add(MessageVSM.OBJECT_REQUIRED_FOR_OBJECT.args(ApplicationUser.HASHED_PASSWORD,
                        ApplicationUser.PASSWORD_SOURCE));
                    break;
                case 2:
                    errors.add(Message.INVALID_OBJECT_VALUE.args(ApplicationUser.HASHED_PASSWORD, hashedPassword));
                    break;
                case 3:
                case 4:
                    errors.add(Message.INVALID_OBJECT_VALUE.args(ApplicationUser.PASSWORD_SOURCE, passwordSource));
                    break;
                default:
                    break;
            }
        }
        else if (isUpdate)
        {
            // we do not allow uploading hashed password and password source on update
            updateMap.remove(s_hashedPasswordKey);
            updateMap.remove(s_passwordSourceKey);

            if (user != null)
            {
                ApplicationUser.UserType userTypeEnum = ApplicationUser.getUserTypeEnum(user.getType());
                ApplicationUser.UserType newUserTypeEnum = ApplicationUser.getUserTypeEnum(userType);
                // On update, a type that does not resolve is an error. A different valid type is
                // an error except for an unaffiliated contact becoming an internal or external
                // contact. A blank or unchanged type keeps the saved type for the rest of the
                // checks.
                if (userType != null && newUserTypeEnum == null)
                {
                    errors.add(Message.INVALID_OBJECT_VALUE.args(Message.TYPE, userType));
                }
                else if (newUserTypeEnum != null && !ObjectUtil.equals(userTypeEnum, newUserTypeEnum))
                {
                    // allow unaffiliated contacts to turn into internal/external contacts
                    boolean isError = true;
                    if(user.isUnaffiliatedContact() && (newUserTypeEnum.equals(ApplicationUser.UserType.Internal_Contact) || newUserTypeEnum.equals(ApplicationUser.UserType.External_Contact)))
                    {
                        isError = false;
                    }
                    
                    if (isError)
                    {
                        errors.add(MessageVSM.OBJECT_CANNOT_BE_MODIFIED.args(ApplicationUser.TYPE));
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

        // Worked out even when the type is invalid, but the username check and personal group
        // handling below only apply when the type is valid or the update goes ahead.
        boolean isUser = (s_validatorHelper.isUser(userType));
        // for username length validation
        String usernameValueStr = null;
        if (isTypeValid)
        {
            boolean isInternal = s_validatorHelper.isInternal(userType);
            boolean isExternal = s_validatorHelper.isExternal(userType);
            boolean isContact = s_validatorHelper.isContact(userType);

            // Only the form of the activate value is checked here; the activate or suspend itself
            // happens after saving, in processAdditionalAttributesPostUpload.
            Object activateFlagValue = updateMap.get(s_uploadStatusKey);

            if (activateFlagValue != null
                    && !s_validatorHelper.validateActivateFlag(activateFlagValue.toString()))
            {
                errors.add(Message.INVALID_OBJECT_VALUE.args(MessageVSM.ACTIVATE_UNSUSPEND, activateFlagValue));
            }

            Object usernameValue = updateMap.get(s_usernameKey);
            String username = usernameValue == null ? null : String.valueOf(usernameValue);

            // If a user attempts to change an existing username and the flag is set to uneditable then record an error.
            if (isUser && isUpdate && user != null && user.getUsername() != null
                    && !user.getUsername().equals(username) && !user.isUsernameEditable())
            {
                errors.add(MessageVSM.OBJECT_CANNOT_BE_MODIFIED.args(Message.USERNAME));
            }

            // Stops at once, throwing with any errors collected so far, so no other rule runs for
            // a system user.
            if (ApplicationUser.isEcmSystemUser(username))
            {
                errors.add(MessageVSM.THIS_SYSTEM_USER_CANNOT_BE_EDITED);
                throw new ValidationException(errors);
            }

            if (isExternal)
            {
                // ADF Org should be removed if it is set by an external user
                updateMap.remove(i_organizationKey);
                // The supplier identifier is taken out of the map under the key from the upload
                // definition, and the helper resolves it with the matching attribute; it may write
                // a resolved supplier back into the map.
                Object supplierIdentifierValue = updateMap.remove(i_supplierKey);
                s_validatorHelper.validateExternalUser(supplierIdentifierValue, i_supplierAttribute,
                    user, errors, updateMap, isCreate);
            }

            if (isContact)
            {
                s_validatorHelper.validateContactUser(this, username, userType, lookupMap, updateMap);
            }
            else if (isUser)
            {
                // On create, the saved user is null, so the helper gets no existing applications
                // to check the landing application against.
                Set<SuiteApplication> userApplications = user != null ? user.getApplications() : null;
                s_validatorHelper.validateLandingApplicationForUser(username, isCreate, errors, updateMap,
                    userApplications);
            }

            // The manager key and attribute come from initializeInstanceVariables, so a custom
            // manager column is validated with its own match attribute.
            s_validatorHelper.validateManager(user, isExternal, isInternal, errors, updateMap,
                i_managerKey, i_managerAttribute);

            if (isInternal)
            {
                // Supplier should be removed if it is set by an internal user
                updateMap.remove(i_supplierKey);
                // Unlike the external branch, the organization value is read without being
                // removed, and the helper decides what stays in the map.
                Object organizationIdentifierValue = updateMap.get(i_organizationKey);
                s_validatorHelper.validateInternalUser(organizationIdentifierValue, i_organizationAttribute,
                    user, errors, updateMap, isCreate);
            }

            // Read again after the helpers, which may have changed or filled in the username. A
            // 60-character name with an attribute size of 50 adds an error carrying 60 and 50.
            Object usernameValueObject = updateMap.get(s_usernameKey);
            usernameValueStr = usernameValueObject == null ? null : String.valueOf(usernameValueObject);
            if (usernameValueStr != null)
            {
                int maxSize = ApplicationUser.DEFINITION.getAttribute(s_usernameKey).getSize();
                int actualSize = usernameValueStr.length();
                if (actualSize > maxSize)
                {
                    errors.add(MessageVSM.VALUE_TOO_LARGE_OBJECT.args(s_usernameKey, actualSize,
                        maxSize));
                }
            }
            // Moves the linked child organizations value out of the map into instance fields, for
            // validateCollections to resolve against the ESP organization.
            setLinkedChildOrgsString(updateMap);

            BatchUploadColumnDefinition column = getColumnDefinition(s_linkedCategoriesKey);
            // A column whose usage is "ignore" is removed, so the saved categories stay. Otherwise
            // the text is replaced by a List of validated codes, which
            // processAdditionalAttributesPostUpload casts back.
            if(!"ignore".equalsIgnoreCase(column == null ? null : column.getColumnUsage())) //$NON-NLS-1$
            {
                Object categoriesListValue = updateMap.get(s_linkedCategoriesKey);
                String categoriesList = categoriesListValue == null ? null : String.valueOf(categoriesListValue);
                if (categoriesList != null)
                {
                    List<String> validCategories = validateCategories(categoriesList, errors);
                    updateMap.put(s_linkedCategoriesKey, validCategories);
                }
            }
            else
            {
                updateMap.remove(s_linkedCategoriesKey);
            }

            column = getColumnDefinition(s_userRolesKey);
            if(!"ignore".equalsIgnoreCase(column == null ? null : column.getColumnUsage())) //$NON-NLS-1$
            {
                Object roleListValue = updateMap.get(s_userRolesKey);
                String roleList = roleListValue == null ? null : String.valueOf(roleListValue);
                // The admin user keeps the System Administrator role whatever the upload says:
                // "Buyer" becomes "Buyer,System Administrator", and a missing roles value becomes
                // just that role.
                if (user != null && user.isAdminUser())
                {
                    if (roleList != null)
                    {
                        roleList = roleList + ",System Administrator"; //$NON-NLS-1$
                    }
                    else
                    {
                        roleList = "System Administrator"; //$NON-NLS-1$
                    }
                }
                if (roleList != null)
                {
                    try
                    {
                        updateMap.put(s_userRolesKey,
                            s_validatorHelper.obtainStringFromArray(validateRoles(roleList, username, null, isExternal)));
                    }
                    catch (ValidationException e)
                    {
                        errors.addAll(e.getReasons());
                    }
                }
            }

            // Groups have no ignore check; any non-null value is validated and stored as a
            // comma-joined list of refs.
            Object groupListValue = updateMap.get(s_userGroupsKey);
            String groupList = groupListValue == null ? null : String.valueOf(groupListValue);
            if (groupList != null)
            {
                try
                {
                    updateMap.put(s_userGroupsKey,
                        s_validatorHelper.obtainStringFromArray(validateGroups(groupList, username, null, isExternal)));
                }
                catch (ValidationException e)
                {
                    errors.addAll(e.getReasons());
                }
            }

        }

        Object countryValue = updateMap.get(s_countryKey);
        String countryString = countryValue == null ? null : String.valueOf(countryValue);
        Object stateValue = updateMap.get(s_stateKey);
        String stateString = stateValue == null ? null : String.valueOf(stateValue);
        Country country = null;

        Country oldCountry = null;
        if (isUpdate && user != null)
        {
            oldCountry = ((Contact) user.getContact()).getCountryObject();
        }

        // Without a country column, the saved country is used for the state check. A resolved
        // country writes its code back; an unknown one writes null and leaves the required check
        // to the contact; a lookup failure keeps the saved country and records the error.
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
                    // set to null and validate in contact for required etc
                    updateMap.put(s_countryKey, null);
                }
            }
            catch (RMException e)
            {
                country = oldCountry;
                errors.add(e.getReason());
            }
        }

        if (updateMap.containsKey(s_stateKey))
        {
            // The short name is always removed. A non-empty state with no country is an error;
            // otherwise the state is resolved under the country and stored by id, with null when
            // it is not found.
            updateMap.remove(s_stateKey);
            if (country == null && !StringUtil.isEmptyString(stateString))
            {
                errors.add(MessageVSM.STATE_REQUIRES_COUNTRY.args(stateString));
            }
            else
            {
                try
                {
                    State state = State.getState(country, stateString);
                    if (state != null)
                    {
                        updateMap.put(s_stateIdKey, String.valueOf(state.getId()));
                    }
                    else
                    {
                        //set to null and validate in contact for required etc
                        updateMap.put(s_stateIdKey, null);
                    }
                }
                catch (RMException e)
                {
                    errors.add(e.getReason());
                }
            }
        }

        // Runs for every row, even when the type was invalid, so preference errors are reported
        // together with type errors.
        errors.addAll(validatePreferences(updateMap));

        if (!errors.isEmpty())
        {
            throw new ValidationException(errors);
        }

        // the username changes: handle the old personal group of the user
        if (isUpdate && isUser && updateMap.containsKey(ApplicationUser.USERNAME.getName())
            && !StringUtil.isEmptyString(user.getUsername())
            && !ObjectUtil.equals(user.getUsername(), usernameValueStr))
        {
            // Runs only after every check has passed, so a rejected row leaves the old personal
            // group alone.
            PersonalGroup.getInstance(user, false);
        }
    }

    /**
     * Only a present key changes i_hasLinkedChildOrgs; the text and the list are reset for every
     * row, so no value is carried over from the previous row.
     */
    protected void setLinkedChildOrgsString(HashMap<String, Object> updateMap)
    {
        Object linkedChildOrgsValue = null;
        if (updateMap.containsKey(s_linkedChildOrgsKey))
        {
            this.i_hasLinkedChildOrgs = true;
            linkedChildOrgsValue = updateMap.remove(s_linkedChildOrgsKey);
        }
        i_linkedChildOrgsString = linkedChildOrgsValue == null ? null : String.valueOf(linkedChildOrgsValue);
        i_linkedChildOrgsList = null;
    }

    /**
     * Checks each preference column and rewrites the update map in place. Language and time zone
     * are removed and replaced by their id keys; date and number formats are checked as they
     * stand; currency must exist and be active; the notification flag becomes a Boolean; the
     * default module is checked last. Returns the messages instead of throwing, so callers can
     * merge them.
     */
    public List<Message> validatePreferences(Map<String, Object> updateMap)
    {
        List<Message> errors = new ArrayList<>();
        // Removed before the lookup, so an invalid language is not written and its raw text never
        // reaches the user object.
        Object languageValue = updateMap.remove(s_languageKey);
        String languageString = languageValue == null ? null : String.valueOf(languageValue);
        if (!StringUtil.isEmptyString(languageString))
        {
            Language language = null;
            try
            {
                language = findLanguage(languageString);
            }
            catch (RMException e)
            {
                errors.add(e.getReason());
            }

            if (language != null)
            {
                updateMap.put(s_languageIdKey, String.valueOf(language.getId()));
            }
        }

        try
        {
            // Validated even when absent; a null value is passed to the preference check as it
            // stands.
            Object dateFormatValue = updateMap.get(s_dateFormatKey);
            String dateFormat = dateFormatValue == null ? null : String.valueOf(dateFormatValue);
            DefaultDateFormatPreference.validateValue(dateFormat);
        }
        catch (ValidationException e)
        {
            errors.addAll(e.getReasons());
        }

        try
        {
            Object numberFormatValue = updateMap.get(s_numberFormatKey);
            String numberFormat = numberFormatValue == null ? null : String.valueOf(numberFormatValue);
            DefaultNumberFormatPreference.validateValue(numberFormat);
        }
        catch (ValidationException e)
        {
            errors.addAll(e.getReasons());
        }

        // Removed and replaced by the zone id; an unknown zone adds an error and writes nothing.
        Object timeZoneValue = updateMap.remove(s_timeZoneKey);
        String timeZoneString = timeZoneValue == null ? null : String.valueOf(timeZoneValue);
        if (!StringUtil.isEmptyString(timeZoneString))
        {
            TimeZone timeZone = TimeZone.valueOf(timeZoneString);
            if (timeZone == null)
            {
                errors.add(Message.INVALID_OBJECT_VALUE.args(MessageAdministration.TIME_ZONE, timeZoneString));
            }
            else
            {
                updateMap.put(s_timeZoneIdKey, String.valueOf(timeZone.getId()));
            }
        }

        Object currencyCodeValue = updateMap.get(s_currencyKey);
        String currencyCodeString = currencyCodeValue == null ? null : String.valueOf(currencyCodeValue);
        if (!StringUtil.isEmptyString(currencyCodeString))
        {
            try
            {
                // Both a null result and NoSuchObjectException count as an unknown code; a found
                // currency is cast to the mdm Currency type to check whether it is inactive.
                Currency currency = Currency.findByKey(currencyCodeString);
                if (currency == null)
                {
                    errors.add(Message.INVALID_OBJECT_VALUE.args(Message.CURRENCY, currencyCodeString));
                }
                else if (((com.jalvolio.model.mdm.Currency) currency).isInactive())
                {
                    errors.add(MessageVSM.INACTIVE_CURRENCY.args(currencyCodeString));
                }
            }
            catch (NoSuchObjectException e)
            {
                errors.add(Message.INVALID_OBJECT_VALUE.args(Message.CURRENCY, currencyCodeString));
            }
        }

        Object enableNotificationsValue = updateMap.get(s_enableNotificationsKey);
        String enableNotificationsString = enableNotificationsValue == null ? null : String
            .valueOf(enableNotificationsValue);
        // Only true or false words are accepted; anything else is an error and leaves the text in
        // the map.
        if (!StringUtil.isEmptyString(enableNotificationsString))
        {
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
                errors.add(Message.INVALID_OBJECT_VALUE.args(
                    Message.SEND_AN_E_MAIL_WHEN_A_NEW_INBOX_ITEM_ARRIVES, enableNotificationsString));
            }
        }

        errors.addAll(validateDefaultModule(updateMap));
        return errors;
    }

    /**
     * With no default module key, nothing is checked. A null value is left as it is, the
     * untranslated default label is stored as null, and the most-recent label is accepted. Any
     * other value must equal the untranslated label of one of the application's allowed modules,
     * and is empty when the application has no modules.
     */
    @SuppressWarnings("rawtypes")
    private List<Message> validateDefaultModule(Map<String, Object> values)
    {
        List<Message> errors = new ArrayList<>();
        if (values.containsKey(ApplicationUser.DEFAULT_MODULE.getFullName()))
        {
            String defaultModule = (String) values.get(ApplicationUser.DEFAULT_MODULE.getFullName());
            if (defaultModule == null)
            {
                return errors;
            }
            else if (Message.DEFAULT_WITHOUT_BRACKETS.getUnTranslatedText().equals(defaultModule))
            {
                values.put(ApplicationUser.DEFAULT_MODULE.getFullName(), null);
            }
            else if (Message.MOST_RECENT_MODULE.getUnTranslatedText().equals(defaultModule))
            {
                return errors;
            }
            else
            {
                List<Module> allowedModules = new ArrayList<>();

                Application app = Application.getInstance();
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
                errors.add(MessageVSM.VALIDATION_INVALID_DEFAULT_MODULE.args(defaultModule));
            }
        }
        return errors;
    }

    /**
     * Looks up each comma-separated name as an AdfGroup whose ref starts with "Default.Root." and
     * uses the first match. The group must belong to the given application (null for user-level
     * groups) and have the same external setting as the user. The first failure throws, and the
     * stored ref drops the prefix, so "Default.Root.X" becomes "X".
     */
    private List<String> validateGroups(String groupList, String username, String application,
            boolean isExternal) throws ValidationException
    {
        List<String> groupRefList = new ArrayList<>();
        List<String> groupNames = StringUtil.toList(groupList, ","); //$NON-NLS-1$
        for (int i = 0; i < groupNames.size(); i++)
        {
            String groupName = groupNames.get(i);
            ObjectList<AdfGroup> groupsList = AdfGroup.select().where(
                AdfGroup.NAME.isEqualTo(groupName).and(AdfGroup.REF.startsWith("Default.Root."))).execute(); //$NON-NLS-1$
            if (groupsList.isEmpty())
            {
                throw new ValidationException(Message.NO_RELATED_OBJECTS_FOUND.args(AdfGroup.DEFINITION
                    .getName(), groupName));
            }
            AdfGroup group = (AdfGroup) groupsList.get(0);
            if (!isCorrectGroupForUser(group, isExternal, application))
            {
                if (application == null)
                {
                    throw new ValidationException(MessageVSM.INVALID_GROUP_FOR_USER.args(groupName,
                        username));
                }
                throw new ValidationException(MessageVSM.INVALID_GROUP_FOR_USER_FOR_APPLICATION.args(
                    groupName, username, application));
            }

            groupRefList.add(group.getRef().split("Default.Root.")[1]); //$NON-NLS-1$
        }

        return groupRefList;
    }

    /**
     * Like validateGroups, but for refs under "Roles.Root.". The translated data requestor and
     * data observer names are first mapped to their stored English names. As a side effect, any
     * role whose show-login action is allowed sets usesInternalAuth for the row.
     */
    private List<String> validateRoles(String roleList, String username, String application,
            boolean isExternalUser) throws ValidationException
    {
        List<String> roleRefList = new ArrayList<>();
        List<String> roleNames = StringUtil.toList(roleList, ","); //$NON-NLS-1$
        for (int i = 0; i < roleNames.size(); i++)
        {
            String roleName = roleNames.get(i);
            if (roleName.equalsIgnoreCase(MessageVSM.DATA_REQUESTOR.getTranslatedText()))
            {
                roleName = "Data Requestor"; //$NON-NLS-1$ 
            }
            else if (roleName.equalsIgnoreCase(MessageVSM.DATA_OBSERVER.getTranslatedText()))
            {
                roleName = "Data Observer"; //$NON-NLS-1$
            }

            ObjectList<AdfGroup> rolesList = AdfGroup.select().where(
                AdfGroup.NAME.isEqualTo(roleName).and(AdfGroup.REF.startsWith("Roles.Root."))).execute(); //$NON-NLS-1$
            if (rolesList.isEmpty())
            {
                throw new ValidationException(Message.NO_RELATED_OBJECTS_FOUND.args(AdfGroup.DEFINITION
                    .getName(), roleName));
            }
            AdfGroup role = (AdfGroup) rolesList.get(0);

            if (!isCorrectRoleForUser(role, isExternalUser, application))
            {
                if (application == null)
                {
                    throw new ValidationException(MessageVSM.INVALID_ROLE_FOR_USER.args(roleName,
                        username));
                }
                throw new ValidationException(MessageVSM.INVALID_ROLE_FOR_USER_FOR_APPLICATION.args(
                    roleName, username, application));
            }

            // Looks up the allowed setting of the show-login action on this role; a missing
            // property or a value that does not parse as true leaves the flag unchanged.
            AdfConfiguredProperty enableShowLoginActionAllowed = role
                .getProperty(new EnableShowLoginAction().getRef(), DataAction.ALLOWED.getName());
            if (enableShowLoginActionAllowed != null
                    && Boolean.parseBoolean(enableShowLoginActionAllowed.getCurrentValue()))
            {
                this.usesInternalAuth = true;
            }

            roleRefList.add(role.getRef().split("Roles.Root.")[1]); //$NON-NLS-1$
        }

        return roleRefList;
    }

    /**
     * Returns the sourcing role an ESP entry should hold, or null when the entry names none and
     * the application is not enabled. The existing role is the user's first ESP group. A named
     * role must exist for ESP under "Default.Root.", match the user's external setting and resolve
     * through GroupManager. A blank name on an enabled entry reuses the existing role or fails. A
     * new role may not move between system and non-system level, and an existing system role that
     * is not an event manager role may only be replaced by one of the same class.
     */
    private AdfGroup validateSourcingRole(String roleName, ApplicationUser user, boolean isAppEnabled)
            throws ValidationException
    {
        String applicationName = "ESP"; //$NON-NLS-1$
        boolean isExternalUser = user.isExternal();
        AdfGroup sourcingRole = null;
        AdfGroup existingRole = null;

        List<AdfGroup> userSourcingRoles = user.getUserApplicationGroups("ESP"); //$NON-NLS-1$
        if (userSourcingRoles != null && !userSourcingRoles.isEmpty())
        {
            AdfGroup role = userSourcingRoles.get(0);
            if (role != null)
            {
                existingRole = (AdfGroup) role;
            }
        }

        if (!StringUtil.isEmptyString(roleName))
        {
            ObjectList<AdfGroup> rolesList = AdfGroup.select().where(
                AdfGroup.APPLICATIONS.isEqualTo("ESP").and( //$NON-NLS-1$
                    AdfGroup.NAME.isEqualTo(roleName).and(AdfGroup.REF.startsWith("Default.Root.")))) //$NON-NLS-1$
                .execute();

            if (!rolesList.isEmpty())
            {
                AdfGroup adfGroup = (AdfGroup) rolesList.get(0);
                // A group counts as external only when its EXTERNAL custom value is exactly "Y".
                boolean isExternalGroup = "Y" //$NON-NLS-1$
                    .equals(adfGroup.getCustomValue("EXTERNAL")); //$NON-NLS-1$

                if (isExternalGroup == isExternalUser)
                {
                    Group role = GroupManager.getInstance().getGroup(adfGroup.getRef());
                    if (role != null)
                    {
                        sourcingRole = role;
                    }
                }
            }

            if (sourcingRole == null)
            {
                throw new ValidationException(MessageVSM.INVALID_ROLE_FOR_USER_FOR_APPLICATION.args(
                    roleName, user.getUsername(), "ESP")); //$NON-NLS-1$
            }
        }

        if (sourcingRole == null && isAppEnabled)
        {
            if (existingRole != null)
            {
                return existingRole;
            }
            else
            {
                throw new ValidationException(MessageVSM.SOURCING_ROLE_HAS_TO_BE_SPECIFIED);
            }
        }

        if (sourcingRole != null && existingRole != null)
        {
            boolean isSourcingRoleSystemGroup = false;
            boolean isExistingRoleSystemGroup = false;

            if (sourcingRole instanceof BaseApplicationGroup)
            {
                isSourcingRoleSystemGroup = ((BaseApplicationGroup) sourcingRole).isSystemGroup();
            }
            if (existingRole instanceof BaseApplicationGroup)
            {
                isExistingRoleSystemGroup = ((BaseApplicationGroup) existingRole).isSystemGroup();
            }
            if (isSourcingRoleSystemGroup != isExistingRoleSystemGroup)
            {
                throw new ValidationException(MessageVSM.CANNOT_CHANGE_SOURCING_ROLE_LEVEL);
            }

            if (isExistingRoleSystemGroup
                    && !(existingRole instanceof EventManagerGroup)
                    && existingRole.getClass() != sourcingRole.getClass())
            {
                throw new ValidationException(MessageVSM.SYSTEM_SOURCING_ROLE_CANNOT_BE_CHANGED);
            }
        }
        return sourcingRole;
    }

    /**
     * The role's application must equal the given one, with null meaning user-level roles. A role
     * is external when its EXTERNAL custom value is "Y" or its name is one of the two external
     * administration roles, and it is accepted only when that matches the user.
     */
    private boolean isCorrectRoleForUser(AdfGroup adfGroup, boolean isExternalUser, String applicationName)
    {
        Role role = GroupManager.getInstance().getRole(adfGroup.getRef());
        if (!ObjectUtil.equals(role.getApplications(), applicationName))
        {
            return false;
        }

        boolean isExternalRole = "Y" //$NON-NLS-1$
            .equals(adfGroup.getCustomValue("EXTERNAL")) //$NON-NLS-1$
                || "External User Administrator".equals(role.getName()) //$NON-NLS-1$
                || "External User".equals(role.getName()); //$NON-NLS-1$

        return (isExternalUser == isExternalRole);
    }

    /**
     * Same check for groups, where the EXTERNAL custom value alone decides whether the group is
     * external.
     */
    private boolean isCorrectGroupForUser(AdfGroup adfGroup, boolean isExternalUser, String applicationName)
    {
        Group group = GroupManager.getInstance().getGroup(adfGroup.getRef());
        if (!ObjectUtil.equals(group.getApplications(), applicationName))
        {
            return false;
        }

        boolean isExternalGroup = "Y" //$NON-NLS-1$
            .equals(adfGroup.getCustomValue("EXTERNAL")); //$NON-NLS-1$

        return isExternalGroup == isExternalUser;
    }

    /**
     * Empty values become null, except for preference columns that don't accept a null value;
     * those columns are removed from the values used for object creation.
     */
    private void handleEmptyColumns()
    {
        // Whitespace-only values count as empty. Writing null to an existing key during the keySet
        // loop does not change the map's structure, but removal does, so removals are collected
        // and done after the loop.
        Map<String, Object> valueMap = getUpdateValuesByAttributeName();
        List<String> keysToRemove = new ArrayList<>();

        for (String key : valueMap.keySet())
        {
            Object value = valueMap.get(key);
            String trimValue = value == null ? null : String.valueOf(value).trim();
            if (StringUtil.isEmptyString(trimValue))
            {
                if (isPreferenceColumnThatDoesntAcceptNull(key))
                {
                    keysToRemove.add(key);
                }
                else
                {
                    valueMap.put(key, null);
                }
            }
        }

        for (String keyToRemove : keysToRemove)
        {
            valueMap.remove(keyToRemove);
        }
    }

    private boolean isPreferenceColumnThatDoesntAcceptNull(String key)
    {
        return s_preferenceColumnsThatDontAcceptNull.contains(key);
    }

    /**
     * Scans the enabled languages and compares each language's translated display name with the
     * trimmed value, ignoring case; the first match wins.
     */
    private Language findLanguageByTranslatedName(String languageSearchValue)
    {
        if (languageSearchValue == null)
        {
            return null;
        }

        languageSearchValue = languageSearchValue.trim();

        ObjectList<Language> activeLanguages = Language.select().where(
            Language.ENABLED.isEqualTo(Boolean.TRUE)).execute();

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

    /**
     * Splits the value on underscores. One part of two characters is matched as a language code,
     * for example "fr". One longer part is matched as a name. Two parts are matched as language
     * and country codes, for example "fr_CA". More parts keep only the enabled filter. A name
     * search that finds nothing or more than one match tries the translated display names before
     * reporting an invalid or ambiguous language; a code search has no such fallback.
     */
    private Language findLanguage(String languageSearchValue) throws RMException
    {
        Language language = null;
        if (languageSearchValue != null && languageSearchValue.trim().length() > 0)
        {
            // default expression to search languages
            Expression enabled = Language.ENABLED.isEqualTo(Boolean.TRUE);
            Expression expression = enabled;
            String[] args = languageSearchValue.split("\\_");
            boolean findByName = false;
            switch (args.length)
            {
                case 1:
                    if (args[0].length() == 2) // try and find by language code
                    {
                        expression = expression.and(Language.LANGUAGE_CODE.isEqualToIgnoreCase(args[0]));
                        break;
                    }
                    else
                    {
                        // try find by name
                        findByName = true;
                        expression = expression.and(Language.NAME.isEqualToIgnoreCase(args[0]));
                    }
                    break;
                case 2:
                    expression = expression.and(Language.LANGUAGE_CODE.isEqualToIgnoreCase(args[0])
                        .and(Language.COUNTRY_CODE.isEqualToIgnoreCase(args[1])));
                    break;
                // The query then returns every enabled language, so with more than one enabled
                // language only the translated-name match can settle the value.
                default:
                    // try find by name
                    findByName = true;
                    break;
            }

            ObjectQuery query = Language.select().where(expression);
            ObjectList<Language> languages = query.execute();
            if (languages == null || languages.isEmpty())
            {
                if (findByName)
                {
                    language = findLanguageByTranslatedName(languageSearchValue);
                }

                if (language == null)
                {
                    throw new RMException(Message.INVALID_OBJECT_VALUE.args(Message.LANGUAGE,
                        languageSearchValue));
                }
            }
            else
            {
                if (languages.size() > 1)
                {
                    if (findByName)
                    {
                        language = findLanguageByTranslatedName(languageSearchValue);
                    }

                    if (language == null)
                    {
                        throw new RMException(MessageVSM.AMBIGUOUS_OBJECT.args(Language.DEFINITION,
                            languageSearchValue));
                    }
                }
                else
                {
                    language = (Language) languages.get(0);
                }
            }
        }
        return language;
    }

    /**
     * Application entries bypass the form, because validateCollections already resolves and checks
     * their values.
     */
    @Override
    protected boolean useFormForProcessingParentAttribute(Attribute parentAttribute)
    {
        if (ApplicationUser.APPLICATIONS.equals(parentAttribute))
        {
            return false;
        }
        return super.useFormForProcessingParentAttribute(parentAttribute);
    }

    /**
     * A blank value writes nothing. Otherwise DateUtil's day number is stored as an Integer, and
     * text it cannot parse adds an error.
     */
    private void validateFirstDayOfTheWeek(String firstDayOfTheWeek,
            Map<String, Object> updateCollectionValuesByAttributeName, List<Message> errors)
    {
        if (!StringUtil.isEmptyString(firstDayOfTheWeek))
        {
            Integer dayOfTheWeek = DateUtil.getDayOfTheWeekByString(firstDayOfTheWeek);
            if (dayOfTheWeek == null)
            {
                errors.add(Message.INVALID_OBJECT_VALUE.args(MessageVSM.FIRST_DAY_OF_THE_WEEK,
                    firstDayOfTheWeek));
            }
            else
            {
                updateCollectionValuesByAttributeName.put(s_applicationFirstDayOfTheWeekKey, dayOfTheWeek);
            }
        }
    }

    /**
     * Matches the value, ignoring case, against the keys and then the texts of the reference
     * category's entries, and stores the matching entry's subcategory under the preference key. A
     * blank value removes the key, so nothing is written for that preference.
     */
    private void validateApplicationPreference(String value, String categoryReference, String preferenceKey,
            String appName, Map<String, Object> updateCollectionValuesByAttributeName, List<Message> errors)
    {
        if (!StringUtil.isEmptyString(value))
        {
            boolean match = false;
            Map<String, Reference> map = Reference.getReferenceMap(categoryReference);

            for (Iterator<String> keySet = map.keySet().iterator(); keySet.hasNext();)
            {
                String keyValue = keySet.next();
                Reference reference = map.get(keyValue);
                if (value.equalsIgnoreCase(keyValue))
                {
                    match = true;
                }
                else
                {
                    String refValue = reference.getText();
                    if (value.equalsIgnoreCase(refValue))
                    {
                        match = true;
                    }
                }

                if (match)
                {
                    updateCollectionValuesByAttributeName.put(preferenceKey, reference.getSubcategory());
                    break;
                }
            }

            if (!match)
            {
                // The label comes from APPLICATION_PREFERENCE_MAP, and the message names both the
                // rejected value and the application.
                errors.add(MessageVSM.INVALID_OBJECT_VALUE_FOR_APP.args(
                    APPLICATION_PREFERENCE_MAP.get(preferenceKey), value, appName));
            }
        }
        else
        {
            updateCollectionValuesByAttributeName.remove(preferenceKey);
        }

    }

    /**
     * The helper finds the supplier by the application code and identifier joined with "|", using
     * the application's match attribute. Because && binds before ||, a master user supplier
     * requires the found supplier's master record to be that supplier, and a non-master user
     * supplier requires the found supplier to be the same record. Any mismatch adds an error and
     * returns null.
     */
    private Supplier validateApplicationSupplier(String dataSourceName, String supplierIdentifier,
            ApplicationUser user, List<Message> errors)
    {
        Attribute i_applicationSupplierAttribute = i_applicationSupplierAttributes.get(dataSourceName);
        Supplier applicationSupplier = s_validatorHelper.getSupplier(dataSourceName + "|" + supplierIdentifier, i_applicationSupplierAttribute, true);//$NON-NLS-1$
        if (applicationSupplier == null)
        {
            errors.add(MessageVSM.SUPPLIER_WASNT_FOUND_FOR_DATA_SOURCE.args(supplierIdentifier,
                dataSourceName));
            return null;
        }

        Supplier userSupplier = user.getSupplier();
        if (userSupplier.isMaster() && (applicationSupplier.getMasterRecord() == null || !ObjectUtil.equals(applicationSupplier.getMasterRecord().getId(), userSupplier.getId())) ||
            !userSupplier.isMaster() && !ObjectUtil.equals(applicationSupplier.getId(), userSupplier.getId()))
        {
            errors.add(MessageVSM.APPLICATION_SUPPLIER_DOESNT_MATCH_USER_SUPPLIER.args(
                supplierIdentifier, userSupplier.getCompanyName()));
            return null;
        }
        return applicationSupplier;
    }

    /**
     * When no application supplier is given, finds the data source supplier from the user's supplier.
     * More than one or no matching source record is an error.
     */
    private void findSupplierForApplication(String dataSourceName, ApplicationUser user,
            Map<String, Object> updateCollectionValuesByAttributeName, List<Message> errors)
    {
        // A user without a supplier gets neither a supplier nor an error here.
        Supplier userSupplier = user.getSupplier();
        if (userSupplier != null)
        {
            if (userSupplier.isMaster())
            {
                // For a master supplier, the source record must come from an internal data source
                // with the application's name; exactly one is required.
                ObjectList<Supplier> suppliers = Supplier.select().where(
                    Supplier.dataSource().isInternal().isTrue()).and(
                    Supplier.dataSource().name().isEqualTo(dataSourceName)).and(
                    Supplier.masterRecord().id().isEqualTo(userSupplier.getId())).execute();

                if (suppliers.size() == 1)
                {
                    updateCollectionValuesByAttributeName.put(s_applicationSupplierKey, suppliers.get(0));
                }
                else if (suppliers.size() > 1)
                {
                    errors.add(MessageVSM.MASTER_RECORD_HAS_MORE_THAN_ONE_SOURCE_RECORD.args(dataSourceName));
                }
                else
                {
                    errors.add(MessageVSM.MASTER_RECORD_HAS_NO_SOURCE_RECORDS.args(dataSourceName));
                }
            }
            else
            {
                // A non-master supplier is used directly when its data source name equals the
                // application code, ignoring case.
                if (userSupplier.getDataSource().getName().equalsIgnoreCase(dataSourceName))
                {
                    updateCollectionValuesByAttributeName.put(s_applicationSupplierKey, userSupplier);
                }
                else
                {
                    errors.add(MessageVSM.SUPPLIER_WASNT_FOUND_FOR_DATA_SOURCE.args(
                        userSupplier.getCompanyName(), dataSourceName));
                }
            }
        }
    }

    /**
     * Looks up the organization by the application code and identifier joined with "|", using the
     * application's match attribute, and throws when none is found.
     */
    private Organization validateApplicationOrganization(String applicationName, String organizationIdentifier)
            throws ValidationException
    {
        Attribute i_applicationOrganizationAttribute = i_applicationOrganizationAttributes.get(applicationName);
        Organization applicationOrganization = s_validatorHelper	.getOrganization(
            applicationName + "|" + organizationIdentifier, i_applicationOrganizationAttribute, true); //$NON-NLS-1$
        if (applicationOrganization == null)
        {
            throw new ValidationException(MessageVSM.ORGANIZATION_WASNT_FOUND_FOR_SUITE_APP.args(
                organizationIdentifier,
                applicationName));
        }
        return applicationOrganization;
    }

    /**
     * Accepts only the exact, case-sensitive name of an installed application; a null name returns
     * false without adding a message.
     */
    private boolean validateApplication(Object applicationName, List<Message> errors)
    {
        boolean valid = false;

        if (applicationName != null)
        {
            // verify that this application is installed
            for (SuiteApplicationDefinition app : SuiteApplicationsProperty.getInstance().getInstalledApps())
            {
                if (app != null && app.getName().equals(applicationName))
                {
                    valid = true;
                    break;
                }

            }

            if (!valid)
            {
                errors.add(Message.INVALID_OBJECT_VALUE.args(MessageVSM.APPLICATION, applicationName));
            }
            return valid;
        }
        return valid;
    }

    /**
     * Resolves comma-separated category codes in the Master data source, including logically
     * deleted rows in the record states set by customizeLookupQuery. Unknown codes go into one
     * error and are dropped. The remaining codes are reduced so no two kept categories are equal
     * or linked by isDescendant: a new code is skipped when it equals a kept category or
     * category.isDescendant(kept) holds, and kept codes for which kept.isDescendant(new) holds are
     * removed before the new one is added.
     */
    private List<String> validateCategories(String categoryCodes, List<Message> errors)
    {
        List<String> categoryCodeList = StringUtil.toList(categoryCodes, ",");//$NON-NLS-1$
        ObjectQuery query = Category.select()//
            .where(QueryUtil.createInClause(Category.CODE, categoryCodeList))//
            .and(Category.dataSource().name().isEqualTo("Master")); //$NON-NLS-1$
        customizeLookupQuery(query);
        ObjectList<Category> categoryObjects = query.execute();

        List<String> invalidCategories = new ArrayList<>();

        Map<String, Category> categoryCodeMap = new HashMap<>();
        for (Category category : categoryObjects)
        {
            categoryCodeMap.put(category.getCode(), category);
        }

        for (String categoryCode : categoryCodeList)
        {
            Category category = categoryCodeMap.get(categoryCode);
            if (category == null)
            {
                invalidCategories.add(categoryCode);
            }
        }

        if (!invalidCategories.isEmpty())
        {
            errors.add(Message.INVALID_OBJECT_VALUE.args(MessageVSM.CATEGORIES, invalidCategories));
        }

        // Removes the unknown codes from the list so the loop below never looks up a null
        // category.
        categoryCodeList.removeAll(invalidCategories);
        invalidCategories = new ArrayList<>();
        List<String> newList = new ArrayList<>();
        for (String categoryCode : categoryCodeList)
        {
            boolean add = true;
            Category category = categoryCodeMap.get(categoryCode);
            for (String code : newList)
            {
                Category categoryObj = categoryCodeMap.get(code);
                if (categoryObj.equals(category))
                {
                    add = false;
                    break;
                }
                if (category.isDescendant(categoryObj))
                {
                    add = false;
                    break;
                }
                if (categoryObj.isDescendant(category))
                {
                    invalidCategories.add(code);
                }
            }
            if (!invalidCategories.isEmpty())
            {
                newList.removeAll(invalidCategories);
                invalidCategories.clear();
            }
            if (add)
            {
                newList.add(categoryCode);
            }

        }
        return newList;
    }

    @Override
    protected boolean shouldDeleteExistingCollectionObject(BusinessObjectDefinition bod, Attribute attribute)
    {
        if (bod == SuiteApplication.DEFINITION)
        {
            // existing suite applications are never deleted
            return false;
        }
        return super.shouldDeleteExistingCollectionObject(bod, attribute);
    }

    /**
     * An application entry is found by application name and user only, so each user has at most
     * one entry per application name for the upload to update.
     */
    @Override
    protected HashMap<String, Object> getCollectionLookupAttributes(BusinessObjectDefinition bod,
            HashMap<String, Object> updateCollectionValuesByAttributeName)
    {
        if (bod == SuiteApplication.DEFINITION)
        {
            HashMap<String, Object> lookupValuesByAttributeName = new HashMap<>();
            lookupValuesByAttributeName.put(SuiteApplication.NAME.getName(),
                updateCollectionValuesByAttributeName.get(SuiteApplication.NAME.getName()));
            lookupValuesByAttributeName.put(SuiteApplication.USER.getName(),
                updateCollectionValuesByAttributeName.get(SuiteApplication.USER.getName()));
            return lookupValuesByAttributeName;
        }
        return super.getCollectionLookupAttributes(bod, updateCollectionValuesByAttributeName);
    }

    /**
     * Shows logically deleted categories but limits the query to the two record states named here.
     */
    private void customizeLookupQuery(ObjectQuery<Category> objectQuery)
    {
        objectQuery.setShowLogicalDeletes(true);
        objectQuery = objectQuery.and(Category.RECORD_STATE
            .isEqualTo(0)
            .or(Category.RECORD_STATE.isEqualTo(2)));
    }

    /**
     * Builds download columns from the definition's column definitions in their natural sort
     * order, leaving out the hashed password and password source columns so these values are never
     * exported. A column without an attribute name gets Format.NONE and a null attribute.
     */
    public DownloadData download(BatchUploadDefinition batchDefn, BaseTable table) throws DownloadException
    {
        BusinessObjectDefinition<? extends Persistent> bod = (BusinessObjectDefinition<? extends Persistent>)MetadataManager.getInstance().getType(batchDefn.getObjectClassName());
        List<BatchUploadColumnDefinition> columnDefns = new ArrayList<BatchUploadColumnDefinition>(batchDefn .getColumnDefinitions());
        Collections.sort(columnDefns);
        List<DownloadColumn> columns = new ArrayList<DownloadColumn>();
        for (BatchUploadColumnDefinition colDefn: columnDefns)
        {
            String attributeName = colDefn.getAttributeName();
            Attribute attribute = null;
            Format format = Format.NONE;
            if (attributeName != null)
            {
                attribute = bod.getAttribute(attributeName);
                format = attribute.getFormat();
            }
            if (!ApplicationUser.HASHED_PASSWORD.equals(attribute) && !ApplicationUser.PASSWORD_SOURCE.equals(attribute))
            {
                columns.add(new DownloadColumn(colDefn.getColumnLabel(), format, attribute));
            }
        }
        return table.getDownloadData(columns);
    }

    /**
     * Creates the tracking record and commits it at once, apart from the user commit, so a failure
     * reaches the caller as a PersistenceException.
     */
    protected void createFieldTracking(Persistent object, Attribute attribute, Object oldValue, Object newValue, Message desc) throws PersistenceException
    {
        FieldTracking tracking = FieldTracking.createTrackingForUpdate(object, attribute, oldValue, newValue, desc);
        tracking.commit();        
    }
}
