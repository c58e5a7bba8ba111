package com.jalvolio.i18n;

/**
 * Holds the administration UI texts as shared constants, ordered mostly alphabetically by field
 * name. Each field is built once when the class loads and is final, so callers share one instance
 * per text. Where a text holds {0} or {1}, callers must supply arguments by those indexes.
 */
public class MessageAdministration
{
  /**
   * One argument, the service type, fills {0}.
   */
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

  /**
   * {0} is the name of the field being checked. The number itself is fixed in the text.
   */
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

  /**
   * Appending an empty string leaves the text unchanged. Because both parts are literals, the
   * result is still one compile-time constant.
   */
  public static final Message SHOULD_SEND_USER_ACTIVATION_EMAIL = 
    new Message(
          "Should send user an email upon (re)activation" + 
          ""); 

  /**
   * This describes when the activation email setting applies. It relies on the wording of the
   * reset-on-reactivation setting, so keep the two texts consistent.
   */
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

  /**
   * The limit appears only in this text. Changing an enforced size elsewhere does not update the
   * message, so both must be kept in step by hand.
   */
  public static final Message SIZE_CANNOT_BE_MORE_THAN_4000 = 
    new Message(
          "Size cannot be more than 4000"); 

  public static final Message SKIP = 
    new Message(
          "Skip"); 

  public static final Message SKIP_TO_MAIN_CONTENT = 
    new Message(
          "Skip to main content"); 

  /**
   * This is a variant of the text above with a {0} suffix after the colon. Use the plain constant
   * when there is nothing to append.
   */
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

  /**
   * The 60000ms default here is display text only. Nothing in this class enforces it.
   */
  public static final Message SOCKET_CONNECTION_TIMEOUT_VALUE = 
    new Message(
          "Socket connection timeout value in milliseconds. Default is 60000ms."); 

  /**
   * The same applies here: the stated default is not tied to any value in code.
   */
  public static final Message SOCKET_IO_TIMEOUT_VALUE = 
    new Message(
          "Socket I/O timeout value in milliseconds. Default is 60000ms."); 

  public static final Message SORRY_CAN_NOT_ACTIVATE_USER_SINCE_THE_USER_DOES_NOT_BELONG_TO_ANY_ROLES = 
    new Message(
          "Sorry, can not activate user {0} since the user does not belong to any roles."); 

  public static final Message SORRY_CAN_NOT_RESET_USER_PASSWORD_SINCE_THE_USER_DOES_NOT_BELONG_TO_ANY_ROLES = 
    new Message(
          "Sorry, can not reset password for user {0} since the user does not belong to any roles."); 

  /**
   * {0} is the object being created and {1} is its parent. Swapping the arguments reverses the
   * meaning.
   */
  public static final Message SORRY_YOU_CAN_NOT_CREATE_A_OBJECT_UNDER_OBJECT = 
    new Message(
          "Sorry, you can not create a {0} under {1}"); 

  public static final Message SORTABLE = 
    new Message(
          "Sortable"); 

  /**
   * The class name given as the default is literal text. Renaming that class does not update this
   * help text.
   */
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

  /**
   * {0} is the number of queries and {1} is the number of rows. The \n breaks the message onto two
   * lines, so any display must preserve newlines.
   */
  public static final Message SQL_QUERIES_EXECUTED_SUCCESSFULLY = 
    new Message(
          "{0} SQL Querie(s) executed successfully.\n{1} row(s) affected."); 

  public static final Message SQL_QUERY_DOWNLOAD_LIMIT = 
    new Message(
          "SQL Query Download Limit"); 

  public static final Message SQL_QUERY_DOWNLOAD_LIMIT_DESC = 
    new Message(
          "This is the maximum download limit for SQL Query results"); 

  /**
   * The \n inserts a line break before the navigation hint. The menu path is literal and must
   * match the real menu.
   */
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

  /**
   * The adapter class name is plain text and does not track refactors.
   */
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

  /**
   * This is shown when a master account carries a subaccount number. By this text, master accounts
   * must leave that field null.
   */
  public static final Message SUB_ACCOUNT_NUMBER_SHOULD_BE_NULL_FOR_MASTER_ACCOUNT = 
    new Message(
          "Subaccount number should be null for Master account.");
  
  public static final Message SUB_MODULES = 
    new Message(
          "Sub Modules" + "");
  
  public static final Message SUB_MODULE_VIEW_PERMISSION_IS_REVOKED_AS_THE_BO_VIEW_IS_TURNED_OFF = 
    new Message(
          "Sub-module view permission is revoked as the business object view is turned off on this role/group. If you turn on the Business object view permission in the future for this role/group, please remember to review the sub-module view permissions as well." + "");
  
  /**
   * The two literals join into "SUBSTRING()", which is shown as a function label.
   */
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

  /**
   * The field name says system requests, but the displayed text is only "Requests".
   */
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

  /**
   * A value of zero means the temporary password never expires. Any check using this setting has
   * to treat 0 as no limit rather than as an immediate expiry.
   */
  public static final Message TEMPORARY_PASSWORD_LIEFTIME_DESC = 
    new Message(
          "The number of minutes, after a user's password has been reset, that the user has to login, after which it must be reset again (zero is no limit).");
  
  /**
   * {0} is the lifetime in minutes. "minute(s)" covers both 1 and larger values without separate
   * plural texts.
   */
  public static final Message TEMPORARY_PASSWORDS_EXPIRE_IN_MINUTES = 
    new Message(
          "Temporary passwords expire in {0} minute(s)"); 

  /**
   * {0} is the display name of the entity being deleted. It is supplied by the caller, so the same
   * text serves different entity types.
   */
  public static final Message TENANT_CANNOT_BE_DELETED_AS_ACTIVE_USERS_EXIST = 
    new Message(
          "{0} cannot be deleted because it has associated active users."); 
  
  public static final Message TENANT_CANNOT_BE_DELETED_AS_DEFINEDAS_DEFAULT_FOR_ADMIN_USER = 
    new Message(
          "{0} cannot be deleted because it is defined as Default for 'admin' user."); 
  
  /**
   * {0} appears twice, so the single argument fills both the subject and the "Primary" label.
   */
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

  /**
   * {0} is the base row-level constraint, shown between line breaks. This variant adds
   * restrictions on top of the base constraint, unlike the override variant that follows.
   */
  public static final Message THE_BASE_ROW_LEVEL_SECURITY_IS_DEFINED_AS_0_YOU_CAN_FURTHER_RESTRICT_THE_ROW_LEVEL_SCURITY_BY_SPECIFYING_ADDITIONAL_CONSTRAINTS_BELOW = 
    new Message(
          "The base Row Level Security is defined as: \n {0}. \n You can further restrict the Row Level Security by specifying additional constraints below :"); 

  /**
   * This is the override variant. Constraints entered here replace the base constraint instead of
   * narrowing it.
   */
  public static final Message THE_BASE_ROW_LEVEL_SECURITY_IS_DEFINED_AS_0_YOU_CAN_OVERRIDE_THE_ROW_LEVEL_SCURITY_BY_SPECIFYING_CONSTRAINTS_BELOW = 
    new Message(
          "The base Row Level Security is defined as: \n {0}. \n You can override the Row Level Security by specifying constraints below :"); 

  public static final Message THE_FILE_NAME_IS_NOT_A_VALID_FILE_PLEASE_UPLOAD_VALID_CSV_FILE = 
    new Message(
          "The file {0} is not a valid file. Please upload valid CSV file."); 

  /**
   * The \n breaks separate three sentences. The final question expects a yes/no confirmation
   * before the download proceeds.
   */
  public static final Message ONE_OR_MORE_TABLES_EXCEED_CONFIGURED_BUSINESS_OBJECT_THRESHOLD_LIMIT = 
	new Message(
	       "One or more tables exceed the configured business object threshold limit. \n The form data along with the data from the tables that do not exceed the threshold limit will be downloaded. \n Do you want to continue with the download? ");
 
  /**
   * The trailing \n lets a list of values be appended directly after this text.
   */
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

  /**
   * {0} is shown inside literal quotes and square brackets, so the argument should be the bare
   * column name.
   */
  public static final Message THE_SELECTED_ATTRIBUTE_IS_ALREADY_MAPPED_TO_OBJECT = 
    new Message(
          "The selected attribute is already mapped to another column named \"[{0}]\". \n Please select different attribute."); 

  public static final Message THE_VALUE_OF_FIELDS_PER_ROW_IS_OUT_OF_RANGE = 
    new Message(
          "The value of Fields Per Row is out of range."); 


  /**
   * {0} carries the underlying error text, wrapped in brackets on its own line.
   */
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
  
  /**
   * This is the general form, with the entity supplied as {0}.
   */
  public static final Message THIS_PROPERTY_DEFINE_THE_TAX_ENTITY_ID_FOR_0 = 
    new Message(
          "This Property defines the tax entity ID for {0}.");  

  /**
   * This variant hard-codes the entity name in the text and takes no arguments.
   */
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
  
  /**
   * The literals join as "6x style({0} records migrated)", with no space before the parenthesis.
   * {0} is the migrated record count.
   */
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
  
  /**
   * Despite the field name saying "run", the text reports a scheduling failure caused by having no
   * application accounts.
   */
  public static final Message UNABLE_TO_RUN_SYSTEM_JOB = 
    new Message(
          "Unable to schedule system jobs because no application accounts have been created!");

  /**
   * This covers a job already in a running, waiting or scheduled state. It is a different case
   * from the no-accounts case above.
   */
  public static final Message UNABLE_TO_SCHEDULED_SYSTEM_JOB = 
    new Message(
          "Unable to schedule a system job because it is already in running, waiting, or scheduled state."); 

  public static final Message UNIQUE = 
    new Message(
          "Unique"); 

  /**
   * {0} is the name of the dialect that was rejected.
   */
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

}
