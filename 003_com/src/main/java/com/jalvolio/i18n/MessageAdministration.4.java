package com.jalvolio.i18n;

/**
 * Holds the fixed English texts for the administration screens, one shared Message constant per
 * text. Texts with {0}, {1} and so on take that many arguments, filled in by index, so callers
 * must pass them in the same order.
 */
public class MessageAdministration
{

	public static final Message INVALID_EXT_FOR_IMAGE = new Message("Please upload an image file (.png, .gif, .jpg, or .jpeg extension).");
	public static final Message INVALID_EXT_OR_MIME_TYPE = new Message("Unsupported attachment type. The file {0} cannot be attached.");
	public static final Message INVALID_FILE_FORMAT_UPLOADED_ONLY_EXCEL_FILES_ARE_SUPPORTED = new Message("Invalid file format uploaded. Only excel files are supported");
	public static final Message INVALID_FORMAT_COMBINATION_SELECTED = new Message("Invalid format combination selected.");
	public static final Message INVALID_NUMERIC_VALUE = new Message("Invalid Numeric Value");
	/**
	 * Three arguments in order: business object, attribute, value. Swapping them in a call only
	 * mislabels the output and raises no error.
	 */
	public static final Message INVALID_OBJECT_ATTRIBUTE_VALUE = new Message("Invalid parameter. Business Object={0}, Attribute={1}, Value={2}");
	public static final Message INVALID_PROPERTY = new Message("Invalid property");
	public static final Message INVALID_SEED_DATA = new Message("Invalid seed data: {0}");
	public static final Message INVOICE_CONVERTERS = new Message("Invoice Converters");
	public static final Message INVOICE_ROW_COLUMNS = new Message("Invoice Row Columns");
	/**
	 * The text is the same as the constant name. Code that compares against this text is tied to
	 * that exact spelling.
	 */
	public static final Message IR_SCRUBBED_CIRCUIT_ID = new Message("IR_SCRUBBED_CIRCUIT_ID");
	/**
	 * The constant name and the shown text differ ("is anything" for IS_NOT_NULL). Go by the text
	 * when choosing a constant for a filter phrase, not by the name.
	 */
	public static final Message IS_NOT_NULL = new Message("is anything");
	/**
	 * Paired with IS_NOT_NULL. The text reads "is not specified", so it describes a missing value
	 * rather than repeating the name.
	 */
	public static final Message IS_NULL = new Message("is not specified");
	public static final Message IT_CONTAINS_THE_NAME_OF_THE_PARAMETER_USED_FOR_SAML_ASSERTION_DURING_SINGLE_SIGN_ON = new Message("It contains the name of the parameter used for SAML assertion during single sign on.");
	public static final Message JOB_COMPLETED = new Message("Job Completed");
	public static final Message JOB_EMAIL_PREFERENCE = new Message("Send an email based on Job completion status");
	public static final Message JOB_HAS_BEEN_SUBMITTED_EMAIL_NOTIFICATION_WILL_BE_SENT_AFTER_JOB_HAS_COMPLETED = new Message("Job has been submitted. Email notification will be sent after job has completed");
	public static final Message JOB_STATUS = new Message("Job Status");
	public static final Message JOB_THAT_ADVANCES_MILESTONES_TO_CLOSE_ORDER = new Message("Job that advances milestones to close order");
	public static final Message JOB_THAT_DOWNLOADS_CATALOG = new Message("Job that downloads catalog(products, rate plans, accessories) at specified path");
	public static final Message JOB_THAT_LOOKS_FOR_MATCHING_FILES_ON_GIVEN_FILE_PATH_AND_RUNS_G2_INTEGRATION_ON_EACH_FILE_IT_FINDS = new Message("Job that looks for matching files on given file path and runs G2 Integration on each file it finds.");
	public static final Message JOB_THAT_MONITORS_SYMMETRIC_DS_AND_REPORTS_ERRORS_IF_ANY = new Message("Job that monitors Symmetric DS and reports errors (if any).");
	public static final Message JOB_THAT_UPLOADS_CATALOG = new Message("Job that uploads catalog(products, rate plans, accessories) at specified path");
	public static final Message JOB_USED_TO_UPDATE_DATA_IN_BULK = new Message("Job used to update data in bulk");
	public static final Message JOBS_RUNNING = new Message("Jobs Running");
	public static final Message JVM = new Message("JVM");
	public static final Message JS_NOT_ALLOWED = new Message("Javascript not allowed in HTML files");
	public static final Message LABEL_ROW_COLUMNS = new Message("Label Row Columns");
	public static final Message LAST_NATURAL_RESUME_COMPLETE = new Message("Last natural resume complete");
	public static final Message LAST_NATURAL_RESUME_START = new Message("Last natural resume start");
	public static final Message LAST_PROGRAMMATIC_RESUME_COMPLETE = new Message("Last programmatic resume complete");
	public static final Message LAST_PROGRAMMATIC_RESUME_START = new Message("Last programmatic resume start");
	public static final Message LAST_SUCCESSFUL_NATURAL_RESUME = new Message("Last successful natural resume");
	public static final Message LAST_SUCCESSFUL_PROGRAMMATIC_RESUME = new Message("Last successful programmatic resume");
	/**
	 * Phrases from here through the NONE_ and NOT_ groups start in lower case and have no final
	 * period. They complete a sentence after a field name, such as "Amount is less than 5". Adding
	 * capitals or periods would break that sentence.
	 */
	public static final Message LESS_THAN = new Message("is less than");
	/**
	 * A literal text with no placeholder, shown in place of N_SECONDS when a duration rounds below
	 * one second.
	 */
	public static final Message LESS_THAN_ONE_SECOND = new Message("< 1 second");
	public static final Message LESS_THAN_OR_EQUAL_TO = new Message("is less than or equal to");
	public static final Message LINE = new Message("Line");
	public static final Message LINE_ITEM_ROW_COLUMNS = new Message("Line Item Row Columns");
	/**
	 * The trailing space separates the number from the item text that follows. Removing it joins
	 * them, as in "1.First".
	 */
	public static final Message LIST_ITEM_1 = new Message("1. ");
	public static final Message LIST_ITEM_2 = new Message("2. ");
	public static final Message LIST_ITEM_3 = new Message("3. ");
	public static final Message LIST_THE_APPLICATIONS_WHICH_ARE_SSO_ENABLED = new Message("Check the applications which are SSO enabled.");
	public static final Message LIST_THE_ENTITIES_TO_WHICH_COST_ALLOCATION_HEADER_IS = new Message("List the entities to which cost allocation header is allowed. Separate with commas for multiple entities.");
	public static final Message LOADING_CONTENT = new Message("Loading content...");
	/**
	 * {0} is the object type name. The "attr1=abc;attr2=def" part is sample text for the user. Any
	 * semicolons or equals signs here are plain characters, not arguments.
	 */
	public static final Message LOCATOR_DESCRIPTION = new Message("Locator for this {0} - either the primary key or a semicolon-delimited list of key/value pairs (e.g. attr1=abc;attr2=def)");
	public static final Message LOG_CONNECTIONS_IN_USE = new Message("Log Connections In Use");
	public static final Message LOG_FILE = new Message("Log File");
	public static final Message LOG_FILE_SIZE = new Message("Log File Size");
	public static final Message LOG_FILES_MAY_BE_FOUND_AS_CONFIGURED_BELOW = new Message("Log files may be found, as configured below:");
	public static final Message LOG_FORMAT = new Message("Log Format");
	public static final Message LOG_SQL = new Message("Log SQL");
	public static final Message LOG_TO_CONSOLE = new Message("Log to Console");
	public static final Message LOG_TO_FILE = new Message("Log to File");
	public static final Message LOG_VIEWER = new Message("Log Viewer");
	public static final Message LOGIN_ATTEMPTS = new Message("Login Attempts");
	public static final Message LOGIN_BANNER_TEXT = new Message("Login Dialog Text");
	/**
	 * Built from joined literals with embedded newlines. The blank line before "Caution" comes
	 * from the doubled \n. Each piece ends in a space or newline, so editing one piece can join
	 * words across the seam.
	 */
	public static final Message LOGIN_BANNER_TEXT_DESC = new Message(
			"Use this property to configure the login dialog banner text. " + 
			"\nDefault: Leave the text area blank and click update properties to revert back to default message  " + 
			"\n\nCaution:Any alteration of this text may reduce the legal protection of the system in some jurisdictions. " + 
			"\n");
	/**
	 * One long literal with no placeholders. It is kept separate from LOGIN_BANNER_TEXT_DESC,
	 * which describes how to change the banner, not what it says.
	 */
	public static final Message LOGIN_DIALOG_WARNING_MESSAGE = new Message("WARNING:By accessing and using this application, you are consenting to system monitoring for network administration and security purposes. Anyone who attempts to modify, gain unauthorized access to, or exceed authorized access to this system is subject to criminal, civil, administrative, and legal action and/or penalties.");
	public static final Message LOGOUT_SESSION = new Message("Logout Session");
	public static final Message LOGO_FILE_CONTENTS_CHANGED = new Message("Logo File Contents Changed");
	public static final Message LOGOS_AND_IMAGES = new Message("Logos and Images");
	public static final Message LOW = new Message("Low");
	public static final Message MAIL_SMTP_AUTH = new Message("Mail SMTP auth");
	public static final Message MAIL_SMTP_PORT = new Message("Mail SMTP port");
	public static final Message MAIL_SMTP_STARTTLS_UPDATED = new Message("Mail SMTP STARTTLS");
	public static final Message MAIL_SYSTEM_JOB = new Message("Mail System Job");
	public static final Message MANAGE = new Message("Manage");
	public static final Message MAPPING_TYPE_UNMAPPED = new Message("Unmapped");
	public static final Message MAPPING_TYPE_DIRECT = new Message("Direct");
	public static final Message MAPPING_TYPE_ONE_TO_MANY = new Message("One to many");
	public static final Message MAPPING_TYPE_MANY_TO_ONE = new Message("Many to one");
	public static final Message MAPPING_TYPE_ONE_TO_ONE = new Message("One to one");
	public static final Message MAPPING_TYPE_MANY_TO_MANY = new Message("Many to many");
	public static final Message MAPPING_TYPE_DERIVED = new Message("Derived");
	public static final Message MATCHED_ACTION = new Message("Action to take when matched:");
	public static final Message MAX_RANGE = new Message("Maximum Range");
	public static final Message MAX_RANGE_SHOULD_BE_GREATER_THAN_MIN_RANGE = new Message("Maximum Range should be greater than Minimum Range ");
	public static final Message MEDIAN_RESPONSE_TIME = new Message("Median Response Time");
	public static final Message MEDIUM = new Message("Medium");
	public static final Message MEMBERS_OF_THIS_GROUP_CAN_VIEW_ALL_RECORDS_SUPERSEDES_OTHER_GROUP_ROW_LEVEL_SECURITY_SETTINGS = new Message("Members of this group can view all records (supersedes other group row-level security settings)");
	public static final Message MEMBERS_OF_THIS_ROLE_CAN_VIEW_ALL_RECORDS_SUPERSEDES_OTHER_ROLE_ROW_LEVEL_SECURITY_SETTINGS = new Message("Members of this role can view all records (supersedes other role row-level security settings)");
	public static final Message MEMORY_USAGE = new Message("Memory Usage");
	public static final Message METADATA_RELOAD_REQUIRED = new Message("Metadata reload required");
	/**
	 * Two sentences on separate lines, joined by the \n. The text ends in a yes/no question, so it
	 * belongs in a confirm dialog.
	 */
	public static final Message METADATA_RELOAD_REQUIRED_FOR_CLONED_GROUPS = new Message(
			"Cloning of groups/roles requires metadata to be reloaded, which will cause all other users to be forceably logged out.\n" +
			"Please note that cloned groups/roles should not be used before metadata reloaded. Okay to proceed?");
	public static final Message MIGRATE = new Message("Migrate");
	public static final Message MIGRATE_TO = new Message("Migrate to...");
	public static final Message MIGRATE_TRACKING = new Message("Migrate Tracking");
	public static final Message MIGRATE_TRACKING_DESCRIPTION = new Message("Migrate Tracking of entities to 6x style");
	public static final Message MIGRATION_UTILITIES = new Message("Migration Utilities");
	public static final Message MILESTONE_TEMPLATE_UTILITY = new Message("Milestone Template Utility");
	/**
	 * {0} is the count of migrated templates. The wording is always plural, even when the count is
	 * 1.
	 */
	public static final Message MILESTONES_MIGRATED = new Message("{0} Milestone templates were migrated");
	public static final Message MIN_LENGTH = new Message("Minimum Length");
	public static final Message MIN_RANGE = new Message("Minimum Range");
	public static final Message MINIMUM_NUMBER_OF_LOWER_CASE_CHARACTERS_IN_PASSWORD = new Message("Configure minimum number of lowercase characters that can be used in password");
	public static final Message MINIMUM_NUMBER_OF_NUMERIC_CHARACTERS_IN_PASSWORD = new Message("Configure minimum number of numeric characters that can be used in password");
	public static final Message MINIMUM_NUMBER_OF_SPECIAL_CHARACTERS_IN_PASSWORD_UPDATED = new Message("Configure minimum number of special characters (like ?/#@ etc) that can be used in password");
	public static final Message MINIMUM_NUMBER_OF_UPPER_CASE_CHARACTERS_IN_PASSWORD = new Message("Configure minimum number of uppercase characters that can be used in password");
	public static final Message MINUTES_PAST_THE_HOUR_EVERY_HOUR = new Message("minutes past the hour, every hour");
	public static final Message MISSING_ACTION = new Message("Action to take when missing:");
	public static final Message MISSING_RESOURCE_BUNDLE = new Message("Missing resource bundle: {0}");
	public static final Message MODIFICATIONS_TO_BASE_COMPONENTS = new Message("Modifications to base components");
	public static final Message MODIFIED_COMPONENTS = new Message("Modified Components");
	public static final Message MODULES_CAN_ONLY_BE_ADDED_FROM_THE_DEFAULT_ROLE = new Message("Modules can only be added from the \"Default\" role.");
	public static final Message MONITOR_SYMMETRIC_DS_JOB = new Message("Monitor Symmetric DS Job");
	public static final Message MONITOR_SYMMETRIC_DS_JOB_EMAIL = new Message("Monitor Symmetric DS Job Email");
	public static final Message MONTH_YEAR = new Message("Month/Year");
	public static final Message MORE_THAN_ONE_FILE_FOUND = new Message("More than one file found");
	public static final Message MULTI_CUSTOMER_FEATURES_ENABLED = new Message("Multi-customer features enabled");
	/**
	 * Three arguments in order: days, hours, minutes. The same ordering rule, largest unit first,
	 * holds for N_HOURS_MINUTES_SECONDS and N_MINUTES_SECONDS.
	 */
	public static final Message N_DAYS_HOURS_MINUTES = new Message("{0} days, {1} hours, {2} minutes");
	public static final Message N_HOURS_MINUTES_SECONDS = new Message("{0} hours, {1} minutes, {2} seconds");
	public static final Message N_MINUTES_SECONDS = new Message("{0} minutes, {1} seconds");
	/**
	 * {0} is the count and {1} is the object type name, for example "12 Users imported".
	 */
	public static final Message N_OBJECT_IMPORTED = new Message("{0} {1} imported");
	public static final Message N_SECONDS = new Message("{0} seconds");
	public static final Message NAMED_FORM = new Message("Named Form");
	public static final Message NAMED_FORM_NAME = new Message("Named Form Name");
	public static final Message NATURAL_RESUME_PROCESSING = new Message("Natural resume processing");
	public static final Message NEW_GROUP = new Message("New Group");
	public static final Message NEW_COMPONENTS = new Message("New Components");
	public static final Message NEW_ROLE = new Message("New Role");
	public static final Message NEW_COMPONENTS_ADDED_HERE_THAT_ARENT_FOUND_IN_THE_FILE = new Message("New components found in the target that aren't found in the source");
	public static final Message NEW_COMPONENTS_FOUND_IN_THE_FILE_THAT_ARENT_PRESENT_HERE = new Message("New components found in the source that aren't present in the target");
	public static final Message NEW_TABLE_NAME = new Message("New Table Name");
	public static final Message NO_ATTRIBUTES_UPLOADED = new Message("No attributes uploaded.");
	public static final Message NO_BUT_CAN_BE_ENABLED = new Message("No (but can be enabled)");
	/**
	 * {0} names the item that is missing from this node. NO_BUT_CAN_BE_ENABLED is the case with no
	 * argument.
	 */
	public static final Message NO_CANNOT_BE_ENABLED = new Message("No (cannot be enabled because {0} does not exist on this node)");
	public static final Message NO_FILES_FOUND_ON_THE_GIVEN_G2_INTEGRATION_FILE_PATH = new Message("No files found on the given G2 Integration File path");
	public static final Message NO_FORMAT = new Message("No Format");
	public static final Message NO_JUST_ACTIVATE_THIS_WORKFLOW = new Message("No, just activate this workflow");
	/**
	 * The four "No of rows" texts end in " :" and take no argument. The count is appended after
	 * the colon by the caller.
	 */
	public static final Message NO_OF_ROWS_INSERTED_SUCCESSFULLY = new Message("No of rows inserted successfully :");
	public static final Message NO_OF_ROWS_INSERTED_WITH_ERRORS = new Message("No of rows inserted with errors :");
	public static final Message NO_OF_ROWS_UPDATED_SUCCESSFULLY = new Message("No of rows updated successfully :");
	public static final Message NO_OF_ROWS_UPDATED_WITH_ERRORS = new Message("No of rows updated with errors :");
	public static final Message NO_PROPERTY_FOUND_FOR_GIVEN_CONFIGURABLE_PROPERTY = new Message("No property found for given configurable property");
	public static final Message NO_QUERY_TO_VIEW = new Message("No query to view!");
	public static final Message NO_RESULTS_RETURNED_BY_JOB = new Message("No results returned by job.");
	public static final Message NO_ROWS_FOUND = new Message("No rows found!");
	public static final Message NO_SECURITY_QUESTION_OR_ANSWER_HAS_BEEN_PROVIDED = new Message(
			"There is no security question/answer provided for the user. Please contact your application administrator.");
	public static final Message NODE_IDS = new Message("Node IDs");
	public static final Message NONE_CONTAINS = new Message("none contain the text");
	public static final Message NONE_CONTAINS_IGNORE_CASE = new Message("none contain the text ignore case");
	public static final Message NONE_ENDS_WITH = new Message("none end with");
	public static final Message NONE_EQUAL_TO = new Message("none are equal to");
	public static final Message NONE_EQUAL_TO_IGNORE_CASE = new Message("none are equal to ignore case");
	public static final Message NONE_NOT_CONTAINS = new Message("none does not contain the text");
	public static final Message NONE_STARTS_WITH = new Message("none start with");
	public static final Message NOT = new Message("not");
	public static final Message NOT_VALID_CURRENCY_CODE = new Message("Not a valid currency: {0}");
	public static final Message NOT_CONTAINS = new Message("does not contain the text");
	public static final Message NOT_CONTAINS_IGNORE_CASE = new Message("does not contain the text ignore case");
	public static final Message NOT_ENDS_WITH = new Message("does not end with");
	public static final Message NOT_EQUAL_TO = new Message("is not equal to");
	public static final Message NOT_EQUAL_TO_IGNORE_CASE = new Message("is not equal to ignore case");
	public static final Message NOT_FOUND = new Message("Not Found");
	public static final Message NOT_GREATER_THAN = new Message("is not greater than");
	public static final Message NOT_IN = new Message("is not in the set");
	public static final Message NOT_LESS_THAN = new Message("is not less than");
	public static final Message NOT_SENT = new Message("Not Sent");
	public static final Message NOT_STARTED = new Message("Not Started");
	public static final Message NOT_STARTS_WITH = new Message("does not start with");
	/**
	 * Two arguments, each wrapped in single quotes in the output text.
	 */
	public static final Message NOTIFY_USER_STEP = new Message("Notify '{0}' : '{1}'");
	public static final Message NOW = new Message("Now");
	public static final Message NUM_MB = new Message("{0} MB");
	public static final Message NUMBER = new Message("Number");
	public static final Message NUMBER_FORMAT = new Message("Number Format");
	public static final Message NUMBER_OF_DAYS_WORTH_OF_BACKUPS_TO_KEEP = new Message("Number of days worth of backups to keep");
	public static final Message NUMBER_OF_DAYS_WORTH_OF_USER_USER_AUDIT_EVENT_LOG_ARCHIVE_FILE_TO_RETAIN = new Message("Number of days worth of user audit event log archive files to retain");
	public static final Message NUMBER_OF_DAYS_WORTH_OF_USER_USER_AUDIT_EVENT_LOG_TO_RETAIN = new Message("Number of days worth of user audit event log to retain");
	public static final Message NUMBER_OF_LOG_FILES = new Message("Number of Log Files");
	public static final Message NUMBER_WITH_SEPARATOR = new Message("Number with separator");
	/**
	 * {0} is the object name or type, placed at the start of the sentence.
	 */
	public static final Message OBJECT_DOES_NOT_EXIST = new Message("{0} does not exist!");
	public static final Message OBJECT_FORM = new Message("{0} Form");
	/**
	 * {0} is the object and {1} is the batch upload ID. UPDATED below uses the same argument
	 * order.
	 */
	public static final Message OBJECT_IS_CREATED_BY_THIS_BATCH_UPLOAD = new Message("{0} is created by Batch Upload [Batch Upload ID= {1}]");
	public static final Message OBJECT_IS_UPDATED_BY_THIS_BATCH_UPLOAD = new Message("{0} is updated by Batch Upload [Batch Upload ID= {1}]");
	public static final Message OBJECT_NOT_FOUND = new Message("{0} not found");
	public static final Message OF = new Message("of");
	public static final Message OF_EVERY_MONTH = new Message("of every month");
	public static final Message OK_AND_APPLY = new Message("OK and Apply");
	public static final Message ON_CHANGE = new Message("On Change");
	public static final Message ON_SET = new Message("On Set");
	public static final Message ON_THE_DATES = new Message("on the date(s)");
	public static final Message ON_THE_DAYS = new Message("on the day(s)");
	public static final Message ON_VALIDATE = new Message("On Validate");
	public static final Message ONLY_ADMIN_USER_CAN_GRANT_SYSTEM_ADMINISTRATOR_ROLE = new Message("Only Admin user can grant System Administrator role.");
	public static final Message ONLY_ADMIN_USER_CAN_REVOKE_SYSTEM_ADMINISTRATOR_ROLE = new Message("Only Admin user can revoke System Administrator role.");
	public static final Message ONLY_ONE_ATTACHMENT_CONTROL_IS_ALLOWED_ON_THE_FORM = new Message("Only one Attachment control is allowed on the form.");
	/**
	 * These differ from the ONLY_ADMIN_USER pair above ("Admin user" versus "system
	 * administrators"). Choose by the text wanted, since both pairs cover grant and revoke.
	 */
	public static final Message ONLY_SYS_ADMIN_USER_CAN_GRANT_SYSTEM_ADMINISTRATOR_ROLE = new Message("Only system administrators can grant System Administrator role");
	public static final Message ONLY_SYS_ADMIN_USER_CAN_REVOKE_SYSTEM_ADMINISTRATOR_ROLE = new Message("Only system administrators can revoke System Administrator role");
	public static final Message ONLY_SYSTEM_ADMINISTRATORS_CAN_PERFORM_THIS_ACTIVITY = new Message("Only system administrators can perform this activity.");
	/**
	 * A single "(" used as a piece when building text. The matching close mark is not among these
	 * constants.
	 */
	public static final Message OPEN_PARENTHESES = new Message("(");
	public static final Message OS = new Message("O/S");
	public static final Message OVERRIDDEN = new Message("(Overridden)");
	/**
	 * {0} is the collected error list, placed after a blank line and a leading space.
	 */
	public static final Message PARSE_ERRORS_FOUND = new Message("Parse errors found: \n\n {0}");
	/**
	 * The constant name and the text differ. The text asks whether users missing from the uploaded
	 * file should be suspended.
	 */
	public static final Message PARTIAL_UPLOAD = new Message("Suspend users not on file?");
	public static final Message PASSWORD_BODY_EXPIRATION = new Message("Body (Expiration)");
	public static final Message PASSWORD_CANNOT_CONTAIN_REPEATING_CHARACTERS_OR_NUMBERS = new Message(
			"Password cannot contain repeating characters or numbers.");
	public static final Message PASSWORD_EMAIL_BODY = new Message("Password Email Body");
	public static final Message PASSWORD_EMAIL_BODY_EXPIRATION = new Message("Password Email Body (Expiration)");
	public static final Message PASSWORD_HAS_BEEN_RESET_AND_SENT_VIA_EMAIL = new Message("Password has been reset and sent via email");
	public static final Message PASSWORD_MINIMUM_LOWER_CASE = new Message("Minimum number of lowercase characters in password");
	/**
	 * {0} is the minimum count the user must meet. It is the error text paired with the
	 * PASSWORD_MINIMUM_LOWER_CASE label.
	 */
	public static final Message PASSWORD_MINIMUM_LOWER_CASE_CHARACTERS_SHOULD_BE_AT_LEAST_OBJECTS = new Message(
			"Minimum number of lower case characters in password should be at least {0}."
			);
	public static final Message PASSWORD_MINIMUM_NUMERIC_CHARACTERS = new Message("Minimum number of numeric characters in password");

}
