package com.jalvolio.i18n;

/**
 * Holds the administration message constants as public static final fields, created once when the
 * class is initialized and shared by every caller. Callers use the field name, so renaming a field
 * breaks every reference to it, while editing the text only changes what is displayed. Several
 * texts contain numbered placeholders such as {0}, {1} and {2}. The argument order the callers
 * supply has to keep matching those numbers, so reordering or dropping a placeholder shifts or
 * loses the values shown. For example, USER_LOCKED_OUT expects the user in {0} and the failed
 * attempt count in {1}. A text may use the same number more than once, as the manager assignment
 * message does with {0} and {1}, and each repeat shows the same argument. Some texts embed \n line
 * breaks for mail bodies. Because every field is final and set in its declaration, no constant can
 * be reassigned at run time.
 */
public class MessageAdministration {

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

	/**
	 * Private and empty so that no instance can be created and no class outside this one can
	 * extend it. Every use goes through the static fields, and this constructor has no work to do.
	 */
	private MessageAdministration(){
	}
}
