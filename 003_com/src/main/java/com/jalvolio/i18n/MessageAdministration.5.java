package com.jalvolio.i18n;

/**
 * Each constant pairs a name with the English text it displays. Names ending in _OBJECTS mark
 * texts that carry indexed placeholders such as {0}, which callers fill with one argument per
 * index. The other constants are plain labels with no arguments.
 */
public class MessageAdministration
{

    /**
     * Takes one argument, the lowest value the numeric-character minimum may be set to. For
     * example, an argument of 1 yields "...should be at least 1."
     */
    public static final Message PASSWORD_MINIMUM_NUMERIC_CHARACTERS_SHOULD_BE_AT_LEAST_OBJECTS = new Message( "Minimum number of numeric characters in password should be at least {0}." );

    /**
     * A label with no argument. The variant that reports a bound is the
     * _SHOULD_BE_AT_LEAST_OBJECTS constant that follows.
     */
    public static final Message PASSWORD_MINIMUM_SPECIAL_CHARACTERS = new Message( "Minimum number of special characters in password" );

    /**
     * Takes one argument, the lowest allowed setting for the special-character minimum.
     */
    public static final Message PASSWORD_MINIMUM_SPECIAL_CHARACTERS_SHOULD_BE_AT_LEAST_OBJECTS = new Message( "Minimum number of special characters in password should be at least {0}." );

    /**
     * A label with no argument, the counterpart of the uppercase _SHOULD_BE_AT_LEAST_OBJECTS
     * constant that follows.
     */
    public static final Message PASSWORD_MINIMUM_UPPER_CASE = new Message( "Minimum number of uppercase characters in password" );

    /**
     * Takes one argument, the lowest allowed setting for the uppercase minimum.
     */
    public static final Message PASSWORD_MINIMUM_UPPER_CASE_CHARACTERS_SHOULD_BE_AT_LEAST_OBJECTS = new Message( "Minimum number of upper case characters in password should be at least {0}." );

    /**
     * Takes one argument, the required count of lowercase letters. An argument of 2 reads "at
     * least 2 lowercase letter(s)". The "(s)" spelling makes the same text work for any count, so
     * no plural form is needed.
     */
    public static final Message PASSWORD_MUST_CONTAIN_MINIMUM_LOWER_CASE_OBJECTS = new Message( "Password must contain at least {0} lowercase letter(s) (e.g. a, b, c, d, etc.)." );

    /**
     * Takes one argument, the required count of digits.
     */
    public static final Message PASSWORD_MUST_CONTAIN_MINIMUM_NUMERIC_CHARACTER_OBJECTS = new Message( "Password must contain at least {0} number(s) (e.g. 0, 1, 2, 3, etc.)." );

    /**
     * Takes one argument, the required count of special characters.
     */
    public static final Message PASSWORD_MUST_CONTAIN_MINIMUM_SPECIAL_CHARACTERS_OBJECTS = new Message( "Password must contain at least {0} special character(s) (e.g. !, @, #, $, etc.)." );

    /**
     * Takes one argument, the required count of uppercase letters.
     */
    public static final Message PASSWORD_MUST_CONTAIN_MINIMUM_UPPER_CASE_OBJECTS = new Message( "Password must contain at least {0} uppercase letter(s) (e.g. A, B, C,etc.)." );

    /**
     * Takes four arguments in a fixed order: {0} lowercase, {1} uppercase, {2} numeric and {3}
     * special-character minimums. Reordering either the placeholders or the caller's arguments
     * silently attaches the wrong count to each category. The embedded \n breaks put each
     * requirement on its own line.
     */
    public static final Message PASSWORD_MUST_HAVE_AT_LEAST_OBJECTS = new Message( "Password must have at least \n{0} lowercase letter(s) (a to z), \n{1} uppercase letter(s) (e.g. A, B, C, D, etc.), \n{2} number(s) (e.g. 0, 1, 2, 3, etc.), and \n{3} special character(s) (e.g. ? / @ # etc)." );

    /**
     * The threshold of three is written into the text itself. If the check it describes changes
     * its length, this wording has to change with it.
     */
    public static final Message PASSWORD_MUST_NOT_CONTAIN_SEQUENCE_OF_THREE_OR_MORE_CHARACTERS_FROM_USERNAME = new Message( "Password must not contain sequence of three (3) or more characters from the username." );

    public static final Message PASSWORD_RESET = new Message( "Password Reset" );

    public static final Message PASSWORD_RESET_DESCRIPTION = new Message( "Email that will be sent to a user when their password is reset." );

    public static final Message PASSWORD_RESET_SINGLE_EMAIL = new Message( "Password Reset (Single Email)" );

    public static final Message PASSWORD_RESET_TWO_EMAILS = new Message( "Password Reset (Two Emails)" );

    public static final Message PASSWORD_RESET_TWO_EMAILS_DESCRIPTION = new Message( "Body of the two emails that will be sent a user when their password is reset." );

    /**
     * Takes one argument, which is placed after "Pause ".
     */
    public static final Message PAUSE_STEP = new Message( "Pause {0}" );

    /**
     * Takes one argument, the point the step waits until.
     */
    public static final Message PAUSE_UNTIL_STEP = new Message( "Pause until {0}" );

    public static final Message PAYMENT_DETAILS = new Message( "Payment Details" );

    public static final Message PAYMENT_TYPE = new Message( "Payment Type" );

    public static final Message PERCENTAGE = new Message( "Percentage" );

    /**
     * The heading states that the four thresholds below are entered in increasing order.
     */
    public static final Message PERCENTILE_THRESHOLD = new Message( "Percentile Thresholds in increasing order" );

    /**
     * Labels 1 to 4 name the individual threshold fields under PERCENTILE_THRESHOLD.
     */
    public static final Message PERCENTILE_THRESHOLD_1 = new Message( "1st Percentile Threshold" );

    public static final Message PERCENTILE_THRESHOLD_2 = new Message( "2nd Percentile Threshold" );

    public static final Message PERCENTILE_THRESHOLD_3 = new Message( "3rd Percentile Threshold" );

    public static final Message PERCENTILE_THRESHOLD_4 = new Message( "4th Percentile Threshold" );

    public static final Message PERFORM_INITIAL_LOAD = new Message( "Perform Initial Load" );

    public static final Message PHRASE = new Message( "Phrase" );

    public static final Message PHRASES_SUCCESSFULLY_IMPORTED = new Message( "Phrases successfully imported." );

    public static final Message PIPE_DELIMITED = new Message( "Pipe Delimited" );

    public static final Message PK_UNZIP_EXECUTABLE = new Message( "Pk Unzip Executable" );

    /**
     * The text lists commas, semi-colons and equal signs as characters display values must not
     * contain.
     */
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

    /**
     * The text shown to the user says "less than forty characters".
     */
    public static final Message PLEASE_SELECT_NAME_LESS_THAN_OR_EQUAL_FORTY_CHARACTERS_UPDATED = new Message( "Please enter a form name less than forty characters." );

    public static final Message PLEASE_SELECT_ONE_OR_MORE_CITIES_OR_CHECK_ALL_CITIES = new Message( "Please select one or more cities or check all cities." );

    public static final Message PLEASE_SELECT_ONE_OR_MORE_COUNTRIES_OR_CHECK_ALL_COUNTRIES = new Message( "Please select one or more countries or check all countries." );

    public static final Message PLEASE_SELECT_ONE_OR_MORE_STATES_OR_CHECK_ALL_STATES = new Message( "Please select one or more states or check all states." );

    public static final Message PLEASE_SPECIFY_EXPRESSION_TO_USE_OR_NAME_FOR_NAMED_FORM = new Message( "Please specify an Expression to use OR a name for Named form" );

    public static final Message PLURAL = new Message( "Plural" );

    /**
     * Two case variants of the same word are kept as separate constants, so each display context
     * can pick the casing it needs without converting case at runtime.
     */
    public static final Message PM = new Message( "PM" );

    public static final Message PM_LOWERCASE = new Message( "pm" );

    public static final Message POPUP_FORM = new Message( "Popup Form" );

    public static final Message POPUP_LIST = new Message( "Popup List" );

    public static final Message POPUP_TREE = new Message( "Popup Tree" );

    /**
     * The inner quotation marks are escaped so that the property name appears quoted in the
     * displayed text. The capitalised ONLY and NOT are part of the message itself.
     */
    public static final Message POST_UPDATE_ALERT_FOR_EXTERNAL_AUTHENTICATED_PROPERTY = new Message( "If you enable the \"Enable External Authentication of users\" property, user authentication is performed ONLY from an external source, and password management feature will NOT be available." );

    public static final Message POSTAL_CODE_PLUS_FOUR = new Message( "Postal code + 4" );

    public static final Message PRECEDENCE_MUST_BE_UNIQUE = new Message( "Precedence must be unique" );

    public static final Message PREFERENCES_CHANGED = new Message( "Preferences Changed" );

    public static final Message PREVIOUS_TABLE_NAME = new Message( "Previous Table Name" );

    public static final Message PRIMARY_CUSTOMER = new Message( "Primary Customer" );

    public static final Message PRIMARY_FOLDERS = new Message( "Primary Folders" );

    public static final Message PRIMARY_KEY_QUESTIONMARK = new Message( "Primary key?" );

    /**
     * Takes one argument, which is placed between "Primary " and " Folders...".
     */
    public static final Message PRIMARY_SUBMODULE_FOLDERS = new Message( "Primary {0} Folders..." );

    public static final Message PRIMARY_SUBMODULES = new Message( "Primary Sub-modules" );

    public static final Message PROBLEM_USE_OUR_BASIC_UPLOAD_CONTROL = new Message( "Problems? Use our basic upload control" );

    public static final Message PROCESS_LOWERCASE = new Message( "process" );

    public static final Message PROCESS_EDITED_VIA_DESIGNER = new Message( "Process edited via designer" );

    /**
     * A unit suffix shown after a rate value.
     */
    public static final Message PROCESSES_SECOND = new Message( "processes/second" );

    public static final Message PROCESSES_THE_BAYER_HR_FEED = new Message( "Processes the Acme HR feed." );

    /**
     * The two spaces before the parenthesis are part of the text.
     */
    public static final Message PROCESSES_WILL_NOW_BE_RESUMED = new Message( "Processes will now be resumed.  (This may take some time depending on how many processes are selected.)" );

    public static final Message PROCESSING_DETAILS = new Message( "Processing Details" );

    public static final Message PROGRAMMATIC_RESUME_PROCESSING = new Message( "Programmatic resume processing" );

    public static final Message PROGRAMMATIC_WAKEUP = new Message( "Programmatic Wakeup" );

    public static final Message PROPERTY_CHANGE_LOG = new Message( "Property Change Log" );

    public static final Message PROPERTY_IS_NOT_SPECIFIED = new Message( "Property is not specified" );

    public static final Message PROPERTY_NAME_STRING = new Message( "Property Name" );

    public static final Message PURGE_GLCODE_MANAGERS = new Message( "Purge GL Code Managers for the customer ?" );

    public static final Message QUERY_SAVED = new Message( "Query Saved" );

    /**
     * Takes one argument, the internal name that already exists.
     */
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

    /**
     * Takes one argument, the reference category that was not found.
     */
    public static final Message REFERENCE_BATCH_PROCESSOR_CATEGORY_LOOKUP_EXCEPTION = new Message( "Reference Category {0} does not exist. Only existing Reference Category can be used" );

    public static final Message REFERENCE_BATCH_PROCESSOR_CODE_VALUE = new Message( "Code Value" );

    public static final Message REFERENCE_BATCH_PROCESSOR_DISP_VALUE = new Message( "Display Value" );

    public static final Message REFERENCE_BATCH_PROCESSOR_MISC = new Message( "Misc Field" );

    /**
     * Takes one argument, which becomes the subject at the start of the sentence.
     */
    public static final Message REFERENCE_BATCH_PROCESSOR_LOOKUP_VALIDATION = new Message( "{0} cannot be configured with column usage other than lookup." );

    /**
     * Takes two arguments in order: {0} is the category and {1} is the subcategory.
     */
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

    /**
     * Displays a literal function-style token, parentheses included, rather than a word to be
     * translated.
     */
    public static final Message REPLACE = new Message( "REPLACE()" );

    public static final Message REPORT_UTILITIES = new Message( "Report Utilities" );

    public static final Message RERUN = new Message( "Rerun" );

    public static final Message RERUN_BATCH = new Message( "Rerun Batch" );

    public static final Message RESET_LOGGERS = new Message( "Reset Loggers" );

    public static final Message RESET_MESSAGE_CACHE = new Message( "Reset Message Cache" );

    public static final Message RESET_MESSAGE_CACHE_COMPLETED_SUCCESSFULLY = new Message( "Reset message cache is completed successfully" );

    public static final Message RESET_PASSWORD_UPON_REACTIVATION = new Message( "Reset Password Upon User Reactivation" );

    /**
     * The \n splits the true case and the otherwise case onto separate lines.
     */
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

    /**
     * Takes one argument, the selected object. It is appended after the colon at the end of the
     * text.
     */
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

    /**
     * Options 1 to 5 form the list of security questions, numbered in display order.
     */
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

    /**
     * The quoted option names inside single quotes must match the labels of the recurring-job
     * options they refer to.
     */
    public static final Message SELECTIONS_FOR_THE_RECCURRING_JOB_HAVE_BEEN_MADE_PLEASE_CHECK_FOR_ANY_INCONSISTENCIES = new Message( "Selections for the recurring job have been made in both 'Every Day of the Month' and 'Every Day of the Week'. Please select OK to continue saving the job or select Cancel to review the job options for any inconsistencies." );

    public static final Message SEMICOLON_DELIMITED = new Message( "Semicolon Delimited" );

    public static final Message SEND_EMAIL = new Message( "Send Email" );

    /**
     * A label only. The choice it names is between one activation email and separate ones for
     * username and password.
     */
    public static final Message SEND_SEPARATE_USER_ACTIVATION_EMAIL_FOR_USERNAME_AND_PASSWORD = new Message( "Send separate user activation email for username and password" );

    public static final Message SEND_UNSENT_EMAILS = new Message( "Send Unsent Emails" );

    public static final Message SENT = new Message( "Sent" );

    public static final Message SERVICE_PROVIDER_DETAILS = new Message( "Service Provider Details" );

    public static final Message SERVICE_PROVIDER_INFO = new Message( "Service Provider Info" );


}
