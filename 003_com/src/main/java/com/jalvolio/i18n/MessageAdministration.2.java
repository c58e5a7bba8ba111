package com.jalvolio.i18n;

/**
* Message translation definitions for Administration.
*/
@SuppressWarnings({ "javadoc" })
public class MessageAdministration {

    // Each constant pairs a field name with its default English text. Every text is fixed at class
    // load because the fields are static and final.
    public static final Message BRANDING_STYLE_HELP = 
    new Message("Branding style impacts the selection indicators for tabs, menus, navigation, and buttons.");
    
    // Two placeholders, {0} then {1}, appear side by side with only a space between them. The
    // values must be supplied in that order for the text to read correctly.
    public static final Message BRANDING_SYSTEM_PACKAGE_NOT_FOUND = 
    new Message("SystemPackage not found for: {0} {1}");
    
    public static final Message BRANDING_UNDEPLOY_CONTENTS = 
    new Message("Revert");
    
    public static final Message BRANDING_UNDEPLOY_CONTENTS_DESC = 
    new Message("Restore to System");
    
    public static final Message BRANDING_UNDEPLOY_CONTENTS_INFO = 
    new Message("Branding contents have been reverted.");
    
    // The "\n" before {0} starts the listed file names on a new line. Any display that ignores
    // line breaks will run the list into the sentence.
    public static final Message BRANDING_WARNING_CORS_ANCHOR = 
    new Message("Cross domain reference for html links is present in the HTML file(s) of the branding package being uploaded : \n {0}");
    
    // This uses the same layout as the anchor warning above, with the file list after a line break
    // in {0}. Keep the two texts parallel so the warnings look alike.
    public static final Message BRANDING_WARNING_CORS_IMAGE = 
    new Message("Cross domain reference for image source is present in the HTML file(s) of the branding package being uploaded : \n {0}");
    
    // The HTML files are listed in {0} after a line break. The sibling constant below covers
    // external script files, so the two texts differ only in the file kind.
    public static final Message BRANDING_WARNING_JAVASCRIPT = 
    new Message("Javascript is present in the HTML file(s) of the branding package being uploaded : \n {0}");
    
    public static final Message BRANDING_WARNING_JAVASCRIPT_EXTERNAL = 
    new Message("Javascript is present in the external javascript file(s) of the branding package being uploaded : \n {0}");
    
    public static final Message BROADCAST = 
    new Message("Broadcast");
    
    public static final Message BROADCAST_EVENT = 
    new Message("Broadcast Event");
    
    public static final Message BUCKET = 
    new Message("Bucket");
    
    public static final Message BUILD_DATE = 
    new Message("Build date");
    
    public static final Message BUILDS_INDEXES_FOR_ENTERPRISE_SEARCH = 
    new Message("Builds the indexes used for Enterprise Search");
    
    public static final Message BULK_CONFIGURATION = 
    new Message("Bulk Configuration");
    
    public static final Message BULK_QUERIES = 
    new Message("Bulk Queries");
    
    // The text opens with a space before "1." and numbers its points with "\n". Both the spacing
    // and the numbering depend on line breaks being kept wherever it is shown.
    public static final Message BULK_UPDATE_WARNING = 
    new Message(" 1. Specify value(s) to update, leave fields blank to ignore. \n2. Note that workflows will NOT be executed as a result of bulk changes. \n3. This will take a few minutes depending on the number of rows you are updating");
    
    public static final Message BUSINESS_ADDRESS = 
    new Message("Business Address");
    
    public static final Message BUSINESS_PROCESS_ENGINE_SYSTEM_JOB = 
    new Message("Business Process Engine System Job");
    
    public static final Message BUSINESS_PROCESS_WORKFLOW = 
    new Message("Business Process/Workflow");
    
    public static final Message BUSINESSOBJECT = 
    new Message("BusinessObject");
    
    public static final Message BUTTON = 
    new Message("Button");
    
    public static final Message BUTTON_GROUP = 
    new Message("Button Group");
    
    public static final Message CALENDAR = 
    new Message("Calendar");
    
    public static final Message CALL_WEB_SERVICE = 
    new Message("Call Web Service");
    
    // {0} is the only placeholder and names the thing whose attributes were looked up.
    public static final Message CAN_NOT_FOUND_ANY_ATTRIBUTE_FOR_0 = 
    new Message("Cannot found any attributes for {0}");
    
    // {0} names the vendor already marked as preferred. It is not the vendor being changed.
    public static final Message CAN_NOT_HAVE_MORE_THAN_ONE_PREFERRED_VENDOR = 
    new Message("{0} is marked as preferred. Only one preferred vendor is allowed.");
    
    // Three placeholders are used: {0} and {1} are the two fields and {2} is the shared attribute.
    // Reordering the arguments would swap field and attribute names in the text.
    public static final Message CAN_NOT_MIGRATE_TWO_FIELDS_MAPPED_TO_SAME_ATTRIBUTE = 
    new Message("The fields {0} and {1} are mapped to same attribute {2}. Please select any one of them to migrate.");
    
    // {0} receives the list of referencing controls as one value. Any joining of several names
    // must happen before it is passed in.
    public static final Message CANNOT_DELETE_CONTROL = 
    new Message("This control cannot be deleted because it is referenced in the event configuration actions/conditions of the following controls: {0}");
    
    public static final Message CANNOT_REMOVE_CUSTOMER_SINCE_SYSTEM_ADMIN = 
    new Message("Customers cannot be removed from this user since he is a System Administrator");
    
    public static final Message CANNOT_RUN_G2_INTEGRATION_BECAUSE_THE_JOB_SERVER_IS_EITHER_NOT_CONFIGURED_OR_IS_NOT_RUNNING = 
    new Message("Cannot run G2 integration job, because the Job Server is either not configured or is not running. Please contact your system administrator for help.");
    
    public static final Message CASCADE_CHANGES_TO_OTHER_GROUPS_ROLES = 
    new Message("Cascade changes to other groups/roles?");
    
    // "\n\n" splits this confirmation into three paragraphs: the prompt, the "Yes" outcome and the
    // "No" outcome. The two outcomes describe opposite handling of manual component
    // configurations, so they should be edited together.
    public static final Message CASCADE_EXPLAINED = 
    new Message("Permission changes are saved. Please confirm if you would like to cascade changes to other groups/roles?\n\nChoosing 'Yes' will remove any manual component configurations across all groups/roles and changes done at the Default Role will be applied.\n\nChoosing 'No' will retain any manual component configurations across all groups/roles. Where manual component configurations are not applied, the changes done at the Default Role will be applied.");
    
    public static final Message CERTIFICATE_EMBEDDED_WITH_SAML = 
    new Message("Certificate Embedded With SAML");
    
    public static final Message CHANGE_COMMENT = 
    new Message("Change Comment");
    
    public static final Message CHANGE_PASSWORD_HTML = 
    new Message("Change Password Html");
    
    public static final Message CHANGE_PASSWORD_TARGET = 
    new Message("Change Password Target");
    
    public static final Message CHANGE_PASSWORD_URL = 
    new Message("Change Password Url");
    
    public static final Message CHANGES_SAVED = 
    new Message("Changes Saved");
    
    public static final Message CHANGING_ATTRIBUTE_WILL_SAVE_CHANGES_CONFIRM = 
    new Message("Changing the attribute will save changes. Do you want to continue?");
    
    public static final Message CHANGING_CONTROL_TYPE_WILL_SAVE_CHANGES_CONFIRM = 
    new Message("Changing control type will save changes. Do you want to continue?");
    
    public static final Message CHECK_BOX = 
    new Message("Check box");
    
    public static final Message CHOOSE_FILES_TO_UPLOAD = 
    new Message("Choose files to upload");
    
    public static final Message CIRCUIT_AND_ORDERS = 
    new Message("Circuit and Orders");
    
    public static final Message CIRCUIT_TYPE_IDENTIFIERS = 
    new Message("Circuit Type Identifiers");
    
    public static final Message CLEAN_UP_BUINESS_PROCESS_TRACKING_DATA = 
    new Message("Clean up Business Process Tracking Data");
    
    public static final Message CLEAN_UP_BUINESS_PROCESS_TRACKING_DATA_FROM_BLOB = 
    new Message("Clean up Business Process Tracking Data from BLOB");
    
    public static final Message CLEAN_UP_BUINESS_PROCESS_TRACKING_DATA_ON_EXISTING_BUSINESS_PROCESSES = 
    new Message("Clean up Business Process Tracking Data on existing Business Processes");
    
    public static final Message CLICK_HERE_TO_VIEW_ERROR = 
    new Message("Click here to view this error.");
    
    public static final Message CLICK_HERE_TO_VIEW_MESSAGE = 
    new Message("Click here to view this message.");
    
    public static final Message CLICK_HERE_TO_VIEW_NOTIFICATION = 
    new Message("Click here to view this notification.");
    
    public static final Message CLICK_HERE_TO_VIEW_REQUEST = 
    new Message("Click here to view this request.");
    
    public static final Message CLICK_HERE_TO_VIEW_TASK = 
    new Message("Click here to view this task.");
    
    public static final Message CLICK_HERE_TO_VIEW_WARNING = 
    new Message("Click here to view this warning.");
    
    // {0} is shown as the portal address the user will be sent to.
    public static final Message CLICK_OK_TO_REDIRECT_TO_COMPANY_PORTAL = 
    new Message("Click OK to be redirected to your company portal at {0}");
    
    public static final Message CLONE_FORM = 
    new Message("Clone Form");
    
    public static final Message CLONE_GROUP = 
    new Message("Clone Group");
    
    public static final Message CLEAN_UP_LINE_ITEMS_WITH_NO_INVOICE = 
    new Message("Clean Up Line Items With No Invoice");
    
    public static final Message CLEAN_UP_LINE_ITEMS_WITH_NO_INVOICE_JOB_COMPLETED_SUCCESFULLY = 
    new Message("CleanUpLineItemsWithNoInvoiceJob completed successfully");
    
    // {0} follows a hyphen, so the mail value is appended after the fixed label.
    public static final Message CLICK_HERE_TO_VIEW_MAIL_TRACKING_LINK = 
    new Message("Click here to view the mail - {0}");
    
    public static final Message CLONE_PROCESS = 
    new Message("Clone Process");
    
    public static final Message CLONE_ROLE = 
    new Message("Clone Role");
    
    public static final Message CLONE_WORKFLOW = 
    new Message("Clone Workflow");
    
    // A lone closing parenthesis is kept as a message so that punctuation around composed text can
    // be supplied per locale, not hard-coded.
    public static final Message CLOSE_PARENTHESES = 
    new Message(")");
    
    public static final Message CLUSTER = 
    new Message("Cluster");
    
    public static final Message CLUSTER_CONFIGURATION_CHANGED = 
    new Message("Cluster Configuration Changed");
    
    public static final Message COLLAPSED = 
    new Message("Collapsed");
    
    // The help text names three accepted forms: #rgb or #rrggbb hex, rgb(R,G,B) with each part
    // from 0 to 255, and CSS color names. For example, "#fff", "#ffffff" and "rgb(255,255,255)"
    // all describe the same white.
    public static final Message COLOR_HELP = 
    new Message("Color can be #threedigit or #sixdigit hexadecimal value, rgb(R,G,B) with decimal values between 0 and 255, or any one of 140 standard CSS color names.");
    
    public static final Message COLOR_TOO_ALIKE = 
    new Message("Too similar");
    
    // {0} is placed before the colon, so it should be the name of the color setting, not the color
    // value.
    public static final Message COLOR_TOO_ALIKE_DETAIL = 
    new Message("{0}: is too similar to corresponding background color");
    
    public static final Message COLOR_TOO_LIGHT = 
    new Message("Too light");
    
    // Like the detail above, {0} names the setting, here compared against the white page
    // background.
    public static final Message COLOR_TOO_LIGHT_DETAIL = 
    new Message("{0}: is too similar to White Page Background");
    
    public static final Message COLUMN = 
    new Message("Column");
    
    // This is a labelled form of COLUMN, with {0} carrying the column name or index.
    public static final Message COLUMN_0 = 
    new Message("Column: {0}");
    
    public static final Message COLUMN_ALIGNMENT = 
    new Message("Column Alignment");
    
    public static final Message COLUMN_DEFINITION = 
    new Message("Column definition");
    
    public static final Message COLUMN_EMAIL_IS_NOT_FOUND_IN_THE_FILE = 
    new Message("Column mail is not found in the file");
    
    public static final Message COLUMN_WIDTH = 
    new Message("Column Width");
    
    public static final Message COMMIT_AFTER_EVERY_STEP = 
    new Message("Commit after every step");
    
    public static final Message COMMON_PLATFORM = 
    new Message("Common Platform");
    
    public static final Message COMPARE = 
    new Message("Compare");
    
    public static final Message COMPARES_TWO_CONFIGURATIONS = 
    new Message("Compares two configurations");
    
    // {0} is a component type name, so "Form" yields "Form Differences".
    public static final Message COMPONENT_DIFFERENCES = 
    new Message("{0} Differences");
    
    public static final Message COMPONENT_TYPE = 
    new Message("Component Type");
    
    public static final Message COMPONENT_TYPES_TO_COMPARE = 
    new Message("Component types to compare");
    
    public static final Message COMPONENT_TYPES_TO_SHOW = 
    new Message("Components to show");
    
    public static final Message CONDITION = 
    new Message("Condition");
    
    public static final Message CONDITION_EDITOR = 
    new Message("Condition Editor");
    
    public static final Message CONFIGURATION_BACKUP = 
    new Message("Configuration Backup");
    
    public static final Message CONFIGURATION_BACKUP_DESCRIPTION = 
    new Message("Backs up group and role configurations");
    
    public static final Message CONFIGURATION_DIFF = 
    new Message("Configuration Diff Utility");
    
    public static final Message CONFIGURATION_HAS_BEEN_BACKED_UP = 
    new Message("Configuration has been backed up.");
    
    // {0} names the configuration version that was restored.
    public static final Message CONFIGURATION_HAS_BEEN_RESTORED_TO_VERSION = 
    new Message("Configuration has been restored to {0}.");
    
    // {0} receives the missing group IDs as one value.
    public static final Message CONFIGURATION_VERSION_REFERENCES_GROUP_IDS_WHICH_DO_NOT_EXIST_ANYMORE = 
    new Message("Configuration version references group IDs that do not exist anymore: {0}");
    
    public static final Message CONFIGURE_PASSWORD_CHARACTERS_REPEAT_UPDATED = 
    new Message("Configure if password can contain repeating characters or numbers");
    
    // The threshold of 3 characters appears only in this text. Changing the enforced length
    // elsewhere leaves this help out of step unless it is edited too.
    public static final Message CONFIGURE_PASSWORD_USERNAME_CHARACTER_SEQUENCE = 
    new Message("Configure if password can have sequence of 3 or more characters from username.");
    
    public static final Message CONFIGURE_SECURITY_FOR_GROUP = 
    new Message("Configure Security for {0}");
    
    public static final Message CONFIGURED_FIELD_NOT_FOUND = 
    new Message("Configured field not found: {0}.");
    
    public static final Message CONFIRM_CASCADE = 
    new Message("Confirm Cascade");
    
    public static final Message CONNECTION = 
    new Message("Connection");
    
    public static final Message CONTAINS = 
    new Message("contains the text");
    
    public static final Message CONTAINS_IGNORE_CASE = 
    new Message("contains the text ignore case");
    
    // {0} precedes "Content", so a value of "HTML" reads "HTML Content".
    public static final Message CONTENT = 
    new Message("{0} Content");
    
    // {0} lists the disallowed content found in the HTML files.
    public static final Message CONTENT_NOT_ALLOWED =
    new Message("Following content is not allowed in HTML files : {0}");
    
    public static final Message CONTINUE_PROCESSING = 
    new Message("Continue Processing...");
    
    public static final Message CONTROL_GROUPS = 
    new Message("Control Groups");
    
    public static final Message CONTROLS = 
    new Message("Controls");
    
    // @EMPTY and @NULL are literal tokens the user types. Translating them in other locales would
    // change what users enter.
    public static final Message CONVENTIONS_USE_EMPTY_NULL_HELP_TEXT = 
    new Message("Conventions: Use @EMPTY to set empty string, Use @NULL to set a null value on the control");
    
    public static final Message CORRUPT_ZIP_FILE = 
    new Message("Uploaded file was either not a compressed file or is corrupt");
    
    public static final Message CORS_NOT_ALLOWED =
    new Message("Cross domain requests are not allowed in CSS");
    
    public static final Message COST_ALLOCATION_HEADER_ACCESS = 
    new Message("Enable Cost Allocation Header");
    
    public static final Message COST_ALLOCATION_HEADER_ACCESS_LIST = 
    new Message("Cost Allocation Header Access List");
    
    public static final Message COST_CENTER_MANAGER_BATCH = 
    new Message("Cost Center Manager Batch");
    
    public static final Message COULD_NOT_FIND_RELATED_OBJECT = 
    new Message("Could not find related {0}.");
    
    // The escaped quotes put the query name inside double quotes in the text, for example:
    // Couldn't find factory for query "X".
    public static final Message COULDNT_FIND_FACTORY_FOR_QUERY = 
    new Message("Couldn't find factory for query \"{0}\".");
    
    public static final Message CPU_USAGE = 
    new Message("CPU usage");
    
    // The trailing "?" is literal text within the message, not a placeholder.
    public static final Message CREATE_A_NEW = 
    new Message("Create a new ?");
    
    public static final Message CREATE_FROM_FILE = 
    new Message("Create From File");
    
    public static final Message CREATE_FORM = 
    new Message("Create Form");
    
    public static final Message CREATE_PROPERTY = 
    new Message("Create Property");
    
    public static final Message CREATION_DATE = 
    new Message("Creation Date");
    
    public static final Message CREATION_OF_DATA_ACTION_IS_DISABLED_PLEASE_CONTACT_SYSTEM_ADMINISTRATOR = 
    new Message("Creation of Data Action is disabled. Please contact System Administrator.");
    
    public static final Message CREATION_OF_SQL_REPORT_IS_DISABLED_PLEASE_CONTACT_SYSTEM_ADMINISTRATOR = 
    new Message("Creation of SQL Reports is disabled. Please contact System Administrator.");
    
    public static final Message CREATION_OR_EDIT_OF_BEANSHELL_IS_DISABLED = 
    new Message("Creation or edit of BeanShell script is disabled. Please contact System Administrator.");
    
    public static final Message CREATE_HYPHEN_NAMED_FORM = 
    new Message("Create - Named Form");
    
    public static final Message CSV = 
    new Message("CSV");
    
    public static final Message CURRENCY_ATTRIBUTE = 
    new Message("Currency Attribute");
    
    public static final Message CURRENCY_DATE_ATTRIBUTE = 
    new Message("Currency Date Attribute");
    
    public static final Message CURRENT_QUERY = 
    new Message("Current Query");
    
    public static final Message CURRENT_USERS_SUBSCRIBED_JOBS = 
    new Message("Current user's subscribed jobs");
    
    public static final Message CUSTOM_COLOR_IMPLEMENTATION_CLASS_NAME = 
    new Message("Custom Color implementation class name");
    
    public static final Message CUSTOM_FONT_IMPLEMENTATION_CLASS_NAME = 
    new Message("Custom Font implementation class name");
    
    public static final Message CUSTOMIZER = 
    new Message("Customizer");
    
    // {0} is the data action name.
    public static final Message DATA_ACTION_IS_NOT_ALLOWED_FOR_THE_CURRENT_USER = 
    new Message("Data action {0} is not allowed for the current user");
    
    // Three placeholders are used: {0} is the action, {1} the object kind and {2} follows a colon,
    // so it identifies the particular object.
    public static final Message DATA_ACTION_IS_NOT_ENABLED_FOR_THE_OBJECT = 
    new Message("Data action {0} is not enabled for the object {1}: {2}");
    
    public static final Message DATA_ACTIONS = 
    new Message("Data Actions");
    
    public static final Message DATA_SOURCE_DETAILS = 
    new Message("Data Source Details");
    
    public static final Message DATABASE_COLUMN_SIZE_IS_LESS_THAN_THE_ATTRIBUTE_SIZE_DO_YOU_WANT_TO_INCREASE_THE_SIZE_OF_THE_COLUMN_IN_DATABASE = 
    new Message("Database column size is less than the attribute size, Do you want to increase the size of the column in database?");
    
    public static final Message DATE_AND_TIME_WITH_TIMEZONE = 
    new Message("Date and time with time zone");
    
    public static final Message DATE_CHOOSER = 
    new Message("Date Chooser");
    
    public static final Message DATE_FORMAT = 
    new Message("Date Format");
    
    // The default YYYYMMDD is stated only in this text. A date such as the fifth of March in year
    // 2021 would then read 20210305.
    public static final Message DATE_FORMAT_HELP_TEXT = 
    new Message("Selected date format is used for formatting the date values when the batch definition is used for download. If no date format is selected, the default format YYYYMMDD is used. For batch upload, date values in the data file must be provided in one of the date format options that is available in the drop-down list.");
    
    public static final Message DATE_WITH_TIME = 
    new Message("Date with time");
    
    public static final Message DATE_WITH_TIMEZONE = 
    new Message("Date with time zone");
    
    public static final Message DAYS = 
    new Message("Days");
    
    public static final Message DEFAULT_GROUP = 
    new Message("Default Group");
    
    public static final Message DEFAULT_GROUP_WAS_NOT_FOUND = 
    new Message("Default Group was not found");
    
    public static final Message DEFAULT_ROLE = 
    new Message("Default Role");
    
    public static final Message DEFAULT_SKIN = 
    new Message("Default Skin");
    
    public static final Message DEFAULT_SKIN_DESC = 
    new Message("Defines the default skin setting for all users.");
    
    public static final Message DEFINITION_NAME = 
    new Message("Definition Name");
    
    public static final Message DEFINITION_TYPE = 
    new Message("Definition Type");
    
    public static final Message DELETE_BRANDING_LOGO = 
    new Message("Delete Branding Logo");
    
    public static final Message DELETE_EVENT_CONFIGS = 
    new Message("This control cannot be deleted because it has event configurations that must first be deleted. Do you want the event configurations to be deleted along with the control?");
    
    public static final Message DELETE_STEP = 
    new Message("Delete Step");
    
    public static final Message DELETED_BY_WEB_SERVICES = 
    new Message("Deleted by Web Services.");
    
    public static final Message DEMO_MODE = 
    new Message("Demo Mode");
    
    public static final Message DEMO_MODE_DESCRIPTION = 
    new Message("Enables/disables certain features to facilitate demonstrations.");
	
	public static final Message DETERMINES_IF_ERROR_DIALOG_SHOULD_BE_BY_PASSED_WHEN_AN_ERROR_OCCURS_DURING_SSO_AUTHENTICATION = 
    new Message("Determines if error dialog should be by passed when an error occurs during SSO authentication");
    
    public static final Message DETERMINES_IF_LOGOUT_DIALOG_SHOULD_BE_BY_PASSED_WHEN_USER_LOGS_OUT_AND_SSO_AUTHENTICATION_IS_ENABLED = 
    new Message("Determines if logout dialog should be by passed when user logs out and SSO authentication is enabled");
    
    public static final Message DIRECTIVES = 
    new Message("Directives");
    
    public static final Message DISABLE = 
    new Message("Disable");
    
    public static final Message DISABLE_BPM_ENGINE_RESUME_PROCESSING = 
    new Message("Disable BPM Engine resume processing");
    
    public static final Message DISABLE_RESUME_PROCESSING = 
    new Message("Disable Resume Processing");
    
    public static final Message DISABLED = 
    new Message("Disabled");
    
    public static final Message DISABLED_FIELDS = 
    new Message("Disabled Fields");
    
    public static final Message DISCONNECT_ORDER_PROCESSOR = 
    new Message("Disconnect Order Batch Processor");
    
    public static final Message DISPLAY_CHANGE_PASSWORD = 
    new Message("Display Change Password");
    
    public static final Message DISPLAY_DETAILS_ON_SYSTEM_ERROR_DIALOGS = 
    new Message("Display Details on System Error Dialogs");
    
    public static final Message DISPLAY_ROWCOUNT = 
    new Message("Display row count?");
    
    public static final Message DISPLAY_ROWCOUNT_DESCRIPTION = 
    new Message("Enables calculation of row-counts beside query folders to improve performance");
    
    public static final Message DISTINCT = 
    new Message("Distinct");
    
    public static final Message DO_NOT_UPDATE = 
    new Message("Do not update");
    
    public static final Message DOWNLOAD_AS = 
    new Message("Download As");
    
    public static final Message DOWNLOAD_IS_NOT_SUPPORTED_IF_OBJECT_IS_NOT_SAVED = 
    new Message("Download is not supported if object is not saved.");
    
    public static final Message DOWNLOAD_TO_TEXT = 
    new Message("Download to Text");
    
    public static final Message DOWNLOAD_CATALOG_FILE_PATH = 
    new Message("Download Catalog File Path");
    
    public static final Message DOWNLOAD_CATALOG_JOB = 
    new Message("Download Catalog Job");
    
    public static final Message DOWNLOAD_FILE_FROM_THIS_BATCH_UPLOAD_DEFINITION = 
    new Message("Download File from this batch upload definition");
    
    public static final Message DOWNLOAD_LIMIT = 
    new Message("Download Limit");
    
    // {0} is the kind of object being downloaded, so "Users" yields "Download Users".
    public static final Message DOWNLOAD_OBJECTS = 
    new Message("Download {0}");
    
    // {0} is the base window title and {1} goes inside "(Window:...)", so "Report" and 2 give
    // "Report (Window:2)".
    public static final Message DUPLICATE_WINDOW_TITLE = 
    new Message("{0} (Window:{1})");
    
    // {0} is a duration, with "(Still Running)" appended after it.
    public static final Message DURATION_STILL_RUNNING = 
    new Message("{0} (Still Running)");
    
    public static final Message DYNAMICALLY_ASSIGNED_USERS = 
    new Message("Dynamically Assigned Users");
    
    public static final Message EDIT_ATTACHMENT_ALWAYS = 
    new Message("Edit attachments always");
    
    public static final Message EDIT_ATTACHMENT_ALWAYS_DESC = 
    new Message("Edit attachments irrespective of object editability");
    
    public static final Message EDIT_FORM_SELECT_EXPRESSION = 
    new Message("Edit Form Select Expression");
    
    public static final Message EMAIL_ADDRESS_NOT_FOUND_IN_RECORDS = 
    new Message("Email Address not found in our records");
    
    public static final Message EMPLOYEE_MODIFICATION_DATE_COLUMN = 
    new Message("Employee modification date column");
    
    public static final Message EMPLOYEE_USERNAME_COLUMN = 
    new Message("Employee username column");
    
    public static final Message EMPLOYEE_USERNAME_COLUMN_HELP_TEXT = 
    new Message("The column to be used for username lookup");
    
    public static final Message EMPLOYEE_WHERE_CLAUSE = 
    new Message("Employee where clause");
    
    public static final Message EMPTY_FILE_UPLOADED = 
    new Message("Empty File Uploaded");
    
    public static final Message ENABLE = 
    new Message("Enable");
    
    public static final Message ENABLE_BPM_ENGINE_RESUME_PROCESSING = 
    new Message("Enable BPM Engine resume processing");
    
    public static final Message ENABLE_DISABLE = 
    new Message("Enable/Disable");
    
    public static final Message ENABLE_DISABLE_INCREMENTAL_UPDATES = 
    new Message("Enable/Disable Incremental Updates");
    
    public static final Message ENABLE_EXTERNAL_AUTHENTICATION_OF_USERS = 
    new Message("Enable External Authentication of Users");
    
}
