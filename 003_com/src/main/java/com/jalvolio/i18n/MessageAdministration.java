package com.jalvolio.i18n;

/**
 * Holder of user-visible text constants for the administration screens. Each field wraps one
 * literal in a Message, created once when the class loads. Code refers to the field name, so
 * renaming a field breaks every caller, while changing the text only changes what users see. Texts
 * with {0} or {1} expect the caller to supply that many arguments, in that order.
 */
public class MessageAdministration
{

	/**
	 * The text starts with a space so it can be appended straight after a name, for example
	 * "Report" becomes "Report (modified)". Trimming it would join the two words.
	 */
	public static final Message _MODIFIED_ = new Message(" (modified)");
	public static final Message A_CLUSTER_WITH_THAT_NAME_ALREADY_EXISTS = new Message("A cluster with that name already exists.");
	public static final Message ACQUIRED = new Message("Acquired");
	public static final Message ACTION = new Message("Action");
	public static final Message ACTION_EDITOR = new Message("Action Editor");
	/**
	 * The single {0} is the name of the form that holds the Excel download button. It must stay in
	 * the text or that name is lost.
	 */
	public static final Message ACTION_NOT_SUPPORTED = new Message("Download using a Batch Upload Definition format is not supported. Please use the Download to Excel button on the {0} form"); 
	public static final Message ACTION_TYPE_CIRCUIT_REPORT = new Message("Circuit Report");
	public static final Message ACTION_TYPE_CIRCUIT_SOURCE = new Message("Circuit Source");
	public static final Message ACTION_TYPE_GENERATE_CIRCUIT_SOURCE = new Message("Generate circuit source");
	public static final Message ACTION_TYPE_GENERATE_INVOICE_SOURCE = new Message("Generate invoice source");
	public static final Message ACTION_WITH_USER_COMMENT = new Message("action with user comment");
	public static final Message ACTIVE_BRANDING_NOTE = new Message("Branding package cannot be edited if it is currently deployed. To edit this Branding Package, you must Revert (Restore to System) or Deploy a different package.");
	public static final Message ADD_A_NEW_TABLE_TO_THE_DATABASE = new Message("Add a new table to the database...");
	public static final Message ADD_FIELD_SET_PROPERTIES_USING_PROPERTY_SHEET = new Message("After a field is added, focus is set on the property page where properties for the field can be configured.");
	public static final Message ADD_GROUP_SET_PROPERTIES_USING_PROPERTY_SHEET = new Message("After a group is added, focus is set on the property page where properties for the group can be configured.");
	public static final Message ADD_MODULE = new Message("Add Module...");
	public static final Message ADD_NEW_USERS = new Message("Add new users");
	public static final Message ADD_ORDER_PROCESSOR = new Message("Add Order Batch Processor");
	public static final Message ADD_REMOVE_TABLES = new Message("Add/Remove Table");
	public static final Message ADD_SELECTED = new Message("Add selected");
	public static final Message ADD_TOP_LEVEL_ATTRIBUTE = new Message("Add Top Level Attribute");
	public static final Message ADDED_NEW_GROUP_N_PERMISSION_CANNOT_BE_SET = new Message("Added new group. Permissions cannot be set");
	public static final Message ADDITIONAL_DATA_DESCRIPTION = new Message("Additional data, specified by semicolon-delimited list of key/value pairs (e.g. attr1=abc;attr2=def)");
	public static final Message ADMINISTRATION = new Message("Administration");
	public static final Message ADMINISTRATION_SHORT_LABEL = new Message("Admin");
	public static final Message ADVANCED_SKIN = new Message("Advanced");
	public static final Message ADVERTISE_WEB_SERVICES = new Message("Advertise Web Services");
	/**
	 * The "\n" puts the response code on its own line below the instructions. {0} is the response
	 * code.
	 */
	public static final Message AJAX_ERROR = new Message("An unexpected server condition was encountered. Please select OK to refresh your browser or select Cancel to logout.\nResponse code: {0}.");
	public static final Message ALL_ACTIVE_USERS = new Message("All Active Users");
	public static final Message ALL_ATTRIBUTES_UPLOADED_HAVE_ERRORS = new Message("All attributes uploaded have errors.");
	public static final Message ALL_COLUMNS_FROM_THIS_TABLE_ARE_ALREADY_MAPPED_CLICK_NEW = new Message("All columns from this table are already mapped. Click 'New...' to add a new column.");
	/**
	 * {0} is the name of the group whose users all belong to this group, not a count.
	 */
	public static final Message ALL_COMPANY_USERS_ARE_AUTOMATICALLY_MEMBERS_OF_THIS_GROUP = new Message("All {0} users are automatically members of this group.");
	/**
	 * The ALL_* texts below pair with the ANY_* texts further down. Each pair differs only in
	 * "all" versus "any" so the two lists read alike in a condition picker. Edit both sides of a
	 * pair together.
	 */
	public static final Message ALL_CONTAINS = new Message("all contain the text");
	public static final Message ALL_CONTAINS_IGNORE_CASE = new Message("all contain the text ignore case");
	public static final Message ALL_ENDS_WITH = new Message("all end with");
	public static final Message ALL_EQUAL_TO = new Message("all are equal to");
	public static final Message ALL_EQUAL_TO_IGNORE_CASE = new Message("all are equal to ignore case");
	public static final Message ALL_GREATER_THAN = new Message("all are greater than");
	public static final Message ALL_GREATER_THAN_OR_EQUAL_TO = new Message("all are greater than or equal to");
	public static final Message ALL_IS_NOT_NULL = new Message("all have a value");
	public static final Message ALL_IS_NULL = new Message("all have no value");
	public static final Message ALL_LESS_THAN = new Message("all are less than");
	public static final Message ALL_LESS_THAN_OR_EQUAL_TO = new Message("all are less than or equal to");
	public static final Message ALL_LOGGED_IN_USERS = new Message("All Logged In Users");
	public static final Message ALL_LOGGERS = new Message("All Loggers");
	public static final Message ALL_STARTS_WITH = new Message("all start with");
	public static final Message ALL_USER_SESSIONS = new Message("All User Sessions");
	/**
	 * AM and AM_LOWERCASE are separate constants, so the casing is chosen by which field is used,
	 * not by changing case at run time.
	 */
	public static final Message AM = new Message("AM");
	public static final Message USER_SESSIONS_CLEANUP_JOB = new Message("User Sessions Cleanup Job");
	public static final Message USER_SESSIONS_CLEAN_UP_JOB_DESCRIPTION = new Message("Job to clean up sessions those are staying active even past the time out interval.");
	public static final Message ALLOCATIONS_ROW_COLUMNS = new Message("Allocations Row Columns");
	/**
	 * {0} is the name of the action being allowed.
	 */
	public static final Message ALLOW_ACTION = new Message("Allow: {0}");
	public static final Message ALLOW_MORE_THAN_TWO_CONSECUTIVE_IDENTICAL_CHARACTERS_IN_PASSWORD = new Message("Allow more than two consecutive identical characters in password?");
	/**
	 * The "_Y_N" variants echo the chosen setting through {0}, while the matching question above
	 * takes no argument. Keep the two wordings in step.
	 */
	public static final Message ALLOW_MORE_THAN_TWO_CONSECUTIVE_IDENTICAL_CHARACTERS_IN_PASSWORD_Y_N = new Message("Allow more than two consecutive identical characters in password : {0}");
	public static final Message ALLOW_MULTI_CUSTOMER_URL_FOR_ALL = new Message("Allow Multi Customer URL For All?");
	public static final Message ALLOW_MULTIPLE_CA_HEADER = new Message("Allow multiple Cost allocation headers");
	public static final Message ALLOW_REPEATING_CHARACTERS_OR_NUMBERS_IN_PASSWORD = new Message("Allow repeating characters or numbers in password?");
	public static final Message ALLOW_REPEATING_CHARACTERS_OR_NUMBERS_IN_PASSWORD_Y_N = new Message("Allow repeating characters or numbers in password : {0}");
	public static final Message ALLOW_SPACES_IN_USERNAME_DESCRIPTION_UPDATED = new Message("Spaces will be allowed in the username if this property is set to true.");
	public static final Message ALLOW_SPACES_IN_USERNAME_LABEL = new Message("Allow Spaces in Username");
	public static final Message ALLOW_THREE_OR_MORE_CHARACTERS_FROM_USERNAME_IN_PASSWORD = new Message("Allow sequence of three or more characters from username in password?");
	public static final Message ALLOW_THREE_OR_MORE_CHARACTERS_FROM_USERNAME_IN_PASSWORD_Y_N = new Message("Allow sequence of three or more characters from username in password : {0}");
	public static final Message ALLOWED = new Message("Allowed");
	public static final Message ALLOWS_MULTIPLE_CA_HEADER = new Message("Allows to have multiple Cost allocation headers");
	public static final Message ALLOWS_NULL_QUESTIONMARK = new Message("Allows null?");
	public static final Message ALLOWS_USERS_TO_AUTHENTICATE_FROM_EXTERNAL_SOURCE = new Message("Allow users to authenticate from external source/server like LDAP etc.");
	public static final Message ALTERNATE_MAIL_SERVER_THAT_EMAIL_NOTIFICATIONS_SHOULD_BE_SENT_TO_UPDATED = new Message("Alternate Mail Server that email notifications should be sent to.");
	public static final Message AM_LOWERCASE = new Message("am");
	public static final Message AN_ORDER_WITH_THE_SAME_ORDER_ID_ALREADY_EXISTS = new Message("An order with the same Order ID already exists in the system. Please provide a different Order ID.");
	public static final Message AND = new Message("AND");
	public static final Message AND_OR = new Message("AndOr");
	public static final Message ANNOUNCEMENT_BANNER_HIDE = new Message("Hide Announcements");
	public static final Message ANNOUNCEMENT_BANNER_SHOW = new Message("Show Announcements");
	public static final Message ANNOUNCEMENT_BROADCAST = new Message("Broadcast Announcement");
	public static final Message ANNOUNCEMENT_BROADCAST_DESCRIPTION = new Message("Broadcast this announcement to users in the system.");
	public static final Message ANNOUNCEMENT_EMAIL_SUBJECT = new Message("Announcement");
	/**
	 * {0} is the number of announcements. The "(s)" keeps the wording correct for any count
	 * without a separate singular text.
	 */
	public static final Message ANNOUNCEMENTS_PRESENT = new Message("There are {0} announcement(s).");
	public static final Message ANNOUNCEMENT_TEXT_GROUP = new Message("Announcement Text");
	public static final Message ANNOUNCEMENT_TEXT_GROUP_OTHER_LANGUAGES = new Message("Other Languages");
	/**
	 * {0} is the maximum allowed length, supplied by the caller.
	 */
	public static final Message ANNOUNCEMENT_TEXT_LENGTH_CANNOT_BE_MORE_THAN_VALUE = new Message("Announcement text length cannot be more than {0}.");
	public static final Message ANNOUNCEMENT_TEXT_VALIDATED_AND_CLEANED = new Message("Announcement text has been validated and the invalid HTML tags have been removed. Please refer the product documentation to see the valid and invalid tags.");
	/**
	 * The escaped quotes put the attribute name {0} inside double quotes in the shown text.
	 */
	public static final Message ANOTHER_ATTRIBUTE_ALREADY_EXISTS = new Message("Another attribute named \"{0}\" already exists.");
	public static final Message ANTI_VIRUS = new Message("Anti Virus");
	public static final Message ANTI_VIRUS_ERROR_SCANNING  = new Message("The virus scanner encountered errors scanning the attachment. The file cannot be attached.");
	/**
	 * Two arguments: {0} is the detected virus and {1} is the attachment. Swapping them in a
	 * translation needs the indexes kept, not their order in the sentence.
	 */
	public static final Message ANTI_VIRUS_INFECTED_FILE = new Message("The virus scanner detected virus {0} in the attachment {1}. The file cannot be attached.");
	public static final Message ANY_CONTAINS = new Message("any contain the text");
	public static final Message ANY_CONTAINS_IGNORE_CASE = new Message("any contain the text ignore case");
	public static final Message ANY_ENDS_WITH = new Message("any end with");
	public static final Message ANY_EQUAL_TO = new Message("any are equal to");
	public static final Message ANY_EQUAL_TO_IGNORE_CASE = new Message("any are equal to ignore case");
	public static final Message ANY_GREATER_THAN = new Message("any are greater than");
	public static final Message ANY_GREATER_THAN_OR_EQUAL_TO = new Message("any are greater than or equal to");
	public static final Message ANY_IS_NOT_NULL = new Message("any have a value");
	public static final Message ANY_IS_NULL = new Message("any have no value");
	public static final Message ANY_LESS_THAN = new Message("any are less than");
	public static final Message ANY_LESS_THAN_OR_EQUAL_TO = new Message("any are less than or equal to");
	public static final Message ANY_STARTS_WITH = new Message("any start with");
	public static final Message APPLICATIONS = new Message("Applications");
	/**
	 * {0} is the task and {1} is the assignee, each shown inside single quotes.
	 */
	public static final Message ASSIGN_TASK = new Message("Assign Task '{0}' to '{1}'");
	public static final Message ASSIGNMENT_AND_REMOVAL_OF_ROLES = new Message("Assignment and removal of roles");
	public static final Message AT = new Message("at");
	public static final Message AT_ACQUISITION = new Message("At Acquisition");
	public static final Message AT_THE_FOLLOWING_MINUTES_PAST_THE_HOUR_EVERY_HOUR = new Message("at the following minutes past the hour, every hour");
	public static final Message ATTACH = new Message("Attach");
	public static final Message ATTACHMENT = new Message("Attachment");
	public static final Message ATTACHMENTS_ALLOWED_FILE_EXT = new Message("Supported file extensions");
	/**
	 * The word 'all' in this text must match the value the configuration accepts to mean every
	 * type. The same applies to the mime types description below.
	 */
	public static final Message ATTACHMENTS_ALLOWED_FILE_EXT_DESC = new Message("Comma separated list of supported file name extensions (character sequence in file name after dot, '.' character). For supporting all the types, please enter 'all' in the configuration.");
	public static final Message ATTACHMENTS_ALLOWED_MIME_TYPES = new Message("Supported mime types");
	public static final Message ATTACHMENTS_ALLOWED_MIME_TYPES_DESC = new Message("Please refer to http://reference.sitepoint.com/html/mime-types-full for details on the MIME types, suffixes and their description. For supporting all the types, please enter 'all' in the configuration.");
	public static final Message ATTACHMENTS_ANTI_VIRUS_SERVER_NAME = new Message("Anti Virus Server Host Name");
	public static final Message ATTACHMENTS_ANTI_VIRUS_SERVER_PORT = new Message("Anti Virus Server Port");
	public static final Message ATTACHMENTS_ANTI_VIRUS_SERVER_TIMEOUT = new Message("Anti Virus Server Timeout");
	/**
	 * {0} and {1} are joined with no space, so {1} appears in parentheses right after {0}.
	 */
	public static final Message ATTACHMENTS_SUCCESSFULLY_UPDATED_ON = new Message("Attachments successfully updated on {0}({1})");
	public static final Message ATTRIBUTE_MAP = new Message("Attribute Map");
	/**
	 * As in AJAX_ERROR, "\n" moves the response code {0} onto its own line.
	 */
	public static final Message AUTH_EXPIRED = new Message("Your session has expired and unsaved data will be lost. Please select OK to refresh your browser or select Cancel to logout. If your authentication token has expired, then you will be asked to log in again.\nResponse code: {0}.");
	public static final Message AUDIT_USER_AUTH = new Message("User Authentication");
	public static final Message AUDIT_USER_LOGIN = new Message("User Login");
	public static final Message AUDIT_USER_LOGOUT = new Message("User Logout");
	public static final Message AUDIT_USER_REDIRECT = new Message("User Redirection");
	public static final Message AUDIT_USER_SUSPENDED = new Message("User Suspension");
	/**
	 * This text is stored as the reason for a suspension entry. Changing it changes the wording of
	 * later entries only.
	 */
	public static final Message AUDIT_USER_SUSPENDED_REASON = new Message("User Suspended because of max. failed login attempts");
	public static final Message AUDIT_USER_TERMS_OF_USE = new Message("User Terms of Use");
	public static final Message AUTHENTICATION = new Message("Authentication");
	public static final Message AUTO_CLOSE_ORDER_JOB = new Message( "Auto Close Order Job");
	public static final Message AUTO_CLOSE_ORDER_JOB_NOTIFICATION_EMAIL = new Message( "Auto Close Order Job Notification Email");
	public static final Message AVAILABLE_RATE_PLANS = new Message("Available Rate Plans");
	public static final Message AVERAGE_RESPONSE_TIME = new Message("Average Response Time");
	public static final Message BACKGROUND_COLOR = new Message("Background Color");
	public static final Message BACKGROUND_CONTRAST = new Message("Background Contrast");
	public static final Message BACKS_UP_THE_CURRENT_CONFIGURATION = new Message("Backs up the current configuration");
	public static final Message BACK_UP = new Message("Back up");
	/**
	 * {0} is the name of the import, wrapped in double quotes.
	 */
	public static final Message BACK_UP_BEFORE_IMPORT = new Message("Back up before import \"{0}\"");
	public static final Message BACKUPS = new Message("Backups");
	public static final Message BANK_ACCOUNT_DETAILS = new Message("Bank Account Details");
	public static final Message BANK_ACCOUNTS = new Message("Bank Accounts");
	public static final Message BASIC_SKIN = new Message("Basic");
	/**
	 * {0} is the batch definition name, wrapped in single quotes.
	 */
	public static final Message BATCH_DEFINITION_NOT_FOUND = new Message("Batch definition '{0}' not found.");
	public static final Message BATCH_DEFINITION_PARAM= new Message("Batch Definition");
	public static final Message BATCH_DEFINITION_PARAM_DESCRIPTION = new Message("The batch definition that should be used to extract data.");
	public static final Message BATCH_DOWNLOAD_FILENAME_PARAM= new Message("Batch Download Filename");
	public static final Message BATCH_DOWNLOAD_FILENAME_PARAM_DESCRIPTION = new Message("Name of the batch download file");
	public static final Message BATCH_DOWNLOAD_PATH_PARAM= new Message("Batch Download Path");
	public static final Message BATCH_DOWNLOAD_PATH_PARAM_DESCRIPTION = new Message("Path to where the batch download file was generated");
	public static final Message BATCH_DOWNLOAD_RECURRING_JOB = new Message("Batch Download Recurring Job");
	public static final Message BATCH_DOWNLOAD_RECURRING_JOB_DESCRIPTION = new Message("Runs the batch download utility to extract data from the system and drop it into a specified directory");
	public static final Message BATCH_PROCESSOR_NAME_NOT_FOUND = new Message("Batch Processor '{0}' not found!");
	public static final Message BATCH_SIZE = new Message("Batch Size");
	public static final Message BATCH_UPLOAD = new Message("Batch Upload");
	/**
	 * "\\t" in the source gives a backslash followed by t in the shown text, not a tab character.
	 * That way the user sees how to type a tab delimiter.
	 */
	public static final Message BATCH_UPLOAD_FILE_DELIMITER_HELP_TEXT = new Message("The actual delimiter character on the file, e.g. \\t , |");
	public static final Message BATCH_UPLOAD_ID = new Message("Batch Upload ID");
	public static final Message BATCH_UPLOAD_IDS = new Message("Batch Upload IDs");
	/**
	 * The trailing colon expects the status to be placed after this label.
	 */
	public static final Message BATCH_UPLOAD_STATUS = new Message("Batch Upload Status :");
	public static final Message BAYER_FEED = new Message("Acme Feed");
	public static final Message BAYER_HR_FEED_OUTPUT = new Message("Acme HR Feed output");
	public static final Message BAYER_TAX_ENTITY_ID = new Message("Tax Entity ID for Acme.");
	public static final Message BEANSHELL = new Message("BeanShell");
	public static final Message BENCHMARKING = new Message("Benchmarks");
	public static final Message BETWEEN = new Message("is within");
	public static final Message BILLING_ACCOUNT = new Message("Billing Account");
	/**
	 * The text is the upper-case identifier itself, not a readable label, so it is not meant to be
	 * reworded.
	 */
	public static final Message BILLING_CIRCUIT_ID_UPPERCASE = new Message("BILLING_CIRCUIT_ID");
	public static final Message BILLING_ISSUE = new Message("Billing Issue");
	public static final Message BOOKMARKS = new Message("Bookmarks");
	public static final Message BRANDING_ATTACHMENTS_HELP = new Message("Only one Branding package is allowed to be uploaded. Uploading a 2nd package will cause it to replace the existing package.");
	/**
	 * The "\n " starts the second sentence on a new line. The following space becomes that line's
	 * leading indent.
	 */
	public static final Message BRANDING_ATTACHMENTS_TAB_MESSAGE = new Message("To edit an existing deployed Branding package, revert the Branding and click Edit.\n To view or download the uploaded Branding package, use the attachments tab.");
	public static final Message BRANDING_BROWSER_TITLES = new Message("Browser Titles");
	/**
	 * The "\n" separates the explanation from the steps the user should take.
	 */
	public static final Message BRANDING_CACHE_NOTE = new Message("Branding changes may not display as expected since they are cached by your browser and/or web-server.\nLog out of the application, delete your browser cache, and log in again to view the changes.");
	public static final Message BRANDING_CREATE_LOGIN = new Message("Create login pages branding");
	public static final Message BRANDING_CREATE_PRODUCT_LOGOS = new Message("Create logos and images for branding.");
	public static final Message BRANDING_CREATE_PRODUCT_NAME = new Message("Create product names branding");
	public static final Message BRANDING_CREATE_PRODUCT_STYLES = new Message("Create product styles branding");
	public static final Message BRANDING_DEFAULT_LOGIN_PAGES = new Message("Default Login Pages");
	public static final Message BRANDING_DEFAULT_LOGOS_AND_IMAGES = new Message("Default Logos and Images");
	public static final Message BRANDING_DEFAULT_PRODUCT_NAMES = new Message("Default Product Names");
	public static final Message BRANDING_DEFAULT_PRODUCT_STYLES = new Message("Default Product Styles");
	public static final Message BRANDING_DEPLOY_CONTENTS = new Message("Deploy");
	public static final Message BRANDING_DEPLOY_CONTENTS_DESC = new Message("Deploy branding contents");
	public static final Message BRANDING_DEPLOY_CONTENTS_INFO = new Message("Branding contents deployed.");
	/**
	 * The trailing "\n" lets further error text be appended on the next line.
	 */
	public static final Message BRANDING_ERROR_ACTION = new Message("Modifying the action attribute of the \"login.html\" is not supported.\n");
	/**
	 * The error texts from here through BRANDING_ERROR_UNSUPPORTED_EXTENSION end in ": \n {0}".
	 * This puts the list of offending files {0} on its own line.
	 * BRANDING_ERROR_FOLDER_STRUCTURE_GT has no {0}.
	 */
	public static final Message BRANDING_ERROR_CORS_NOT_ALLOWED = new Message("Cross domain reference is present in CSS file(s) of the branding package being uploaded : \n {0}");
	public static final Message BRANDING_ERROR_FOLDER_STRUCTURE_GT = new Message("Branding package that you are trying to upload contains additional file(s) in folder(s) other than views and images. Note that additional files are allowed only in views and images folders");
	public static final Message BRANDING_ERROR_FOLDER_STRUCTURE_LT = new Message("Branding package that you are trying to upload is missing some required file(s) or folder(s) : \n {0}");
	public static final Message BRANDING_ERROR_IFRAMES = new Message("Iframe elements are present in the HTML file(s) of the branding package being uploaded : \n {0}");
	public static final Message BRANDING_ERROR_INVALID_JSON = new Message("File(s) with invalid json content present in branding package being uploaded : \n {0}");
	public static final Message BRANDING_ERROR_UNSUPPORTED_EXTENSION = new Message("File(s) with unsupported extensions present in branding package being uploaded : \n {0}");
	public static final Message BRANDING_FILES = new Message("Branding package");
	public static final Message BRANDING = new Message("Branding");	
	public static final Message BRANDING_LOGIN_PACKAGE = new Message("Branding login package");
	public static final Message BRANDING_LOGIN_PACKAGE_UPLOADED = new Message("Uploaded new branding package for login branding");
	public static final Message BRANDING_NO_MATCH = new Message("Uploaded branding package folder structure does not satisfy the folder structure requirements.");
	/**
	 * This suffix is shown after the error texts above, so it refers to "the above error(s)".
	 */
	public static final Message BRANDING_PACKAGE_ERROR_SUFFIX = new Message("Refer to the default branding package to correct the above error(s) and upload your branding package again.");
	/**
	 * Takes no arguments. The trailing "\n " leaves a line for the issue details that follow, and
	 * BRANDING_PACKAGE_WARNING_SUFFIX closes the prompt.
	 */
	public static final Message BRANDING_PACKAGE_WARNING = new Message("One or more issues were detected in the branding package being uploaded. Are you sure you want to continue? \n ");
	public static final Message BRANDING_PACKAGE_WARNING_SUFFIX = new Message("Note that these can be used to exploit the system.");
	public static final Message BRANDING_PACKAGE_WARNING_TITLE = new Message("Upload branding package");
	public static final Message BRANDING_PRODUCT_NAMES = new Message("Product Names");
	public static final Message BRANDING_PRODUCT_STYLES = new Message("Product Styles");
	/**
	 * {0} is the name of the new branding, wrapped in double quotes. The same applies to
	 * BRANDING_RESTORED_BY_REVERTING below.
	 */
	public static final Message BRANDING_REPLACED_BY = new Message("Branding replaced by \"{0}\".");
	public static final Message BRANDING_RESTORED_BY_REVERTING = new Message("Branding contents restored by reverting \"{0}\".");
}
