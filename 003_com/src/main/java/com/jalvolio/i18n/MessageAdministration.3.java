package com.jalvolio.i18n;

/**
 * Every text here is the source-language wording, so the non-externalized-string warning is
 * suppressed for the whole class. Each constant is created once at class load and shared. Renaming
 * a constant breaks its callers, and changing its text changes what every caller displays.
 */
@SuppressWarnings("nls")
public class MessageAdministration {
	public static final com.jalvolio.i18n.Message ENABLE_OR_DISABLE_THE_SELECTED_INDEXES = new Message("Enable or disable the selected indexes.");
	public static final com.jalvolio.i18n.Message ENABLE_PROPERTY_CHANGE_COMMENTS_PROMPT = new Message("Enable Property change comments prompt");
	public static final com.jalvolio.i18n.Message ENABLE_PROPERTY_CHANGE_COMMENTS_PROMPT_HELP_TEXT = new Message("Display a change comment prompt each time properties are updated");
	public static final com.jalvolio.i18n.Message ENABLE_CONFIGURATION_CHANGE_COMMENTS_PROMPT = new Message("Enable Property and Role change comments prompt");
	public static final com.jalvolio.i18n.Message ENABLE_CONFIGURATION_CHANGE_COMMENTS_PROMPT_HELP_TEXT = new Message("Display a change comment prompt each time properties and roles are updated");
	public static final com.jalvolio.i18n.Message ENABLE_RESPONSE_TIME_STORAGE = new Message("Enable Response Time Storage");
	public static final com.jalvolio.i18n.Message ENABLE_RESUME_PROCESSING = new Message("Enable Resume Processing");
	public static final com.jalvolio.i18n.Message ENABLE_ROWCOUNT = new Message("Enable Row Count User Preference");
	public static final com.jalvolio.i18n.Message ENABLE_SHOW_LOGIN = new Message("Enable Show Login");
	public static final com.jalvolio.i18n.Message ENABLE_USER_SECURITY_QUESTION_ANSWER = new Message("Enable User Security Question/Answer feature");
	public static final com.jalvolio.i18n.Message ENABLE_USER_SECURITY_QUESTION_ANSWER_DESC = new Message("Enables the User Security Question/Answer feature if turned on.");
	public static final com.jalvolio.i18n.Message ENABLE_USER_SKIN_PREFERENCE = new Message("Enable Default Skin User Preference");
	public static final com.jalvolio.i18n.Message ENABLE_USER_SKIN_PREFERENCE_DESC = new Message("Governs the user's ability to set their skin preference.");
	public static final com.jalvolio.i18n.Message ENABLED_APPLICATIONS = new Message("Enabled Applications");
	public static final com.jalvolio.i18n.Message ENABLES_DISABLES_ROWCOUNT_USER_PREFERENCE = new Message("Governs the user's ability to enable/disable row count preference.");
	public static final com.jalvolio.i18n.Message END_TIME = new Message("End Time");
	public static final com.jalvolio.i18n.Message ENDS_WITH = new Message("ends with");
	public static final com.jalvolio.i18n.Message ENTERPRISE_SEARCH_ON_BILLING_ACCOUNT = new Message("Enterprise Search on Billing Account");
	public static final com.jalvolio.i18n.Message ENTERPRISE_SEARCH_ON_BILLING_ISSUE = new Message("Enterprise Search on Billing Issue");
	public static final com.jalvolio.i18n.Message ENTERPRISE_SEARCH_ON_CIRCUIT = new Message("Enterprise Search on Circuit");
	public static final com.jalvolio.i18n.Message ENTERPRISE_SEARCH_ON_CONTRACT = new Message("Enterprise Search on Contract");
	public static final com.jalvolio.i18n.Message ENTERPRISE_SEARCH_ON_COST_SAVINGS = new Message("Enterprise Search on Cost Savings");
	public static final com.jalvolio.i18n.Message ENTERPRISE_SEARCH_ON_EQUIPMENT = new Message("Enterprise Search on Equipment");
	public static final com.jalvolio.i18n.Message ENTERPRISE_SEARCH_ON_FINANCE_ACCOUNT = new Message("Enterprise Search on Finance Account");
	public static final com.jalvolio.i18n.Message ENTERPRISE_SEARCH_ON_INVOICE = new Message("Enterprise Search on Invoice");
	public static final com.jalvolio.i18n.Message ENTERPRISE_SEARCH_ON_INVOICE_LOAD = new Message("Enterprise Search on Invoice Load");
	public static final com.jalvolio.i18n.Message ENTERPRISE_SEARCH_ON_LINE_ITEM = new Message("Enterprise Search on Line Item");
	public static final com.jalvolio.i18n.Message ENTERPRISE_SEARCH_ON_LOCATION = new Message("Enterprise Search on Location");
	public static final com.jalvolio.i18n.Message ENTERPRISE_SEARCH_ON_ORDER = new Message("Enterprise Search on Order");
	public static final com.jalvolio.i18n.Message ENTERPRISE_SEARCH_ON_PROJECT = new Message("Enterprise Search on Project");
	public static final com.jalvolio.i18n.Message ENTERPRISE_SEARCH_ON_SERVICE_PROVIDER = new Message("Enterprise Search on Service Provider");
	public static final com.jalvolio.i18n.Message ENTERPRISE_SEARCH_ON_TASK = new Message("Enterprise Search on Task");
	public static final com.jalvolio.i18n.Message ENTERPRISE_SEARCH_ON_TICKET = new Message("Enterprise Search on Ticket");
	public static final com.jalvolio.i18n.Message ENTITY = new Message("Entity");
	public static final com.jalvolio.i18n.Message ENTITY_NAME = new Message("Entity Name");
	/**
	 * The comparison operator labels (equal to, greater than, ends with, is in the set) are
	 * phrased to read after a field name in a condition sentence.
	 */
	public static final com.jalvolio.i18n.Message EQUAL_TO = new Message("is equal to");
	public static final com.jalvolio.i18n.Message EQUAL_TO_IGNORE_CASE = new Message("is equal to ignore case");
	public static final com.jalvolio.i18n.Message ERROR_OCCURRED_WHILE_SENDING_EMAIL = new Message("An error has occurred when trying to send an email.");
	/**
	 * {0} names the value whose resolution failed.
	 */
	public static final com.jalvolio.i18n.Message ERROR_RESOLVING_PERSISTENT_PROXY = new Message("An error occurred while trying to resolve value for {0}");
	public static final com.jalvolio.i18n.Message EVENT_CONFIG_ACTION = new Message("Event Config Action");
	public static final com.jalvolio.i18n.Message EVENT_CONFIG_CONDITION = new Message("Event Config Condition");
	public static final com.jalvolio.i18n.Message EVENT_CONFIG_GROUP = new Message("Event Config Group");
	public static final com.jalvolio.i18n.Message EVENT_CONFIG_ACTION_HELP_INFO = new Message("1. Order of actions is not enforced. Every action configured is executed. \n2. Convention supported: When property selected=Value for String type targets: Use @NULL to set a null value on a target. \n3. Please refer to the published documentation.");
	public static final com.jalvolio.i18n.Message EVENT_CONFIG_EXPRESSION_ADDITIONAL_RUNTIME_PARAMS = new Message("Please note the additional Form Control values available above in the runtime parameter list");
	/**
	 * There are seven numbered points separated by \n. Renumber all later points when one is added
	 * or removed so the list stays consecutive.
	 */
	public static final com.jalvolio.i18n.Message EVENT_CONFIG_FORM_HELP_INFO = new Message("1. Every condition/action(s) combination configured will be executed at run time. \n2. Condition is optional for On Change and On Set event types, action(s) is required. \n3. Condition and validation message are required for On Validation event type. \n4. All actions with no conditions will be grouped together on save. \n5. Each condition/action combination can optionally be configured to be applied for one or more roles/groups. \n6. If no role/group is specified, the condition/action combination will be applicable for all roles. \n7. Please refer to the published documentation.");
	public static final com.jalvolio.i18n.Message EVENT_CONFIG_NO_CONDITION_VALIDATION_ERROR = new Message("Please combine all actions with no condition in one row.");
	public static final com.jalvolio.i18n.Message EVENT_CONFIGURATION = new Message("Event Configuration");
	/**
	 * {0} is the name of the item whose event configuration is being edited.
	 */
	public static final com.jalvolio.i18n.Message EVENT_CONFIGURATION_EDITOR_FOR = new Message("Event Configuration Editor for: {0}");
	public static final com.jalvolio.i18n.Message EVENT_DATA = new Message("Event Data");
	public static final com.jalvolio.i18n.Message EVENT_EDITOR = new Message("Event Editor");
	public static final com.jalvolio.i18n.Message EVERY_DAY = new Message("every day");
	public static final com.jalvolio.i18n.Message EVERY_MINUTE_AT = new Message("every minute at");
	public static final com.jalvolio.i18n.Message EVERY_MINUTE_DURING_THE_FOLLOWING_HOURS = new Message("every minute during the following hours");
	public static final com.jalvolio.i18n.Message EVERY_MINUTE_OF_EVERY_HOUR = new Message("every minute of every hour");
	/**
	 * The row ceiling is written literally into this text. If the enforced report limit changes,
	 * this wording must be changed to match by hand.
	 */
	public static final com.jalvolio.i18n.Message EXCEEDING_THE_MAXIMUM_ROWS_ALLOWED_FOR_EXECUTING_REPORT = new Message("Reports can not execute that returns rows more than 250,000.");
	/**
	 * The download ceiling is also fixed in the text. Keep it in step with whatever limit the
	 * check enforces.
	 */
	public static final com.jalvolio.i18n.Message EXCEEDING_THE_MAXIMUM_VALUE_OF_OOTB_DOWNLOAD_LIMIT = new Message("Can not have download limit more than 25,000.");
	public static final com.jalvolio.i18n.Message EXCHANGE_RATE = new Message("Exchange Rate");
	public static final com.jalvolio.i18n.Message EXCHANGE_RATE_BATCH_PROCESSOR = new Message("Exchange Rate Batch Processor");
	/**
	 * {0} is the type of the attribute actually received, and it is reported when that attribute
	 * does not fit the expression property.
	 */
	public static final com.jalvolio.i18n.Message EXECUTE_ACTION_CALL_EXPRESSION_PROPERTY = new Message("Execute action called on expression property, but attribute is not bod, received attribute with type: {0}");
	public static final com.jalvolio.i18n.Message EXECUTE_ACTION_IS_NOT_SUPPORTED_FOR_VALUE_LENGTH = new Message("Execute action is not supported for Value Length Property");
	/**
	 * {0} is the job name. The surrounding single quotes are part of the displayed text.
	 */
	public static final com.jalvolio.i18n.Message EXECUTE_JOBNAME = new Message("Execute '{0}'");
	public static final com.jalvolio.i18n.Message EXECUTE_JOBS = new Message("Execute Jobs");
	public static final com.jalvolio.i18n.Message EXECUTE_SYSTEM_JOB = new Message("Execute System Job");
	public static final com.jalvolio.i18n.Message EXPLICIT_RATE_PLANS = new Message("Explicit Rate Plans");
	/**
	 * {0} is prefixed to "Explorer" to title the view.
	 */
	public static final com.jalvolio.i18n.Message EXPLORER = new Message("{0} Explorer");
	public static final com.jalvolio.i18n.Message EXPORT_BATCH_UPLOAD_DEFINITION = new Message("Export Batch Upload Definition");
	public static final com.jalvolio.i18n.Message EXPORT_MUTATOR = new Message("Export Mutator");
	public static final com.jalvolio.i18n.Message EXPORT_MESSAGES = new Message("Export Messages");
	public static final com.jalvolio.i18n.Message EXPORT_RESOURCE_STRINGS_FROM_MESSAGE_CLASSES_AND_METADATA = new Message("Export resource strings from Message classes and Metadata");
	public static final com.jalvolio.i18n.Message EXPORT_SELECTED_BATCH_UPLOAD_DEFINITION = new Message("Export selected Batch Upload Definition");
	public static final com.jalvolio.i18n.Message EXPORT_THIS_PROCESS = new Message("Export this process");
	public static final com.jalvolio.i18n.Message EXPRESSION_CONTROL = new Message("Expression Control");
	public static final com.jalvolio.i18n.Message FAIL = new Message("Fail");
	public static final com.jalvolio.i18n.Message FEATURE_NOT_AVAILABLE = new Message("Feature is not available because the system is not yet configured properly.  Please contact your System Administrator.");
	public static final com.jalvolio.i18n.Message FIELDS_PER_ROW = new Message("Fields Per Row");
	public static final com.jalvolio.i18n.Message FILE_ALREADY_EXISTS = new Message("File Already Exists");
	public static final com.jalvolio.i18n.Message FILE_ATTACHMENT = new Message("File Attachment");
	public static final com.jalvolio.i18n.Message FILE_ATTACHMENT_IS_DISABLED_IN_CONFIGURATION_MODE = new Message("File attachment is disabled in configuration mode.");
	/**
	 * This takes two arguments in order: {0} is the business object found in the file and {1} is
	 * the one selected. Swapping them inverts the meaning shown to the user.
	 */
	public static final com.jalvolio.i18n.Message FILE_OBJECT_DOESNT_MATCH_BOD_SELECTED = new Message("Business objects mismatch. Business Object in file: {0}, Business Object selected: {1}");
	public static final com.jalvolio.i18n.Message FILE_REPOSITORY_HOME = new Message("File Repository Home");
	public static final com.jalvolio.i18n.Message FILE_REPOSITORY_HOME_EXISTS_ON_THIS_NODE = new Message("File Repository Home exists on this node");
	/**
	 * The error received is appended at {0}. The text already names the two likely causes, so the
	 * argument only needs to carry the underlying error detail.
	 */
	public static final com.jalvolio.i18n.Message FILES_CANNOT_BE_ACCESSED = new Message("Files cannot be accessed at this time because the Job Server is either not configured or is not running.  Error received:  {0}");
	/**
	 * {0} is the file name or names. The text asks a yes/no question, so it suits a confirmation
	 * prompt rather than an error display.
	 */
	public static final com.jalvolio.i18n.Message FILES_WITH_NAME_ALREADY_EXISTS_OBJECTS = new Message("File(s) with name {0} already exists. Do you want to override?");
	public static final com.jalvolio.i18n.Message FILTERS = new Message("Filters");
	public static final com.jalvolio.i18n.Message FINANCE_ACCOUNT = new Message("Finance Account");
	public static final com.jalvolio.i18n.Message FINANCIAL_INSTITUTES = new Message("Financial Institutes");
	public static final com.jalvolio.i18n.Message FINANCIAL_INSTITUTION_DETAILS = new Message("Financial Institution Details");
	public static final com.jalvolio.i18n.Message FIXED_FILE_DOWNLOAD_FORMAT_NOT_SUPPORTED = new Message("Please select another format for file download as Batch definition is not of type fixed width.");
	public static final com.jalvolio.i18n.Message FIXED_WIDTH = new Message("Fixed Width");
	public static final com.jalvolio.i18n.Message FOLDER = new Message("Folder");
	public static final com.jalvolio.i18n.Message FOLDERS = new Message("Folders");
	public static final com.jalvolio.i18n.Message FOREGROUND = new Message("Foreground");
	public static final com.jalvolio.i18n.Message FORGOT_PASSWORD = new Message("Forgot Password?");
	public static final com.jalvolio.i18n.Message FORGOT_PASSWORD_NOTIFICATION = new Message("Forgot Password Notification");
	/**
	 * The reset password is inserted at {0} and sent in a notification email, so callers must pass
	 * the new password itself as the first argument.
	 */
	public static final com.jalvolio.i18n.Message FORGOT_PASSWORD_BODY = new Message("Your password has been reset to {0}.");
	/**
	 * This uses the same first argument as the message above, plus an expiration value in {1}. A
	 * caller that passes only one argument leaves the expiration slot unfilled.
	 */
	public static final com.jalvolio.i18n.Message FORGOT_PASSWORD_BODY_EXPIRATION = new Message("Your password has been reset to {0}.  Expiration {1}.");
	public static final com.jalvolio.i18n.Message FORGOT_PASSWORD_DESCRIPTION = new Message("Email that will be sent when a user forgets their password.");
	public static final com.jalvolio.i18n.Message FORGOT_PASSWORD_TITLE = new Message("Forgot Password");
	public static final com.jalvolio.i18n.Message FORGOT_USERNAME = new Message("Forgot Username?");
	public static final com.jalvolio.i18n.Message FORGOT_USERNAME_NOTIFICATION = new Message("Forgot Username Notification");
	public static final com.jalvolio.i18n.Message FORGOT_USERNAME_BODY_TEXT = new Message("Username: {0}");
	public static final com.jalvolio.i18n.Message FORGOT_USERNAME_DESCRIPTION = new Message("Email that will be sent when a user forgets their username.");
	public static final com.jalvolio.i18n.Message FORGOT_USERNAME_PASSWORD = new Message("Forgotten Username/Password");
	public static final com.jalvolio.i18n.Message FORGOT_USERNAME_TITLE = new Message("Forgot Username");
	public static final com.jalvolio.i18n.Message FORM_CONTROL_OR_CONTROL_GROUP_IS_NOT_SPECIFIED = new Message("Form Control or Control Group is not specified");
	public static final com.jalvolio.i18n.Message FORM_LABEL = new Message("Form Label");
	public static final com.jalvolio.i18n.Message FORM_REGISTRY_ENTRIES = new Message("Form Registry Entries");
	public static final com.jalvolio.i18n.Message FORM_SERVICE_COULD_NOT_LOCATE_THE_OBJECT = new Message("Form service could not locate the object");
	public static final com.jalvolio.i18n.Message FORM_SERVICE_OR_FORM_IS_NOT_AVAILABLE = new Message("Form service or form is not available");
	/**
	 * These three format hints show how to enter the bracketed values. They are comma-separated
	 * with no spaces and must be given in the order shown.
	 */
	public static final com.jalvolio.i18n.Message FORMAT_INVOICE_FORMAT_NAME_DIRECTORY_NAME_DATE = new Message("Format:  [invoiceFormatName],[directoryName],[date]");
	public static final com.jalvolio.i18n.Message FORMAT_JOB_ID = new Message("Format:  [jobId]");
	public static final com.jalvolio.i18n.Message FORMAT_PROCESS_ID_JOB_ID = new Message("Format:  [processId],[jobId]");
	/**
	 * {0} is the kind of object and {1} is the expression that matched more than once. Both must
	 * be supplied.
	 */
	public static final com.jalvolio.i18n.Message FOUND_MORE_THAN_ONE_OBJECT_MATCHING_EXPRESSION = new Message("Found more than one {0} matching expression: {1}");
	public static final com.jalvolio.i18n.Message FROM_CURRENCY = new Message("From Currency");
	public static final com.jalvolio.i18n.Message G2_INTEGRATION_FILE_PATH = new Message("G2 Integration File Path");
	public static final com.jalvolio.i18n.Message G2_INTEGRATION_JOB = new Message("G2 Integration Job");
	public static final com.jalvolio.i18n.Message G2_INTEGRATION_JOB_NOTIFICATION_EMAIL = new Message("G2 Integration Job Notification Email");
	public static final com.jalvolio.i18n.Message GENERAL_CONFIGURATION = new Message("General Configuration");
	public static final com.jalvolio.i18n.Message GENERATE_AN_EXCEL_FILE_WITH_BAYER_HR_FEED_DATA = new Message("Generate an excel file with Acme HR Feed data");
	public static final com.jalvolio.i18n.Message GENERATE_APPLICATION_METADATA_EXCEL_SHEET = new Message("Generate Application Metadata Excel Sheet");
	public static final com.jalvolio.i18n.Message GENERATE_DOCUMENTATION = new Message("Generated Documentation");
	public static final com.jalvolio.i18n.Message GENERATE_SCRUBBED_ID_JOB = new Message("Scrub Circuit ID");
	public static final com.jalvolio.i18n.Message GENERATE_SCRUBBED_ID_JOB_DESC = new Message("Scrub Circuit IDs to only include alphanumeric characters.");
	public static final com.jalvolio.i18n.Message GENERATE_WEB_SERVICES = new Message("Generate Web Services");
	public static final com.jalvolio.i18n.Message GENERATE_WEB_SERVICES_COMPLETE = new Message("Generate Web Services Complete");
	public static final com.jalvolio.i18n.Message GENERIC_INSERT = new Message("Generic Insert");
	public static final com.jalvolio.i18n.Message GENERIC_INSERT_UPDATE = new Message("Generic Insert/Update");
	public static final com.jalvolio.i18n.Message GENERIC_UPDATE = new Message("Generic Update");
	public static final com.jalvolio.i18n.Message GL_CODES_THAT_MANAGED_BY_THE_CURRENT_USER = new Message("GL Codes that are managed by the current user");
	/**
	 * The parentheses are part of the label, so it can be shown alongside ordinary names.
	 */
	public static final com.jalvolio.i18n.Message GLOBAL = new Message("(Global)");
	public static final com.jalvolio.i18n.Message GOVERNS_IF_THE_ASSERTION_ID_WITHIN_THE_SAML_AUTHENTICATION_PARAMETERS_SHOULD_BE_VALIDATED_IF_SAML_SSO_AUTHENTICATION_IS_ENABLED = new Message("Governs if the Assertion ID within the SAML Authentication parameters should be validated if SAML SSO authentication is enabled");
	public static final com.jalvolio.i18n.Message GOVERNS_WHETHER_TO_DISPLAY_AUDIT_TRACKING_INFORMATION_FOR_TRANSACTIONS_PERFORMED_VIA_BATCH_UPLOAD = new Message("Governs whether to display audit/tracking information for transactions performed via batch upload");
	public static final com.jalvolio.i18n.Message GRAPH = new Message("Graph");
	public static final com.jalvolio.i18n.Message GREATER_THAN = new Message("is greater than");
	public static final com.jalvolio.i18n.Message GREATER_THAN_OR_EQUAL_TO = new Message("is greater than or equal to");
	public static final com.jalvolio.i18n.Message GROUP_BATCH_PROCESSOR = new Message("Group Batch Processor");
	public static final com.jalvolio.i18n.Message GROUP_EXIST = new Message("Group with this name already exists");
	/**
	 * The constant name says "here" and "not in file", but the text reads "target" and "source".
	 * The displayed wording follows the text, and {0} names the group being compared.
	 */
	public static final com.jalvolio.i18n.Message GROUP_EXISTS_HERE_BUT_NOT_IN_FILE = new Message("{0} exists in target, but not in source");
	/**
	 * This is the mirror of the message above. The item named by {0} is present in the source and
	 * absent from the target.
	 */
	public static final com.jalvolio.i18n.Message GROUP_EXISTS_IN_FILE_BUT_NOT_HERE = new Message("{0} exists in source, but not in target");
	public static final com.jalvolio.i18n.Message GROUP_EXISTS_N_PERMISSION_CANNOT_BE_SET = new Message("Group exists. Permissions cannot be set");
	public static final com.jalvolio.i18n.Message GROUP_FIELD = new Message("Group/Field");
	public static final com.jalvolio.i18n.Message GROUP_OBJECT_PROCESSOR_SELECTION_ERROR = new Message("The selected Group/Role business object can be used only in conjunction with Group Batch Processor");
	public static final com.jalvolio.i18n.Message GROUPS_N_ROLES = new Message("Groups & Roles");
	public static final com.jalvolio.i18n.Message GROUPS_ROLES = new Message("Groups/Roles");
	public static final com.jalvolio.i18n.Message HELP_INFORMATION = new Message("Help Information");
	public static final com.jalvolio.i18n.Message HELP_TEXT = new Message("Help Text");
	public static final com.jalvolio.i18n.Message HIDDEN_FIELDS = new Message("Hidden Fields");
	public static final com.jalvolio.i18n.Message HIGH = new Message("High");
	public static final com.jalvolio.i18n.Message HOME_ADDRESS = new Message("Home Address");
	public static final com.jalvolio.i18n.Message HR_BATCH = new Message("HR Batch");
	public static final com.jalvolio.i18n.Message HR_INFO_SECURITY_REQUIRED = new Message("HR Info Security Required");
	public static final com.jalvolio.i18n.Message HR_STATUS_OF_EMPLOYEES_TO_SUSPEND = new Message("HR Status of employees to suspend");
	/**
	 * The example list shows the expected format: single codes separated by commas with no spaces.
	 */
	public static final com.jalvolio.i18n.Message HR_STATUS_OF_EMPLOYEES_TO_SUSPEND_HELP_TEXT = new Message("HR Status of employees to suspend should be comma separated list. For example: D,T,R");
	public static final com.jalvolio.i18n.Message HTML_FOR_THIS_MODULE_HAS_NOT_BEEN_CONFIGURED = new Message("HTML for this module has not been configured.");
	public static final com.jalvolio.i18n.Message IBM_PROPRIETARY_MESSAGE = new Message("This message may contain information that is proprietary to Examplecorp, its customers, and partners. If you have received it in error, please notify Examplecorp immediately.");
	/**
	 * {0} is the condition text that is placed between IF and THEN.
	 */
	public static final com.jalvolio.i18n.Message IF_0_THEN = new Message("IF {0} THEN");
	public static final com.jalvolio.i18n.Message ID_BIG_I = new Message("ID");
	public static final com.jalvolio.i18n.Message IGNORE = new Message("Ignore");
	/**
	 * {0} is shown directly before the literal "KB", so callers must pass the size already
	 * expressed in kilobytes.
	 */
	public static final com.jalvolio.i18n.Message IMAGE_UPLOAD_TOO_LARGE = new Message("Image file size cannot exceed {0}KB");
	/**
	 * {0} is the count of invoice loads updated.
	 */
	public static final com.jalvolio.i18n.Message IMAGES_SUCCESSFULLY_UPDATED_ON_ALL_INVOICE_LOADS = new Message("Images successfully updated on {0} invoice loads");
	public static final com.jalvolio.i18n.Message IMPORT_BOD_HELP_TEXT = new Message("Business objects for which import/export is supported and the user has permissions are displayed in the list. For artifacts such as Business Objects, attributes, forms, queries, reports etc. that import under a Role, select Group/Role option.");
	public static final com.jalvolio.i18n.Message IMPORT_BOD_HELP_TEXT_GROUP = new Message("Business objects for which import/export is supported and the user has permissions are displayed in the list. For artifacts such as Business Objects, attributes, forms, queries, reports etc. that import under a Role or Group, select Group/Role option.");
	public static final com.jalvolio.i18n.Message IMPORT_CANNOT_BE_COMPLETED_DUE_TO_ERRORS = new Message("Import cannot be completed due to errors when processing one or more file(s). Please correct the errors and try the import again.");
	public static final com.jalvolio.i18n.Message IMPORT_OF_COMPONENTS_WITH_BEANSHELL_IS_DISABLED = new Message("Import of component(s) with BeanShell script is disabled. Please click finish to continue import without BeanShell script, otherwise contact System Administrator.");
	public static final com.jalvolio.i18n.Message IMPORT_OF_WF_BP_WITH_JAVASTEP_IS_DISABLED = new Message("Import of Workflow or Business Process with JavaStep(s) is disabled. Please contact System Administrator.");
	public static final com.jalvolio.i18n.Message IMPORT_PHRASES = new Message("Import Phrases");
	/**
	 * This constant is named with an OPERATOR_ prefix, unlike its neighbours. Callers refer to it
	 * by that name, so the name cannot be shortened to match the others.
	 */
	public static final com.jalvolio.i18n.Message OPERATOR_IN = new Message("is in the set");
	/**
	 * This is the case-insensitive counterpart of the set-membership operator label above.
	 */
	public static final com.jalvolio.i18n.Message IN_IGNORE_CASE = new Message("is in the set ignoring the case of string elements");
	public static final com.jalvolio.i18n.Message IN_MONTH = new Message("in");
	public static final com.jalvolio.i18n.Message INBOUND_FEED_COLUMNS = new Message("Inbound Feed Columns");
	/**
	 * {0} is the plural name of the records, which completes the checkbox label.
	 */
	public static final com.jalvolio.i18n.Message INCLUDE_LOGICALLY_DELETED_RECORDS = new Message("Include logically deleted {0}");
	public static final com.jalvolio.i18n.Message INCORRECT_HR_MANAGER_LEVEL = new Message("Incorrect hr manager level");
	public static final com.jalvolio.i18n.Message INDEX_BUILDER = new Message("Index Builder");
	public static final com.jalvolio.i18n.Message INDICATE_CERTIFICATE_INCLUDED_WITH_SAML = new Message("Indicates whether the certificate is included with the SAML information for SSO authentication.");
	public static final com.jalvolio.i18n.Message INITIAL_LOAD_PERFORMED_SUCCESSFULLY = new Message("Initial load performed successfully");
	public static final com.jalvolio.i18n.Message INITIALIZATION_FAILURE = new Message("Initialization failure, please contact System Administrator.");
	public static final com.jalvolio.i18n.Message INITIALLY_COLLAPSED = new Message("Initially Collapsed");
	public static final com.jalvolio.i18n.Message INSERT_ERRORS = new Message("Insert Errors");
	public static final com.jalvolio.i18n.Message INSERTED = new Message("Inserted");
	public static final com.jalvolio.i18n.Message INSTALLATION_IN_PROGRESS = new Message("Installation in Progress");
	/**
	 * {0} is the related object type that could not be created.
	 */
	public static final com.jalvolio.i18n.Message INSUFFICIENT_DATA_PROVIDED_TO_CREATE_RELATED_OBJECT = new Message("Insufficient data provided to create related {0}.");
	/**
	 * {0} is the related object type that could not be looked up.
	 */
	public static final com.jalvolio.i18n.Message INSUFFICIENT_DATA_PROVIDED_TO_LOOKUP_RELATED_OBJECT = new Message("Insufficient data provided to lookup related {0}.");
	/**
	 * {0} is the class name that was rejected.
	 */
	public static final com.jalvolio.i18n.Message INVALID_ACTION_CLASS_NAME_SPECIFIED = new Message("Invalid action class name specified: {0}");
	/**
	 * The escaped quotes surround the offending character, so {0} should be the single character
	 * found in the attribute name.
	 */
	public static final com.jalvolio.i18n.Message INVALID_CHARACTER_FOUND_IN_ATTRIBUTE_NAME = new Message("Invalid character \"{0}\" found in attribute name.");
	public static final com.jalvolio.i18n.Message INVALID_COLOR = new Message("Invalid Color");
	/**
	 * {0} identifies the field and {1} is the rejected color value.
	 */
	public static final com.jalvolio.i18n.Message INVALID_COLOR_DETAIL = new Message("{0} : Invalid Color - {1}");
	public static final com.jalvolio.i18n.Message INVALID_DATA = new Message("Invalid data");
	/**
	 * {0} is the attribute name, which follows the colon directly with no space.
	 */
	public static final com.jalvolio.i18n.Message INVALID_VALUE_FOR_ATTRIBUTE = new Message("Invalid value for :{0}");
	public static final com.jalvolio.i18n.Message INVALID_EXPRESSION = new Message("Invalid expression");
	public static final com.jalvolio.i18n.Message INVALID_EXT_FOR_ICON = new Message("Please upload an icon file (.ico extension).");
}
