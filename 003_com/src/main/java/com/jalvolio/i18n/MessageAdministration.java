/*
 * Holds fixed English texts for administration screens, system jobs, settings, password rules and
 * validation errors, one public static final Message per text. Each field is built with new when
 * the class is first initialised, in the order written. No initializer reads another field, so
 * fields can be moved, added or removed anywhere without changing any other value. The class never
 * reads, joins or fills its own texts: other code names a constant and supplies values for
 * numbered markers such as {0} or {1}. Each constant is a distinct Message object, even where two
 * texts read alike.
 */
package com.jalvolio.i18n;

/**
 * Serves only as a holder of constants. It has no instance state and its only constructor, at the
 * end, is private, so the texts are always reached through the class name, as in
 * MessageAdministration.ACTION.
 */
public class MessageAdministration
{

	/**
	 * The text starts with a space so it can be appended straight after another string with no
	 * separator from the caller. Appending it to "Invoice" gives "Invoice (modified)".
	 */
	public static final Message _MODIFIED_ = new Message(" (modified)");
	/**
	 * The text has no marker, so the clashing cluster name never appears in it. Where the name
	 * must be shown, OBJECT_ALREADY_EXISTS near the end takes it in {0}: "East" gives "East
	 * already exists".
	 */
	public static final Message A_CLUSTER_WITH_THAT_NAME_ALREADY_EXISTS = new Message("A cluster with that name already exists.");
	/**
	 * ACQUIRED, ACQUIRED_BY and DATE_ACQUIRED are three separate constants with their own
	 * literals. Rewording one leaves the other two unchanged, so a change meant for all three has
	 * to be made three times.
	 */
	public static final Message ACQUIRED = new Message("Acquired");
	public static final Message ACTION = new Message("Action");
	public static final Message ACTION_EDITOR = new Message("Action Editor");
	/**
	 * The single marker sits inside "on the {0} form", so the value that fills it reads as a bare
	 * form name. With "Invoice" the text ends "... on the Invoice form", with no period after it
	 * because the literal has none.
	 */
	public static final Message ACTION_NOT_SUPPORTED = new Message("Download using a Batch Upload Definition format is not supported. Please use the Download to Excel button on the {0} form"); 
	/**
	 * The four ACTION_TYPE_ constants are one group of action-type labels. None holds a marker, so
	 * each label appears exactly as written, and a new action type needs a new constant here.
	 */
	public static final Message ACTION_TYPE_CIRCUIT_REPORT = new Message("Circuit Report");
	public static final Message ACTION_TYPE_CIRCUIT_SOURCE = new Message("Circuit Source");
	public static final Message ACTION_TYPE_GENERATE_CIRCUIT_SOURCE = new Message("Generate circuit source");
	public static final Message ACTION_TYPE_GENERATE_INVOICE_SOURCE = new Message("Generate invoice source");
	/**
	 * All lowercase and without end punctuation, so the text reads as a phrase inside a longer
	 * sentence rather than as a sentence of its own.
	 */
	public static final Message ACTION_WITH_USER_COMMENT = new Message("action with user comment");
	/**
	 * The note quotes the actions "Deploy", "Revert" and "Restore to System", which are the exact
	 * texts of BRANDING_DEPLOY_CONTENTS, BRANDING_UNDEPLOY_CONTENTS and
	 * BRANDING_UNDEPLOY_CONTENTS_DESC. Rewording any of those labels leaves this instruction
	 * naming buttons by their old words unless it is edited too.
	 */
	public static final Message ACTIVE_BRANDING_NOTE = new Message("Branding package cannot be edited if it is currently deployed. To edit this Branding Package, you must Revert (Restore to System) or Deploy a different package.");
	/**
	 * The trailing "..." is part of the literal, as in ADD_MODULE and MIGRATE_TO, so no code needs
	 * to add an ellipsis of its own when showing it.
	 */
	public static final Message ADD_A_NEW_TABLE_TO_THE_DATABASE = new Message("Add a new table to the database...");
	/**
	 * Worded in parallel with ADD_GROUP_SET_PROPERTIES_USING_PROPERTY_SHEET; the two differ only
	 * in "field" versus "group", so an edit to one leaves the pair out of step unless the other
	 * changes with it.
	 */
	public static final Message ADD_FIELD_SET_PROPERTIES_USING_PROPERTY_SHEET = new Message("After a field is added, focus is set on the property page where properties for the field can be configured.");
	public static final Message ADD_GROUP_SET_PROPERTIES_USING_PROPERTY_SHEET = new Message("After a group is added, focus is set on the property page where properties for the group can be configured.");
	public static final Message ADD_MODULE = new Message("Add Module...");
	public static final Message ADD_NEW_USERS = new Message("Add new users");
	/**
	 * Paired with DISCONNECT_ORDER_PROCESSOR, which uses the same words apart from its verb; both
	 * are plain labels with no marker.
	 */
	public static final Message ADD_ORDER_PROCESSOR = new Message("Add Order Batch Processor");
	/**
	 * One label covers both adding and removing; the slash is part of the literal, and the text
	 * names a single table.
	 */
	public static final Message ADD_REMOVE_TABLES = new Message("Add/Remove Table");
	public static final Message ADD_SELECTED = new Message("Add selected");
	public static final Message ADD_TOP_LEVEL_ATTRIBUTE = new Message("Add Top Level Attribute");
	/**
	 * Paired with GROUP_EXISTS_N_PERMISSION_CANNOT_BE_SET. Both end with "Permissions cannot be
	 * set" without a final period, and only the first sentence differs, so the pair reads as two
	 * outcomes of the same step.
	 */
	public static final Message ADDED_NEW_GROUP_N_PERMISSION_CANNOT_BE_SET = new Message("Added new group. Permissions cannot be set");
	/**
	 * The text spells out the accepted layout: pairs separated by semicolons, each key joined to
	 * its value by "=". Read that way, "attr1=abc;attr2=def" is two pairs, attr1 with abc and
	 * attr2 with def. LOCATOR_DESCRIPTION repeats the same example.
	 */
	public static final Message ADDITIONAL_DATA_DESCRIPTION = new Message("Additional data, specified by semicolon-delimited list of key/value pairs (e.g. attr1=abc;attr2=def)");
	/**
	 * ADMINISTRATION and ADMINISTRATION_SHORT_LABEL hold a long and a short form of one label.
	 * They are separate objects, so a place that needs the short form must name the _SHORT_LABEL
	 * constant explicitly.
	 */
	public static final Message ADMINISTRATION = new Message("Administration");
	public static final Message ADMINISTRATION_SHORT_LABEL = new Message("Admin");
	/**
	 * ADVANCED_SKIN, BASIC_SKIN, DEFAULT_SKIN and UX_SKIN hold the skin names as plain labels;
	 * none carries a marker or the word "skin" except DEFAULT_SKIN.
	 */
	public static final Message ADVANCED_SKIN = new Message("Advanced");
	public static final Message ADVERTISE_WEB_SERVICES = new Message("Advertise Web Services");
	/**
	 * The "\n" puts the response code on a line of its own. Filling {0} with 500 gives a last line
	 * of "Response code: 500.". AUTH_EXPIRED ends in exactly the same way.
	 */
	public static final Message AJAX_ERROR = new Message("An unexpected server condition was encountered. Please select OK to refresh your browser or select Cancel to logout.\nResponse code: {0}.");
	public static final Message ALL_ACTIVE_USERS = new Message("All Active Users");
	/**
	 * Complements NO_ATTRIBUTES_UPLOADED: this text covers an upload in which every attribute
	 * failed, the other one in which none arrived.
	 */
	public static final Message ALL_ATTRIBUTES_UPLOADED_HAVE_ERRORS = new Message("All attributes uploaded have errors.");
	public static final Message ALL_COLUMNS_FROM_THIS_TABLE_ARE_ALREADY_MAPPED_CLICK_NEW = new Message("All columns from this table are already mapped. Click 'New...' to add a new column.");
	/**
	 * The marker sits between "All" and "users", so the value reads as an adjective. With "Sales"
	 * the text is "All Sales users are automatically members of this group."
	 */
	public static final Message ALL_COMPANY_USERS_ARE_AUTOMATICALLY_MEMBERS_OF_THIS_GROUP = new Message("All {0} users are automatically members of this group.");
	/**
	 * Each ALL_ phrase here has an ANY_ phrase with the same suffix further down, and the two
	 * texts differ only in the first word: ALL_EQUAL_TO reads "all are equal to" and ANY_EQUAL_TO
	 * "any are equal to". A new quantified operator added to one set has no partner in the other
	 * until both are edited.
	 */
	public static final Message ALL_CONTAINS = new Message("all contain the text");
	/**
	 * Each _IGNORE_CASE form appends " ignore case" to its base phrase instead of rewording it, so
	 * "all contain the text" becomes "all contain the text ignore case".
	 */
	public static final Message ALL_CONTAINS_IGNORE_CASE = new Message("all contain the text ignore case");
	public static final Message ALL_ENDS_WITH = new Message("all end with");
	public static final Message ALL_EQUAL_TO = new Message("all are equal to");
	public static final Message ALL_EQUAL_TO_IGNORE_CASE = new Message("all are equal to ignore case");
	public static final Message ALL_GREATER_THAN = new Message("all are greater than");
	public static final Message ALL_GREATER_THAN_OR_EQUAL_TO = new Message("all are greater than or equal to");
	/**
	 * The quantified null tests are phrased as having or not having a value. The single-value
	 * forms IS_NOT_NULL and IS_NULL use different words, "is anything" and "is not specified".
	 */
	public static final Message ALL_IS_NOT_NULL = new Message("all have a value");
	public static final Message ALL_IS_NULL = new Message("all have no value");
	public static final Message ALL_LESS_THAN = new Message("all are less than");
	public static final Message ALL_LESS_THAN_OR_EQUAL_TO = new Message("all are less than or equal to");
	/**
	 * ALL_LOGGED_IN_USERS, ALL_ACTIVE_USERS and ALL_USER_SESSIONS are separate labels with no
	 * marker, so none states a count.
	 */
	public static final Message ALL_LOGGED_IN_USERS = new Message("All Logged In Users");
	public static final Message ALL_LOGGERS = new Message("All Loggers");
	public static final Message ALL_STARTS_WITH = new Message("all start with");
	public static final Message ALL_USER_SESSIONS = new Message("All User Sessions");
	/**
	 * AM and AM_LOWERCASE differ only in letter case, as do PM and PM_LOWERCASE. Each case needs
	 * its own constant because the text is fixed when the object is built.
	 */
	public static final Message AM = new Message("AM");
	/**
	 * Name and description of one job. The description's constant spells CLEAN_UP with an
	 * underscore while this one spells CLEANUP, so a search on one spelling does not find the
	 * other.
	 */
	public static final Message USER_SESSIONS_CLEANUP_JOB = new Message("User Sessions Cleanup Job");
	public static final Message USER_SESSIONS_CLEAN_UP_JOB_DESCRIPTION = new Message("Job to clean up sessions those are staying active even past the time out interval.");
	public static final Message ALLOCATIONS_ROW_COLUMNS = new Message("Allocations Row Columns");
	/**
	 * The value follows "Allow: ", a colon and a space. With "Edit" the text reads "Allow: Edit".
	 */
	public static final Message ALLOW_ACTION = new Message("Allow: {0}");
	/**
	 * Each of the three password settings here comes as a question form and a _Y_N form. The _Y_N
	 * form drops the question mark and ends with " : {0}", so a value of "No" gives "Allow more
	 * than two consecutive identical characters in password : No".
	 */
	public static final Message ALLOW_MORE_THAN_TWO_CONSECUTIVE_IDENTICAL_CHARACTERS_IN_PASSWORD = new Message("Allow more than two consecutive identical characters in password?");
	public static final Message ALLOW_MORE_THAN_TWO_CONSECUTIVE_IDENTICAL_CHARACTERS_IN_PASSWORD_Y_N = new Message("Allow more than two consecutive identical characters in password : {0}");
	public static final Message ALLOW_MULTI_CUSTOMER_URL_FOR_ALL = new Message("Allow Multi Customer URL For All?");
	public static final Message ALLOW_MULTIPLE_CA_HEADER = new Message("Allow multiple Cost allocation headers");
	/**
	 * Same question-and-_Y_N pattern as the consecutive-characters pair above, with {0} again
	 * following " : ". CONFIGURE_PASSWORD_CHARACTERS_REPEAT_UPDATED holds the matching
	 * description.
	 */
	public static final Message ALLOW_REPEATING_CHARACTERS_OR_NUMBERS_IN_PASSWORD = new Message("Allow repeating characters or numbers in password?");
	public static final Message ALLOW_REPEATING_CHARACTERS_OR_NUMBERS_IN_PASSWORD_Y_N = new Message("Allow repeating characters or numbers in password : {0}");
	/**
	 * The label is ALLOW_SPACES_IN_USERNAME_LABEL and this is its description;
	 * USERNAME_CANNOT_CONTAIN_SPACES near the end is the matching validation text.
	 */
	public static final Message ALLOW_SPACES_IN_USERNAME_DESCRIPTION_UPDATED = new Message("Spaces will be allowed in the username if this property is set to true.");
	public static final Message ALLOW_SPACES_IN_USERNAME_LABEL = new Message("Allow Spaces in Username");
	/**
	 * Same pattern a third time. "three or more" is written into the literal, not passed in, as it
	 * is in PASSWORD_MUST_NOT_CONTAIN_SEQUENCE_OF_THREE_OR_MORE_CHARACTERS_FROM_USERNAME.
	 */
	public static final Message ALLOW_THREE_OR_MORE_CHARACTERS_FROM_USERNAME_IN_PASSWORD = new Message("Allow sequence of three or more characters from username in password?");
	public static final Message ALLOW_THREE_OR_MORE_CHARACTERS_FROM_USERNAME_IN_PASSWORD_Y_N = new Message("Allow sequence of three or more characters from username in password : {0}");
	public static final Message ALLOWED = new Message("Allowed");
	/**
	 * The description for ALLOW_MULTIPLE_CA_HEADER. The two names differ by one letter, ALLOW
	 * versus ALLOWS, which is the only thing that tells label from description.
	 */
	public static final Message ALLOWS_MULTIPLE_CA_HEADER = new Message("Allows to have multiple Cost allocation headers");
	/**
	 * The question mark is part of the label text, as in PRIMARY_KEY_QUESTIONMARK, so no code adds
	 * one.
	 */
	public static final Message ALLOWS_NULL_QUESTIONMARK = new Message("Allows null?");
	/**
	 * A plain description with no marker; POST_UPDATE_ALERT_FOR_EXTERNAL_AUTHENTICATED_PROPERTY is
	 * the longer external-authentication warning found by wording.
	 */
	public static final Message ALLOWS_USERS_TO_AUTHENTICATE_FROM_EXTERNAL_SOURCE = new Message("Allow users to authenticate from external source/server like LDAP etc.");
	/**
	 * Nearly the same sentence as THE_MAILSERVER_THAT_EMAIL_NOTIFICATIONS_SHOULD_BE_SENT_TO, with
	 * "Alternate" added; the two are separate objects and change independently.
	 */
	public static final Message ALTERNATE_MAIL_SERVER_THAT_EMAIL_NOTIFICATIONS_SHOULD_BE_SENT_TO_UPDATED = new Message("Alternate Mail Server that email notifications should be sent to.");
	public static final Message AM_LOWERCASE = new Message("am");
	/**
	 * Two complete sentences; the conflicting Order ID is not in the text because it has no
	 * marker.
	 */
	public static final Message AN_ORDER_WITH_THE_SAME_ORDER_ID_ALREADY_EXISTS = new Message("An order with the same Order ID already exists in the system. Please provide a different Order ID.");
	/**
	 * AND and AND_OR are distinct texts: "AND" in capitals, and "AndOr" as one word with no
	 * separator.
	 */
	public static final Message AND = new Message("AND");
	public static final Message AND_OR = new Message("AndOr");
	/**
	 * Show and hide labels for the same banner. Each is a separate object, so switching the label
	 * means choosing the other constant.
	 */
	public static final Message ANNOUNCEMENT_BANNER_HIDE = new Message("Hide Announcements");
	public static final Message ANNOUNCEMENT_BANNER_SHOW = new Message("Show Announcements");
	/**
	 * ANNOUNCEMENT_BROADCAST is the label and ANNOUNCEMENT_BROADCAST_DESCRIPTION its longer
	 * explanation; ANNOUNCEMENT_EMAIL_SUBJECT holds the single word "Announcement".
	 */
	public static final Message ANNOUNCEMENT_BROADCAST = new Message("Broadcast Announcement");
	public static final Message ANNOUNCEMENT_BROADCAST_DESCRIPTION = new Message("Broadcast this announcement to users in the system.");
	public static final Message ANNOUNCEMENT_EMAIL_SUBJECT = new Message("Announcement");
	/**
	 * {0} takes the count. With 3 the text reads "There are 3 announcement(s).", and the "(s)"
	 * stays whatever the count, since the literal holds no plural handling.
	 */
	public static final Message ANNOUNCEMENTS_PRESENT = new Message("There are {0} announcement(s).");
	public static final Message ANNOUNCEMENT_TEXT_GROUP = new Message("Announcement Text");
	public static final Message ANNOUNCEMENT_TEXT_GROUP_OTHER_LANGUAGES = new Message("Other Languages");
	/**
	 * {0} is the length limit: with 500 the text reads "Announcement text length cannot be more
	 * than 500.". The limit itself is not part of the literal.
	 */
	public static final Message ANNOUNCEMENT_TEXT_LENGTH_CANNOT_BE_MORE_THAN_VALUE = new Message("Announcement text length cannot be more than {0}.");
	/**
	 * No marker: the text does not say which tags were removed, only that removal happened.
	 */
	public static final Message ANNOUNCEMENT_TEXT_VALIDATED_AND_CLEANED = new Message("Announcement text has been validated and the invalid HTML tags have been removed. Please refer the product documentation to see the valid and invalid tags.");
	/**
	 * The escaped quotes put literal double quotes around the value, so "Cost" gives: Another
	 * attribute named "Cost" already exists.
	 */
	public static final Message ANOTHER_ATTRIBUTE_ALREADY_EXISTS = new Message("Another attribute named \"{0}\" already exists.");
	/**
	 * ANTI_VIRUS heads a group with the two scanner errors just below and the three
	 * ATTACHMENTS_ANTI_VIRUS_SERVER_ settings further down.
	 */
	public static final Message ANTI_VIRUS = new Message("Anti Virus");
	/**
	 * Fixed text for a failed scan; unlike ANTI_VIRUS_INFECTED_FILE it names neither the file nor
	 * a virus.
	 */
	public static final Message ANTI_VIRUS_ERROR_SCANNING  = new Message("The virus scanner encountered errors scanning the attachment. The file cannot be attached.");
	/**
	 * Two markers in a fixed order: {0} is the virus name and {1} the attachment. With "X" and
	 * "a.pdf" it reads "The virus scanner detected virus X in the attachment a.pdf. The file
	 * cannot be attached."
	 */
	public static final Message ANTI_VIRUS_INFECTED_FILE = new Message("The virus scanner detected virus {0} in the attachment {1}. The file cannot be attached.");
	/**
	 * The ANY_ set mirrors the ALL_ set above phrase for phrase, with "any" where that set has
	 * "all".
	 */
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
	/**
	 * APPLICATIONS, ENABLED_APPLICATIONS and SSO_ENABLED_APPLICATIONS are three separate labels.
	 */
	public static final Message APPLICATIONS = new Message("Applications");
	/**
	 * Both markers are wrapped in single quotes in the literal. With "Review" and "Finance" the
	 * result is "Assign Task 'Review' to 'Finance'". NOTIFY_USER_STEP quotes its two values the
	 * same way.
	 */
	public static final Message ASSIGN_TASK = new Message("Assign Task '{0}' to '{1}'");
	public static final Message ASSIGNMENT_AND_REMOVAL_OF_ROLES = new Message("Assignment and removal of roles");
	/**
	 * AT is a lowercase fragment, like the other schedule words EVERY_DAY, OF_EVERY_MONTH and
	 * ON_THE_DAYS, none of which ends in punctuation.
	 */
	public static final Message AT = new Message("at");
	public static final Message AT_ACQUISITION = new Message("At Acquisition");
	/**
	 * Differs from MINUTES_PAST_THE_HOUR_EVERY_HOUR only by the leading "at the following"; the
	 * two are separate literals.
	 */
	public static final Message AT_THE_FOLLOWING_MINUTES_PAST_THE_HOUR_EVERY_HOUR = new Message("at the following minutes past the hour, every hour");
	public static final Message ATTACH = new Message("Attach");
	public static final Message ATTACHMENT = new Message("Attachment");
	/**
	 * Label and _DESC pairs for allowed extensions and MIME types. Both _DESC texts tell the
	 * reader that the word 'all' accepts every type.
	 */
	public static final Message ATTACHMENTS_ALLOWED_FILE_EXT = new Message("Supported file extensions");
	/**
	 * The text defines an extension as the characters after the dot, so for "report.pdf" the
	 * extension is "pdf". The list it asks for is comma-separated.
	 */
	public static final Message ATTACHMENTS_ALLOWED_FILE_EXT_DESC = new Message("Comma separated list of supported file name extensions (character sequence in file name after dot, '.' character). For supporting all the types, please enter 'all' in the configuration.");
	public static final Message ATTACHMENTS_ALLOWED_MIME_TYPES = new Message("Supported mime types");
	public static final Message ATTACHMENTS_ALLOWED_MIME_TYPES_DESC = new Message("Please refer to http://reference.sitepoint.com/html/mime-types-full for details on the MIME types, suffixes and their description. For supporting all the types, please enter 'all' in the configuration.");
	/**
	 * Host, port and timeout of the scanner server are three separate labels; none names a unit or
	 * a default value.
	 */
	public static final Message ATTACHMENTS_ANTI_VIRUS_SERVER_NAME = new Message("Anti Virus Server Host Name");
	public static final Message ATTACHMENTS_ANTI_VIRUS_SERVER_PORT = new Message("Anti Virus Server Port");
	public static final Message ATTACHMENTS_ANTI_VIRUS_SERVER_TIMEOUT = new Message("Anti Virus Server Timeout");
	/**
	 * No space between {0} and the opening parenthesis: "Invoice" and 42 give "Attachments
	 * successfully updated on Invoice(42)".
	 */
	public static final Message ATTACHMENTS_SUCCESSFULLY_UPDATED_ON = new Message("Attachments successfully updated on {0}({1})");
	public static final Message ATTRIBUTE_MAP = new Message("Attribute Map");
	/**
	 * Built like AJAX_ERROR: the response code sits alone on the line after "\n", in the same
	 * "Response code: {0}." form.
	 */
	public static final Message AUTH_EXPIRED = new Message("Your session has expired and unsaved data will be lost. Please select OK to refresh your browser or select Cancel to logout. If your authentication token has expired, then you will be asked to log in again.\nResponse code: {0}.");
	/**
	 * The AUDIT_USER_ texts label kinds of audit events. AUDIT_USER_SUSPENDED reads "User
	 * Suspension", the same words as USER_SUSPENSION further down, yet the two are distinct
	 * objects.
	 */
	public static final Message AUDIT_USER_AUTH = new Message("User Authentication");
	public static final Message AUDIT_USER_LOGIN = new Message("User Login");
	public static final Message AUDIT_USER_LOGOUT = new Message("User Logout");
	public static final Message AUDIT_USER_REDIRECT = new Message("User Redirection");
	public static final Message AUDIT_USER_SUSPENDED = new Message("User Suspension");
	/**
	 * The number of failed attempts is not in this text; USER_LOCKED_OUT carries that number in
	 * {1}.
	 */
	public static final Message AUDIT_USER_SUSPENDED_REASON = new Message("User Suspended because of max. failed login attempts");
	public static final Message AUDIT_USER_TERMS_OF_USE = new Message("User Terms of Use");
	public static final Message AUTHENTICATION = new Message("Authentication");
	/**
	 * A job and its notification email. The space after "(" in the constructor call is outside the
	 * literal and has no effect on the text.
	 */
	public static final Message AUTO_CLOSE_ORDER_JOB = new Message( "Auto Close Order Job");
	public static final Message AUTO_CLOSE_ORDER_JOB_NOTIFICATION_EMAIL = new Message( "Auto Close Order Job Notification Email");
	/**
	 * AVAILABLE_RATE_PLANS, EXPLICIT_RATE_PLANS and SELECTED_RATE_PLANS are three distinct labels.
	 */
	public static final Message AVAILABLE_RATE_PLANS = new Message("Available Rate Plans");
	/**
	 * AVERAGE_RESPONSE_TIME and MEDIAN_RESPONSE_TIME are separate labels; RESPONSE_TIME's own text
	 * is "Response Time Monitoring".
	 */
	public static final Message AVERAGE_RESPONSE_TIME = new Message("Average Response Time");
	/**
	 * Background color and contrast labels; COLOR_TOO_ALIKE_DETAIL speaks of a "corresponding
	 * background color" in its own words.
	 */
	public static final Message BACKGROUND_COLOR = new Message("Background Color");
	public static final Message BACKGROUND_CONTRAST = new Message("Background Contrast");
	/**
	 * Description of BACK_UP; CONFIGURATION_BACKUP_DESCRIPTION describes a backup in different
	 * words and is a separate object.
	 */
	public static final Message BACKS_UP_THE_CURRENT_CONFIGURATION = new Message("Backs up the current configuration");
	public static final Message BACK_UP = new Message("Back up");
	/**
	 * The escaped quotes surround the value, so "roles.zip" gives: Back up before import
	 * "roles.zip".
	 */
	public static final Message BACK_UP_BEFORE_IMPORT = new Message("Back up before import \"{0}\"");
	public static final Message BACKUPS = new Message("Backups");
	/**
	 * BANK_ACCOUNT_DETAILS and BANK_ACCOUNTS are separate labels, as are FINANCIAL_INSTITUTES and
	 * FINANCIAL_INSTITUTION_DETAILS.
	 */
	public static final Message BANK_ACCOUNT_DETAILS = new Message("Bank Account Details");
	public static final Message BANK_ACCOUNTS = new Message("Bank Accounts");
	public static final Message BASIC_SKIN = new Message("Basic");
	/**
	 * Single quotes surround the value: "Users" gives "Batch definition 'Users' not found.".
	 */
	public static final Message BATCH_DEFINITION_NOT_FOUND = new Message("Batch definition '{0}' not found.");
	/**
	 * Each batch parameter has a name constant and a _DESCRIPTION constant. The missing space
	 * before "=" in these declarations is only layout and changes nothing.
	 */
	public static final Message BATCH_DEFINITION_PARAM= new Message("Batch Definition");
	public static final Message BATCH_DEFINITION_PARAM_DESCRIPTION = new Message("The batch definition that should be used to extract data.");
	public static final Message BATCH_DOWNLOAD_FILENAME_PARAM= new Message("Batch Download Filename");
	public static final Message BATCH_DOWNLOAD_FILENAME_PARAM_DESCRIPTION = new Message("Name of the batch download file");
	public static final Message BATCH_DOWNLOAD_PATH_PARAM= new Message("Batch Download Path");
	public static final Message BATCH_DOWNLOAD_PATH_PARAM_DESCRIPTION = new Message("Path to where the batch download file was generated");
	/**
	 * Name and description of one recurring job, worded as a pair; neither carries a marker.
	 */
	public static final Message BATCH_DOWNLOAD_RECURRING_JOB = new Message("Batch Download Recurring Job");
	public static final Message BATCH_DOWNLOAD_RECURRING_JOB_DESCRIPTION = new Message("Runs the batch download utility to extract data from the system and drop it into a specified directory");
	/**
	 * Ends with "!" rather than a period; the processor name goes inside single quotes, so
	 * "Default" gives "Batch Processor 'Default' not found!".
	 */
	public static final Message BATCH_PROCESSOR_NAME_NOT_FOUND = new Message("Batch Processor '{0}' not found!");
	/**
	 * BATCH_SIZE and BATCH_UPLOAD are plain labels with no marker.
	 */
	public static final Message BATCH_SIZE = new Message("Batch Size");
	public static final Message BATCH_UPLOAD = new Message("Batch Upload");
	/**
	 * In Java "\\t" is a backslash followed by the letter t, so the text shows the two characters
	 * \t, not a tab. The examples read \t , | with spaces between them.
	 */
	public static final Message BATCH_UPLOAD_FILE_DELIMITER_HELP_TEXT = new Message("The actual delimiter character on the file, e.g. \\t , |");
	/**
	 * Same text as JOB_PARAMETER_NAME_BATCH_UPLOAD_ID further down, and BATCH_UPLOAD_IDS matches
	 * JOB_PARAMETER_NAME_BATCH_UPLOAD_IDS. Each is its own object, so rewording one member of a
	 * pair leaves the other as it was.
	 */
	public static final Message BATCH_UPLOAD_ID = new Message("Batch Upload ID");
	public static final Message BATCH_UPLOAD_IDS = new Message("Batch Upload IDs");
	/**
	 * Ends with " :" and holds no marker, so a status shown with it has to follow the text rather
	 * than fill a slot inside it.
	 */
	public static final Message BATCH_UPLOAD_STATUS = new Message("Batch Upload Status :");
	public static final Message BAYER_FEED = new Message("Acme Feed");
	public static final Message BAYER_HR_FEED_OUTPUT = new Message("Acme HR Feed output");
	public static final Message BAYER_TAX_ENTITY_ID = new Message("Tax Entity ID for Acme.");
	public static final Message BEANSHELL = new Message("BeanShell");
	public static final Message BENCHMARKING = new Message("Benchmarks");
	/**
	 * The operator constant is named BETWEEN, but its text is "is within".
	 */
	public static final Message BETWEEN = new Message("is within");
	/**
	 * BILLING_ACCOUNT and BILLING_ISSUE are plain labels; SEARCH_BILLING_ACCOUNT and
	 * SEARCH_BILLING_ISSUE hold the search forms.
	 */
	public static final Message BILLING_ACCOUNT = new Message("Billing Account");
	/**
	 * The text equals the field name without _UPPERCASE, in capitals with underscores;
	 * IR_SCRUBBED_CIRCUIT_ID does the same. Renaming the field does not change the text, and
	 * editing the text does not rename the field.
	 */
	public static final Message BILLING_CIRCUIT_ID_UPPERCASE = new Message("BILLING_CIRCUIT_ID");
	public static final Message BILLING_ISSUE = new Message("Billing Issue");
	/**
	 * BOOKMARKS is a plain label.
	 */
	public static final Message BOOKMARKS = new Message("Bookmarks");
	/**
	 * The text states a one-package rule and that a second upload replaces the first; it only
	 * describes that behaviour.
	 */
	public static final Message BRANDING_ATTACHMENTS_HELP = new Message("Only one Branding package is allowed to be uploaded. Uploading a 2nd package will cause it to replace the existing package.");
	/**
	 * The "\n " starts the second sentence on a new line after one space. "revert" in it names the
	 * action labelled by BRANDING_UNDEPLOY_CONTENTS.
	 */
	public static final Message BRANDING_ATTACHMENTS_TAB_MESSAGE = new Message("To edit an existing deployed Branding package, revert the Branding and click Edit.\n To view or download the uploaded Branding package, use the attachments tab.");
	public static final Message BRANDING_BROWSER_TITLES = new Message("Browser Titles");
	/**
	 * The "\n" puts the log-out instructions on a line of their own beneath the first sentence.
	 */
	public static final Message BRANDING_CACHE_NOTE = new Message("Branding changes may not display as expected since they are cached by your browser and/or web-server.\nLog out of the application, delete your browser cache, and log in again to view the changes.");
	/**
	 * The BRANDING_CREATE_ texts and BRANDING_DEFAULT_ texts come in matching sets for login
	 * pages, logos and images, product names and product styles.
	 */
	public static final Message BRANDING_CREATE_LOGIN = new Message("Create login pages branding");
	public static final Message BRANDING_CREATE_PRODUCT_LOGOS = new Message("Create logos and images for branding.");
	public static final Message BRANDING_CREATE_PRODUCT_NAME = new Message("Create product names branding");
	public static final Message BRANDING_CREATE_PRODUCT_STYLES = new Message("Create product styles branding");
	/**
	 * The four BRANDING_DEFAULT_ labels line up one for one with the four BRANDING_CREATE_
	 * descriptions above.
	 */
	public static final Message BRANDING_DEFAULT_LOGIN_PAGES = new Message("Default Login Pages");
	public static final Message BRANDING_DEFAULT_LOGOS_AND_IMAGES = new Message("Default Logos and Images");
	public static final Message BRANDING_DEFAULT_PRODUCT_NAMES = new Message("Default Product Names");
	public static final Message BRANDING_DEFAULT_PRODUCT_STYLES = new Message("Default Product Styles");
	/**
	 * Deploy label, description and completion text; BRANDING_UNDEPLOY_CONTENTS and its two
	 * companions form the matching revert set.
	 */
	public static final Message BRANDING_DEPLOY_CONTENTS = new Message("Deploy");
	public static final Message BRANDING_DEPLOY_CONTENTS_DESC = new Message("Deploy branding contents");
	public static final Message BRANDING_DEPLOY_CONTENTS_INFO = new Message("Branding contents deployed.");
	/**
	 * The literal ends with "\n", so any text appended after it starts on a new line.
	 */
	public static final Message BRANDING_ERROR_ACTION = new Message("Modifying the action attribute of the \"login.html\" is not supported.\n");
	/**
	 * Like the other list-taking BRANDING_ERROR_ texts, this ends " : \n {0}", putting the list on
	 * its own line after one space. With "views/a.css" the second line is " views/a.css".
	 */
	public static final Message BRANDING_ERROR_CORS_NOT_ALLOWED = new Message("Cross domain reference is present in CSS file(s) of the branding package being uploaded : \n {0}");
	/**
	 * The _GT and _LT texts are a pair: _GT has no marker, while _LT lists the absent files or
	 * folders in {0} on a new line.
	 */
	public static final Message BRANDING_ERROR_FOLDER_STRUCTURE_GT = new Message("Branding package that you are trying to upload contains additional file(s) in folder(s) other than views and images. Note that additional files are allowed only in views and images folders");
	public static final Message BRANDING_ERROR_FOLDER_STRUCTURE_LT = new Message("Branding package that you are trying to upload is missing some required file(s) or folder(s) : \n {0}");
	/**
	 * Same " : \n {0}" tail as the other list-taking branding texts, so the listed files appear
	 * the same way in each.
	 */
	public static final Message BRANDING_ERROR_IFRAMES = new Message("Iframe elements are present in the HTML file(s) of the branding package being uploaded : \n {0}");
	public static final Message BRANDING_ERROR_INVALID_JSON = new Message("File(s) with invalid json content present in branding package being uploaded : \n {0}");
	public static final Message BRANDING_ERROR_UNSUPPORTED_EXTENSION = new Message("File(s) with unsupported extensions present in branding package being uploaded : \n {0}");
	/**
	 * BRANDING_FILES holds "Branding package", while BRANDING holds only the word "Branding".
	 */
	public static final Message BRANDING_FILES = new Message("Branding package");
	public static final Message BRANDING = new Message("Branding");	
	public static final Message BRANDING_LOGIN_PACKAGE = new Message("Branding login package");
	public static final Message BRANDING_LOGIN_PACKAGE_UPLOADED = new Message("Uploaded new branding package for login branding");
	/**
	 * A general structure message with no marker; the specific extra or absent items are reported
	 * by BRANDING_ERROR_FOLDER_STRUCTURE_GT and _LT.
	 */
	public static final Message BRANDING_NO_MATCH = new Message("Uploaded branding package folder structure does not satisfy the folder structure requirements.");
	/**
	 * A closing sentence with no marker, worded to follow branding error texts such as the
	 * BRANDING_ERROR_ ones.
	 */
	public static final Message BRANDING_PACKAGE_ERROR_SUFFIX = new Message("Refer to the default branding package to correct the above error(s) and upload your branding package again.");
	/**
	 * Ends with "\n ", so whatever follows starts on a new line after one space;
	 * BRANDING_PACKAGE_WARNING_SUFFIX and _TITLE belong to the same warning by name.
	 */
	public static final Message BRANDING_PACKAGE_WARNING = new Message("One or more issues were detected in the branding package being uploaded. Are you sure you want to continue? \n ");
	public static final Message BRANDING_PACKAGE_WARNING_SUFFIX = new Message("Note that these can be used to exploit the system.");
	public static final Message BRANDING_PACKAGE_WARNING_TITLE = new Message("Upload branding package");
	public static final Message BRANDING_PRODUCT_NAMES = new Message("Product Names");
	public static final Message BRANDING_PRODUCT_STYLES = new Message("Product Styles");
	/**
	 * Escaped quotes put the package name in double quotes: "Spring" gives Branding replaced by
	 * "Spring".
	 */
	public static final Message BRANDING_REPLACED_BY = new Message("Branding replaced by \"{0}\".");
	/**
	 * Same quoting as BRANDING_REPLACED_BY, with the name of the reverted package in {0}.
	 */
	public static final Message BRANDING_RESTORED_BY_REVERTING = new Message("Branding contents restored by reverting \"{0}\".");

    // load because the fields are static and final.
    public static final Message BRANDING_STYLE_HELP = 
    new Message("Branding style impacts the selection indicators for tabs, menus, navigation, and buttons.");

    // values must be supplied in that order for the text to read correctly.
    public static final Message BRANDING_SYSTEM_PACKAGE_NOT_FOUND = 
    new Message("SystemPackage not found for: {0} {1}");

    /**
     * BRANDING_UNDEPLOY_CONTENTS, _DESC and _INFO give the revert action a label, a description
     * and a completion text. ACTIVE_BRANDING_NOTE quotes the first two word for word.
     */
    public static final Message BRANDING_UNDEPLOY_CONTENTS = 
    new Message("Revert");

    /**
     * "Restore to System" appears in parentheses inside ACTIVE_BRANDING_NOTE, so changing it here
     * leaves that note quoting the old words.
     */
    public static final Message BRANDING_UNDEPLOY_CONTENTS_DESC = 
    new Message("Restore to System");

    /**
     * Completion text matching BRANDING_DEPLOY_CONTENTS_INFO for the deploy action.
     */
    public static final Message BRANDING_UNDEPLOY_CONTENTS_INFO = 
    new Message("Branding contents have been reverted.");

    // line breaks will run the list into the sentence.
    public static final Message BRANDING_WARNING_CORS_ANCHOR = 
    new Message("Cross domain reference for html links is present in the HTML file(s) of the branding package being uploaded : \n {0}");

    // in {0}. Keep the two texts parallel so the warnings look alike.
    public static final Message BRANDING_WARNING_CORS_IMAGE = 
    new Message("Cross domain reference for image source is present in the HTML file(s) of the branding package being uploaded : \n {0}");

    // external script files, so the two texts differ only in the file kind.
    public static final Message BRANDING_WARNING_JAVASCRIPT = 
    new Message("Javascript is present in the HTML file(s) of the branding package being uploaded : \n {0}");

    /**
     * JS_NOT_ALLOWED states a shorter rule with no file list, while this text and
     * BRANDING_WARNING_JAVASCRIPT list the files in {0}.
     */
    public static final Message BRANDING_WARNING_JAVASCRIPT_EXTERNAL = 
    new Message("Javascript is present in the external javascript file(s) of the branding package being uploaded : \n {0}");

    /**
     * BROADCAST and BROADCAST_EVENT are distinct labels with no marker.
     */
    public static final Message BROADCAST = 
    new Message("Broadcast");

    public static final Message BROADCAST_EVENT = 
    new Message("Broadcast Event");

    /**
     * Plain label with no marker.
     */
    public static final Message BUCKET = 
    new Message("Bucket");

    /**
     * A label only; the build date itself is not part of the text.
     */
    public static final Message BUILD_DATE = 
    new Message("Build date");

    /**
     * Description text; INDEX_BUILDER holds the matching short name.
     */
    public static final Message BUILDS_INDEXES_FOR_ENTERPRISE_SEARCH = 
    new Message("Builds the indexes used for Enterprise Search");

    /**
     * BULK_CONFIGURATION and BULK_QUERIES are labels separate from BULK_UPDATE_WARNING just below.
     */
    public static final Message BULK_CONFIGURATION = 
    new Message("Bulk Configuration");

    public static final Message BULK_QUERIES = 
    new Message("Bulk Queries");

    // and the numbering depend on line breaks being kept wherever it is shown.
    public static final Message BULK_UPDATE_WARNING = 
    new Message(" 1. Specify value(s) to update, leave fields blank to ignore. \n2. Note that workflows will NOT be executed as a result of bulk changes. \n3. This will take a few minutes depending on the number of rows you are updating");

    /**
     * BUSINESS_ADDRESS and HOME_ADDRESS are the two address labels.
     */
    public static final Message BUSINESS_ADDRESS = 
    new Message("Business Address");

    /**
     * Job name with no description constant of its own beside it.
     */
    public static final Message BUSINESS_PROCESS_ENGINE_SYSTEM_JOB = 
    new Message("Business Process Engine System Job");

    /**
     * The slash is part of the label.
     */
    public static final Message BUSINESS_PROCESS_WORKFLOW = 
    new Message("Business Process/Workflow");

    /**
     * The text is the single word "BusinessObject", with no space.
     */
    public static final Message BUSINESSOBJECT = 
    new Message("BusinessObject");

    /**
     * BUTTON and BUTTON_GROUP are separate labels, as are CONTROLS and CONTROL_GROUPS.
     */
    public static final Message BUTTON = 
    new Message("Button");

    public static final Message BUTTON_GROUP = 
    new Message("Button Group");

    /**
     * CALENDAR and DATE_CHOOSER are separate control labels.
     */
    public static final Message CALENDAR = 
    new Message("Calendar");

    /**
     * Label for a step kind; WEB_SERVICE_URL_IS_NOT_SPECIFIED is the related error text found by
     * wording.
     */
    public static final Message CALL_WEB_SERVICE = 
    new Message("Call Web Service");

    /**
     * {0} ends the sentence, with no period: "Invoice" gives "Cannot found any attributes for
     * Invoice".
     */
    public static final Message CAN_NOT_FOUND_ANY_ATTRIBUTE_FOR_0 = 
    new Message("Cannot found any attributes for {0}");

    /**
     * {0} starts the sentence: "Vendor A" gives "Vendor A is marked as preferred. Only one
     * preferred vendor is allowed.".
     */
    public static final Message CAN_NOT_HAVE_MORE_THAN_ONE_PREFERRED_VENDOR = 
    new Message("{0} is marked as preferred. Only one preferred vendor is allowed.");

    // Reordering the arguments would swap field and attribute names in the text.
    public static final Message CAN_NOT_MIGRATE_TWO_FIELDS_MAPPED_TO_SAME_ATTRIBUTE = 
    new Message("The fields {0} and {1} are mapped to same attribute {2}. Please select any one of them to migrate.");

    // must happen before it is passed in.
    public static final Message CANNOT_DELETE_CONTROL = 
    new Message("This control cannot be deleted because it is referenced in the event configuration actions/conditions of the following controls: {0}");

    /**
     * No marker: neither the user nor the customers concerned are named in the text.
     */
    public static final Message CANNOT_REMOVE_CUSTOMER_SINCE_SYSTEM_ADMIN = 
    new Message("Customers cannot be removed from this user since he is a System Administrator");

    /**
     * FILES_CANNOT_BE_ACCESSED gives a similar Job Server explanation but adds the received error
     * in {0}.
     */
    public static final Message CANNOT_RUN_G2_INTEGRATION_BECAUSE_THE_JOB_SERVER_IS_EITHER_NOT_CONFIGURED_OR_IS_NOT_RUNNING = 
    new Message("Cannot run G2 integration job, because the Job Server is either not configured or is not running. Please contact your system administrator for help.");

    /**
     * The question that precedes CASCADE_EXPLAINED; CONFIRM_CASCADE holds the matching title.
     */
    public static final Message CASCADE_CHANGES_TO_OTHER_GROUPS_ROLES = 
    new Message("Cascade changes to other groups/roles?");

    // configurations, so they should be edited together.
    public static final Message CASCADE_EXPLAINED = 
    new Message("Permission changes are saved. Please confirm if you would like to cascade changes to other groups/roles?\n\nChoosing 'Yes' will remove any manual component configurations across all groups/roles and changes done at the Default Role will be applied.\n\nChoosing 'No' will retain any manual component configurations across all groups/roles. Where manual component configurations are not applied, the changes done at the Default Role will be applied.");

    /**
     * Label; INDICATE_CERTIFICATE_INCLUDED_WITH_SAML holds the description of the same setting by
     * wording.
     */
    public static final Message CERTIFICATE_EMBEDDED_WITH_SAML = 
    new Message("Certificate Embedded With SAML");

    /**
     * The prompt label for change comments; the ENABLE_..._CHANGE_COMMENTS_PROMPT texts describe
     * when the prompt appears.
     */
    public static final Message CHANGE_COMMENT = 
    new Message("Change Comment");

    /**
     * The three CHANGE_PASSWORD_ labels name settings for HTML, target and URL; none holds a
     * marker.
     */
    public static final Message CHANGE_PASSWORD_HTML = 
    new Message("Change Password Html");

    public static final Message CHANGE_PASSWORD_TARGET = 
    new Message("Change Password Target");

    public static final Message CHANGE_PASSWORD_URL = 
    new Message("Change Password Url");

    /**
     * A confirmation with no end punctuation; QUERY_SAVED is the query-specific form.
     */
    public static final Message CHANGES_SAVED = 
    new Message("Changes Saved");

    /**
     * Both confirmations warn that the change saves first; they differ only in what is being
     * changed.
     */
    public static final Message CHANGING_ATTRIBUTE_WILL_SAVE_CHANGES_CONFIRM = 
    new Message("Changing the attribute will save changes. Do you want to continue?");

    public static final Message CHANGING_CONTROL_TYPE_WILL_SAVE_CHANGES_CONFIRM = 
    new Message("Changing control type will save changes. Do you want to continue?");

    /**
     * "Check box" is two words here; CHECKBOX_ROW further down uses the same two words followed by
     * " Row: {0}".
     */
    public static final Message CHECK_BOX = 
    new Message("Check box");

    /**
     * Plain prompt; SELECT_A_FILE is the single-file form.
     */
    public static final Message CHOOSE_FILES_TO_UPLOAD = 
    new Message("Choose files to upload");

    /**
     * Plain labels with no marker.
     */
    public static final Message CIRCUIT_AND_ORDERS = 
    new Message("Circuit and Orders");

    public static final Message CIRCUIT_TYPE_IDENTIFIERS = 
    new Message("Circuit Type Identifiers");

    /**
     * The three CLEAN_UP_BUINESS_ texts share a base phrase and add "from BLOB" or "on existing
     * Business Processes". JOB_PARAMETER_NAME_CLEAN_UP_BUINESS_PROCESS_TRACKING_DATA_FROM_BLOB
     * reads "Clean Up" with a capital U, so it is a different text from the one below.
     */
    public static final Message CLEAN_UP_BUINESS_PROCESS_TRACKING_DATA = 
    new Message("Clean up Business Process Tracking Data");

    /**
     * A distinct object from the similarly worded JOB_PARAMETER_NAME_ constant; the two can be
     * reworded independently.
     */
    public static final Message CLEAN_UP_BUINESS_PROCESS_TRACKING_DATA_FROM_BLOB = 
    new Message("Clean up Business Process Tracking Data from BLOB");

    public static final Message CLEAN_UP_BUINESS_PROCESS_TRACKING_DATA_ON_EXISTING_BUSINESS_PROCESSES = 
    new Message("Clean up Business Process Tracking Data on existing Business Processes");

    /**
     * Six CLICK_HERE_TO_VIEW_ texts differ only in the final noun: error, message, notification,
     * request, task, warning. CLICK_HERE_TO_VIEW_MAIL_TRACKING_LINK breaks the pattern by taking a
     * value in {0}.
     */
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

    /**
     * The portal address goes in {0} at the very end, after "at ", with no closing punctuation.
     */
    public static final Message CLICK_OK_TO_REDIRECT_TO_COMPANY_PORTAL = 
    new Message("Click OK to be redirected to your company portal at {0}");

    /**
     * CLONE_FORM, CLONE_GROUP, CLONE_PROCESS, CLONE_ROLE and CLONE_WORKFLOW share the "Clone "
     * prefix and differ only in the noun.
     */
    public static final Message CLONE_FORM = 
    new Message("Clone Form");

    public static final Message CLONE_GROUP = 
    new Message("Clone Group");

    /**
     * Job name; the completion text below names the same job as one joined word.
     */
    public static final Message CLEAN_UP_LINE_ITEMS_WITH_NO_INVOICE = 
    new Message("Clean Up Line Items With No Invoice");

    /**
     * The job name is written into the literal as one word, so it does not follow
     * CLEAN_UP_LINE_ITEMS_WITH_NO_INVOICE if that label is reworded.
     */
    public static final Message CLEAN_UP_LINE_ITEMS_WITH_NO_INVOICE_JOB_COMPLETED_SUCCESFULLY = 
    new Message("CleanUpLineItemsWithNoInvoiceJob completed successfully");

    /**
     * The value follows " - ": "Invoice 12 approved" gives "Click here to view the mail - Invoice
     * 12 approved".
     */
    public static final Message CLICK_HERE_TO_VIEW_MAIL_TRACKING_LINK = 
    new Message("Click here to view the mail - {0}");

    /**
     * One of the CLONE_ labels; no marker.
     */
    public static final Message CLONE_PROCESS = 
    new Message("Clone Process");

    public static final Message CLONE_ROLE = 
    new Message("Clone Role");

    public static final Message CLONE_WORKFLOW = 
    new Message("Clone Workflow");

    // be supplied per locale, not hard-coded.
    public static final Message CLOSE_PARENTHESES = 
    new Message(")");

    /**
     * CLUSTER, CLUSTER_CONFIGURATION_CHANGED and A_CLUSTER_WITH_THAT_NAME_ALREADY_EXISTS make up
     * the cluster texts.
     */
    public static final Message CLUSTER = 
    new Message("Cluster");

    /**
     * Plain event label.
     */
    public static final Message CLUSTER_CONFIGURATION_CHANGED = 
    new Message("Cluster Configuration Changed");

    /**
     * COLLAPSED and INITIALLY_COLLAPSED are separate texts.
     */
    public static final Message COLLAPSED = 
    new Message("Collapsed");

    // all describe the same white.
    public static final Message COLOR_HELP = 
    new Message("Color can be #threedigit or #sixdigit hexadecimal value, rgb(R,G,B) with decimal values between 0 and 255, or any one of 140 standard CSS color names.");

    /**
     * Short title. COLOR_TOO_ALIKE_DETAIL gives the long form with the field name in {0};
     * COLOR_TOO_LIGHT and INVALID_COLOR follow the same short-and-detail split.
     */
    public static final Message COLOR_TOO_ALIKE = 
    new Message("Too similar");

    // value.
    public static final Message COLOR_TOO_ALIKE_DETAIL = 
    new Message("{0}: is too similar to corresponding background color");

    /**
     * Short title for the lightness check, paired with COLOR_TOO_LIGHT_DETAIL.
     */
    public static final Message COLOR_TOO_LIGHT = 
    new Message("Too light");

    // background.
    public static final Message COLOR_TOO_LIGHT_DETAIL = 
    new Message("{0}: is too similar to White Page Background");

    /**
     * COLUMN and COLUMN_0 differ by the marker: with 3, COLUMN_0 reads "Column: 3".
     */
    public static final Message COLUMN = 
    new Message("Column");

    /**
     * The value follows ": " with one space.
     */
    public static final Message COLUMN_0 = 
    new Message("Column: {0}");

    /**
     * Column layout labels with no marker.
     */
    public static final Message COLUMN_ALIGNMENT = 
    new Message("Column Alignment");

    public static final Message COLUMN_DEFINITION = 
    new Message("Column definition");

    /**
     * No marker: the column name is written into the text itself.
     */
    public static final Message COLUMN_EMAIL_IS_NOT_FOUND_IN_THE_FILE = 
    new Message("Column mail is not found in the file");

    public static final Message COLUMN_WIDTH = 
    new Message("Column Width");

    /**
     * Short label; SET_TO_TRUE_TO_COMMIT_WORK_AFTER_EACH_WORKFLOW_STEP is the description worded
     * to match.
     */
    public static final Message COMMIT_AFTER_EVERY_STEP = 
    new Message("Commit after every step");

    public static final Message COMMON_PLATFORM = 
    new Message("Common Platform");

    /**
     * COMPARE and COMPARES_TWO_CONFIGURATIONS form a label and description pair, as BACK_UP and
     * BACKS_UP_THE_CURRENT_CONFIGURATION do.
     */
    public static final Message COMPARE = 
    new Message("Compare");

    public static final Message COMPARES_TWO_CONFIGURATIONS = 
    new Message("Compares two configurations");

    /**
     * {0} comes first: "Form" gives "Form Differences".
     */
    public static final Message COMPONENT_DIFFERENCES = 
    new Message("{0} Differences");

    /**
     * Labels for choosing component kinds; _TO_COMPARE and _TO_SHOW use different nouns for the
     * same choice.
     */
    public static final Message COMPONENT_TYPE = 
    new Message("Component Type");

    public static final Message COMPONENT_TYPES_TO_COMPARE = 
    new Message("Component types to compare");

    public static final Message COMPONENT_TYPES_TO_SHOW = 
    new Message("Components to show");

    /**
     * CONDITION and CONDITION_EDITOR are separate labels, as are ACTION and ACTION_EDITOR near the
     * top.
     */
    public static final Message CONDITION = 
    new Message("Condition");

    public static final Message CONDITION_EDITOR = 
    new Message("Condition Editor");

    /**
     * Job name and description; CONFIGURATION_HAS_BEEN_BACKED_UP is the completion text.
     */
    public static final Message CONFIGURATION_BACKUP = 
    new Message("Configuration Backup");

    public static final Message CONFIGURATION_BACKUP_DESCRIPTION = 
    new Message("Backs up group and role configurations");

    public static final Message CONFIGURATION_DIFF = 
    new Message("Configuration Diff Utility");

    public static final Message CONFIGURATION_HAS_BEEN_BACKED_UP = 
    new Message("Configuration has been backed up.");

    /**
     * {0} names the version: "v12" gives "Configuration has been restored to v12.".
     */
    public static final Message CONFIGURATION_HAS_BEEN_RESTORED_TO_VERSION = 
    new Message("Configuration has been restored to {0}.");

    /**
     * {0} follows ": " and takes the absent IDs: "7, 9" gives "... do not exist anymore: 7, 9".
     */
    public static final Message CONFIGURATION_VERSION_REFERENCES_GROUP_IDS_WHICH_DO_NOT_EXIST_ANYMORE = 
    new Message("Configuration version references group IDs that do not exist anymore: {0}");

    /**
     * Description text; the setting's labels are ALLOW_REPEATING_CHARACTERS_OR_NUMBERS_IN_PASSWORD
     * and its _Y_N form.
     */
    public static final Message CONFIGURE_PASSWORD_CHARACTERS_REPEAT_UPDATED = 
    new Message("Configure if password can contain repeating characters or numbers");

    // elsewhere leaves this help out of step unless it is edited too.
    public static final Message CONFIGURE_PASSWORD_USERNAME_CHARACTER_SEQUENCE = 
    new Message("Configure if password can have sequence of 3 or more characters from username.");

    /**
     * {0} ends the text: "Finance" gives "Configure Security for Finance".
     */
    public static final Message CONFIGURE_SECURITY_FOR_GROUP = 
    new Message("Configure Security for {0}");

    /**
     * {0} sits just before the final period.
     */
    public static final Message CONFIGURED_FIELD_NOT_FOUND = 
    new Message("Configured field not found: {0}.");

    /**
     * Dialog title for the cascade question.
     */
    public static final Message CONFIRM_CASCADE = 
    new Message("Confirm Cascade");

    public static final Message CONNECTION = 
    new Message("Connection");

    /**
     * Single-value operator phrase; the ALL_, ANY_ and NONE_ forms add a quantifier, and
     * NOT_CONTAINS is its negation.
     */
    public static final Message CONTAINS = 
    new Message("contains the text");

    /**
     * Adds " ignore case" to CONTAINS, the same way every other _IGNORE_CASE phrase extends its
     * base.
     */
    public static final Message CONTAINS_IGNORE_CASE = 
    new Message("contains the text ignore case");

    /**
     * {0} comes first: "HTML" gives "HTML Content".
     */
    public static final Message CONTENT = 
    new Message("{0} Content");

    /**
     * General form of the HTML content rule; JS_NOT_ALLOWED covers one case without a list.
     */
    public static final Message CONTENT_NOT_ALLOWED =
    new Message("Following content is not allowed in HTML files : {0}");

    /**
     * The "..." is part of the literal.
     */
    public static final Message CONTINUE_PROCESSING = 
    new Message("Continue Processing...");

    public static final Message CONTROL_GROUPS = 
    new Message("Control Groups");

    public static final Message CONTROLS = 
    new Message("Controls");

    // change what users enter.
    public static final Message CONVENTIONS_USE_EMPTY_NULL_HELP_TEXT = 
    new Message("Conventions: Use @EMPTY to set empty string, Use @NULL to set a null value on the control");

    /**
     * One text covers both a non-archive and a damaged archive, so the two causes cannot be told
     * apart from it.
     */
    public static final Message CORRUPT_ZIP_FILE = 
    new Message("Uploaded file was either not a compressed file or is corrupt");

    /**
     * No marker; BRANDING_ERROR_CORS_NOT_ALLOWED is the list-taking form for uploaded CSS.
     */
    public static final Message CORS_NOT_ALLOWED =
    new Message("Cross domain requests are not allowed in CSS");

    /**
     * The label text reads "Enable Cost Allocation Header" although the name ends in _ACCESS; go
     * by the text. COST_ALLOCATION_HEADER_ACCESS_LIST and
     * LIST_THE_ENTITIES_TO_WHICH_COST_ALLOCATION_HEADER_IS match it by wording.
     */
    public static final Message COST_ALLOCATION_HEADER_ACCESS = 
    new Message("Enable Cost Allocation Header");

    public static final Message COST_ALLOCATION_HEADER_ACCESS_LIST = 
    new Message("Cost Allocation Header Access List");

    /**
     * Plain batch label.
     */
    public static final Message COST_CENTER_MANAGER_BATCH = 
    new Message("Cost Center Manager Batch");

    /**
     * {0} sits before the period: "Location" gives "Could not find related Location.". The
     * INSUFFICIENT_DATA_PROVIDED_ texts use the same "related {0}." ending.
     */
    public static final Message COULD_NOT_FIND_RELATED_OBJECT = 
    new Message("Could not find related {0}.");

    // Couldn't find factory for query "X".
    public static final Message COULDNT_FIND_FACTORY_FOR_QUERY = 
    new Message("Couldn't find factory for query \"{0}\".");

    /**
     * CPU_USAGE and MEMORY_USAGE are the two usage labels.
     */
    public static final Message CPU_USAGE = 
    new Message("CPU usage");

    /**
     * The question mark follows a space and is part of the literal; no marker fills the gap before
     * it.
     */
    public static final Message CREATE_A_NEW = 
    new Message("Create a new ?");

    /**
     * CREATE_FROM_FILE, CREATE_FORM and CREATE_PROPERTY are separate labels.
     */
    public static final Message CREATE_FROM_FILE = 
    new Message("Create From File");

    public static final Message CREATE_FORM = 
    new Message("Create Form");

    public static final Message CREATE_PROPERTY = 
    new Message("Create Property");

    public static final Message CREATION_DATE = 
    new Message("Creation Date");

    /**
     * The three "is disabled" texts here share their closing advice to contact the System
     * Administrator; each names a different feature.
     */
    public static final Message CREATION_OF_DATA_ACTION_IS_DISABLED_PLEASE_CONTACT_SYSTEM_ADMINISTRATOR = 
    new Message("Creation of Data Action is disabled. Please contact System Administrator.");

    public static final Message CREATION_OF_SQL_REPORT_IS_DISABLED_PLEASE_CONTACT_SYSTEM_ADMINISTRATOR = 
    new Message("Creation of SQL Reports is disabled. Please contact System Administrator.");

    public static final Message CREATION_OR_EDIT_OF_BEANSHELL_IS_DISABLED = 
    new Message("Creation or edit of BeanShell script is disabled. Please contact System Administrator.");

    /**
     * The hyphen with spaces round it is part of the label.
     */
    public static final Message CREATE_HYPHEN_NAMED_FORM = 
    new Message("Create - Named Form");

    /**
     * CSV, PIPE_DELIMITED, SEMICOLON_DELIMITED, TAB_DELIMITED and FIXED_WIDTH name file layouts;
     * TEXT_FILE_DELIMITER labels the custom delimiter setting.
     */
    public static final Message CSV = 
    new Message("CSV");

    /**
     * Labels for a currency attribute and its date attribute;
     * PLEASE_ENTER_A_VALID_CURRENCY_ATTRIBUTE and _DATE_ATTRIBUTE are the matching validation
     * texts.
     */
    public static final Message CURRENCY_ATTRIBUTE = 
    new Message("Currency Attribute");

    public static final Message CURRENCY_DATE_ATTRIBUTE = 
    new Message("Currency Date Attribute");

    /**
     * Label only; VIEW_CURRENT_QUERY and NO_QUERY_TO_VIEW relate to it by wording.
     */
    public static final Message CURRENT_QUERY = 
    new Message("Current Query");

    /**
     * The apostrophe is a plain character in the Java literal.
     */
    public static final Message CURRENT_USERS_SUBSCRIBED_JOBS = 
    new Message("Current user's subscribed jobs");

    /**
     * Label for a class-name setting; SPECIFIES_THE_COLOR_CLASS_USED_IN_THE_APPLICATION describes
     * it and PLEASE_PROVIDE_A_VALID_COLOR_IMPLEMENTATION_CLASS is its error. CUSTOM_FONT_ follows
     * the same pattern.
     */
    public static final Message CUSTOM_COLOR_IMPLEMENTATION_CLASS_NAME = 
    new Message("Custom Color implementation class name");

    public static final Message CUSTOM_FONT_IMPLEMENTATION_CLASS_NAME = 
    new Message("Custom Font implementation class name");

    /**
     * Plain label.
     */
    public static final Message CUSTOMIZER = 
    new Message("Customizer");

    /**
     * {0} names the data action; DATA_ACTION_IS_NOT_ENABLED_FOR_THE_OBJECT below takes two more
     * values.
     */
    public static final Message DATA_ACTION_IS_NOT_ALLOWED_FOR_THE_CURRENT_USER = 
    new Message("Data action {0} is not allowed for the current user");

    // so it identifies the particular object.
    public static final Message DATA_ACTION_IS_NOT_ENABLED_FOR_THE_OBJECT = 
    new Message("Data action {0} is not enabled for the object {1}: {2}");

    /**
     * DATA_ACTIONS and DATA_SOURCE_DETAILS are plain labels.
     */
    public static final Message DATA_ACTIONS = 
    new Message("Data Actions");

    public static final Message DATA_SOURCE_DETAILS = 
    new Message("Data Source Details");

    /**
     * A yes/no question as one sentence joined by a comma.
     */
    public static final Message DATABASE_COLUMN_SIZE_IS_LESS_THAN_THE_ATTRIBUTE_SIZE_DO_YOU_WANT_TO_INCREASE_THE_SIZE_OF_THE_COLUMN_IN_DATABASE = 
    new Message("Database column size is less than the attribute size, Do you want to increase the size of the column in database?");

    /**
     * DATE_AND_TIME_WITH_TIMEZONE, DATE_WITH_TIME and DATE_WITH_TIMEZONE are three distinct
     * labels; TIME_WITH_TIMEZONE further on starts in lowercase.
     */
    public static final Message DATE_AND_TIME_WITH_TIMEZONE = 
    new Message("Date and time with time zone");

    /**
     * Control label; CALENDAR is a separate one.
     */
    public static final Message DATE_CHOOSER = 
    new Message("Date Chooser");

    /**
     * Label; DATE_FORMAT_HELP_TEXT explains it and NO_FORMAT names the empty choice.
     */
    public static final Message DATE_FORMAT = 
    new Message("Date Format");

    // 2021 would then read 20210305.
    public static final Message DATE_FORMAT_HELP_TEXT = 
    new Message("Selected date format is used for formatting the date values when the batch definition is used for download. If no date format is selected, the default format YYYYMMDD is used. For batch upload, date values in the data file must be provided in one of the date format options that is available in the drop-down list.");

    public static final Message DATE_WITH_TIME = 
    new Message("Date with time");

    public static final Message DATE_WITH_TIMEZONE = 
    new Message("Date with time zone");

    /**
     * DAYS is a plain label; N_DAYS_HOURS_MINUTES carries "days" inside a duration text.
     */
    public static final Message DAYS = 
    new Message("Days");

    /**
     * Label pairs for the default group and role; DEFAULT_GROUP_WAS_NOT_FOUND is the error text.
     */
    public static final Message DEFAULT_GROUP = 
    new Message("Default Group");

    /**
     * No end punctuation and no marker.
     */
    public static final Message DEFAULT_GROUP_WAS_NOT_FOUND = 
    new Message("Default Group was not found");

    /**
     * The words "Default Role" also appear in CASCADE_EXPLAINED, which refers to it by them.
     */
    public static final Message DEFAULT_ROLE = 
    new Message("Default Role");

    /**
     * Label and description of the default skin; ENABLE_USER_SKIN_PREFERENCE_DESC speaks of the
     * user's own choice.
     */
    public static final Message DEFAULT_SKIN = 
    new Message("Default Skin");

    public static final Message DEFAULT_SKIN_DESC = 
    new Message("Defines the default skin setting for all users.");

    /**
     * DEFINITION_NAME and DEFINITION_TYPE are plain labels.
     */
    public static final Message DEFINITION_NAME = 
    new Message("Definition Name");

    public static final Message DEFINITION_TYPE = 
    new Message("Definition Type");

    /**
     * Plain action label.
     */
    public static final Message DELETE_BRANDING_LOGO = 
    new Message("Delete Branding Logo");

    /**
     * The question offers to delete event configurations together with the control;
     * CANNOT_DELETE_CONTROL is the refusal for a referenced control.
     */
    public static final Message DELETE_EVENT_CONFIGS = 
    new Message("This control cannot be deleted because it has event configurations that must first be deleted. Do you want the event configurations to be deleted along with the control?");

    /**
     * Plain label.
     */
    public static final Message DELETE_STEP = 
    new Message("Delete Step");

    /**
     * Ends with a period, unlike most short labels here.
     */
    public static final Message DELETED_BY_WEB_SERVICES = 
    new Message("Deleted by Web Services.");

    /**
     * Label and description of the demo setting.
     */
    public static final Message DEMO_MODE = 
    new Message("Demo Mode");

    public static final Message DEMO_MODE_DESCRIPTION = 
    new Message("Enables/disables certain features to facilitate demonstrations.");

	/**
	 * SSO descriptions for the error and logout cases; the USER_WILL_BE_REDIRECTED_ texts further
	 * down describe the URLs for the same two cases.
	 */
	public static final Message DETERMINES_IF_ERROR_DIALOG_SHOULD_BE_BY_PASSED_WHEN_AN_ERROR_OCCURS_DURING_SSO_AUTHENTICATION = 
    new Message("Determines if error dialog should be by passed when an error occurs during SSO authentication");

    public static final Message DETERMINES_IF_LOGOUT_DIALOG_SHOULD_BE_BY_PASSED_WHEN_USER_LOGS_OUT_AND_SSO_AUTHENTICATION_IS_ENABLED = 
    new Message("Determines if logout dialog should be by passed when user logs out and SSO authentication is enabled");

    /**
     * Plain label.
     */
    public static final Message DIRECTIVES = 
    new Message("Directives");

    /**
     * DISABLE, DISABLED, ENABLE and ENABLE_DISABLE are separate labels; ENABLE_DISABLE joins two
     * words with a slash.
     */
    public static final Message DISABLE = 
    new Message("Disable");

    /**
     * Resume texts come in DISABLE_ and ENABLE_ pairs, with and without "BPM Engine", beside
     * RESUME_PROCESSING and the NATURAL_ and PROGRAMMATIC_ forms.
     */
    public static final Message DISABLE_BPM_ENGINE_RESUME_PROCESSING = 
    new Message("Disable BPM Engine resume processing");

    public static final Message DISABLE_RESUME_PROCESSING = 
    new Message("Disable Resume Processing");

    public static final Message DISABLED = 
    new Message("Disabled");

    /**
     * DISABLED_FIELDS and HIDDEN_FIELDS are plain labels.
     */
    public static final Message DISABLED_FIELDS = 
    new Message("Disabled Fields");

    /**
     * Paired with ADD_ORDER_PROCESSOR.
     */
    public static final Message DISCONNECT_ORDER_PROCESSOR = 
    new Message("Disconnect Order Batch Processor");

    /**
     * Display settings; the question form "Display row count?" is DISPLAY_ROWCOUNT just below.
     */
    public static final Message DISPLAY_CHANGE_PASSWORD = 
    new Message("Display Change Password");

    public static final Message DISPLAY_DETAILS_ON_SYSTEM_ERROR_DIALOGS = 
    new Message("Display Details on System Error Dialogs");

    /**
     * DISPLAY_ROWCOUNT and its _DESCRIPTION form one setting, ENABLE_ROWCOUNT and
     * ENABLES_DISABLES_ROWCOUNT_USER_PREFERENCE another, and ROWCOUNT holds the short label.
     */
    public static final Message DISPLAY_ROWCOUNT = 
    new Message("Display row count?");

    public static final Message DISPLAY_ROWCOUNT_DESCRIPTION = 
    new Message("Enables calculation of row-counts beside query folders to improve performance");

    /**
     * DISTINCT, DO_NOT_UPDATE and DO_NOTHING are separate labels.
     */
    public static final Message DISTINCT = 
    new Message("Distinct");

    public static final Message DO_NOT_UPDATE = 
    new Message("Do not update");

    /**
     * DOWNLOAD_AS and DOWNLOAD_TO_TEXT are action labels; DOWNLOAD_OBJECTS takes the thing
     * downloaded in {0}.
     */
    public static final Message DOWNLOAD_AS = 
    new Message("Download As");

    /**
     * One sentence with no marker.
     */
    public static final Message DOWNLOAD_IS_NOT_SUPPORTED_IF_OBJECT_IS_NOT_SAVED = 
    new Message("Download is not supported if object is not saved.");

    public static final Message DOWNLOAD_TO_TEXT = 
    new Message("Download to Text");

    /**
     * Path label and job name; JOB_THAT_DOWNLOADS_CATALOG and
     * THE_FULL_PATH_WHERE_CATALOG_HAS_TO_BE_DOWNLOADED describe them, and the UPLOAD_CATALOG_
     * texts mirror them.
     */
    public static final Message DOWNLOAD_CATALOG_FILE_PATH = 
    new Message("Download Catalog File Path");

    public static final Message DOWNLOAD_CATALOG_JOB = 
    new Message("Download Catalog Job");

    /**
     * Plain action label.
     */
    public static final Message DOWNLOAD_FILE_FROM_THIS_BATCH_UPLOAD_DEFINITION = 
    new Message("Download File from this batch upload definition");

    /**
     * Label; EXCEEDING_THE_MAXIMUM_VALUE_OF_OOTB_DOWNLOAD_LIMIT and
     * PLEASE_ENTER_A_VALID_DOWNLOAD_LIMIT are the error texts worded for it.
     */
    public static final Message DOWNLOAD_LIMIT = 
    new Message("Download Limit");

    /**
     * {0} follows "Download ": "Invoices" gives "Download Invoices".
     */
    public static final Message DOWNLOAD_OBJECTS = 
    new Message("Download {0}");

    // "Report (Window:2)".
    public static final Message DUPLICATE_WINDOW_TITLE = 
    new Message("{0} (Window:{1})");

    /**
     * {0} comes first. Filled with a text already built from N_MINUTES_SECONDS, such as "5
     * minutes, 2 seconds", it reads "5 minutes, 2 seconds (Still Running)".
     */
    public static final Message DURATION_STILL_RUNNING = 
    new Message("{0} (Still Running)");

    /**
     * Plain label.
     */
    public static final Message DYNAMICALLY_ASSIGNED_USERS = 
    new Message("Dynamically Assigned Users");

    /**
     * Label and description pair.
     */
    public static final Message EDIT_ATTACHMENT_ALWAYS = 
    new Message("Edit attachments always");

    public static final Message EDIT_ATTACHMENT_ALWAYS_DESC = 
    new Message("Edit attachments irrespective of object editability");

    /**
     * Plain label.
     */
    public static final Message EDIT_FORM_SELECT_EXPRESSION = 
    new Message("Edit Form Select Expression");

    /**
     * No marker; the address entered is not repeated back.
     */
    public static final Message EMAIL_ADDRESS_NOT_FOUND_IN_RECORDS = 
    new Message("Email Address not found in our records");

    /**
     * The EMPLOYEE_ texts label column and clause settings; only EMPLOYEE_USERNAME_COLUMN has a
     * _HELP_TEXT.
     */
    public static final Message EMPLOYEE_MODIFICATION_DATE_COLUMN = 
    new Message("Employee modification date column");

    public static final Message EMPLOYEE_USERNAME_COLUMN = 
    new Message("Employee username column");

    public static final Message EMPLOYEE_USERNAME_COLUMN_HELP_TEXT = 
    new Message("The column to be used for username lookup");

    public static final Message EMPLOYEE_WHERE_CLAUSE = 
    new Message("Employee where clause");

    /**
     * No marker: the file name is not included.
     */
    public static final Message EMPTY_FILE_UPLOADED = 
    new Message("Empty File Uploaded");

    public static final Message ENABLE = 
    new Message("Enable");

    /**
     * The ENABLE_ counterpart of DISABLE_BPM_ENGINE_RESUME_PROCESSING.
     */
    public static final Message ENABLE_BPM_ENGINE_RESUME_PROCESSING = 
    new Message("Enable BPM Engine resume processing");

    public static final Message ENABLE_DISABLE = 
    new Message("Enable/Disable");

    /**
     * Slash-joined label.
     */
    public static final Message ENABLE_DISABLE_INCREMENTAL_UPDATES = 
    new Message("Enable/Disable Incremental Updates");

    /**
     * POST_UPDATE_ALERT_FOR_EXTERNAL_AUTHENTICATED_PROPERTY quotes this label in double quotes,
     * written there with a lowercase "users"; rewording this label leaves that quotation
     * unchanged.
     */
    public static final Message ENABLE_EXTERNAL_AUTHENTICATION_OF_USERS = 
    new Message("Enable External Authentication of Users");

	/**
	 * From here to INVALID_EXT_FOR_ICON the type is written com.jalvolio.i18n.Message. This class
	 * is in that package, so it is the same Message class as elsewhere and the fields behave
	 * identically.
	 */
	public static final com.jalvolio.i18n.Message ENABLE_OR_DISABLE_THE_SELECTED_INDEXES = new Message("Enable or disable the selected indexes.");

	/**
	 * Two setting pairs: the PROPERTY_ pair speaks of properties only, the CONFIGURATION_ pair of
	 * properties and roles; each has its own _HELP_TEXT.
	 */
	public static final com.jalvolio.i18n.Message ENABLE_PROPERTY_CHANGE_COMMENTS_PROMPT = new Message("Enable Property change comments prompt");

	public static final com.jalvolio.i18n.Message ENABLE_PROPERTY_CHANGE_COMMENTS_PROMPT_HELP_TEXT = new Message("Display a change comment prompt each time properties are updated");

	public static final com.jalvolio.i18n.Message ENABLE_CONFIGURATION_CHANGE_COMMENTS_PROMPT = new Message("Enable Property and Role change comments prompt");

	public static final com.jalvolio.i18n.Message ENABLE_CONFIGURATION_CHANGE_COMMENTS_PROMPT_HELP_TEXT = new Message("Display a change comment prompt each time properties and roles are updated");

	/**
	 * Plain label.
	 */
	public static final com.jalvolio.i18n.Message ENABLE_RESPONSE_TIME_STORAGE = new Message("Enable Response Time Storage");

	public static final com.jalvolio.i18n.Message ENABLE_RESUME_PROCESSING = new Message("Enable Resume Processing");

	/**
	 * ENABLE_ROWCOUNT's description is ENABLES_DISABLES_ROWCOUNT_USER_PREFERENCE a few lines down,
	 * not a _DESC constant.
	 */
	public static final com.jalvolio.i18n.Message ENABLE_ROWCOUNT = new Message("Enable Row Count User Preference");

	/**
	 * Label; YOU_ARE_NOT_AUTHORIZED_TO_ACCESS_SHOW_LOGIN is the refusal text for the same feature,
	 * written there as "showLogin".
	 */
	public static final com.jalvolio.i18n.Message ENABLE_SHOW_LOGIN = new Message("Enable Show Login");

	/**
	 * Label and _DESC pair; the SECURITY_QUESTION_ texts and PLEASE_PROVIDE_A_SECURITY_ANSWER
	 * belong to the same feature by wording.
	 */
	public static final com.jalvolio.i18n.Message ENABLE_USER_SECURITY_QUESTION_ANSWER = new Message("Enable User Security Question/Answer feature");

	public static final com.jalvolio.i18n.Message ENABLE_USER_SECURITY_QUESTION_ANSWER_DESC = new Message("Enables the User Security Question/Answer feature if turned on.");

	/**
	 * Label and _DESC pair for the user's skin choice; DEFAULT_SKIN_DESC speaks of the default for
	 * all users.
	 */
	public static final com.jalvolio.i18n.Message ENABLE_USER_SKIN_PREFERENCE = new Message("Enable Default Skin User Preference");

	public static final com.jalvolio.i18n.Message ENABLE_USER_SKIN_PREFERENCE_DESC = new Message("Governs the user's ability to set their skin preference.");

	/**
	 * Plain label.
	 */
	public static final com.jalvolio.i18n.Message ENABLED_APPLICATIONS = new Message("Enabled Applications");

	public static final com.jalvolio.i18n.Message ENABLES_DISABLES_ROWCOUNT_USER_PREFERENCE = new Message("Governs the user's ability to enable/disable row count preference.");

	/**
	 * END_TIME pairs with START_TIME.
	 */
	public static final com.jalvolio.i18n.Message END_TIME = new Message("End Time");

	/**
	 * Single-value operator phrase; ALL_, ANY_, NONE_ and NOT_ENDS_WITH are its variants.
	 */
	public static final com.jalvolio.i18n.Message ENDS_WITH = new Message("ends with");

	/**
	 * Each of the sixteen ENTERPRISE_SEARCH_ON_ labels has a SEARCH_ label with the same suffix
	 * further down, e.g. ENTERPRISE_SEARCH_ON_ORDER and SEARCH_ORDER. Adding an entity to one set
	 * leaves the other without it until both are edited.
	 */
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

	/**
	 * ENTITY and ENTITY_NAME are plain labels.
	 */
	public static final com.jalvolio.i18n.Message ENTITY = new Message("Entity");

	public static final com.jalvolio.i18n.Message ENTITY_NAME = new Message("Entity Name");

	/**
	 * Single-value equality phrases; NOT_EQUAL_TO and NOT_EQUAL_TO_IGNORE_CASE are their
	 * negations.
	 */
	public static final com.jalvolio.i18n.Message EQUAL_TO = new Message("is equal to");

	public static final com.jalvolio.i18n.Message EQUAL_TO_IGNORE_CASE = new Message("is equal to ignore case");

	/**
	 * No marker, so the underlying mail error is not included.
	 */
	public static final com.jalvolio.i18n.Message ERROR_OCCURRED_WHILE_SENDING_EMAIL = new Message("An error has occurred when trying to send an email.");

	/**
	 * {0} follows "value for ": "Owner" gives "An error occurred while trying to resolve value for
	 * Owner".
	 */
	public static final com.jalvolio.i18n.Message ERROR_RESOLVING_PERSISTENT_PROXY = new Message("An error occurred while trying to resolve value for {0}");

	/**
	 * Three parallel labels for the parts of an event configuration.
	 */
	public static final com.jalvolio.i18n.Message EVENT_CONFIG_ACTION = new Message("Event Config Action");

	public static final com.jalvolio.i18n.Message EVENT_CONFIG_CONDITION = new Message("Event Config Condition");

	public static final com.jalvolio.i18n.Message EVENT_CONFIG_GROUP = new Message("Event Config Group");

	/**
	 * "\n" breaks the three numbered items onto separate lines. The numbers are literal text, so
	 * inserting an item means renumbering the later ones by hand. EVENT_CONFIG_FORM_HELP_INFO uses
	 * the same layout with seven items.
	 */
	public static final com.jalvolio.i18n.Message EVENT_CONFIG_ACTION_HELP_INFO = new Message("1. Order of actions is not enforced. Every action configured is executed. \n2. Convention supported: When property selected=Value for String type targets: Use @NULL to set a null value on a target. \n3. Please refer to the published documentation.");

	/**
	 * Relates by wording to THE_FOLLOWING_FORM_CONTROL_VALUES, which introduces a list of form
	 * control values.
	 */
	public static final com.jalvolio.i18n.Message EVENT_CONFIG_EXPRESSION_ADDITIONAL_RUNTIME_PARAMS = new Message("Please note the additional Form Control values available above in the runtime parameter list");

	/**
	 * Seven literal numbered items separated by "\n"; item 2 names the On Change and On Set event
	 * types, matching the texts of ON_CHANGE and ON_SET.
	 */
	public static final com.jalvolio.i18n.Message EVENT_CONFIG_FORM_HELP_INFO = new Message("1. Every condition/action(s) combination configured will be executed at run time. \n2. Condition is optional for On Change and On Set event types, action(s) is required. \n3. Condition and validation message are required for On Validation event type. \n4. All actions with no conditions will be grouped together on save. \n5. Each condition/action combination can optionally be configured to be applied for one or more roles/groups. \n6. If no role/group is specified, the condition/action combination will be applicable for all roles. \n7. Please refer to the published documentation.");

	/**
	 * Plain validation text without a marker.
	 */
	public static final com.jalvolio.i18n.Message EVENT_CONFIG_NO_CONDITION_VALIDATION_ERROR = new Message("Please combine all actions with no condition in one row.");

	/**
	 * EVENT_CONFIGURATION is the label; EVENT_CONFIGURATION_EDITOR_FOR adds the target after ": ".
	 */
	public static final com.jalvolio.i18n.Message EVENT_CONFIGURATION = new Message("Event Configuration");

	/**
	 * {0} follows ": ": "Status" gives "Event Configuration Editor for: Status".
	 */
	public static final com.jalvolio.i18n.Message EVENT_CONFIGURATION_EDITOR_FOR = new Message("Event Configuration Editor for: {0}");

	/**
	 * Plain labels.
	 */
	public static final com.jalvolio.i18n.Message EVENT_DATA = new Message("Event Data");

	public static final com.jalvolio.i18n.Message EVENT_EDITOR = new Message("Event Editor");

	/**
	 * Lowercase schedule fragments with no end punctuation; EVERY_MINUTE_AT ends on "at", so
	 * whatever follows it supplies the time.
	 */
	public static final com.jalvolio.i18n.Message EVERY_DAY = new Message("every day");

	public static final com.jalvolio.i18n.Message EVERY_MINUTE_AT = new Message("every minute at");

	public static final com.jalvolio.i18n.Message EVERY_MINUTE_DURING_THE_FOLLOWING_HOURS = new Message("every minute during the following hours");

	public static final com.jalvolio.i18n.Message EVERY_MINUTE_OF_EVERY_HOUR = new Message("every minute of every hour");

	/**
	 * The figure 250,000 is written into the literal rather than supplied through a marker, so the
	 * text shows that number whatever limit a check applies.
	 */
	public static final com.jalvolio.i18n.Message EXCEEDING_THE_MAXIMUM_ROWS_ALLOWED_FOR_EXECUTING_REPORT = new Message("Reports can not execute that returns rows more than 250,000.");

	/**
	 * The 25,000 figure is likewise fixed in the literal; DOWNLOAD_LIMIT labels the setting it
	 * speaks of.
	 */
	public static final com.jalvolio.i18n.Message EXCEEDING_THE_MAXIMUM_VALUE_OF_OOTB_DOWNLOAD_LIMIT = new Message("Can not have download limit more than 25,000.");

	/**
	 * Label and batch processor name; FROM_CURRENCY and TO_CURRENCY are the matching column
	 * labels.
	 */
	public static final com.jalvolio.i18n.Message EXCHANGE_RATE = new Message("Exchange Rate");

	public static final com.jalvolio.i18n.Message EXCHANGE_RATE_BATCH_PROCESSOR = new Message("Exchange Rate Batch Processor");

	/**
	 * {0} follows "type: "; the sentence is one clause chain joined by commas.
	 */
	public static final com.jalvolio.i18n.Message EXECUTE_ACTION_CALL_EXPRESSION_PROPERTY = new Message("Execute action called on expression property, but attribute is not bod, received attribute with type: {0}");

	/**
	 * Plain text; VALUE_LENGTH is the label of the property it names.
	 */
	public static final com.jalvolio.i18n.Message EXECUTE_ACTION_IS_NOT_SUPPORTED_FOR_VALUE_LENGTH = new Message("Execute action is not supported for Value Length Property");

	/**
	 * The job name goes inside single quotes: "Nightly" gives "Execute 'Nightly'".
	 */
	public static final com.jalvolio.i18n.Message EXECUTE_JOBNAME = new Message("Execute '{0}'");

	/**
	 * EXECUTE_JOBS and EXECUTE_SYSTEM_JOB are separate labels; SCHEDULE_SYSTEM_JOB is the
	 * scheduling counterpart.
	 */
	public static final com.jalvolio.i18n.Message EXECUTE_JOBS = new Message("Execute Jobs");

	public static final com.jalvolio.i18n.Message EXECUTE_SYSTEM_JOB = new Message("Execute System Job");

	/**
	 * One of three rate-plan labels, with AVAILABLE_RATE_PLANS and SELECTED_RATE_PLANS.
	 */
	public static final com.jalvolio.i18n.Message EXPLICIT_RATE_PLANS = new Message("Explicit Rate Plans");

	/**
	 * {0} comes first: "Query" gives "Query Explorer".
	 */
	public static final com.jalvolio.i18n.Message EXPLORER = new Message("{0} Explorer");

	/**
	 * The EXPORT_ texts are plain labels; EXPORT_MESSAGES, EXPORT_PHRASES and IMPORT_PHRASES are
	 * separate objects despite their related wording.
	 */
	public static final com.jalvolio.i18n.Message EXPORT_BATCH_UPLOAD_DEFINITION = new Message("Export Batch Upload Definition");

	public static final com.jalvolio.i18n.Message EXPORT_MUTATOR = new Message("Export Mutator");

	public static final com.jalvolio.i18n.Message EXPORT_MESSAGES = new Message("Export Messages");

	/**
	 * Description text with no marker.
	 */
	public static final com.jalvolio.i18n.Message EXPORT_RESOURCE_STRINGS_FROM_MESSAGE_CLASSES_AND_METADATA = new Message("Export resource strings from Message classes and Metadata");

	public static final com.jalvolio.i18n.Message EXPORT_SELECTED_BATCH_UPLOAD_DEFINITION = new Message("Export selected Batch Upload Definition");

	public static final com.jalvolio.i18n.Message EXPORT_THIS_PROCESS = new Message("Export this process");

	/**
	 * Plain label.
	 */
	public static final com.jalvolio.i18n.Message EXPRESSION_CONTROL = new Message("Expression Control");

	/**
	 * FAIL is a single word; FAILED_WORKFLOWS near the end is a separate label.
	 */
	public static final com.jalvolio.i18n.Message FAIL = new Message("Fail");

	public static final com.jalvolio.i18n.Message FEATURE_NOT_AVAILABLE = new Message("Feature is not available because the system is not yet configured properly.  Please contact your System Administrator.");

	/**
	 * Label; THE_VALUE_OF_FIELDS_PER_ROW_IS_OUT_OF_RANGE is its range error and repeats the
	 * label's words.
	 */
	public static final com.jalvolio.i18n.Message FIELDS_PER_ROW = new Message("Fields Per Row");

	/**
	 * FILE_ALREADY_EXISTS has no marker; FILES_WITH_NAME_ALREADY_EXISTS_OBJECTS names the file in
	 * {0} and asks a question.
	 */
	public static final com.jalvolio.i18n.Message FILE_ALREADY_EXISTS = new Message("File Already Exists");

	/**
	 * A label and a restriction for configuration mode.
	 */
	public static final com.jalvolio.i18n.Message FILE_ATTACHMENT = new Message("File Attachment");

	public static final com.jalvolio.i18n.Message FILE_ATTACHMENT_IS_DISABLED_IN_CONFIGURATION_MODE = new Message("File attachment is disabled in configuration mode.");

	/**
	 * Two markers in a fixed order: {0} is the object in the file and {1} the one selected.
	 * "Order" and "Invoice" give "... Business Object in file: Order, Business Object selected:
	 * Invoice".
	 */
	public static final com.jalvolio.i18n.Message FILE_OBJECT_DOESNT_MATCH_BOD_SELECTED = new Message("Business objects mismatch. Business Object in file: {0}, Business Object selected: {1}");

	/**
	 * Label and status line; NO_CANNOT_BE_ENABLED uses the same "on this node" wording with its
	 * item in {0}.
	 */
	public static final com.jalvolio.i18n.Message FILE_REPOSITORY_HOME = new Message("File Repository Home");

	public static final com.jalvolio.i18n.Message FILE_REPOSITORY_HOME_EXISTS_ON_THIS_NODE = new Message("File Repository Home exists on this node");

	/**
	 * {0} follows "Error received:" and two spaces.
	 */
	public static final com.jalvolio.i18n.Message FILES_CANNOT_BE_ACCESSED = new Message("Files cannot be accessed at this time because the Job Server is either not configured or is not running.  Error received:  {0}");

	/**
	 * {0} sits after "name", and the text ends with a question.
	 */
	public static final com.jalvolio.i18n.Message FILES_WITH_NAME_ALREADY_EXISTS_OBJECTS = new Message("File(s) with name {0} already exists. Do you want to override?");

	/**
	 * Plain labels.
	 */
	public static final com.jalvolio.i18n.Message FILTERS = new Message("Filters");

	/**
	 * FINANCE_ACCOUNT matches ENTERPRISE_SEARCH_ON_FINANCE_ACCOUNT and SEARCH_FINANCE_ACCOUNT by
	 * name.
	 */
	public static final com.jalvolio.i18n.Message FINANCE_ACCOUNT = new Message("Finance Account");

	public static final com.jalvolio.i18n.Message FINANCIAL_INSTITUTES = new Message("Financial Institutes");

	public static final com.jalvolio.i18n.Message FINANCIAL_INSTITUTION_DETAILS = new Message("Financial Institution Details");

	public static final com.jalvolio.i18n.Message FIXED_FILE_DOWNLOAD_FORMAT_NOT_SUPPORTED = new Message("Please select another format for file download as Batch definition is not of type fixed width.");

	public static final com.jalvolio.i18n.Message FIXED_WIDTH = new Message("Fixed Width");

	public static final com.jalvolio.i18n.Message FOLDER = new Message("Folder");

	public static final com.jalvolio.i18n.Message FOLDERS = new Message("Folders");

	/**
	 * Plain label.
	 */
	public static final com.jalvolio.i18n.Message FOREGROUND = new Message("Foreground");

	/**
	 * The FORGOT_PASSWORD_ texts form one email notification: the question link, the notification
	 * name, the body with and without expiration, the description and the title. FORGOT_USERNAME_
	 * does the same for usernames.
	 */
	public static final com.jalvolio.i18n.Message FORGOT_PASSWORD = new Message("Forgot Password?");

	public static final com.jalvolio.i18n.Message FORGOT_PASSWORD_NOTIFICATION = new Message("Forgot Password Notification");

	/**
	 * {0} is the new password; FORGOT_PASSWORD_BODY_EXPIRATION repeats this sentence and adds the
	 * expiration in {1}.
	 */
	public static final com.jalvolio.i18n.Message FORGOT_PASSWORD_BODY = new Message("Your password has been reset to {0}.");

	/**
	 * {1} follows "Expiration " after two spaces; the first sentence matches FORGOT_PASSWORD_BODY.
	 */
	public static final com.jalvolio.i18n.Message FORGOT_PASSWORD_BODY_EXPIRATION = new Message("Your password has been reset to {0}.  Expiration {1}.");

	public static final com.jalvolio.i18n.Message FORGOT_PASSWORD_DESCRIPTION = new Message("Email that will be sent when a user forgets their password.");

	public static final com.jalvolio.i18n.Message FORGOT_PASSWORD_TITLE = new Message("Forgot Password");

	/**
	 * Username counterpart of FORGOT_PASSWORD; the texts differ only in the noun.
	 */
	public static final com.jalvolio.i18n.Message FORGOT_USERNAME = new Message("Forgot Username?");

	public static final com.jalvolio.i18n.Message FORGOT_USERNAME_NOTIFICATION = new Message("Forgot Username Notification");

	/**
	 * {0} follows "Username: ".
	 */
	public static final com.jalvolio.i18n.Message FORGOT_USERNAME_BODY_TEXT = new Message("Username: {0}");

	public static final com.jalvolio.i18n.Message FORGOT_USERNAME_DESCRIPTION = new Message("Email that will be sent when a user forgets their username.");

	/**
	 * Plain heading.
	 */
	public static final com.jalvolio.i18n.Message FORGOT_USERNAME_PASSWORD = new Message("Forgotten Username/Password");

	public static final com.jalvolio.i18n.Message FORGOT_USERNAME_TITLE = new Message("Forgot Username");

	/**
	 * Plain error; PROPERTY_IS_NOT_SPECIFIED is worded the same way.
	 */
	public static final com.jalvolio.i18n.Message FORM_CONTROL_OR_CONTROL_GROUP_IS_NOT_SPECIFIED = new Message("Form Control or Control Group is not specified");

	/**
	 * Plain labels.
	 */
	public static final com.jalvolio.i18n.Message FORM_LABEL = new Message("Form Label");

	public static final com.jalvolio.i18n.Message FORM_REGISTRY_ENTRIES = new Message("Form Registry Entries");

	/**
	 * Two form service errors without markers.
	 */
	public static final com.jalvolio.i18n.Message FORM_SERVICE_COULD_NOT_LOCATE_THE_OBJECT = new Message("Form service could not locate the object");

	public static final com.jalvolio.i18n.Message FORM_SERVICE_OR_FORM_IS_NOT_AVAILABLE = new Message("Form service or form is not available");

	/**
	 * The square-bracketed names are literal words of the text, not {0}-style markers; the text
	 * shows three comma-separated fields after two spaces.
	 */
	public static final com.jalvolio.i18n.Message FORMAT_INVOICE_FORMAT_NAME_DIRECTORY_NAME_DATE = new Message("Format:  [invoiceFormatName],[directoryName],[date]");

	/**
	 * Same literal bracket form for a single job ID.
	 */
	public static final com.jalvolio.i18n.Message FORMAT_JOB_ID = new Message("Format:  [jobId]");

	/**
	 * Two comma-separated fields in literal brackets.
	 */
	public static final com.jalvolio.i18n.Message FORMAT_PROCESS_ID_JOB_ID = new Message("Format:  [processId],[jobId]");

	/**
	 * Two markers: {0} is the object kind and {1} the expression. "User" and "name=a" give "Found
	 * more than one User matching expression: name=a".
	 */
	public static final com.jalvolio.i18n.Message FOUND_MORE_THAN_ONE_OBJECT_MATCHING_EXPRESSION = new Message("Found more than one {0} matching expression: {1}");

	/**
	 * Pairs with TO_CURRENCY.
	 */
	public static final com.jalvolio.i18n.Message FROM_CURRENCY = new Message("From Currency");

	/**
	 * The G2_INTEGRATION_ texts name a file path, a job and its email;
	 * NO_FILES_FOUND_ON_THE_GIVEN_G2_INTEGRATION_FILE_PATH covers an empty path.
	 */
	public static final com.jalvolio.i18n.Message G2_INTEGRATION_FILE_PATH = new Message("G2 Integration File Path");

	public static final com.jalvolio.i18n.Message G2_INTEGRATION_JOB = new Message("G2 Integration Job");

	public static final com.jalvolio.i18n.Message G2_INTEGRATION_JOB_NOTIFICATION_EMAIL = new Message("G2 Integration Job Notification Email");

	/**
	 * Plain heading.
	 */
	public static final com.jalvolio.i18n.Message GENERAL_CONFIGURATION = new Message("General Configuration");

	public static final com.jalvolio.i18n.Message GENERATE_AN_EXCEL_FILE_WITH_BAYER_HR_FEED_DATA = new Message("Generate an excel file with Acme HR Feed data");

	/**
	 * GENERATE_DOCUMENTATION, just below, reads "Generated Documentation" in the past tense.
	 */
	public static final com.jalvolio.i18n.Message GENERATE_APPLICATION_METADATA_EXCEL_SHEET = new Message("Generate Application Metadata Excel Sheet");

	public static final com.jalvolio.i18n.Message GENERATE_DOCUMENTATION = new Message("Generated Documentation");

	/**
	 * The job's short name and its description.
	 */
	public static final com.jalvolio.i18n.Message GENERATE_SCRUBBED_ID_JOB = new Message("Scrub Circuit ID");

	public static final com.jalvolio.i18n.Message GENERATE_SCRUBBED_ID_JOB_DESC = new Message("Scrub Circuit IDs to only include alphanumeric characters.");

	/**
	 * Action and completion labels; WEB_SERVICE_GENERATION_COMPLETE is a second completion text
	 * that ends with "\n".
	 */
	public static final com.jalvolio.i18n.Message GENERATE_WEB_SERVICES = new Message("Generate Web Services");

	public static final com.jalvolio.i18n.Message GENERATE_WEB_SERVICES_COMPLETE = new Message("Generate Web Services Complete");

	/**
	 * Three labels for insert, update and both, the last joining the words with a slash.
	 */
	public static final com.jalvolio.i18n.Message GENERIC_INSERT = new Message("Generic Insert");

	public static final com.jalvolio.i18n.Message GENERIC_INSERT_UPDATE = new Message("Generic Insert/Update");

	public static final com.jalvolio.i18n.Message GENERIC_UPDATE = new Message("Generic Update");

	/**
	 * Plain description.
	 */
	public static final com.jalvolio.i18n.Message GL_CODES_THAT_MANAGED_BY_THE_CURRENT_USER = new Message("GL Codes that are managed by the current user");

	/**
	 * The parentheses are part of the text, as in OVERRIDDEN.
	 */
	public static final com.jalvolio.i18n.Message GLOBAL = new Message("(Global)");

	/**
	 * Long description; VALIDATE_FOR_ASSERTION_ID is the short label of the same check by wording.
	 */
	public static final com.jalvolio.i18n.Message GOVERNS_IF_THE_ASSERTION_ID_WITHIN_THE_SAML_AUTHENTICATION_PARAMETERS_SHOULD_BE_VALIDATED_IF_SAML_SSO_AUTHENTICATION_IS_ENABLED = new Message("Governs if the Assertion ID within the SAML Authentication parameters should be validated if SAML SSO authentication is enabled");

	/**
	 * Description without a marker.
	 */
	public static final com.jalvolio.i18n.Message GOVERNS_WHETHER_TO_DISPLAY_AUDIT_TRACKING_INFORMATION_FOR_TRANSACTIONS_PERFORMED_VIA_BATCH_UPLOAD = new Message("Governs whether to display audit/tracking information for transactions performed via batch upload");

	/**
	 * Plain label.
	 */
	public static final com.jalvolio.i18n.Message GRAPH = new Message("Graph");

	/**
	 * Single-value comparison phrases; NOT_GREATER_THAN and NOT_LESS_THAN are the negations that
	 * exist.
	 */
	public static final com.jalvolio.i18n.Message GREATER_THAN = new Message("is greater than");

	public static final com.jalvolio.i18n.Message GREATER_THAN_OR_EQUAL_TO = new Message("is greater than or equal to");

	/**
	 * The processor name that GROUP_OBJECT_PROCESSOR_SELECTION_ERROR quotes in words.
	 */
	public static final com.jalvolio.i18n.Message GROUP_BATCH_PROCESSOR = new Message("Group Batch Processor");

	/**
	 * No marker; the clashing group name is not shown.
	 */
	public static final com.jalvolio.i18n.Message GROUP_EXIST = new Message("Group with this name already exists");

	/**
	 * The two texts mirror each other with "target" and "source" swapped. The constant names say
	 * HERE where the texts say target, and FILE where they say source.
	 */
	public static final com.jalvolio.i18n.Message GROUP_EXISTS_HERE_BUT_NOT_IN_FILE = new Message("{0} exists in target, but not in source");

	public static final com.jalvolio.i18n.Message GROUP_EXISTS_IN_FILE_BUT_NOT_HERE = new Message("{0} exists in source, but not in target");

	/**
	 * Second of the pair with ADDED_NEW_GROUP_N_PERMISSION_CANNOT_BE_SET.
	 */
	public static final com.jalvolio.i18n.Message GROUP_EXISTS_N_PERMISSION_CANNOT_BE_SET = new Message("Group exists. Permissions cannot be set");

	public static final com.jalvolio.i18n.Message GROUP_FIELD = new Message("Group/Field");

	/**
	 * REFERENCE_OBJECT_PROCESSOR_SELECTION_ERROR has the same shape for Reference objects.
	 */
	public static final com.jalvolio.i18n.Message GROUP_OBJECT_PROCESSOR_SELECTION_ERROR = new Message("The selected Group/Role business object can be used only in conjunction with Group Batch Processor");

	/**
	 * Two labels for groups and roles, one joined with "&" and one with "/".
	 */
	public static final com.jalvolio.i18n.Message GROUPS_N_ROLES = new Message("Groups & Roles");

	public static final com.jalvolio.i18n.Message GROUPS_ROLES = new Message("Groups/Roles");

	/**
	 * Plain labels.
	 */
	public static final com.jalvolio.i18n.Message HELP_INFORMATION = new Message("Help Information");

	public static final com.jalvolio.i18n.Message HELP_TEXT = new Message("Help Text");

	public static final com.jalvolio.i18n.Message HIDDEN_FIELDS = new Message("Hidden Fields");

	/**
	 * HIGH, MEDIUM and LOW are the three level labels.
	 */
	public static final com.jalvolio.i18n.Message HIGH = new Message("High");

	public static final com.jalvolio.i18n.Message HOME_ADDRESS = new Message("Home Address");

	/**
	 * HR_BATCH and HR_INFO_SECURITY_REQUIRED are plain labels.
	 */
	public static final com.jalvolio.i18n.Message HR_BATCH = new Message("HR Batch");

	public static final com.jalvolio.i18n.Message HR_INFO_SECURITY_REQUIRED = new Message("HR Info Security Required");

	/**
	 * Label and help pair; the help shows the format by example, "D,T,R" being three statuses
	 * separated by commas with no spaces.
	 */
	public static final com.jalvolio.i18n.Message HR_STATUS_OF_EMPLOYEES_TO_SUSPEND = new Message("HR Status of employees to suspend");

	public static final com.jalvolio.i18n.Message HR_STATUS_OF_EMPLOYEES_TO_SUSPEND_HELP_TEXT = new Message("HR Status of employees to suspend should be comma separated list. For example: D,T,R");

	/**
	 * No marker.
	 */
	public static final com.jalvolio.i18n.Message HTML_FOR_THIS_MODULE_HAS_NOT_BEEN_CONFIGURED = new Message("HTML for this module has not been configured.");

	public static final com.jalvolio.i18n.Message IBM_PROPRIETARY_MESSAGE = new Message("This message may contain information that is proprietary to Examplecorp, its customers, and partners. If you have received it in error, please notify Examplecorp immediately.");

	/**
	 * {0} sits between "IF" and "THEN": "Amount > 100" gives "IF Amount > 100 THEN". The
	 * SQUARE_BRACKETS_ texts hold the other branch words.
	 */
	public static final com.jalvolio.i18n.Message IF_0_THEN = new Message("IF {0} THEN");

	/**
	 * The text is "ID" in capitals.
	 */
	public static final com.jalvolio.i18n.Message ID_BIG_I = new Message("ID");

	/**
	 * Plain label; SKIP is a separate one.
	 */
	public static final com.jalvolio.i18n.Message IGNORE = new Message("Ignore");

	/**
	 * No space before "KB": 200 gives "Image file size cannot exceed 200KB".
	 */
	public static final com.jalvolio.i18n.Message IMAGE_UPLOAD_TOO_LARGE = new Message("Image file size cannot exceed {0}KB");

	/**
	 * {0} is the count: 12 gives "Images successfully updated on 12 invoice loads".
	 */
	public static final com.jalvolio.i18n.Message IMAGES_SUCCESSFULLY_UPDATED_ON_ALL_INVOICE_LOADS = new Message("Images successfully updated on {0} invoice loads");

	/**
	 * The two IMPORT_BOD_HELP_TEXT texts are identical except that _GROUP adds "or Group" after
	 * "Role".
	 */
	public static final com.jalvolio.i18n.Message IMPORT_BOD_HELP_TEXT = new Message("Business objects for which import/export is supported and the user has permissions are displayed in the list. For artifacts such as Business Objects, attributes, forms, queries, reports etc. that import under a Role, select Group/Role option.");

	public static final com.jalvolio.i18n.Message IMPORT_BOD_HELP_TEXT_GROUP = new Message("Business objects for which import/export is supported and the user has permissions are displayed in the list. For artifacts such as Business Objects, attributes, forms, queries, reports etc. that import under a Role or Group, select Group/Role option.");

	/**
	 * No marker; the failing files are not listed.
	 */
	public static final com.jalvolio.i18n.Message IMPORT_CANNOT_BE_COMPLETED_DUE_TO_ERRORS = new Message("Import cannot be completed due to errors when processing one or more file(s). Please correct the errors and try the import again.");

	/**
	 * Parallel to IMPORT_OF_WF_BP_WITH_JAVASTEP_IS_DISABLED, but this one offers to continue the
	 * import without the scripts.
	 */
	public static final com.jalvolio.i18n.Message IMPORT_OF_COMPONENTS_WITH_BEANSHELL_IS_DISABLED = new Message("Import of component(s) with BeanShell script is disabled. Please click finish to continue import without BeanShell script, otherwise contact System Administrator.");

	public static final com.jalvolio.i18n.Message IMPORT_OF_WF_BP_WITH_JAVASTEP_IS_DISABLED = new Message("Import of Workflow or Business Process with JavaStep(s) is disabled. Please contact System Administrator.");

	/**
	 * IMPORT_PHRASES, EXPORT_PHRASES and PHRASES_SUCCESSFULLY_IMPORTED relate by wording.
	 */
	public static final com.jalvolio.i18n.Message IMPORT_PHRASES = new Message("Import Phrases");

	/**
	 * Set membership phrases; NOT_IN is the negation, and IN_IGNORE_CASE spells out that only
	 * string elements ignore case.
	 */
	public static final com.jalvolio.i18n.Message OPERATOR_IN = new Message("is in the set");

	public static final com.jalvolio.i18n.Message IN_IGNORE_CASE = new Message("is in the set ignoring the case of string elements");

	/**
	 * The bare word "in"; IN_MONTH is separate from OPERATOR_IN despite the shared word.
	 */
	public static final com.jalvolio.i18n.Message IN_MONTH = new Message("in");

	/**
	 * Plain label.
	 */
	public static final com.jalvolio.i18n.Message INBOUND_FEED_COLUMNS = new Message("Inbound Feed Columns");

	/**
	 * Takes the object kind in {0}; SHOULD_INCLUDE_LOGICALLY_DELETED_RECORDS fixes that word as
	 * "records". Filled with "records" both texts read the same, yet they stay separate objects.
	 */
	public static final com.jalvolio.i18n.Message INCLUDE_LOGICALLY_DELETED_RECORDS = new Message("Include logically deleted {0}");

	/**
	 * No marker.
	 */
	public static final com.jalvolio.i18n.Message INCORRECT_HR_MANAGER_LEVEL = new Message("Incorrect hr manager level");

	/**
	 * Plain label.
	 */
	public static final com.jalvolio.i18n.Message INDEX_BUILDER = new Message("Index Builder");

	/**
	 * Description of CERTIFICATE_EMBEDDED_WITH_SAML by wording.
	 */
	public static final com.jalvolio.i18n.Message INDICATE_CERTIFICATE_INCLUDED_WITH_SAML = new Message("Indicates whether the certificate is included with the SAML information for SSO authentication.");

	/**
	 * Completion text for PERFORM_INITIAL_LOAD.
	 */
	public static final com.jalvolio.i18n.Message INITIAL_LOAD_PERFORMED_SUCCESSFULLY = new Message("Initial load performed successfully");

	/**
	 * No marker.
	 */
	public static final com.jalvolio.i18n.Message INITIALIZATION_FAILURE = new Message("Initialization failure, please contact System Administrator.");

	/**
	 * Separate from COLLAPSED.
	 */
	public static final com.jalvolio.i18n.Message INITIALLY_COLLAPSED = new Message("Initially Collapsed");

	/**
	 * INSERT_ERRORS and INSERTED pair with UPDATE_ERRORS and UPDATED.
	 */
	public static final com.jalvolio.i18n.Message INSERT_ERRORS = new Message("Insert Errors");

	public static final com.jalvolio.i18n.Message INSERTED = new Message("Inserted");

	/**
	 * Plain label.
	 */
	public static final com.jalvolio.i18n.Message INSTALLATION_IN_PROGRESS = new Message("Installation in Progress");

	/**
	 * The create and lookup forms share the "related {0}." ending: "Location" gives "Insufficient
	 * data provided to lookup related Location." for the lookup form.
	 */
	public static final com.jalvolio.i18n.Message INSUFFICIENT_DATA_PROVIDED_TO_CREATE_RELATED_OBJECT = new Message("Insufficient data provided to create related {0}.");

	public static final com.jalvolio.i18n.Message INSUFFICIENT_DATA_PROVIDED_TO_LOOKUP_RELATED_OBJECT = new Message("Insufficient data provided to lookup related {0}.");

	/**
	 * {0} follows ": ".
	 */
	public static final com.jalvolio.i18n.Message INVALID_ACTION_CLASS_NAME_SPECIFIED = new Message("Invalid action class name specified: {0}");

	/**
	 * Escaped quotes put the character in double quotes: "#" gives Invalid character "#" found in
	 * attribute name.
	 */
	public static final com.jalvolio.i18n.Message INVALID_CHARACTER_FOUND_IN_ATTRIBUTE_NAME = new Message("Invalid character \"{0}\" found in attribute name.");

	/**
	 * Short title; INVALID_COLOR_DETAIL has two markers.
	 */
	public static final com.jalvolio.i18n.Message INVALID_COLOR = new Message("Invalid Color");

	/**
	 * {0} is the field and {1} the value: "Header" and "blu" give "Header : Invalid Color - blu".
	 */
	public static final com.jalvolio.i18n.Message INVALID_COLOR_DETAIL = new Message("{0} : Invalid Color - {1}");

	/**
	 * Plain texts.
	 */
	public static final com.jalvolio.i18n.Message INVALID_DATA = new Message("Invalid data");

	/**
	 * {0} follows ":" with no space: "Amount" gives "Invalid value for :Amount".
	 */
	public static final com.jalvolio.i18n.Message INVALID_VALUE_FOR_ATTRIBUTE = new Message("Invalid value for :{0}");

	public static final com.jalvolio.i18n.Message INVALID_EXPRESSION = new Message("Invalid expression");

	/**
	 * Last field with the qualified type; it names the .ico extension also stated in
	 * UPLOAD_ICON_HELP.
	 */
	public static final com.jalvolio.i18n.Message INVALID_EXT_FOR_ICON = new Message("Please upload an icon file (.ico extension).");

	/**
	 * The simple type name resumes here; the four extensions listed match those in
	 * UPLOAD_LOGO_HELP.
	 */
	public static final Message INVALID_EXT_FOR_IMAGE = new Message("Please upload an image file (.png, .gif, .jpg, or .jpeg extension).");

	/**
	 * {0} is the file name: "a.exe" gives "Unsupported attachment type. The file a.exe cannot be
	 * attached.".
	 */
	public static final Message INVALID_EXT_OR_MIME_TYPE = new Message("Unsupported attachment type. The file {0} cannot be attached.");

	/**
	 * No marker.
	 */
	public static final Message INVALID_FILE_FORMAT_UPLOADED_ONLY_EXCEL_FILES_ARE_SUPPORTED = new Message("Invalid file format uploaded. Only excel files are supported");

	/**
	 * Plain texts.
	 */
	public static final Message INVALID_FORMAT_COMBINATION_SELECTED = new Message("Invalid format combination selected.");

	public static final Message INVALID_NUMERIC_VALUE = new Message("Invalid Numeric Value");

	/**
	 * Three markers in order, object, attribute and value: "User", "age" and "x" give "Invalid
	 * parameter. Business Object=User, Attribute=age, Value=x".
	 */
	public static final Message INVALID_OBJECT_ATTRIBUTE_VALUE = new Message("Invalid parameter. Business Object={0}, Attribute={1}, Value={2}");

	public static final Message INVALID_PROPERTY = new Message("Invalid property");

	/**
	 * {0} follows ": ".
	 */
	public static final Message INVALID_SEED_DATA = new Message("Invalid seed data: {0}");

	/**
	 * One of the ROW_COLUMNS labels, with ALLOCATIONS_, LABEL_ and LINE_ITEM_.
	 */
	public static final Message INVOICE_CONVERTERS = new Message("Invoice Converters");

	public static final Message INVOICE_ROW_COLUMNS = new Message("Invoice Row Columns");

	/**
	 * The text equals the field name.
	 */
	public static final Message IR_SCRUBBED_CIRCUIT_ID = new Message("IR_SCRUBBED_CIRCUIT_ID");

	/**
	 * Single-value null phrases: IS_NOT_NULL reads "is anything" and IS_NULL "is not specified",
	 * while the ALL_ and ANY_ forms say "have a value" and "have no value".
	 */
	public static final Message IS_NOT_NULL = new Message("is anything");

	public static final Message IS_NULL = new Message("is not specified");

	/**
	 * Description; SAML_ASSERTION_PARAMETER_NAME is the label.
	 */
	public static final Message IT_CONTAINS_THE_NAME_OF_THE_PARAMETER_USED_FOR_SAML_ASSERTION_DURING_SINGLE_SIGN_ON = new Message("It contains the name of the parameter used for SAML assertion during single sign on.");

	/**
	 * Job labels.
	 */
	public static final Message JOB_COMPLETED = new Message("Job Completed");

	/**
	 * Description; JOB_COMPLETED and JOB_STATUS are the nearby labels.
	 */
	public static final Message JOB_EMAIL_PREFERENCE = new Message("Send an email based on Job completion status");

	/**
	 * One sentence in two parts with no end punctuation.
	 */
	public static final Message JOB_HAS_BEEN_SUBMITTED_EMAIL_NOTIFICATION_WILL_BE_SENT_AFTER_JOB_HAS_COMPLETED = new Message("Job has been submitted. Email notification will be sent after job has completed");

	public static final Message JOB_STATUS = new Message("Job Status");

	/**
	 * Description of AUTO_CLOSE_ORDER_JOB by wording.
	 */
	public static final Message JOB_THAT_ADVANCES_MILESTONES_TO_CLOSE_ORDER = new Message("Job that advances milestones to close order");

	/**
	 * The download and upload job descriptions differ only in the verb.
	 */
	public static final Message JOB_THAT_DOWNLOADS_CATALOG = new Message("Job that downloads catalog(products, rate plans, accessories) at specified path");

	/**
	 * Description of G2_INTEGRATION_JOB by wording.
	 */
	public static final Message JOB_THAT_LOOKS_FOR_MATCHING_FILES_ON_GIVEN_FILE_PATH_AND_RUNS_G2_INTEGRATION_ON_EACH_FILE_IT_FINDS = new Message("Job that looks for matching files on given file path and runs G2 Integration on each file it finds.");

	public static final Message JOB_THAT_MONITORS_SYMMETRIC_DS_AND_REPORTS_ERRORS_IF_ANY = new Message("Job that monitors Symmetric DS and reports errors (if any).");

	public static final Message JOB_THAT_UPLOADS_CATALOG = new Message("Job that uploads catalog(products, rate plans, accessories) at specified path");

	/**
	 * Description; RUN_BULK_UPDATE_NOW and BULK_UPDATE_WARNING share the bulk update wording.
	 */
	public static final Message JOB_USED_TO_UPDATE_DATA_IN_BULK = new Message("Job used to update data in bulk");

	/**
	 * Plain label.
	 */
	public static final Message JOBS_RUNNING = new Message("Jobs Running");

	/**
	 * JVM and OS are short labels; OS reads "O/S".
	 */
	public static final Message JVM = new Message("JVM");

	/**
	 * Short rule without a file list.
	 */
	public static final Message JS_NOT_ALLOWED = new Message("Javascript not allowed in HTML files");

	/**
	 * One of the ROW_COLUMNS labels.
	 */
	public static final Message LABEL_ROW_COLUMNS = new Message("Label Row Columns");

	/**
	 * The six LAST_ texts cross natural and programmatic resumes with start, complete and last
	 * successful.
	 */
	public static final Message LAST_NATURAL_RESUME_COMPLETE = new Message("Last natural resume complete");

	public static final Message LAST_NATURAL_RESUME_START = new Message("Last natural resume start");

	public static final Message LAST_PROGRAMMATIC_RESUME_COMPLETE = new Message("Last programmatic resume complete");

	public static final Message LAST_PROGRAMMATIC_RESUME_START = new Message("Last programmatic resume start");

	public static final Message LAST_SUCCESSFUL_NATURAL_RESUME = new Message("Last successful natural resume");

	public static final Message LAST_SUCCESSFUL_PROGRAMMATIC_RESUME = new Message("Last successful programmatic resume");

	/**
	 * LESS_THAN is the operator phrase; LESS_THAN_ONE_SECOND is a duration text, unrelated despite
	 * the name.
	 */
	public static final Message LESS_THAN = new Message("is less than");

	/**
	 * The smallest duration text; unlike N_SECONDS it takes no value.
	 */
	public static final Message LESS_THAN_ONE_SECOND = new Message("< 1 second");

	public static final Message LESS_THAN_OR_EQUAL_TO = new Message("is less than or equal to");

	/**
	 * Plain label.
	 */
	public static final Message LINE = new Message("Line");

	public static final Message LINE_ITEM_ROW_COLUMNS = new Message("Line Item Row Columns");

	/**
	 * Each LIST_ITEM_ text is a number, a period and a trailing space, so appending item text
	 * gives "1. First step" with no other separator.
	 */
	public static final Message LIST_ITEM_1 = new Message("1. ");

	public static final Message LIST_ITEM_2 = new Message("2. ");

	public static final Message LIST_ITEM_3 = new Message("3. ");

	/**
	 * The name says LIST while the text says "Check"; go by the text.
	 */
	public static final Message LIST_THE_APPLICATIONS_WHICH_ARE_SSO_ENABLED = new Message("Check the applications which are SSO enabled.");

	/**
	 * The text asks for a comma-separated list, so "a, b" names two entities.
	 */
	public static final Message LIST_THE_ENTITIES_TO_WHICH_COST_ALLOCATION_HEADER_IS = new Message("List the entities to which cost allocation header is allowed. Separate with commas for multiple entities.");

	/**
	 * The "..." is literal.
	 */
	public static final Message LOADING_CONTENT = new Message("Loading content...");

	/**
	 * {0} names the object kind; the example format matches ADDITIONAL_DATA_DESCRIPTION.
	 */
	public static final Message LOCATOR_DESCRIPTION = new Message("Locator for this {0} - either the primary key or a semicolon-delimited list of key/value pairs (e.g. attr1=abc;attr2=def)");

	/**
	 * The LOG_ texts are plain labels for logging settings.
	 */
	public static final Message LOG_CONNECTIONS_IN_USE = new Message("Log Connections In Use");

	public static final Message LOG_FILE = new Message("Log File");

	public static final Message LOG_FILE_SIZE = new Message("Log File Size");

	/**
	 * Ends with a colon.
	 */
	public static final Message LOG_FILES_MAY_BE_FOUND_AS_CONFIGURED_BELOW = new Message("Log files may be found, as configured below:");

	public static final Message LOG_FORMAT = new Message("Log Format");

	public static final Message LOG_SQL = new Message("Log SQL");

	public static final Message LOG_TO_CONSOLE = new Message("Log to Console");

	public static final Message LOG_TO_FILE = new Message("Log to File");

	public static final Message LOG_VIEWER = new Message("Log Viewer");

	/**
	 * LOGIN_ATTEMPTS is plain; the banner label's text reads "Login Dialog Text".
	 */
	public static final Message LOGIN_ATTEMPTS = new Message("Login Attempts");

	public static final Message LOGIN_BANNER_TEXT = new Message("Login Dialog Text");

	/**
	 * The four literals are joined at compile time into one constant, so the object holds a single
	 * string with "\n" line breaks. The last piece is only "\n", leaving a trailing line break.
	 */
	public static final Message LOGIN_BANNER_TEXT_DESC = new Message(
			"Use this property to configure the login dialog banner text. " + 
			"\nDefault: Leave the text area blank and click update properties to revert back to default message  " + 
			"\n\nCaution:Any alteration of this text may reduce the legal protection of the system in some jurisdictions. " + 
			"\n");

	/**
	 * One long two-sentence text with no marker.
	 */
	public static final Message LOGIN_DIALOG_WARNING_MESSAGE = new Message("WARNING:By accessing and using this application, you are consenting to system monitoring for network administration and security purposes. Anyone who attempts to modify, gain unauthorized access to, or exceed authorized access to this system is subject to criminal, civil, administrative, and legal action and/or penalties.");

	/**
	 * Plain labels.
	 */
	public static final Message LOGOUT_SESSION = new Message("Logout Session");

	public static final Message LOGO_FILE_CONTENTS_CHANGED = new Message("Logo File Contents Changed");

	public static final Message LOGOS_AND_IMAGES = new Message("Logos and Images");

	public static final Message LOW = new Message("Low");

	/**
	 * The three MAIL_SMTP_ labels match SMTP_MAIL_AUTH_DESCRIPTION, SMTP_MAIL_PORT_DESCRIPTION and
	 * SMTP_MAIL_STARTTLS_DESCIPTION by wording.
	 */
	public static final Message MAIL_SMTP_AUTH = new Message("Mail SMTP auth");

	public static final Message MAIL_SMTP_PORT = new Message("Mail SMTP port");

	public static final Message MAIL_SMTP_STARTTLS_UPDATED = new Message("Mail SMTP STARTTLS");

	/**
	 * Plain labels.
	 */
	public static final Message MAIL_SYSTEM_JOB = new Message("Mail System Job");

	public static final Message MANAGE = new Message("Manage");

	/**
	 * The seven MAPPING_TYPE_ labels; the relationship forms put "many" and "one" in lowercase
	 * after the first word.
	 */
	public static final Message MAPPING_TYPE_UNMAPPED = new Message("Unmapped");

	public static final Message MAPPING_TYPE_DIRECT = new Message("Direct");

	public static final Message MAPPING_TYPE_ONE_TO_MANY = new Message("One to many");

	public static final Message MAPPING_TYPE_MANY_TO_ONE = new Message("Many to one");

	public static final Message MAPPING_TYPE_ONE_TO_ONE = new Message("One to one");

	public static final Message MAPPING_TYPE_MANY_TO_MANY = new Message("Many to many");

	public static final Message MAPPING_TYPE_DERIVED = new Message("Derived");

	/**
	 * Both end with a colon; MATCHED_ACTION and MISSING_ACTION are the two cases.
	 */
	public static final Message MATCHED_ACTION = new Message("Action to take when matched:");

	/**
	 * Range labels; MAX_RANGE_SHOULD_BE_GREATER_THAN_MIN_RANGE ends with a space inside the
	 * literal.
	 */
	public static final Message MAX_RANGE = new Message("Maximum Range");

	public static final Message MAX_RANGE_SHOULD_BE_GREATER_THAN_MIN_RANGE = new Message("Maximum Range should be greater than Minimum Range ");

	/**
	 * Pairs with AVERAGE_RESPONSE_TIME.
	 */
	public static final Message MEDIAN_RESPONSE_TIME = new Message("Median Response Time");

	public static final Message MEDIUM = new Message("Medium");

	/**
	 * Group and role versions differ only in the noun.
	 */
	public static final Message MEMBERS_OF_THIS_GROUP_CAN_VIEW_ALL_RECORDS_SUPERSEDES_OTHER_GROUP_ROW_LEVEL_SECURITY_SETTINGS = new Message("Members of this group can view all records (supersedes other group row-level security settings)");

	public static final Message MEMBERS_OF_THIS_ROLE_CAN_VIEW_ALL_RECORDS_SUPERSEDES_OTHER_ROLE_ROW_LEVEL_SECURITY_SETTINGS = new Message("Members of this role can view all records (supersedes other role row-level security settings)");

	/**
	 * Pairs with CPU_USAGE.
	 */
	public static final Message MEMORY_USAGE = new Message("Memory Usage");

	/**
	 * Short title; the longer text follows.
	 */
	public static final Message METADATA_RELOAD_REQUIRED = new Message("Metadata reload required");

	/**
	 * Two literals joined at compile time; the first ends with "\n", so the second sentence and
	 * question start on a new line.
	 */
	public static final Message METADATA_RELOAD_REQUIRED_FOR_CLONED_GROUPS = new Message(
			"Cloning of groups/roles requires metadata to be reloaded, which will cause all other users to be forceably logged out.\n" +
			"Please note that cloned groups/roles should not be used before metadata reloaded. Okay to proceed?");

	/**
	 * Migration labels.
	 */
	public static final Message MIGRATE = new Message("Migrate");

	public static final Message MIGRATE_TO = new Message("Migrate to...");

	public static final Message MIGRATE_TRACKING = new Message("Migrate Tracking");

	/**
	 * Description of MIGRATE_TRACKING; TRACKING_MIGRATED_SUCCESSFULLY reports the result.
	 */
	public static final Message MIGRATE_TRACKING_DESCRIPTION = new Message("Migrate Tracking of entities to 6x style");

	public static final Message MIGRATION_UTILITIES = new Message("Migration Utilities");

	/**
	 * Utility label; MILESTONES_MIGRATED reports its count.
	 */
	public static final Message MILESTONE_TEMPLATE_UTILITY = new Message("Milestone Template Utility");

	/**
	 * {0} comes first: 4 gives "4 Milestone templates were migrated".
	 */
	public static final Message MILESTONES_MIGRATED = new Message("{0} Milestone templates were migrated");

	/**
	 * MIN_LENGTH and MIN_RANGE are plain labels.
	 */
	public static final Message MIN_LENGTH = new Message("Minimum Length");

	public static final Message MIN_RANGE = new Message("Minimum Range");

	/**
	 * The four MINIMUM_NUMBER_OF_ texts are descriptions; the PASSWORD_MINIMUM_ labels further
	 * down name the same four counts.
	 */
	public static final Message MINIMUM_NUMBER_OF_LOWER_CASE_CHARACTERS_IN_PASSWORD = new Message("Configure minimum number of lowercase characters that can be used in password");

	public static final Message MINIMUM_NUMBER_OF_NUMERIC_CHARACTERS_IN_PASSWORD = new Message("Configure minimum number of numeric characters that can be used in password");

	public static final Message MINIMUM_NUMBER_OF_SPECIAL_CHARACTERS_IN_PASSWORD_UPDATED = new Message("Configure minimum number of special characters (like ?/#@ etc) that can be used in password");

	public static final Message MINIMUM_NUMBER_OF_UPPER_CASE_CHARACTERS_IN_PASSWORD = new Message("Configure minimum number of uppercase characters that can be used in password");

	/**
	 * Fragment starting with "minutes"; AT_THE_FOLLOWING_MINUTES_PAST_THE_HOUR_EVERY_HOUR is the
	 * longer form.
	 */
	public static final Message MINUTES_PAST_THE_HOUR_EVERY_HOUR = new Message("minutes past the hour, every hour");

	public static final Message MISSING_ACTION = new Message("Action to take when missing:");

	/**
	 * {0} follows ": ".
	 */
	public static final Message MISSING_RESOURCE_BUNDLE = new Message("Missing resource bundle: {0}");

	/**
	 * Plain labels.
	 */
	public static final Message MODIFICATIONS_TO_BASE_COMPONENTS = new Message("Modifications to base components");

	public static final Message MODIFIED_COMPONENTS = new Message("Modified Components");

	/**
	 * Escaped quotes put "Default" in double quotes inside the sentence.
	 */
	public static final Message MODULES_CAN_ONLY_BE_ADDED_FROM_THE_DEFAULT_ROLE = new Message("Modules can only be added from the \"Default\" role.");

	public static final Message MONITOR_SYMMETRIC_DS_JOB = new Message("Monitor Symmetric DS Job");

	public static final Message MONITOR_SYMMETRIC_DS_JOB_EMAIL = new Message("Monitor Symmetric DS Job Email");

	/**
	 * The slash is literal.
	 */
	public static final Message MONTH_YEAR = new Message("Month/Year");

	/**
	 * No marker.
	 */
	public static final Message MORE_THAN_ONE_FILE_FOUND = new Message("More than one file found");

	/**
	 * Plain label.
	 */
	public static final Message MULTI_CUSTOMER_FEATURES_ENABLED = new Message("Multi-customer features enabled");

	/**
	 * Three markers in fixed order for days, hours and minutes: 2, 5 and 30 give "2 days, 5 hours,
	 * 30 minutes". The unit words are fixed in the literal and do not change with the numbers.
	 */
	public static final Message N_DAYS_HOURS_MINUTES = new Message("{0} days, {1} hours, {2} minutes");

	/**
	 * Same pattern one unit lower: 3, 4 and 9 give "3 hours, 4 minutes, 9 seconds".
	 */
	public static final Message N_HOURS_MINUTES_SECONDS = new Message("{0} hours, {1} minutes, {2} seconds");

	/**
	 * Two markers: 5 and 2 give "5 minutes, 2 seconds".
	 */
	public static final Message N_MINUTES_SECONDS = new Message("{0} minutes, {1} seconds");

	/**
	 * {0} is a count and {1} the kind: 5 and "Forms" give "5 Forms imported".
	 */
	public static final Message N_OBJECT_IMPORTED = new Message("{0} {1} imported");

	/**
	 * One marker: 45 gives "45 seconds"; LESS_THAN_ONE_SECOND takes none.
	 */
	public static final Message N_SECONDS = new Message("{0} seconds");

	/**
	 * Named-form labels; CREATE_HYPHEN_NAMED_FORM is the create action.
	 */
	public static final Message NAMED_FORM = new Message("Named Form");

	public static final Message NAMED_FORM_NAME = new Message("Named Form Name");

	/**
	 * Plain label.
	 */
	public static final Message NATURAL_RESUME_PROCESSING = new Message("Natural resume processing");

	/**
	 * NEW_GROUP and NEW_ROLE are labels; NEW_COMPONENTS is separate.
	 */
	public static final Message NEW_GROUP = new Message("New Group");

	public static final Message NEW_COMPONENTS = new Message("New Components");

	public static final Message NEW_ROLE = new Message("New Role");

	/**
	 * The two texts mirror each other with "target" and "source" swapped, like
	 * GROUP_EXISTS_HERE_BUT_NOT_IN_FILE and its partner.
	 */
	public static final Message NEW_COMPONENTS_ADDED_HERE_THAT_ARENT_FOUND_IN_THE_FILE = new Message("New components found in the target that aren't found in the source");

	public static final Message NEW_COMPONENTS_FOUND_IN_THE_FILE_THAT_ARENT_PRESENT_HERE = new Message("New components found in the source that aren't present in the target");

	/**
	 * Pairs with PREVIOUS_TABLE_NAME.
	 */
	public static final Message NEW_TABLE_NAME = new Message("New Table Name");

	/**
	 * Pairs with ALL_ATTRIBUTES_UPLOADED_HAVE_ERRORS.
	 */
	public static final Message NO_ATTRIBUTES_UPLOADED = new Message("No attributes uploaded.");

	/**
	 * Two "No" choices, one plain and one giving the reason in {0}: "File Repository Home" gives
	 * "No (cannot be enabled because File Repository Home does not exist on this node)".
	 */
	public static final Message NO_BUT_CAN_BE_ENABLED = new Message("No (but can be enabled)");

	public static final Message NO_CANNOT_BE_ENABLED = new Message("No (cannot be enabled because {0} does not exist on this node)");

	/**
	 * No marker; the path is not named.
	 */
	public static final Message NO_FILES_FOUND_ON_THE_GIVEN_G2_INTEGRATION_FILE_PATH = new Message("No files found on the given G2 Integration File path");

	/**
	 * Choice label.
	 */
	public static final Message NO_FORMAT = new Message("No Format");

	/**
	 * Answer label.
	 */
	public static final Message NO_JUST_ACTIVATE_THIS_WORKFLOW = new Message("No, just activate this workflow");

	/**
	 * The four NO_OF_ROWS_ texts end with " :" and hold no marker, so the count is not part of
	 * them and has to come after.
	 */
	public static final Message NO_OF_ROWS_INSERTED_SUCCESSFULLY = new Message("No of rows inserted successfully :");

	public static final Message NO_OF_ROWS_INSERTED_WITH_ERRORS = new Message("No of rows inserted with errors :");

	public static final Message NO_OF_ROWS_UPDATED_SUCCESSFULLY = new Message("No of rows updated successfully :");

	public static final Message NO_OF_ROWS_UPDATED_WITH_ERRORS = new Message("No of rows updated with errors :");

	/**
	 * Plain texts.
	 */
	public static final Message NO_PROPERTY_FOUND_FOR_GIVEN_CONFIGURABLE_PROPERTY = new Message("No property found for given configurable property");

	public static final Message NO_QUERY_TO_VIEW = new Message("No query to view!");

	public static final Message NO_RESULTS_RETURNED_BY_JOB = new Message("No results returned by job.");

	/**
	 * Ends with "!".
	 */
	public static final Message NO_ROWS_FOUND = new Message("No rows found!");

	/**
	 * A literal split only across source lines; it is still one string.
	 */
	public static final Message NO_SECURITY_QUESTION_OR_ANSWER_HAS_BEEN_PROVIDED = new Message(
			"There is no security question/answer provided for the user. Please contact your application administrator.");

	/**
	 * Plain label.
	 */
	public static final Message NODE_IDS = new Message("Node IDs");

	/**
	 * The NONE_ phrases begin with "none"; NONE_NOT_CONTAINS reads "none does not contain the
	 * text".
	 */
	public static final Message NONE_CONTAINS = new Message("none contain the text");

	public static final Message NONE_CONTAINS_IGNORE_CASE = new Message("none contain the text ignore case");

	public static final Message NONE_ENDS_WITH = new Message("none end with");

	public static final Message NONE_EQUAL_TO = new Message("none are equal to");

	public static final Message NONE_EQUAL_TO_IGNORE_CASE = new Message("none are equal to ignore case");

	public static final Message NONE_NOT_CONTAINS = new Message("none does not contain the text");

	public static final Message NONE_STARTS_WITH = new Message("none start with");

	/**
	 * The bare word "not".
	 */
	public static final Message NOT = new Message("not");

	/**
	 * {0} follows ": ".
	 */
	public static final Message NOT_VALID_CURRENCY_CODE = new Message("Not a valid currency: {0}");

	/**
	 * The NOT_ phrases negate the single-value ones: "contains the text" becomes "does not contain
	 * the text", and "is in the set" becomes "is not in the set".
	 */
	public static final Message NOT_CONTAINS = new Message("does not contain the text");

	public static final Message NOT_CONTAINS_IGNORE_CASE = new Message("does not contain the text ignore case");

	public static final Message NOT_ENDS_WITH = new Message("does not end with");

	public static final Message NOT_EQUAL_TO = new Message("is not equal to");

	public static final Message NOT_EQUAL_TO_IGNORE_CASE = new Message("is not equal to ignore case");

	/**
	 * NOT_FOUND, NOT_SENT and NOT_STARTED are status labels, not operator phrases.
	 */
	public static final Message NOT_FOUND = new Message("Not Found");

	public static final Message NOT_GREATER_THAN = new Message("is not greater than");

	public static final Message NOT_IN = new Message("is not in the set");

	public static final Message NOT_LESS_THAN = new Message("is not less than");

	public static final Message NOT_SENT = new Message("Not Sent");

	public static final Message NOT_STARTED = new Message("Not Started");

	public static final Message NOT_STARTS_WITH = new Message("does not start with");

	/**
	 * Both markers in single quotes with " : " between: "Manager" and "Approved" give "Notify
	 * 'Manager' : 'Approved'".
	 */
	public static final Message NOTIFY_USER_STEP = new Message("Notify '{0}' : '{1}'");

	/**
	 * Plain label.
	 */
	public static final Message NOW = new Message("Now");

	/**
	 * {0} is the size: 512 gives "512 MB".
	 */
	public static final Message NUM_MB = new Message("{0} MB");

	/**
	 * Format labels.
	 */
	public static final Message NUMBER = new Message("Number");

	public static final Message NUMBER_FORMAT = new Message("Number Format");

	/**
	 * Retention counts stated in days.
	 */
	public static final Message NUMBER_OF_DAYS_WORTH_OF_BACKUPS_TO_KEEP = new Message("Number of days worth of backups to keep");

	public static final Message NUMBER_OF_DAYS_WORTH_OF_USER_USER_AUDIT_EVENT_LOG_ARCHIVE_FILE_TO_RETAIN = new Message("Number of days worth of user audit event log archive files to retain");

	public static final Message NUMBER_OF_DAYS_WORTH_OF_USER_USER_AUDIT_EVENT_LOG_TO_RETAIN = new Message("Number of days worth of user audit event log to retain");

	/**
	 * Plain label.
	 */
	public static final Message NUMBER_OF_LOG_FILES = new Message("Number of Log Files");

	public static final Message NUMBER_WITH_SEPARATOR = new Message("Number with separator");

	/**
	 * {0} comes first: "Order" gives "Order does not exist!".
	 */
	public static final Message OBJECT_DOES_NOT_EXIST = new Message("{0} does not exist!");

	/**
	 * "Invoice" gives "Invoice Form".
	 */
	public static final Message OBJECT_FORM = new Message("{0} Form");

	/**
	 * {0} is the object and {1} the batch upload ID after "= " inside brackets: "Order 7" and 15
	 * give "Order 7 is created by Batch Upload [Batch Upload ID= 15]".
	 * OBJECT_IS_UPDATED_BY_THIS_BATCH_UPLOAD differs only in "updated".
	 */
	public static final Message OBJECT_IS_CREATED_BY_THIS_BATCH_UPLOAD = new Message("{0} is created by Batch Upload [Batch Upload ID= {1}]");

	public static final Message OBJECT_IS_UPDATED_BY_THIS_BATCH_UPLOAD = new Message("{0} is updated by Batch Upload [Batch Upload ID= {1}]");

	/**
	 * No end punctuation.
	 */
	public static final Message OBJECT_NOT_FOUND = new Message("{0} not found");

	/**
	 * Lowercase schedule fragments.
	 */
	public static final Message OF = new Message("of");

	public static final Message OF_EVERY_MONTH = new Message("of every month");

	/**
	 * Plain label.
	 */
	public static final Message OK_AND_APPLY = new Message("OK and Apply");

	/**
	 * The three event type labels; EVENT_CONFIG_FORM_HELP_INFO quotes the first two by their
	 * words.
	 */
	public static final Message ON_CHANGE = new Message("On Change");

	public static final Message ON_SET = new Message("On Set");

	public static final Message ON_THE_DATES = new Message("on the date(s)");

	public static final Message ON_THE_DAYS = new Message("on the day(s)");

	public static final Message ON_VALIDATE = new Message("On Validate");

	/**
	 * The ONLY_ADMIN_ texts speak of the Admin user; the ONLY_SYS_ADMIN_ texts speak of system
	 * administrators and have no final period.
	 */
	public static final Message ONLY_ADMIN_USER_CAN_GRANT_SYSTEM_ADMINISTRATOR_ROLE = new Message("Only Admin user can grant System Administrator role.");

	public static final Message ONLY_ADMIN_USER_CAN_REVOKE_SYSTEM_ADMINISTRATOR_ROLE = new Message("Only Admin user can revoke System Administrator role.");

	public static final Message ONLY_ONE_ATTACHMENT_CONTROL_IS_ALLOWED_ON_THE_FORM = new Message("Only one Attachment control is allowed on the form.");

	public static final Message ONLY_SYS_ADMIN_USER_CAN_GRANT_SYSTEM_ADMINISTRATOR_ROLE = new Message("Only system administrators can grant System Administrator role");

	public static final Message ONLY_SYS_ADMIN_USER_CAN_REVOKE_SYSTEM_ADMINISTRATOR_ROLE = new Message("Only system administrators can revoke System Administrator role");

	/**
	 * Plain text.
	 */
	public static final Message ONLY_SYSTEM_ADMINISTRATORS_CAN_PERFORM_THIS_ACTIVITY = new Message("Only system administrators can perform this activity.");

	/**
	 * Pairs with CLOSE_PARENTHESES.
	 */
	public static final Message OPEN_PARENTHESES = new Message("(");

	/**
	 * "O/S" with the slash.
	 */
	public static final Message OS = new Message("O/S");

	/**
	 * The parentheses are literal, as in GLOBAL.
	 */
	public static final Message OVERRIDDEN = new Message("(Overridden)");

	/**
	 * "\n\n" leaves an empty line before the list, which follows after one space.
	 */
	public static final Message PARSE_ERRORS_FOUND = new Message("Parse errors found: \n\n {0}");

	/**
	 * The name says PARTIAL_UPLOAD while the text asks whether to suspend users not on the file;
	 * go by the text.
	 */
	public static final Message PARTIAL_UPLOAD = new Message("Suspend users not on file?");

	/**
	 * Label variants for reset email bodies.
	 */
	public static final Message PASSWORD_BODY_EXPIRATION = new Message("Body (Expiration)");

	/**
	 * One-sentence rule; the ALLOW_REPEATING_ labels describe the setting.
	 */
	public static final Message PASSWORD_CANNOT_CONTAIN_REPEATING_CHARACTERS_OR_NUMBERS = new Message(
			"Password cannot contain repeating characters or numbers.");

	/**
	 * PASSWORD_EMAIL_BODY and its (Expiration) variant are labels.
	 */
	public static final Message PASSWORD_EMAIL_BODY = new Message("Password Email Body");

	public static final Message PASSWORD_EMAIL_BODY_EXPIRATION = new Message("Password Email Body (Expiration)");

	/**
	 * No end punctuation.
	 */
	public static final Message PASSWORD_HAS_BEEN_RESET_AND_SENT_VIA_EMAIL = new Message("Password has been reset and sent via email");

	/**
	 * Each PASSWORD_MINIMUM_ label has a _SHOULD_BE_AT_LEAST_OBJECTS text with the minimum in {0}.
	 */
	public static final Message PASSWORD_MINIMUM_LOWER_CASE = new Message("Minimum number of lowercase characters in password");

	/**
	 * A literal spread over three source lines: 2 gives "... should be at least 2.".
	 */
	public static final Message PASSWORD_MINIMUM_LOWER_CASE_CHARACTERS_SHOULD_BE_AT_LEAST_OBJECTS = new Message(
			"Minimum number of lower case characters in password should be at least {0}."
			);

	/**
	 * Label for the numeric minimum.
	 */
	public static final Message PASSWORD_MINIMUM_NUMERIC_CHARACTERS = new Message("Minimum number of numeric characters in password");

    /**
     * {0} is the minimum: 1 gives "... should be at least 1.".
     */
    public static final Message PASSWORD_MINIMUM_NUMERIC_CHARACTERS_SHOULD_BE_AT_LEAST_OBJECTS = new Message( "Minimum number of numeric characters in password should be at least {0}." );

    /**
     * Label for the special-character minimum.
     */
    public static final Message PASSWORD_MINIMUM_SPECIAL_CHARACTERS = new Message( "Minimum number of special characters in password" );

    /**
     * Same form as the other _SHOULD_BE_AT_LEAST_OBJECTS texts.
     */
    public static final Message PASSWORD_MINIMUM_SPECIAL_CHARACTERS_SHOULD_BE_AT_LEAST_OBJECTS = new Message( "Minimum number of special characters in password should be at least {0}." );

    /**
     * Label for the uppercase minimum.
     */
    public static final Message PASSWORD_MINIMUM_UPPER_CASE = new Message( "Minimum number of uppercase characters in password" );

    /**
     * Same form as the other _SHOULD_BE_AT_LEAST_OBJECTS texts.
     */
    public static final Message PASSWORD_MINIMUM_UPPER_CASE_CHARACTERS_SHOULD_BE_AT_LEAST_OBJECTS = new Message( "Minimum number of upper case characters in password should be at least {0}." );

    /**
     * The four PASSWORD_MUST_CONTAIN_MINIMUM_ texts take one count each: 2 gives "Password must
     * contain at least 2 lowercase letter(s) ...".
     */
    public static final Message PASSWORD_MUST_CONTAIN_MINIMUM_LOWER_CASE_OBJECTS = new Message( "Password must contain at least {0} lowercase letter(s) (e.g. a, b, c, d, etc.)." );

    public static final Message PASSWORD_MUST_CONTAIN_MINIMUM_NUMERIC_CHARACTER_OBJECTS = new Message( "Password must contain at least {0} number(s) (e.g. 0, 1, 2, 3, etc.)." );

    public static final Message PASSWORD_MUST_CONTAIN_MINIMUM_SPECIAL_CHARACTERS_OBJECTS = new Message( "Password must contain at least {0} special character(s) (e.g. !, @, #, $, etc.)." );

    public static final Message PASSWORD_MUST_CONTAIN_MINIMUM_UPPER_CASE_OBJECTS = new Message( "Password must contain at least {0} uppercase letter(s) (e.g. A, B, C,etc.)." );

    public static final Message PASSWORD_MUST_HAVE_AT_LEAST_OBJECTS = new Message( "Password must have at least \n{0} lowercase letter(s) (a to z), \n{1} uppercase letter(s) (e.g. A, B, C, D, etc.), \n{2} number(s) (e.g. 0, 1, 2, 3, etc.), and \n{3} special character(s) (e.g. ? / @ # etc)." );

    public static final Message PASSWORD_MUST_NOT_CONTAIN_SEQUENCE_OF_THREE_OR_MORE_CHARACTERS_FROM_USERNAME = new Message( "Password must not contain sequence of three (3) or more characters from the username." );

    public static final Message PASSWORD_RESET = new Message( "Password Reset" );

    public static final Message PASSWORD_RESET_DESCRIPTION = new Message( "Email that will be sent to a user when their password is reset." );

    public static final Message PASSWORD_RESET_SINGLE_EMAIL = new Message( "Password Reset (Single Email)" );

    public static final Message PASSWORD_RESET_TWO_EMAILS = new Message( "Password Reset (Two Emails)" );

    public static final Message PASSWORD_RESET_TWO_EMAILS_DESCRIPTION = new Message( "Body of the two emails that will be sent a user when their password is reset." );

    public static final Message PAUSE_STEP = new Message( "Pause {0}" );

    public static final Message PAUSE_UNTIL_STEP = new Message( "Pause until {0}" );

    public static final Message PAYMENT_DETAILS = new Message( "Payment Details" );

    public static final Message PAYMENT_TYPE = new Message( "Payment Type" );

    public static final Message PERCENTAGE = new Message( "Percentage" );

    public static final Message PERCENTILE_THRESHOLD = new Message( "Percentile Thresholds in increasing order" );

    public static final Message PERCENTILE_THRESHOLD_1 = new Message( "1st Percentile Threshold" );

    public static final Message PERCENTILE_THRESHOLD_2 = new Message( "2nd Percentile Threshold" );

    public static final Message PERCENTILE_THRESHOLD_3 = new Message( "3rd Percentile Threshold" );

    public static final Message PERCENTILE_THRESHOLD_4 = new Message( "4th Percentile Threshold" );

    public static final Message PERFORM_INITIAL_LOAD = new Message( "Perform Initial Load" );

    public static final Message PHRASE = new Message( "Phrase" );

    public static final Message PHRASES_SUCCESSFULLY_IMPORTED = new Message( "Phrases successfully imported." );

    public static final Message PIPE_DELIMITED = new Message( "Pipe Delimited" );

    public static final Message PK_UNZIP_EXECUTABLE = new Message( "Pk Unzip Executable" );

    public static final Message PLEASE_ENTER_A_DISPLAY_VALUE_WITHOUT_COMMAS = new Message( "Please enter string values without commas, semi-colons or equal signs." );

    public static final Message PLEASE_ENTER_A_VALID_CURRENCY_ATTRIBUTE = new Message( "Please enter a valid currency attribute" );

    public static final Message PLEASE_ENTER_A_VALID_CURRENCY_DATE_ATTRIBUTE = new Message( "Please enter a valid currency date attribute" );

    public static final Message PLEASE_ENTER_A_VALID_DOWNLOAD_LIMIT = new Message( "Please enter a valid download limit." );

    public static final Message PLEASE_ENTER_A_VALID_USERNAME = new Message( "Please enter a valid Username." );

    public static final Message PLEASE_PROVIDE_A_SECURITY_ANSWER = new Message( "Please provide a security answer." );

    public static final Message PLEASE_PROVIDE_A_VALID_COLOR_IMPLEMENTATION_CLASS = new Message( "Please provide a valid Color implementation class" );

    public static final Message PLEASE_PROVIDE_A_VALID_FONT_IMPLEMENTATION_CLASS = new Message( "Please provide a valid Font implementation class" );

    public static final Message PLEASE_PROVIDE_TABLE_NAME = new Message( "Please provide table name." );

    public static final Message PLEASE_PROVIDE_VALID_MASTER_VALUE = new Message( "Please provide valid Master value for the account." );

    public static final Message PLEASE_PROVIDE_VALID_SUB_ACCOUNT_NUMBER = new Message( "Please provide valid Subaccount Number." );

    public static final Message PLEASE_SELECT_A_COUNTRY = new Message( "Please select a Country" );

    public static final Message PLEASE_SELECT_A_FORM_TO_DERIVE_FROM = new Message( "Please select a form to derive from." );

    public static final Message PLEASE_SELECT_A_GROUP_FOR_ATTRIBUTE = new Message( "Please select a group for this attribute" );

    public static final Message PLEASE_SELECT_A_SECURITY_ANSWER = new Message( "Security answer" );

    public static final Message PLEASE_SELECT_A_SECURITY_QUESTION = new Message( "Security question" );

    public static final Message PLEASE_SELECT_A_SPECIFIC_CUSTOMER_BEFORE_ATTEMPTING_THIS_ACTION = new Message( "Please select a specific customer before attempting this action." );

    public static final Message PLEASE_SELECT_AN_ATTRIBUTE = new Message( "Please select an attribute" );

    public static final Message PLEASE_SELECT_NAME_LESS_THAN_OR_EQUAL_FORTY_CHARACTERS_UPDATED = new Message( "Please enter a form name less than forty characters." );

    public static final Message PLEASE_SELECT_ONE_OR_MORE_CITIES_OR_CHECK_ALL_CITIES = new Message( "Please select one or more cities or check all cities." );

    public static final Message PLEASE_SELECT_ONE_OR_MORE_COUNTRIES_OR_CHECK_ALL_COUNTRIES = new Message( "Please select one or more countries or check all countries." );

    public static final Message PLEASE_SELECT_ONE_OR_MORE_STATES_OR_CHECK_ALL_STATES = new Message( "Please select one or more states or check all states." );

    public static final Message PLEASE_SPECIFY_EXPRESSION_TO_USE_OR_NAME_FOR_NAMED_FORM = new Message( "Please specify an Expression to use OR a name for Named form" );

    public static final Message PLURAL = new Message( "Plural" );

    public static final Message PM = new Message( "PM" );

    public static final Message PM_LOWERCASE = new Message( "pm" );

    public static final Message POPUP_FORM = new Message( "Popup Form" );

    public static final Message POPUP_LIST = new Message( "Popup List" );

    public static final Message POPUP_TREE = new Message( "Popup Tree" );

    public static final Message POST_UPDATE_ALERT_FOR_EXTERNAL_AUTHENTICATED_PROPERTY = new Message( "If you enable the \"Enable External Authentication of users\" property, user authentication is performed ONLY from an external source, and password management feature will NOT be available." );

    public static final Message POSTAL_CODE_PLUS_FOUR = new Message( "Postal code + 4" );

    public static final Message PRECEDENCE_MUST_BE_UNIQUE = new Message( "Precedence must be unique" );

    public static final Message PREFERENCES_CHANGED = new Message( "Preferences Changed" );

    public static final Message PREVIOUS_TABLE_NAME = new Message( "Previous Table Name" );

    public static final Message PRIMARY_CUSTOMER = new Message( "Primary Customer" );

    public static final Message PRIMARY_FOLDERS = new Message( "Primary Folders" );

    public static final Message PRIMARY_KEY_QUESTIONMARK = new Message( "Primary key?" );

    public static final Message PRIMARY_SUBMODULE_FOLDERS = new Message( "Primary {0} Folders..." );

    public static final Message PRIMARY_SUBMODULES = new Message( "Primary Sub-modules" );

    public static final Message PROBLEM_USE_OUR_BASIC_UPLOAD_CONTROL = new Message( "Problems? Use our basic upload control" );

    public static final Message PROCESS_LOWERCASE = new Message( "process" );

    public static final Message PROCESS_EDITED_VIA_DESIGNER = new Message( "Process edited via designer" );

    public static final Message PROCESSES_SECOND = new Message( "processes/second" );

    public static final Message PROCESSES_THE_BAYER_HR_FEED = new Message( "Processes the Acme HR feed." );

    public static final Message PROCESSES_WILL_NOW_BE_RESUMED = new Message( "Processes will now be resumed.  (This may take some time depending on how many processes are selected.)" );

    public static final Message PROCESSING_DETAILS = new Message( "Processing Details" );

    public static final Message PROGRAMMATIC_RESUME_PROCESSING = new Message( "Programmatic resume processing" );

    public static final Message PROGRAMMATIC_WAKEUP = new Message( "Programmatic Wakeup" );

    public static final Message PROPERTY_CHANGE_LOG = new Message( "Property Change Log" );

    public static final Message PROPERTY_IS_NOT_SPECIFIED = new Message( "Property is not specified" );

    public static final Message PROPERTY_NAME_STRING = new Message( "Property Name" );

    public static final Message PURGE_GLCODE_MANAGERS = new Message( "Purge GL Code Managers for the customer ?" );

    public static final Message QUERY_SAVED = new Message( "Query Saved" );

    public static final Message QUERY_WITH_SAME_INTERNAL_NAME_ALREADY_EXISTS_OBJECTS = new Message( "Query with same internal name already exists: {0}. Please enter another name." );

    public static final Message RADIO_BUTTON = new Message( "Radio Button" );

    public static final Message RATE_SUBLINEITEM_UPDATED_SUCCESSFULLY = new Message( "Rates on all SubLine Items updated successfully" );

    public static final Message RAW_HTML = new Message( "HTML" );

    public static final Message READ_ONLY = new Message( "Read Only" );

    public static final Message RECENT_ACTIVITY = new Message( "Recent Activity" );

    public static final Message RECURRING = new Message( "Recurring" );

    public static final Message REF = new Message( "Ref" );

    public static final Message REFERENCE_BATCH_PROCESSOR = new Message( "Reference Data Batch Processor" );

    public static final Message REFERENCE_BATCH_PROCESSOR_CATEGORY = new Message( "Category" );

    public static final Message REFERENCE_BATCH_PROCESSOR_ADD_TEXT = new Message( "Additional Text" );

    public static final Message REFERENCE_BATCH_PROCESSOR_CATEGORY_LOOKUP_EXCEPTION = new Message( "Reference Category {0} does not exist. Only existing Reference Category can be used" );

    public static final Message REFERENCE_BATCH_PROCESSOR_CODE_VALUE = new Message( "Code Value" );

    public static final Message REFERENCE_BATCH_PROCESSOR_DISP_VALUE = new Message( "Display Value" );

    public static final Message REFERENCE_BATCH_PROCESSOR_MISC = new Message( "Misc Field" );

    public static final Message REFERENCE_BATCH_PROCESSOR_LOOKUP_VALIDATION = new Message( "{0} cannot be configured with column usage other than lookup." );

    public static final Message REFERENCE_CATEGORY_SUBCATEGORY_NOT_FOUND = new Message( "Reference with category and subcategory not found - {0}, {1}" );

    public static final Message REFERENCE_OBJECT_PROCESSOR_SELECTION_ERROR = new Message( "The selected Reference business object can be used only in conjunction with Reference Batch Processor" );

    public static final Message REFERENCE_VALUE = new Message( "Reference Value" );

    public static final Message REFRESH_EXPLICITLY_ASSIGNED_OBJECTS_FLAGS = new Message( "Refresh Explicitly Assigned Objects Flags" );

    public static final Message REFRESH_WORKFLOW_FLAGS = new Message( "Refresh Workflow Flags" );

    public static final Message REGION_DETAILS = new Message( "Region Details" );

    public static final Message RELATED_OBJECTS = new Message( "Related Objects" );

    public static final Message RELEASE = new Message( "Release" );

    public static final Message RELOAD_PROPERTIES = new Message( "Reload Properties" );

    public static final Message RELOAD_ROLES_AND_GROUPS = new Message( "Reload Roles And Groups" );

    public static final Message REMEMBER_LOGIN_ID = new Message( "Remember Username on Login" );

    public static final Message REMEMBER_LOGIN_ID_DESCRIPTION = new Message( "Remember Username on Successful Login for the convenience of users." );

    public static final Message REMOVE_GROUP = new Message( "Remove Group" );

    public static final Message REMOVE_SELECTED = new Message( "Remove selected" );

    public static final Message REMOVE_SESSION = new Message( "Remove Session" );

    public static final Message REPLACE = new Message( "REPLACE()" );

    public static final Message REPORT_UTILITIES = new Message( "Report Utilities" );

    public static final Message RERUN = new Message( "Rerun" );

    public static final Message RERUN_BATCH = new Message( "Rerun Batch" );

    public static final Message RESET_LOGGERS = new Message( "Reset Loggers" );

    public static final Message RESET_MESSAGE_CACHE = new Message( "Reset Message Cache" );

    public static final Message RESET_MESSAGE_CACHE_COMPLETED_SUCCESSFULLY = new Message( "Reset message cache is completed successfully" );

    public static final Message RESET_PASSWORD_UPON_REACTIVATION = new Message( "Reset Password Upon User Reactivation" );

    public static final Message RESET_PASSWORD_UPON_REACTIVATION_DESC = new Message( "Upon user reactivation, if true (default), user password expired and reset.\nOtherwise, user password is expired but not reset." );

    public static final Message RESET_TO_DEFAULT = new Message( "Reset to default" );

    public static final Message RESET_USER_PASSWORD = new Message( "Reset User Password" );

    public static final Message RESPONSE_TIME = new Message( "Response Time Monitoring" );

    public static final Message RESTART_PROCESS = new Message( "Restart Process" );

    public static final Message RESTORE = new Message( "Restore" );

    public static final Message RESTORE_CONFIGURATION = new Message( "Restore configuration to selected version?" );

    public static final Message RESUME_PROCESSES = new Message( "Resume Processes" );

    public static final Message RESUME_PROCESSES_AND_WORKFLOWS = new Message( "Resume Processes & Workflows" );

    public static final Message RESUME_PROCESSING = new Message( "Resume Processing" );

    public static final Message RESUMED_PROCESSES = new Message( "Resumed Processes" );

    public static final Message REVIEW_ORDER_FORM_CONFIGURATIONS = new Message( "Review Order Form Configurations" );

    public static final Message REVIEW_ORDER_FORMS = new Message( "Review Order Forms" );

    public static final Message REVOKE_SUB_MODULE = new Message( "Revoke Sub-module" );

    public static final Message RICH_TEXT_AREA = new Message( "Rich Text Area" );

    public static final Message ROLLS_BACK_THE_CURRENT_CONFIGURATION_TO_THE_SELECTED_VERSION = new Message( "Rolls back the current configuration to the selected version" );

    public static final Message ROW_NUMBER = new Message( "Row Number" );

    public static final Message ROWCOUNT = new Message( "Row Count" );

    public static final Message ROWS_SKIPPED = new Message( "Rows Skipped" );

    public static final Message RUN_BULK_UPDATE_NOW = new Message( "Run Bulk Update Now" );

    public static final Message RUNNING = new Message( "Running" );

    public static final Message RUNNING_SINCE = new Message( "Running since" );

    public static final Message RUNTIME_PARAMETERS = new Message( "Runtime Parameters" );

    public static final Message SAML_ASSERTION_PARAMETER_NAME = new Message( "SAML Assertion Parameter Name" );

    public static final Message SAML_VERSION = new Message( "SAML Version" );

    public static final Message SAMPLE_IMAGE = new Message( "Sample image" );

    public static final Message SAVE_QUERY = new Message( "Save Query" );

    public static final Message SCHEDULE_SYSTEM_JOB = new Message( "Schedule System Job" );

    public static final Message SCRUBBED_ID_SUCCESSFULLY_GENERATED = new Message( "Scrubbed IDs are generated and updated successfully" );

    public static final Message SCRUBBING_ENABLED = new Message( "Scrubbing Enabled" );

    public static final Message SEARCH_BILLING_ACCOUNT = new Message( "Search Billing Account" );

    public static final Message SEARCH_BILLING_ISSUE = new Message( "Search Billing Issue" );

    public static final Message SEARCH_CIRCUIT = new Message( "Search Circuit" );

    public static final Message SEARCH_CONTRACT = new Message( "Search Contract" );

    public static final Message SEARCH_COST_SAVINGS = new Message( "Search Cost Savings" );

    public static final Message SEARCH_CRITERIA = new Message( "Search criteria" );

    public static final Message SEARCH_EQUIPMENT = new Message( "Search Equipment" );

    public static final Message SEARCH_FINANCE_ACCOUNT = new Message( "Search Finance Account" );

    public static final Message SEARCH_INVOICE = new Message( "Search Invoice" );

    public static final Message SEARCH_INVOICE_LOAD = new Message( "Search Invoice Load" );

    public static final Message SEARCH_LINE_ITEM = new Message( "Search Line Item" );

    public static final Message SEARCH_LOCATION = new Message( "Search Location" );

    public static final Message SEARCH_ON_BOD_NOT_SUPPORTED = new Message( "Search on selected object is not supported. Please select an attribute of object to search. Selected object: {0}" );

    public static final Message SEARCH_ORDER = new Message( "Search Order" );

    public static final Message SEARCH_PROJECT = new Message( "Search Project" );

    public static final Message SEARCH_SERVICE_PROVIDER = new Message( "Search Service Provider" );

    public static final Message SEARCH_TASK = new Message( "Search Task" );

    public static final Message SEARCH_TICKET = new Message( "Search Ticket" );

    public static final Message SEARCHABLE = new Message( "Searchable" );

    public static final Message SEARCHABLE_ENTITIES = new Message( "Searchable Entities" );

    public static final Message SECURITY_PROFILES = new Message( "Security Profiles" );

    public static final Message SECURITY_QUESTION = new Message( "Security Question" );

    public static final Message SECURITY_QUESTION_ANSWER_HELP_TEXT = new Message( "The question and answer you provide here will be used to help reset your password." );

    public static final Message SECURITY_QUESTION_OPTION_1 = new Message( "What is your mother's Maiden Name?" );

    public static final Message SECURITY_QUESTION_OPTION_2 = new Message( "What is the surname of your best friend?" );

    public static final Message SECURITY_QUESTION_OPTION_3 = new Message( "What is the name of the person who sold you your first bike?" );

    public static final Message SECURITY_QUESTION_OPTION_4 = new Message( "In which city were you born?" );

    public static final Message SECURITY_QUESTION_OPTION_5 = new Message( "What is the name of your high school?" );

    public static final Message SECURITY_VIOLATION = new Message( "Security violation" );

    public static final Message SELECT_A_FILE = new Message( "Select a file." );

    public static final Message SELECT_BO_FOR_MIGRATING_TRACKING_INFO = new Message( "Select Entity for which tracking info should be migrated" );

    public static final Message SELECT_FORM_TO_BE_CONFIGURED = new Message( "Select the form that you want to be configured" );

    public static final Message SELECT_GROUPS_TO_CREATE_FORM_FOR = new Message( "Select groups to create form for" );

    public static final Message SELECT_OBJECT_IS_NOT_VALID = new Message( "Selected Object is not valid" );

    public static final Message SELECT_ROLE_GROUP_TO_IMPORT_UNDER = new Message( "Select role/group to import under:" );

    public static final Message SELECT_ROLE_TO_IMPORT_UNDER = new Message( "Select role to import under:" );

    public static final Message SELECT_ROLES_TO_CREATE_FORM_FOR = new Message( "Select roles to create form for" );

    public static final Message SELECT_SHOW_ON_FORM = new Message( "Select Show On Form" );

    public static final Message SELECTED_ATTRIBUTE_IS_NOT_SUPPORTED_FOR_SORTING = new Message( "Selected Attribute is not supported for sorting." );

    public static final Message SELECTED_RATE_PLANS = new Message( "Selected Rate Plans" );

    public static final Message SELECTING_A_FILE_WILL_AUTOMATICALLY_UPLOAD_THE_FILE = new Message( "If you select a file, the selected file will be automatically uploaded." );

    public static final Message SELECTIONS_FOR_THE_RECCURRING_JOB_HAVE_BEEN_MADE_PLEASE_CHECK_FOR_ANY_INCONSISTENCIES = new Message( "Selections for the recurring job have been made in both 'Every Day of the Month' and 'Every Day of the Week'. Please select OK to continue saving the job or select Cancel to review the job options for any inconsistencies." );

    public static final Message SEMICOLON_DELIMITED = new Message( "Semicolon Delimited" );

    public static final Message SEND_EMAIL = new Message( "Send Email" );

    public static final Message SEND_SEPARATE_USER_ACTIVATION_EMAIL_FOR_USERNAME_AND_PASSWORD = new Message( "Send separate user activation email for username and password" );

    public static final Message SEND_UNSENT_EMAILS = new Message( "Send Unsent Emails" );

    public static final Message SENT = new Message( "Sent" );

    public static final Message SERVICE_PROVIDER_DETAILS = new Message( "Service Provider Details" );

    public static final Message SERVICE_PROVIDER_INFO = new Message( "Service Provider Info" );

  public static final Message SERVICE_TYPE_IS_NOT_A_VALID_CIRCUIT_TYPE = 
        new Message(
              "No related Circuit/Equipment Type found for Service Type = {0}"); 

  // Session Failover
  public static final Message SESSION_FAILOVER_ENABLED = 
    new Message(
          "Session Failover Enabled"); 

  public static final Message SESSION_FAILOVER_ENABLED_DESCRIPTION = 
    new Message(
          "Set to true to enable failover of web sessions."); 

  public static final Message SESSIONS = 
    new Message(
          "Sessions"); 

  public static final Message SET_TO_TRUE_TO_COMMIT_WORK_AFTER_EACH_WORKFLOW_STEP = 
    new Message(
          "Set to true to commit work after each workflow step."); 

  public static final Message SET_VARIABLES = 
    new Message(
          "Set Variables"); 

  public static final Message SHARED_FILE_REPOSITORY_HOME = 
    new Message(
          "Shared File Repository Home"); 

  public static final Message SHORT_LABEL = 
    new Message(
          "Short Label"); 

  public static final Message SHORTCUTS = 
    new Message(
          "Shortcuts");  

  public static final Message SHOULD_BE_GREATER_THAN_0 = 
    new Message(
          "{0} should be greater than 0"); 

  public static final Message SHOULD_DISPLAY_COUNT_ON_ATTACHMENT_TAB = 
    new Message(
          "Should display count on attachment tab?"); 

  public static final Message SHOULD_INCLUDE_LOGICALLY_DELETED_RECORDS = 
    new Message(
          "Include logically deleted records"); 

  public static final Message SHOULD_POPUP_PASSWORD_TO_ADMINISTRATOR = 
    new Message(
          "Should popup password to administrator upon reset"); 

  public static final Message SHOULD_SEND_SEPARATE_USER_ACTIVATION_EMAIL_FOR_USERNAME_AND_PASSWORD = 
    new Message(
          "Should send separate user activation email for username and password ?"); 

  public static final Message SHOULD_SEND_USER_ACTIVATION_EMAIL = 
    new Message(
          "Should send user an email upon (re)activation" + 
          ""); 

  public static final Message SHOULD_SEND_USER_ACTIVATION_EMAIL_DESC = 
    new Message(
          "Applicable only when Reset Password Upon User Reactivation is false"); 

  public static final Message SHOULD_SEND_USER_LOCKOUT_EMAIL = 
    new Message(
          "Should send user an email upon lockout"); 

  public static final Message SHOULD_SEND_USER_SUSPENSION_EMAIL = 
    new Message(
          "Should send user an email upon suspension"); 

  public static final Message SHOULD_SHOW_RESET_PASSWORD_EMAILS_IN_SENDERS_OUTBOX = 
    new Message(
          "Should show reset password emails in sender's outbox"); 

  public static final Message SHOW_AUX_ID_FOR_LOCATION = 
    new Message(
          "Show Aux ID for Location"); 

  public static final Message SHOW_BATCH_UPDATES = 
    new Message(
          "Show Batch Updates"); 

  public static final Message SHOW_LOGICAL_DELETES = 
    new Message(
          "Show Logical Deletes"); 

  public static final Message SHOW_TOTALS = 
    new Message(
          "Show Totals"); 

  public static final Message SIZE_CANNOT_BE_MORE_THAN_4000 = 
    new Message(
          "Size cannot be more than 4000"); 

  public static final Message SKIP = 
    new Message(
          "Skip"); 

  public static final Message SKIP_TO_MAIN_CONTENT = 
    new Message(
          "Skip to main content"); 

  public static final Message SKIP_TO_MAIN_CONTENT_0 = 
    new Message(
          "Skip to main content: {0}"); 

  public static final Message SKIPPED_REASON = 
    new Message(
          "Skipped Reason"); 

  public static final Message SMTP_CONNECTION_TIME_OUT = 
    new Message(
          "SMTP Connection Timeout (ms)"); 

  public static final Message SMTP_MAIL_AUTH_DESCRIPTION = 
    new Message(
          "Enable SMTP Authentication?"); 

  public static final Message SMTP_MAIL_PORT_DESCRIPTION = 
    new Message(
          "The SMTP port for which incoming mail connections will be accepted"); 

  public static final Message SMTP_MAIL_STARTTLS_DESCIPTION = 
    new Message(
          "Enable SMTP STARTTLS?"); 

  public static final Message SMTP_PRIMARY_MAIL_SERVER = 
    new Message(
          "SMTP Primary Mail Server"); 

  public static final Message SMTP_SECONDARY_MAIL_SERVER = 
    new Message(
          "SMTP Secondary Mail Server"); 

  public static final Message SMTP_SOCKET_IO_TIME_OUT = 
    new Message(
          "SMTP Socket IO Timeout (ms)"); 

  public static final Message SOCIAL_SECURITY_NUMBER = 
    new Message(
          "Social Security Number");  

  public static final Message SOCKET_CONNECTION_TIMEOUT_VALUE = 
    new Message(
          "Socket connection timeout value in milliseconds. Default is 60000ms."); 

  public static final Message SOCKET_IO_TIMEOUT_VALUE = 
    new Message(
          "Socket I/O timeout value in milliseconds. Default is 60000ms."); 

  public static final Message SORRY_CAN_NOT_ACTIVATE_USER_SINCE_THE_USER_DOES_NOT_BELONG_TO_ANY_ROLES = 
    new Message(
          "Sorry, can not activate user {0} since the user does not belong to any roles."); 

  public static final Message SORRY_CAN_NOT_RESET_USER_PASSWORD_SINCE_THE_USER_DOES_NOT_BELONG_TO_ANY_ROLES = 
    new Message(
          "Sorry, can not reset password for user {0} since the user does not belong to any roles."); 

  public static final Message SORRY_YOU_CAN_NOT_CREATE_A_OBJECT_UNDER_OBJECT = 
    new Message(
          "Sorry, you can not create a {0} under {1}"); 

  public static final Message SORTABLE = 
    new Message(
          "Sortable"); 

  public static final Message SPECIFIES_THE_COLOR_CLASS_USED_IN_THE_APPLICATION = 
    new Message(
          "Specifies the color class used in the application. Accepts a fully qualified class name that implements IColor interface. Default class is com.jalvolio.ui.misc.BaseColor."); 

  public static final Message SPECIFIES_THE_FONT_CLASS_USED_IN_THE_APPLICATION = 
    new Message(
          "Specifies the font class used in the application. Accepts a fully qualified class name that implements IFont interface. Default class is com.jalvolio.ui.misc.BaseFont."); 

  public static final Message SPECIFY_WHAT_KIND_OF_BUSINESS_OBJECT_TO_IMPORT = 
    new Message(
          "Specify what kind of Business Object to import" + 
          ""); 

  public static final Message SQL_QUERIES = 
    new Message(
          "SQL Queries"); 

  public static final Message SQL_QUERIES_EXECUTED_SUCCESSFULLY = 
    new Message(
          "{0} SQL Querie(s) executed successfully.\n{1} row(s) affected."); 

  public static final Message SQL_QUERY_DOWNLOAD_LIMIT = 
    new Message(
          "SQL Query Download Limit"); 

  public static final Message SQL_QUERY_DOWNLOAD_LIMIT_DESC = 
    new Message(
          "This is the maximum download limit for SQL Query results"); 

  public static final Message SQL_QUERY_MIGRATED_SUCCESSFULLY = 
    new Message(
          "{0} Report(s) migrated successfully. \nPlease view report under Reporting -> Shared Reports -> Custom"); 

  public static final Message SQUARE_BRACKETS_CONTINUE = 
    new Message(
          "[Continue]"); 

  public static final Message SQUARE_BRACKETS_ELSE = 
    new Message(
          "[Else]"); 

  public static final Message SQUARE_BRACKETS_UNCONDITIONALLY = 
    new Message(
          "[Unconditionally]"); 

  public static final Message SSO_ADAPTER_HELP_TEXT_UPDATED = 
    new Message(
          "Class name for SSO Adapter implementation, OOTB Class name is com.jalvolio.security.sso.SAMLSSOAdapter"); 

  public static final Message SSO_AUTHENTICATION_FAILED = 
    new Message(
          "SSO User authentication failed."); 

  public static final Message SSO_ENABLED_APPLICATIONS = 
    new Message(
          "SSO Enabled Applications"); 

  public static final Message START_TIME = 
    new Message(
          "Start Time"); 

  public static final Message STARTS_WITH = 
    new Message(
          "starts with"); 

  public static final Message STOP_ACTIVE_WORKFLOWS = 
    new Message(
          "Stop Active Workflows"); 

  public static final Message STOP_JOB = 
    new Message(
          "Stop Job"); 

  public static final Message STOP_PROCESSING = 
    new Message(
          "Stop Processing"); 

  public static final Message STOP_PROCESSING_AND_DELETE = 
    new Message(
          "Stop Processing and Delete"); 

  public static final Message STORE_CIRCUIT_FORMS = 
    new Message(
          "Store Circuit Forms"); 

  public static final Message SUB_ACCOUNT_NUMBER_SHOULD_BE_NULL_FOR_MASTER_ACCOUNT = 
    new Message(
          "Subaccount number should be null for Master account.");

  public static final Message SUB_MODULES = 
    new Message(
          "Sub Modules" + "");

  public static final Message SUB_MODULE_VIEW_PERMISSION_IS_REVOKED_AS_THE_BO_VIEW_IS_TURNED_OFF = 
    new Message(
          "Sub-module view permission is revoked as the business object view is turned off on this role/group. If you turn on the Business object view permission in the future for this role/group, please remember to review the sub-module view permissions as well." + "");

  public static final Message SUBSTRING = 
    new Message(
          "SUBSTRING" + "()");

  public static final Message SUM_EQUAL_TO = 
    new Message(
          "sum is equal to" + "");

  public static final Message SUM_GREATER_THAN = 
    new Message(
          "sum is greater than" + "");

  public static final Message SUM_GREATER_THAN_OR_EQUAL_TO = 
    new Message(
          "sum is greater than or equal to" + "");

  public static final Message SUM_LESS_THAN = 
    new Message(
          "sum is less than" + "");

  public static final Message SUM_LESS_THAN_OR_EQUAL_TO = 
    new Message(
          "sum is less than or equal to" + "");

  public static final Message SUPPORT_5X_ALLOCATIONS_DISPLAY_FOR_MASTER_INVOICES = 
    new Message(
          "Support 5.x allocations display for master invoices"); 

  public static final Message SUPPORT_5X_ALLOCATIONS_DISPLAY_FOR_MASTER_INVOICES_DESC = 
    new Message(
          "Supports the display of 5.x allocations for master invoices"); 

  public static final Message SUPPRESS_EMAIL_NOTIFICATIONS = 
    new Message(
          "Suppress email notifications"); 

  public static final Message SYMMETRIC_DS_ENABLED = 
    new Message(
          "Symmetric DS Enabled"); 

  public static final Message SYNCHRONIZE = 
    new Message(
          "Synchronize");

  public static final Message SYNCHRONIZE_ALL = 
    new Message(
          "Synchronize All" + "");  

  public static final Message SYNCHRONIZE_ALL_QUESTION = 
    new Message(
          "Synchronize All?"); 

  public static final Message SYNCHRONIZE_CELLCTOR_USERS = 
    new Message(
          "Synchronize Cellector Users"); 

  public static final Message SYNCHRONIZE_CELLCTOR_USERS_TO_APPLICATION_USER_TABLE = 
    new Message(
          "Synchronize Cellector Users to application user table"); 

  public static final Message SYNCHRONIZE_DEVICE_IDS_TO_USAGE_HISTORY_TABLE = 
    new Message(
          "Synchronize device IDs from user device to usage history table"); 

  public static final Message SYNCHRONIZE_REPORT_HIERARCHIES = 
    new Message(
          "Synchronize Report Hierarchies"); 

  public static final Message SYNCHRONIZE_USAGE_HISTORY_DEVICE_IDS = 
    new Message(
          "Synchronize Usage History Device IDs"); 

  public static final Message SYSTEM_ADMIN_ROLE_CANT_BE_REVOKED_FROM_ADMIN = 
    new Message(
          "System Administrator role cannot be revoked from Admin user"); 

  public static final Message SYSTEM_BRANDING_NOTE = 
    new Message(
          "System Branding Package cannot be Edited or Deleted."); 

  public static final Message SYSTEM_EVENTS = 
    new Message(
          "System Events"); 

  public static final Message SYSTEM_JOB_SCHEDULED = 
    new Message(
          "System job scheduled."); 

  public static final Message SYSTEM_JOBS = 
    new Message(
          "System Jobs"); 

  public static final Message SYSTEM_REQUESTS = 
    new Message(
          "Requests"); 

  public static final Message SYSTEM_STATUS = 
    new Message(
          "System Status");

  public static final Message TAB_DELIMITED = 
    new Message(
          "Tab Delimited"); 

  public static final Message TABLE_NAME_ALREADY_IN_USE = 
    new Message(
          "Table with the given name already exists." + "");    

  public static final Message TABLE_NAME_DETAILS = 
    new Message(
          "Table Name Details" + "");

  public static final Message TABLE_REGISTRIES = 
    new Message(
          "Table Registries" + "");  

  public static final Message TABLE_REGISTRY_ENTRIES = 
    new Message(
          "Table Registry Entries" + ""); 

  public static final Message TABLES = 
    new Message(
          "Tables" + "");  

  public static final Message TAX_ENTITY = 
    new Message(
          "Tax Entity"); 

  public static final Message TAX_ENTITY_ID = 
    new Message(
          "Tax Entity ID"); 

  public static final Message TAX_ENTITY_ID_FOR_0 = 
    new Message(
          "Tax Entity ID for {0}.");

  public static final Message TEM = 
    new Message(
          "TEM");

  public static final Message TEMPLATES = 
    new Message(
          "Templates" + "");

  public static final Message TEMPORARY_PASSWORD_EXPIRED = 
    new Message(
          "Temporary Password Expired");

  public static final Message TEMPORARY_PASSWORD_LIFETIME = 
    new Message(
          "Temporary Password Lifetime (in minutes)");

  public static final Message TEMPORARY_PASSWORD_LIEFTIME_DESC = 
    new Message(
          "The number of minutes, after a user's password has been reset, that the user has to login, after which it must be reset again (zero is no limit).");

  public static final Message TEMPORARY_PASSWORDS_EXPIRE_IN_MINUTES = 
    new Message(
          "Temporary passwords expire in {0} minute(s)"); 

  public static final Message TENANT_CANNOT_BE_DELETED_AS_ACTIVE_USERS_EXIST = 
    new Message(
          "{0} cannot be deleted because it has associated active users."); 

  public static final Message TENANT_CANNOT_BE_DELETED_AS_DEFINEDAS_DEFAULT_FOR_ADMIN_USER = 
    new Message(
          "{0} cannot be deleted because it is defined as Default for 'admin' user."); 

  public static final Message TENANT_CANNOT_BE_DELETED_AS_DEFINEDAS_PRIMARY = 
    new Message(
          "{0} cannot be deleted because it is defined as Primary {0}."); 

  public static final Message TENANT_CANNT_BE_DELETED_AS_DEFINEDAS_DEFAULT = 
    new Message(
          "{0} cannot be deleted because it is defined as default."); 

  public static final Message TEXT_AREA = 
    new Message(
          "Text Area"); 

  public static final Message TEXT_FIELD = 
    new Message(
          "Text Field"); 

  public static final Message TEXT_FILE_DELIMITER = 
	    new Message(
	          "Text File Delimiter" + "");

  public static final Message THE_BASE_ROW_LEVEL_SECURITY_IS_DEFINED_AS_0_YOU_CAN_FURTHER_RESTRICT_THE_ROW_LEVEL_SCURITY_BY_SPECIFYING_ADDITIONAL_CONSTRAINTS_BELOW = 
    new Message(
          "The base Row Level Security is defined as: \n {0}. \n You can further restrict the Row Level Security by specifying additional constraints below :"); 

  public static final Message THE_BASE_ROW_LEVEL_SECURITY_IS_DEFINED_AS_0_YOU_CAN_OVERRIDE_THE_ROW_LEVEL_SCURITY_BY_SPECIFYING_CONSTRAINTS_BELOW = 
    new Message(
          "The base Row Level Security is defined as: \n {0}. \n You can override the Row Level Security by specifying constraints below :"); 

  public static final Message THE_FILE_NAME_IS_NOT_A_VALID_FILE_PLEASE_UPLOAD_VALID_CSV_FILE = 
    new Message(
          "The file {0} is not a valid file. Please upload valid CSV file."); 

  public static final Message ONE_OR_MORE_TABLES_EXCEED_CONFIGURED_BUSINESS_OBJECT_THRESHOLD_LIMIT = 
	new Message(
	       "One or more tables exceed the configured business object threshold limit. \n The form data along with the data from the tables that do not exceed the threshold limit will be downloaded. \n Do you want to continue with the download? ");

  public static final Message THE_FOLLOWING_FORM_CONTROL_VALUES = 
    new Message(
          "The following form control values are available for use in the Value text field in addition to the runtime parameters:\n"); 

  public static final Message THE_FULL_PATH_OF_G2_INTEGRATION_FILE_RELATIVE_TO_RMSHOME = 
    new Message(
          "The full path of G2 Integration file relative to RMSHome."); 

  public static final Message THE_FULL_PATH_WHERE_CATALOG_HAS_TO_BE_DOWNLOADED = 
    new Message(
          "The full path on the file system (before file name) where catalog has to be downloaded."); 

  public static final Message THE_LOCATION_OF_THE_PK_UNZIP_EXECUTABLE = 
    new Message(
          "The location of the PK Unzip executable."); 

  public static final Message THE_MAILSERVER_THAT_EMAIL_NOTIFICATIONS_SHOULD_BE_SENT_TO = 
    new Message(
          "The mail server that email notifications should be sent to."); 

  public static final Message THE_PATH_FROM_WHERE_CATALOG_HAS_TO_BE_UPLOADED = 
    new Message(
          "The path from where catalog has to be uploaded."); 

  public static final Message THE_SELECTED_ATTRIBUTE_IS_ALREADY_MAPPED_TO_OBJECT = 
    new Message(
          "The selected attribute is already mapped to another column named \"[{0}]\". \n Please select different attribute."); 

  public static final Message THE_VALUE_OF_FIELDS_PER_ROW_IS_OUT_OF_RANGE = 
    new Message(
          "The value of Fields Per Row is out of range."); 

  public static final Message THE_WORKFLOW_HAS_AN_ERROR = 
    new Message(
          "The workflow has error(s) and activation is not possible until the error(s) are resolved. Error message is \n [{0}]"); 

  public static final Message THERE_IS_NO_USER_IN_THE_SYSTEM_THAT_MATCHES_THE_INFORMATION_PROVIDED = 
    new Message(
          "There is no user in the system that matches the information provided."); 

  public static final Message THESE_CONFIGURATION_ARE_FOR_LEGACY_PURPOSE = 
    new Message(
          "These configuration(s) are for legacy purpose, please use form name directly on Invoice.");  

  public static final Message THIS_CURRENCY_CAN_NOT_BE_DEACTIVATED_BECAUSE_REF_BY_ATLEAST_ONE_USER_PREFERENCE = 
    new Message(
          "This currency cannot be deactivated because it is referenced as a preference for at least one user"); 

  public static final Message THIS_CURRENCY_CAN_NOT_BE_DEACTIVATED_BECAUSE_REF_BY_ATTRIBUTE_OR_FORM_CONFIGURATION = 
    new Message(
          "This currency cannot be deactivated because it is referenced by at least one Attribute or Form configuration as a default value");

  public static final Message THIS_JOB_WILL_DELETE_LINE_ITEMS_WITH_NO_INVOICE = 
    new Message(
          "This job will delete all the line items with no invoice"); 

  public static final Message THIS_NODE = 
    new Message(
          "This Node ({0})"); 

  public static final Message THIS_OBJECT_CANNOT_BE_EDITED = 
    new Message(
          "This {0} cannot be edited."); 

  public static final Message THIS_PROPERTY_DEFINE_THE_TAX_ENTITY_ID_FOR_0 = 
    new Message(
          "This Property defines the tax entity ID for {0}.");  

  public static final Message THIS_PROPERTY_DEFINE_THE_TAX_ENTITY_ID_FOR_BAYER = 
    new Message(
          "This Property defines the tax entity ID for Examplecorp."); 

  public static final Message THIS_TEXT_FILE_DELIMITER_FIELD_IS_REQUIRED_FOR_TEXT_FILE = 
	    new Message(
	          "This Text File Delimiter field is required for text file" + "");

  public static final Message THREAD = 
    new Message(
          "Thread"); 

  public static final Message TIME = 
    new Message(
          "Time"); 

  public static final Message TIME_ZONE = 
    new Message(
          "Time Zone"); 

  public static final Message TIME_WITH_TIMEZONE = 
    new Message(
          "time with time zone"); 

  public static final Message TO_CURRENCY = 
    new Message(
          "To Currency"); 

  public static final Message TOP_LEVEL_ATTRIBUTES = 
    new Message(
          "Top Level Attributes"); 

  public static final Message TRACKING_MIGRATED_SUCCESSFULLY = 
    new Message(
          "Tracking successfully migrated to 6x style" + "({0} records migrated)");

  public static final Message TRACKING_MIGRATION_UTILITY = 
    new Message(
          "Tracking Migration Utility" + "");

  public static final Message TREE = 
    new Message(
          "Tree"); 

  public static final Message TREE_VIEW = 
    new Message(
          "Tree View"); 

  public static final Message TRIGGERS_SYNCHRONIZED_SUCCESSFULLY = 
    new Message(
          "Triggers synchronized successfully"); 

  public static final Message TRY_OUT_APPLET_TO_UPLOAD_MULTIPLE_FILES_AT_ONCE = 
    new Message(
          "Try our applet to upload multiple files at once"); 

  public static final Message UNABLE_TO_AUTHENTICATE_CERTIFICATE_NOT_VALID = 
    new Message(
          "Unable to authenticate, certificate is not valid.");

  public static final Message UNABLE_TO_AUTHENTICATE_INVALID_PARAMETERS = 
    new Message(
          "Unable to authenticate, invalid parameters.");

  public static final Message UNABLE_TO_AUTHENTICATE_INVALID_SIGNATURE_OR_ALTERED_CONTENTS = 
    new Message(
          "Unable to authenticate, invalid signature or altered contents.");

  public static final Message UNABLE_TO_AUTHENTICATE_ISSUER_NOT_VALID = 
    new Message(
          "Unable to authenticate, issuer is not valid.");

  public static final Message UNABLE_TO_AUTHENTICATE_KEYSTORE_NOT_CONFIGURED = 
    new Message(
          "Unable to authenticate, keystore is not configured.");

  public static final Message UNABLE_TO_AUTHENTICATE_PUBLIC_KEY_NOT_VALID = 
    new Message(
          "Unable to authenticate, public key is not valid.");

  public static final Message UNABLE_TO_RUN_SYSTEM_JOB = 
    new Message(
          "Unable to schedule system jobs because no application accounts have been created!");

  public static final Message UNABLE_TO_SCHEDULED_SYSTEM_JOB = 
    new Message(
          "Unable to schedule a system job because it is already in running, waiting, or scheduled state."); 

  public static final Message UNIQUE = 
    new Message(
          "Unique"); 

  public static final Message UNSUPPORTED_DIALECT = 
    new Message(
          "Unsupported Dialect : {0}"); 

  public static final Message UNSUPPORTED_FILE_EXTENSION = 
    new Message(
          "One or more files attached have an unsupported file extension. Please attach valid file."); 

  public static final Message UNSUPPORTED_TARGET = 
    new Message(
          "Unsupported target"); 

  public static final Message UNUSED_ACCOUNTS = 
    new Message(
          "Unused Accounts"); 

  public static final Message UPDATE_BY_SUBMIT_TO_WORKFLOW_JOB = 
	new Message(
        "Update by Submit to workflow job");  

  public static final Message UPDATE_ERRORS = 
    new Message(
          "Update Errors"); 

  public static final Message UPDATE_EXISTING_USERS = 
    new Message(
          "Update existing users"); 

  public static final Message UPDATE_IMAGES_ON_ALL_INVOICE_LOADS_JOBS = 
    new Message(
          "Update Images on all Invoice Loads Job"); 

  public static final Message UPDATE_IMAGES_ON_ALL_INVOICE_LOADS_JOBS_DESC = 
    new Message(
          "Updates the Images on Invoices of all Invoice Loads"); 

  public static final Message UPDATE_INVOICE_ATTACHMENTS_JOB = 
    new Message(
          "Update Invoice Attachments Job"); 

  public static final Message UPDATE_INVOICE_ATTACHMENTS_JOB_DESC = 
    new Message(
          "Updates Attachments on Invoices"); 

  public static final Message UPDATE_ON_BOD_NOT_SUPPORTED = 
    new Message(
          "Update for the selected object is not supported. Select an attribute of the object to update."); 

	/** The message for "Update SubLineItem Rate" */
	public static final Message UPDATE_SUB_LINE_ITEM_RATE = new Message("Update SubLineItem Rate");

	/** Description of the update sub line item rate system job */
	public static final Message UPDATE_SUB_LINE_ITEM_RATE_DESC = new Message("One time post upgrade job to update SubLineItem Rate with SubLineItem CostPerUnit");

	/** The message for "Update Upon Login" */
	public static final Message UPDATE_UPON_LOGIN = new Message("Update Upon Login");

	/** The message for "Update Variable" */
	public static final Message UPDATE_VARIABLE = new Message("Update Variable");

	/** The message for "Updated" */
	public static final Message UPDATED = new Message("Updated");

	/** The message for "Update by Bulk Update Utility" */
	public static final Message UPDATED_BY_BULK_UPDATE_UTILITY = new Message("Update by Bulk Update Utility");

	/** The message for "Updated Since" */
	public static final Message UPDATED_SINCE = new Message("Updated Since");

	/** The message for "Upload Catalog File Path" */
	public static final Message UPLOAD_CATALOG_FILE_PATH = new Message("Upload Catalog File Path");

	/** The message for "Upload Catalog Job" */
	public static final Message UPLOAD_CATALOG_JOB = new Message("Upload Catalog Job");

	/** The message shown when a different file with the same filename is already associated with another logo.
	 *  Note: filename refers to the logo's filename property. */
	public static final Message UPLOAD_FILENAME_COLLISION = new Message("A different file with the same filename is already associated with another logo.");

	/** The text for 'Upload favorite icon' */
	public static final Message UPLOAD_ICON = new Message("Upload favorite icon");

	/**  The tooltip text for uploading an icon */
	public static final Message UPLOAD_ICON_HELP = new Message("Upload an icon file (.ico extension) with a maximum size of {0}kB");

	/** The text for 'Upload logo image' */
	public static final Message UPLOAD_LOGO = new Message("Upload logo image");

	/**  The tooltip text for uploading a logo image */
	public static final Message UPLOAD_LOGO_HELP = new Message("Upload an image file with a maximum size of {0}kB. The allowed formats are .png, .gif, .jpg, and .jpeg.");

	/** The message for "Uploaded data file type should be: {0}". */
	public static final Message UPLOADED_DATA_FILE_SHOULD_BE_AN_0_FILE = new Message("Uploaded data file type should be: {0}");

	/** The message for "Uploads in Progress". */
	public static final Message UPLOADS_IN_PROGRESS = new Message("Uploads in Progress");

	/** The message for "Upper Case" */
	public static final Message UPPER_CASE = new Message("Upper Case");

	/** The label for the Use Shared File Repository Home directory admin property */
	public static final Message USE_SHARED_FILE_REPOSITORY_HOME_DIRECTORY = new Message("Use Shared File Repository Home directory");

	/** Tooltip for the useSharedFileRepositoryHomeDirectory admin property */
	public static final Message USE_SHARED_FILE_REPOSITORY_HOME_DIRECTORY_DESCRIPTION = new Message("Set to true if both the App Server and the Job Server will read and write to the same physical file system; set to false to have the App Server delegate file operations to the Job Server.");

	/** USED_TO_SET_SAML_1_0_VERSION_SHOULD_BE_CHECKED_IF_USING_SAML_VERSION_1_0_AND_UNCHECKED_IF_USING_SAML_2_0_VERSION */
	public static final Message USED_TO_SET_SAML_1_0_VERSION_SHOULD_BE_CHECKED_IF_USING_SAML_VERSION_1_0_AND_UNCHECKED_IF_USING_SAML_2_0_VERSION = new Message("Used to set SAML1.0 version. Should be checked if using SAML Version 1.0 and unchecked if using SAML2.0 version.");

	/** The message that is displayed for "User Activated". */
	public static final Message USER_ACTIVATED = new Message("User Activated");

	/** The message that is displayed for "User Audit Event Log". */
	public static final Message USER_AUDIT_EVENT_LOG = new Message("User Audit Event Log");

	/** Display name of the user audit event log archive job */
	public static final Message USER_AUDIT_EVENT_LOG_ARCHIVE = new Message("Archive User Audit Event Log");

	/** Description of the user audit event log archive job */
	public static final Message USER_AUDIT_EVENT_LOG_ARCHIVE_DESC = new Message("Archives User Audit Event Log details to the file before purging them from data base");

	/** A human-readable name for the user audit event log download job */
	public static final Message USER_AUDIT_EVENT_LOG_BATCH_DOWNLOAD_JOB = new Message("User Audit Event Log Download Job");

	/** A human-readable description of the user audit event log download job */
	public static final Message USER_AUDIT_EVENT_LOG_BATCH_DOWNLOAD_JOB_DESC = new Message("User Audit Event Log Download Job");

	/** A human-readable description of the successful result of the user audit event log download job */
	public static final Message USER_AUDIT_EVENT_LOG_BATCH_DOWNLOAD_JOB_RESULT = new Message("Successfully downloaded and attached user audit event logs to the job: rows- {0}, fileName - {1}");

	/** The message that is displayed for "Enable User Audit Event Log". */
	public static final Message USER_AUDIT_EVENT_LOG_ENABLE = new Message("Enable User Audit Event Log");

	/** Display name of the user audit event log purge system job */
	public static final Message USER_AUDIT_EVENT_LOG_PURGE_SYSTEM_JOB = new Message("User Audit Event Log Purge System Job");

	/** The result message of the user audit event log purge system job */
	public static final Message USER_AUDIT_EVENT_LOG_PURGE_SYSTEM_JOB_RESULT = new Message("Successfully archived and purged user audit event logs: rows- {0}, fileName \u00e2\u20ac\u201c {1} ");

	/** The label for selecting user audit events. */
	public static final Message USER_AUDIT_EVENT_SELECT = new Message("Select User Audit Events");

	/** The message that is displayed for "User Contact ID". */
	public static final Message USER_CONTACT_ID = new Message("User Contact ID");

	/** User Detail Message */
	public static final Message USER_DETAIL_MESSAGE = new Message("User Detail Message");

	/** The message that is displayed for "User does not exist". */
	public static final Message USER_DOES_NOT_EXIST = new Message("User does not exist");

	/** The message that appears when the administrator activates a user without sending the user password. */
	public static final Message USER_HAS_BEEN_ACTIVATED = new Message("User has been activated.");

	/** The message that appears when the administrator activates a user and resets and mails the user password. */
	public static final Message USER_HAS_BEEN_ACTIVATED_PASSWORD_RESET_AND_SENT_VIA_EMAIL = new Message("User has been activated and password has been reset and sent via email");

	/** The message that is displayed when a user has been activated and the password has been sent. */
	public static final Message USER_HAS_BEEN_ACTIVATED_PASSWORD_SENT_VIA_EMAIL = new Message("User {0} has been activated and password has been sent via email.");

	/** The message that is displayed when a user has changed password. */
	public static final Message USER_HAS_CHANGED_THE_PASSWORD = new Message("User has changed the password.");

	/** The message that is displayed for "User Identifier Attribute". */
	public static final Message USER_IDENTIFIER_ATTRIBUTE = new Message("User Identifier Attribute");

	/** The message that is displayed for "User Identifier Value". */
	public static final Message USER_IDENTIFIER_VALUE = new Message("User Identifier Value");

	/** The message for "User is not authorized to access design console" */
	public static final Message USER_IS_NOT_AUTHORIZED_TO_ACCESS_DESIGN_CONSOLE = new Message("User is not authorized to access design console");

	/** The message that is displayed for "User {0} locked out after {1} failed login attempts." */
	public static final Message USER_LOCKED_OUT = new Message("User {0} locked out after {1} failed login attempts.");

	/** The name of the User Lockout email notification. */
	public static final Message USER_LOCKOUT = new Message("User Lockout");

	/** The text of the message for User Lockout email notification*/
	public static final Message USER_LOCKOUT_BODY = new Message("You have been locked out of your account.");

	/** The description of the User Lockout email notification*/
	public static final Message USER_LOCKOUT_DESC = new Message("Email that will be sent when a user is locked out of their account.");

	/** The text of the subject for User Lockout email notification*/
	public static final Message USER_LOCKOUT_SUBJECT = new Message("User locked out");

	/** The name of the User Suspension email notification */
	public static final Message USER_SUSPENSION = new Message("User Suspension");

	/** The Text of the message for User Suspension email notification*/
	public static final Message USER_SUSPENSION_BODY = new Message("Your account has been suspended.");

	/** The description of the User Suspension email notification*/
	public static final Message USER_SUSPENSION_DESC = new Message("Email that will be sent when a user's account is suspended");

	/** The text of the subject of User Suspension email notification*/
	public static final Message USER_SUSPENSION_SUBJECT = new Message("Account Suspended");

	/** The message for "User logged in." */
	public static final Message USER_LOGGED_IN = new Message("User logged in.");

	/** The type of security that pertains to a User. */
	public static final Message USER_SECURITY = new Message("User Security");

	/**
	 * The display value of a user session, built from two parameters.
	 */
	public static final Message USER_SESSION_DISPLAY_VALUE = new Message("{0} - {1}");

	/** Display name of the user session purge system job */
	public static final Message USER_SESSION_PURGE_SYSTEM_JOB = new Message("User Session Purge System Job");

	/** The message that is displayed for "User Sessions". */
	public static final Message USER_SESSIONS = new Message("User Sessions");

	/** USED_TO_SET_SAML1_0_VERSION_SHOULD_BE_SELECTED_IF_USING_SAML_VERSION_1_0_AND_CLEARED_IF_USING_SAML_2_0_VERSION */
	public static final Message USED_TO_SET_SAML1_0_VERSION_SHOULD_BE_SELECTED_IF_USING_SAML_VERSION_1_0_AND_CLEARED_IF_USING_SAML_2_0_VERSION = new Message("Used to set SAML1.0 version. Should be selected if using SAML Version 1.0 and cleared if using SAML2.0 version.");

	/** USER_WILL_BE_REDIRECTED_TO_THIS_URL_WHEN_AN_ERROR_OCCURS_DURING_SSO_AUTHENTICATION */
	public static final Message USER_WILL_BE_REDIRECTED_TO_THIS_URL_WHEN_AN_ERROR_OCCURS_DURING_SSO_AUTHENTICATION = new Message("User will be redirected to this URL when an error occurs during SSO authentication");

	/** USER_WILL_BE_REDIRECTED_TO_THIS_URL_WHEN_USER_LOGS_OUT_AND_SSO_AUTHENTICATION_IS_ENABLED */
	public static final Message USER_WILL_BE_REDIRECTED_TO_THIS_URL_WHEN_USER_LOGS_OUT_AND_SSO_AUTHENTICATION_IS_ENABLED = new Message("User will be redirected to this URL when user logs out and SSO authentication is enabled");

	/** The label for the "Username Editable" property. */
	public static final Message USERNAME_EDITABLE_LABEL = new Message("Username Editable");

	/** The description for the "Username Editable" property. */
	public static final Message USERNAME_EDITABLE_DESCRIPTION = new Message("Is username editable?");

	/** The label for "Username Email Body" */
	public static final Message USERNAME_EMAIL_BODY = new Message("Username Email Body");

	/** The USERNAME_OR_SECURITY_ANSWER_INCORRECT error message. */
	public static final Message USERNAME_OR_SECURITY_ANSWER_INCORRECT = new Message("Either the username or the security answer that you entered is incorrect.");

	/** The message that appears when the administrator activates users and resets and mails their passwords. */
	public static final Message USERS_HAVE_BEEN_ACTIVATED_PASSWORD_RESET_AND_SENT_VIA_EMAIL = new Message("User(s) have been activated and password(s) have been reset and sent via email");

	/** The message that is displayed for "User(s) have been activated and password(s) have been sent via email". */
	public static final Message USERS_HAVE_BEEN_ACTIVATED_PASSWORD_SENT_VIA_EMAIL = new Message("User(s) have been activated and password(s) have been sent via email");

	/** The message that is displayed for "User {0} has been activated". */
	public static final Message USERX_HAS_BEEN_ACTIVATED = new Message("User {0} has been activated");

	/** The message that is displayed for "User {0} has been activated and password has been reset to {1}". */
	public static final Message USERX_HAS_BEEN_ACTIVATED_AND_PASSWORD_RESET = new Message("User {0} has been activated and password has been reset to {1}");

	/** The message that is displayed for "User {0} password has been reset to {1}". */
	public static final Message USERX_PASSWORD_HAS_BEEN_RESET = new Message("User {0} password has been reset to {1}");

	/** The message that appears when a set of users is removed. */
	public static final Message USERS_REMOVED = new Message("Users Removed");

	/** The string for the UTC time zone */
	public static final Message UTC = new Message("UTC");

	/** The message for "Validate Against System Time" */
	public static final Message VALIDATE_AGAINST_SYSTEM_TIME = new Message("Validate Against System Time");

	/** The message for "Validate For Assertion ID" */
	public static final Message VALIDATE_FOR_ASSERTION_ID = new Message("Validate For Assertion ID");

	/** The message for "Validate For Consumed Assertion" */
	public static final Message VALIDATE_FOR_CONSUMED_ASSERTION = new Message("Validate For Consumed Assertion");

	/** The message for "Validate For Recipient Attribute Match" */
	public static final Message VALIDATE_FOR_RECIPIENT_ATTRIBUTE_MATCH = new Message("Validate For Recipient Attribute Match");

	/** The text for "Validation Message" label */
	public static final Message VALIDATION_MESSAGE = new Message("Validation Message");

	/** The text for "Validation Type" label */
	public static final Message VALIDATION_TYPE = new Message("Validation Type");

	/** The error message when the value exceeds the maximum allowable size for the database. */
	public static final Message VALUE_EXCEEDS_MAXIMUM_ALLOWABLE_SIZE_IN_DB = new Message("The value exceeds the maximum allowable size for the database. Attribute:{0}, Byte size:{1}, Max byte size:{2}");

	/** The message that is displayed when CRLF characters are detected.
	 *  The first field is the display name. */
	public static final Message CRLF_ERROR = new Message("Carriage return or line feed characters are not allowed: {0}");

	/** The label for the target value */
	public static final Message VALUE_HERE = new Message("Target Value");

	/** The raw column value present in the file for which the mapping has to be set */
	public static final Message VALUE_IN_FILE = new Message("Source Value");

	/** The description for the exception, when the value size exceeds the max size.
	  * The first parameter is attribute name and the second is max allowed length. */
	public static final Message VALUE_IS_TOO_LONG_FOR_ATTRIBUTE = new Message("Value is too long for:{0}. Max allowed:{1}");

	/** The label for "Value Length" */
	public static final Message VALUE_LENGTH = new Message("Value Length");

	/** The text for "Alias Info" */
	public static final Message VENDOR_ALIAS_INFO = new Message("Alias Info");

	/** The text for "Version". */
	public static final Message VERSION = new Message("Version");

	/** The label for "View Current Query" */
	public static final Message VIEW_CURRENT_QUERY = new Message("View Current Query");

	/** The name of the Web Service Catalog */
	public static final Message WEB_SERVICE_CATALOG = new Message("Web Service Catalog");

	/** Shown when web service generation completes */
	public static final Message WEB_SERVICE_GENERATION_COMPLETE = new Message("Web service generation complete.\n");

	/** No Web Service URL specified */
	public static final Message WEB_SERVICE_URL_IS_NOT_SPECIFIED = new Message("Web Service URL is not specified!");

	/** The question asked for the Which Charge Categories Should Be Included page. */
	public static final Message WHAT_CHARGE_CATEGORIES_SHOULD_BE_INCLUDED = new Message("What Charge Categories should be included?");

	/** The question asked for the Which Rate Plans Should Be Included page. */
	public static final Message WHAT_RATE_PLANS_SHOULD_BE_INCLUDED = new Message("What Rate Plans should be included?");

	/** The label for "Workflow Log". */
	public static final Message WORKFLOW_LOG = new Message("Workflow Log");

	/** Literally "workflow" in lowercase. */
	public static final Message WORKFLOW_LOWERCASE = new Message("workflow");

	/** Prompt asking whether to change the name of this table. */
	public static final Message WOULD_YOU_LIKE_TO_CHANGE_THE_NAME_OF_THIS_TABLE = new Message("Would you like to change the name of this table?");

	/** The message that is displayed for XML Export. */
	public static final Message XML_DOWNLOAD_BATCH_PROCESSOR = new Message("XML Export");

	/** The message that is displayed for "You are logged out of the SSO session."*/
	public static final Message YOU_ARE_LOGGED_OUT_OF_THE_SSO_SESSION = new Message("You are logged out of the SSO session.");

	/** YOU_ARE_NOT_AUTHORIZED_TO_ACCESS_SHOW_LOGIN */
	public static final Message YOU_ARE_NOT_AUTHORIZED_TO_ACCESS_SHOW_LOGIN = new Message("You are not authorized to authenticate using showLogin when SSO is turned on.");

	/** Validation error message that is displayed when user does not have permission to create a business process. */
	public static final Message YOU_ARE_NOT_AUTHORIZED_TO_CREATE_A_BUSINESS_PROCESS = new Message("You are not authorized to create a business process");

	/** The message that is displayed for "You cannot access Store since this is a standalone TEM application. Please use the standalone Store
	application that is running on its own instance." */
	public static final Message YOU_CANNOT_ACCESS_STORE = new Message("You cannot access Store since this is a standalone TEM application. Please use the standalone Store application that is running on its own instance.");

	/** The message that is displayed for "You cannot access TEM since this is a standalone Store application." */
	public static final Message YOU_CANNOT_ACCESS_TEM = new Message("You cannot access TEM since this is a standalone Store application.");

	/** The message that is displayed for "You cannot assign {0} as manager of {1}, since {0} reports to {1}". */
	public static final Message YOU_CANNOT_ASSIGN_MANAGER_AS_MANAGER_OF_USER_SINCE_MANAGER_REPORTS_TO_USER = new Message("You cannot assign {0} as manager of {1}, since {0} reports to {1}");

	/** The message for the action "You cannot remove {0} from {1} since this is a dynamic membership." */
	public static final Message YOU_CANNOT_REMOVE_THE_0_FROM_1_SINCE_THIS_IS_DYNAMIC_MEMBERSHIP = new Message("You cannot remove {0} from {1} since this is a dynamic membership.");

	/** The message displayed when a user did not specify the necessary file delimiter for a text file. */
	public static final Message YOU_MUST_PROVIDE_A_FILE_DELIMITER_FOR_TEXT_FILE = new Message("You must provide a file delimiter for text file");

	/** The message that is displayed when a group or role is not selected for share. */
	public static final Message YOU_MUST_SELECT_AT_LEAST_ONE_GROUP_OR_ROLE = new Message("You must select at least one group or role.");

	/** The message for a successful password reset. */
	public static final Message YOUR_PASSWORD_HAS_BEEN_RESET_AS_FOLLOWS = new Message("Your password has been reset as follows: \n\n URL: {0}\n Username: {1}\n Password: {2}");

	/** The message for a successful password reset, with an expiration. */
	public static final Message YOUR_PASSWORD_HAS_BEEN_RESET_AS_FOLLOWS_EXPIRATION = new Message("Your password has been reset as follows: \n\n URL: {0}\n Username: {1}\n Password: {2}\n Expiration: {3}");

	/** The message that is displayed when the administrator sends the new password
	 *  to the existing email address of the user. */
	public static final Message YOUR_PASSWORD_HAS_BEEN_RESET_IF_NO_EMAIL_CALL = new Message("Your password has been reset and sent to the existing email in your profile. If you do not receive an email then contact your System Administrator.");

	/** The message that is displayed for "Your password has been reset and sent to the existing email in your profile.
	If you do not receive an email then check the username that you entered or contact your System Administrator.". */
	public static final Message YOUR_PASSWORD_HAS_BEEN_RESET_IF_NO_EMAIL_CHECK_OR_CALL = new Message("Your password has been reset and sent to the existing email in your profile. If you do not receive an email then check the username that you entered or contact your System Administrator.");

	/** The mailed password for a successful password reset. */
	public static final Message YOUR_PASSWORD_HAS_BEEN_RESET_MAIL_PASSWORD = new Message("Password for User {0} has been reset as follows: \n\n URL: {1}\n Password: {2}");

	/** The mailed password for a successful password reset, with an expiration. */
	public static final Message YOUR_PASSWORD_HAS_BEEN_RESET_MAIL_PASSWORD_EXPIRATION = new Message("Password for User {0} has been reset as follows: \n\n URL: {1}\n Password: {2}\n Expiration: {3}");

	/** The mailed username for a successful password reset. */
	public static final Message YOUR_PASSWORD_HAS_BEEN_RESET_MAIL_USERNAME = new Message("Password for User {0} has been reset.\n You will receive a notification for password shortly.\n\n URL: {1}\n Username: {2}");

	/** The message for a user account that is ready to use. */
	public static final Message YOUR_USER_ACCT_IS_NOW_READY_TO_USE = new Message("Your user account is now ready to use: \n\n URL: {0}\n Username: {1}\n Password: {2}");

	/** User activation message */
	public static final Message YOUR_USERNAME_ACTIVATED = new Message("Your user account is now ready to use: \n\n IBM Telecom Expense Management: {0}\n Username: {1}");

	/** The message that is displayed when the username is sent
	 *  to the provided email address. */
	public static final Message YOUR_USER_NAME_HAS_BEEN_SENT_IF_NO_EMAIL_CHECK_OR_CALL = new Message("Your username has been sent to the provided email address. If you do not receive an email then check the email address that you entered or contact your System Administrator.");

	/** The error message that is displayed when an expression node does not have 3 child expressions. */
	public static final Message EXPECTING_EXPRESSION_NODE_TO_HAVE_3_CHILD_EXPRESSIONS_BUT_IT_HAS = new Message("Expecting expression node to have 3 child expressions but it has {0} : {1}");

	/** The error message for an unrecognized data set attribute. */
	public static final Message UNRECOGNIZED_DATA_SET_ATTRIBUTE = new Message("Unrecognized {0} attribute : {1}");

	/** The error message for a setDefaults call while all data sets are being shown. */
	public static final Message SETDEFAULTS_SHOULD_NOT_GET_CALLED_WHEN_ALL_DATASETS_ARE_BEING_SHOWN = new Message("setDefaults should not get called when all {0} are being shown!");

	/** The message shown when the user tries to create objects
	  * while viewing [All] of the parent data sets. */
	public static final Message SORRY_YOU_CAN_NOT_CREATE_OBJECTS = new Message("Sorry, you can not create {0} while viewing [All] {1}.");

	/** The message to be displayed when parsing a Date/DateWithTime.*/
	public static final Message DATE_TIME_VALUE_FOR_NEEDS_TO_BE_SPECIFIED_IN_ONE_OF_THE_FOLLOWING_FORMATS = new Message("Invalid Date or invalid Date with Time value. Attribute:{0} Valid patterns:{1}'Jan 3, 2000', 'Jan 3 2000', '3 Jan 2000', '3-Jan-2000', '5/24/2000', '12/05/1996', '3-15-2000', or '2000-4-12'.");

	/** Error message for where a job can not be found in the system */
	public static final Message NO_JOB_FOUND_FOR_GIVEN_ID = new Message("No job found for given ID : {0}");

	/** The message for when an HL node with the given ID cannot be found. */
	public static final Message COULDNT_FIND_HL_NODE_WITH_ID = new Message("Couldn't find HL node with ID : {0}");

	/** Error message for when we can't find groups for a provided application ID */
	public static final Message NO_GROUPS_FOUND_FOR_APPLICATION_ID = new Message("No groups found for  Application ID : [{0}]");

	/** Error message for when we can't find a user with a provided user ID */
	public static final Message COULD_NOT_LOCATE_USER_WITH_USER_ID = new Message("Could not locate user with user ID '{0}'");

	/** Application account ID must be set on the UserID instance! */
	public static final Message APPLICATION_ACCOUNT_ID_MUST_BE_SET_ON_THE_USERID_INSTANCE = new Message("Application account ID must be set on the UserID instance!");

	/** Error while trying to generate a render ID */
	public static final Message ERROR_TRYING_TO_GENERATE_A_RENDER_ID_FOR = new Message("error trying to generate a render ID for {0} !");

	/** The message that tells which column the objects are in. */
	public static final Message OBJECTS_IN_COLUMN = new Message("{0} in column {1}.");

	/** The message indicating that a setter requires a boolean value in a column.
	 * The {0} is the setter, and the {1} is the column. */
	public static final Message SETTER_EXPECTS_A_BOOLEAN_VALUE_IN_COLUMN = new Message("Setter {0} expects a boolean value in column {1}");

	/** Description used for an automatic backup. */
	public static final Message AUTOMATED_BACKUP = new Message("Automated backup");

	/** The display text of a value followed by a second value in brackets. */
	public static final Message DATASET_WITH_BRACKET = new Message("{0}({1})");

	/** An error message for when the user is trying to set dataset properties on an object that is not saved */
	public static final Message CANT_SET_DATASET_PROPERTIES_ON_AN_OBJECT_THATS_NOT_SAVED = new Message("Can't set {0} properties on an object that's not saved!");

	/**
	 *  Tells the user to contact the Application Administrator for a list of valid user IDs.
	 */
	public static final Message CONTACT_YOUR_APPLICATION_ADMINISTRATOR_TO_GET_AN_UP_TO_DATE_LIST_OF_VALID_USER_IDS = new Message("Contact your Application Administrator to get an up-to-date list of valid user IDs.");

	/** The name of the Batch Upload ID job parameter. */
	public static final Message JOB_PARAMETER_NAME_BATCH_UPLOAD_ID = new Message("Batch Upload ID");

	/** The name of the Batch Upload IDs job parameter. */
	public static final Message JOB_PARAMETER_NAME_BATCH_UPLOAD_IDS = new Message("Batch Upload IDs");

	/** The name of the job parameter for cleaning up business process tracking data from BLOB. */
	public static final Message JOB_PARAMETER_NAME_CLEAN_UP_BUINESS_PROCESS_TRACKING_DATA_FROM_BLOB = new Message("Clean Up Business Process Tracking Data from BLOB");

	/** The message for "Given Name" */
	public static final Message FIRST_NAME = new Message("Given Name");

	/** The message for "Given Name:" */
	public static final Message FIRST_NAME_WITH_COLON = new Message("Given Name:");

	/** The message for "Surname" */
	public static final Message LAST_NAME = new Message("Surname");

	/** The message for "Surname:" */
	public static final Message LAST_NAME_WITH_COLON = new Message("Surname:");

	/** Validation message for a value whose length must be less than 10. */
	public static final Message THE_LENGTH_SHOULD_BE_LESS_THAN_10 = new Message("The length of {0} should be less than 10.");

	/** The error message that displays when the instance of UserID is already set */
	public static final Message USERID_INSTANCE_ALREADY_SET = new Message("UserID instance already set!");

	/** The error message that displays when password is not set for the UserID instance stored in the JobServerNode. */
	public static final Message PASSWORD_IS_NOT_SET_IN_THE_USER_ID_INSTANCE_OF_IN_THE_JOB_SERVER_NODE = new Message("Password is not set in the User ID instance of in the Job Server node!");

	/** The error message that displays when a path was asked for
	 *  but no child nodes are defined. */
	public static final Message ASKED_FOR_PATH_BUT_NO_CHILD_NODES_DEFINED_ON_THIS = new Message("Asked for {0} but no child nodes defined on {1} !");

	/** Indicates to the user that their values
	 *   are being sorted in ascending order.*/
	public static final Message SORTED_ASCENDING = new Message("Sorted Ascending");

	/** Indicates to the user that their values
	 *   are being sorted in descending order.*/
	public static final Message SORTED_DESCENDING = new Message("Sorted Descending");

	/** The message used to describe the row a check box belongs to. */
	public static final Message CHECKBOX_ROW = new Message("Check box Row: {0}");

	/** Message for NumberParseException */
	public static final Message NUMBER_PARSE_EXCEPTION = new Message("Unable to parse the number with the specified format. Value:{0}, Format:{1}");

	/** Create report folder */
	public static final Message CREATE_REPORT_FOLDER = new Message("Create Folder");

	/** Edit report folder */
	public static final Message EDIT_REPORT_FOLDER = new Message("Edit Folder");

	/** Delete report folder */
	public static final Message DELETE_REPORT_FOLDER = new Message("Delete Folder");

	/** Reshare report */
	public static final Message RESHARE_REPORT = new Message("Reshare");

	/** save report into shared reports folder */
	public static final Message SAVE_TO_SHARE_REPORT_FOLDER = new Message("Save to Shared Reports folder");

	/** This is the string label for when a user doesn't have permission for an item */
	public static final Message NO_PERMISSION_TO_ACCESS_ACTION = new Message("You do not have permissions to access this action");

	/** No permission to create a folder here. */
	public static final Message NO_PERMISSION_TO_CREATE_FOLDER_HERE = new Message("You do not have the required permission to create a folder here.");

	/** User doesn't have rights to save the report in this folder. */
	public static final Message NO_PERMISSION_TO_SAVE_HERE = new Message("No permission to save here");

	/** User doesn't have View permission on Roles. */
	public static final Message NO_PERMISSION_TO_VIEW_ROLES = new Message("Cannot share the report because you do not have the permission to view other groups/roles.");

	/** When an invalid validation value has been entered */
	public static final Message INVALID_VALIDATION_VALUE = new Message("Invalid Validation Value entered: {0}");

	/** Description of the job that grants folder permissions for non-base folders */
	public static final Message UPDATE_NON_BASE_FOLDER_PERMISSION = new Message("System generated job to grant the Allowed and Manage permissions to the Clarity User role for non-base folders");

	/** Result String for Updates Non Base Folder Permission Job */
	public static final Message UPDATE_NON_BASE_FOLDER_PERMISSION_RESULT = new Message("Granted the Allowed and Manage permissions to the Clarity User role for the following folders:\n {0}");

	/** The label for "User Experience Design"*/
	public static final Message UX_SKIN = new Message("User Experience Design");

	/** The label for On Behalf Of Address.*/
	public static final Message ON_BEHALF_OF_ADDRESS = new Message("On Behalf of Address");

	/** The description of On Behalf Of Address*/
	public static final Message EMAIL_ADDRESS_TO_BE_USED_AS_ON_BEHALF_OF_FOR_APPLICATION_EMAILS = new Message("Optional. The email address to be used as the \"on behalf of\" address for email notifications that are sent by the application. Strategic Supply Management uses the user email address instead of this property as the \"on behalf of\" address.");

	/** The description of the business object to be uploaded*/
	public static final Message THE_BUSINESS_OBJECT_THAT_WILL_BE_UPLOADED_CHANGING_THIS_VALUE_WILL_CAUSE_ALL_EXISTING_COLUMN_DEFINITIONS_TO_BE_CLEARED = new Message("The business object that will be uploaded. Changing this value will clear all existing column definitions.");

    public static final Message START_TRACING = new Message("Start Tracing");
    public static final Message TRACING_STARTED = new Message("The queries of the next request are traced.");
    public static final Message ACQUIRED_BY = new Message("Acquired By");
    public static final Message ACTIVE_WORKFLOWS = new Message("Active Workflows");
    public static final Message ACTIVE_WORKFLOW_DEFINITIONS = new Message("Active Workflow Definitions");
    public static final Message COMPLETED_WORKFLOWS = new Message("Completed Workflows");
    public static final Message CREATE_A_NEW_BULK_UPDATE_QUERY = new Message("Create a new bulk update query");
    public static final Message CREATE_BULK_UPDATE_QUERY = new Message("Create Bulk Update Query");
    public static final Message DATE_ACQUIRED = new Message("Date Acquired");
    public static final Message DEFAULT_DOWNLOAD_BATCH_PROCESSOR = new Message("Default Download");
    public static final Message EDIT_ROLES = new Message("Edit Roles");
    public static final Message EXPORT_PHRASES = new Message("Export Phrases");
    public static final Message FAILED_WORKFLOWS = new Message("Failed Workflows");
    public static final Message GRANT = new Message("Grant");
    public static final Message GROUP_SECURITY_TITLE = new Message("Group Security");
    public static final Message GROUP_SECURITY_EXPLAINED = new Message("Choose the groups and roles whose members may view this group, edit it and grant its membership.");
    public static final Message INACTIVE_WORKFLOW_DEFINITIONS = new Message("Inactive Workflow Definitions");
    public static final Message JOB_USED_TO_PURGE_DATA = new Message("Job used to purge data");
    public static final Message NEW_PASSWORD_MUST_DIFFER_FROM_THE_CURRENT_PASSWORD = new Message("The new password must differ from the current password.");
    public static final Message OBJECT_ALREADY_EXISTS = new Message("{0} already exists");
    public static final Message PASSWORDS_DO_NOT_MATCH = new Message("The passwords do not match.");
    public static final Message PASSWORD_CANNOT_BE_A_DICTIONARY_WORD = new Message("The password cannot be a dictionary word.");
    public static final Message PASSWORD_CANNOT_BE_LONGER_THAN_OBJECTS = new Message("The password cannot be longer than {0} characters.");
    public static final Message PASSWORD_CANNOT_BE_ONE_OF_THE_LAST_OBJECTS_PASSWORDS = new Message("The password cannot be one of the last {0} passwords.");
    public static final Message PASSWORD_CANNOT_CONTAIN_MORE_THAN_TWO_CONSECUTIVE_IDENTICAL_CHARACTERS = new Message("The password cannot contain more than two consecutive identical characters.");
    public static final Message PURGE_COMPLETE = new Message("Purge complete: {0} {1} purged.");
    public static final Message QUERY_TOOL = new Message("Query Tool");
    public static final Message QUERY_TOOL_DESCRIPTION = new Message("Runs SQL queries and updates against the database.");
    public static final Message QUERY_TOOL_ROWS = new Message("Rows");
    public static final Message RESTART = new Message("Restart");
    public static final Message RESTART_THE_JOB = new Message("Restart the job");
    public static final Message STACK_TRACE = new Message("Stack Trace");
    public static final Message START_THE_JOB_NOW = new Message("Start the job now");
    public static final Message SYNCHRONIZE_EMPLOYEES_WITH_USERS = new Message("Synchronize Employees with Users");
    public static final Message SYNCHRONIZE_EMPLOYEES_WITH_USERS_DESCRIPTION = new Message("Creates and updates the users of the employees, so that every employee can log in.");
    public static final Message SYSTEM_PROPERTIES = new Message("System Properties");
    public static final Message THE_CURRENT_PASSWORD_IS_INCORRECT = new Message("The current password is incorrect.");
    public static final Message THREADS = new Message("Threads");
    public static final Message USERNAME_CANNOT_CONTAIN_SPACES = new Message("The username cannot contain spaces.");
    public static final Message USERNAME_OBJECTS_IS_ALREADY_IN_USE = new Message("The username {0} is already in use.");
    public static final Message USER_AUDIT_EVENT_LOG_DAYS_TO_DOWNLOAD = new Message("Days of user audit events to download");
    public static final Message VARIABLES = new Message("Variables");
    public static final Message VERSIONS = new Message("Versions");
    public static final Message VIEW_PREFERENCES = new Message("View Preferences");
    public static final Message WEB_SERVICES = new Message("Web Services");
    public static final Message WYSIWYG_DOWNLOAD_BATCH_PROCESSOR = new Message("As Shown");
    public static final Message UPDATE_OBJECT = new Message("Update Object");
    public static final Message DO_NOTHING = new Message("Do Nothing");
    public static final Message PAUSE = new Message("Pause");
    public static final Message JAVA = new Message("Java");
    public static final Message SET_VARIABLE_TO_VALUE = new Message("Set {0} to {1}");
    public static final Message ADD_VALUE_TO_VARIABLE = new Message("Add {1} to {0}");
    public static final Message REMOVE_VALUE_FROM_VARIABLE = new Message("Remove {1} from {0}");
    public static final Message REMOVE_ALL_FROM_VARIABLE = new Message("Remove all from {0}");
    public static final Message THE_CONDITION_OF_STEP_IS_NOT_MET_YET = new Message("The condition of step {0} is not met yet.");
    public static final Message THE_TASK_OF_STEP_IS_NOT_COMPLETE = new Message("The task of step {0} is not complete.");
	private MessageAdministration(){
	}
}
