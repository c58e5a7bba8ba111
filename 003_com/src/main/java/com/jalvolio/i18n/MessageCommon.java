/*
 * Holds a shared catalogue of user-facing English texts as public static final Message constants.
 * Each constant is built once from a literal when the class is initialized and is never
 * reassigned. Callers name a constant rather than repeat its text, so each wording lives in one
 * place. Many texts carry numbered slots such as {0} and {1}, and each slot's number marks which
 * caller-supplied value it expects. In a few texts the numbers run out of reading order. The class
 * keeps no other state, and its private constructor means the constants are all it offers.
 */
package com.jalvolio.i18n;

/**
 * Every member is static, and the only constructor is private. Code outside this class can neither
 * create an instance nor extend it, so it is used only through the constants below.
 */
public class MessageCommon {
   /**
    * There are two slots: {0} is the field and {1} the upper limit. With Name and 30, the text
    * reads: Name can be at most 30 characters long.
    */
   public static final Message _0_CAN_BE_AT_MOST_1_CHARACTERS_LONG = new Message("{0} can be at most {1} characters long.");
   /**
    * The text states a lower bound, not an exact length. {0} is the field and {1} the minimum, so
    * Code and 3 give: Code must be minimum 3 characters long.
    */
   public static final Message _0_MUST_BE_1_CHARACTERS_LONG = new Message("{0} must be minimum {1} characters long.");
   public static final Message ABOUT = new Message("About");
   /**
    * {0} is a count and {1} the kind of object, so 12 and Orders ask whether to update 12 Orders.
    * The text ends as a question, so it expects a yes or no from the user.
    */
   public static final Message ABOUT_TO_UPDATE_NUM_OBJECTS = new Message("About to update {0} {1}.  OK to continue?");
   public static final Message ACCOUNT_BATCH = new Message("Account Batch");
   public static final Message ADDITIONAL_VALUES = new Message("Additional Values");
   /**
    * {0} comes before a colon, so the object's label leads the sentence and the fixed rule follows
    * it.
    */
   public static final Message ALL_CHILD_OBJECTS_MUST_BE_DELETED_FIRST = new Message("{0}: All child objects must be deleted first.");
   public static final Message ALL_DATE_CHOICES = new Message("All Date Choices");
   /**
    * This constant and the two after it each take one slot for the plural kind of object, so
    * Orders gives All Incomplete Orders. The state word is fixed by the constant chosen, not
    * passed in.
    */
   public static final Message ALL_INCOMPLETE_OBJECTS = new Message("All Incomplete {0}");
   public static final Message ALL_PENDING_OBJECTS = new Message("All Pending {0}");
   public static final Message ALL_REJECTED_OBJECTS = new Message("All Rejected {0}");
   /**
    * Both slots take row identifiers. With 3 and 7 the text reads: Row(s) 3 and 7 are not unique.
    */
   public static final Message ALL_ROWS_ARE_NOT_UNIQUE = new Message("Row(s) {0} and {1} are not unique");
   public static final Message ALLOW_ALL = new Message("Allow All");
   /**
    * {0} is the final key of a spelled-out shortcut, so F gives: Alt plus Shift plus F.
    */
   public static final Message ALT_PLUS_SHIFT_PLUS_0 = new Message("Alt plus Shift plus {0}");
   public static final Message ALWAYS = new Message("Always");
   public static final Message AM_PM = new Message("AM or PM");
   public static final Message AMOUNT = new Message("Amount");
   public static final Message AMOUNT_LABEL = new Message("Amount Label");
   public static final Message APP_LOGIN_MESSAGE = new Message("Please note, after some time of activity, the system will sign you out automatically and ask you to sign in again.");
   public static final Message APP_USER_NAME = new Message("User name");
   public static final Message APPROVE_COMMENTS = new Message("Approve Comments");
   public static final Message APPROVE_REQUEST = new Message("Approve Request");
   public static final Message APPROVE_THE_SELECTED_OBJECT = new Message("Approve the selected {0}");
   public static final Message ARRANGE_ALL = new Message("Arrange All");
   public static final Message ARRANGE_ALL_WINDOWS = new Message("Arrange all windows");
   /**
    * The text starts in lower case, so it can follow other text. TITLE_AS_OF_DATE further down
    * carries both the title and the date in one pattern.
    */
   public static final Message AS_OF_0_ = new Message("as of {0}");
   public static final Message ASSIGN_TO_A_USER = new Message("Assign this  {0} to a user");
   public static final Message ASSIGN_USER = new Message("Assign User...");
   /**
    * {0} is the attribute's name. The text ends with an exclamation mark, like
    * CANT_DETERMINE_WHAT_CURRENCY_TO_CONVERT_FROM below.
    */
   public static final Message ATTRIBUTE_DOES_NOT_SPECIFY_CURRENCY_ATTRIBUTE = new Message("Attribute {0} does not specify currency attribute!");
   public static final Message ATTRIBUTE_GROUP = new Message("Attribute Group");
   public static final Message BASE_RULE_EXPRESSION = new Message("Base Rule Expression");
   public static final Message BOOKMARK = new Message("Bookmark");
   public static final Message BULK_QUERY = new Message("Bulk Query");
   /**
    * Only the threshold fills {0}; the number that would exceed it is not part of this text.
    * QUERY_EXCEEDS_THRESHOLD, by contrast, reports both numbers.
    */
   public static final Message BULK_UPDATE_WOULD_EXCEEDS_THRESHOLD = new Message("Bulk update would exceed threshold of {0}.");
   /**
    * {0} names the kind of object and opens the sentence, so no article comes before it.
    */
   public static final Message BUSINESS_OBJECT_DOES_NOT_SUPPORT_CLONING_TO_A_TEMPLATE = new Message("{0} does not support cloning to a template.");
   public static final Message BYPASS_ROW_LEVEL_SECURITY = new Message("Bypass Row Level Security");
   /**
    * This is a plain label with no slot, as are the other constants whose names end in
    * _CONFIGURABLE.
    */
   public static final Message CACHE_JOB_ID_CONFIGURABLE = new Message("Cache Job ID");
   public static final Message CALL_DETAIL_BATCH = new Message("Call Detail Batch");
   public static final Message CANT_DETERMINE_WHAT_CURRENCY_TO_CONVERT_FROM = new Message("Can't determine what currency to convert from!");
   public static final Message CATEGORY_LABEL = new Message("Category Label");
   public static final Message CHANGE_CURRENCY = new Message("Change Currency");
   public static final Message CLEAR_SELECTIONS_ON_ALL_PAGES = new Message("Clear Selections on All Pages");
   public static final Message CLEAR_SELECTIONS_ON_THIS_PAGE = new Message("Clear Selections on This Page");
   public static final Message CLICK_HERE_TO_CHANGE_YOUR_PREFERENCES = new Message("Click here to change your preferences");
   public static final Message CLICK_HERE_TO_SELECT_A_DIFFERENT_CUSTOMER = new Message("Click here to select a different customer");
   public static final Message CLICK_HERE_TO_VIEW_EDIT_YOUR_PROFILE = new Message("Click here to view/edit your profile");
   public static final Message CLONE_OF = new Message("Clone Of");
   public static final Message COLUMN_CONFIG = new Message("Column Configuration");
   public static final Message COLUMN_ORDER = new Message("Column Order");
   public static final Message CONFIGURATION_COMMENT = new Message("Configuration comment");
   public static final Message CONFIGURATION_HISTORY_UTILITY = new Message("Configuration History Utility");
   public static final Message CONTROL = new Message("Control");
   public static final Message CONTROL_GROUP = new Message("Control Group");
   /**
    * {0} is the target currency, so USD gives: Convert to USD if necessary.
    */
   public static final Message CONVERT_TO_IF_NECESSARY = new Message("Convert to {0} if necessary");
   /**
    * {0} is the copy count and {1} the kind of object, so 5 and Order give: Created 5 copies of
    * this Order.
    */
   public static final Message CREATED_N_COPIES_OF_THIS_OBJECT = new Message("Created {0} copies of this {1}.");
   public static final Message CREATED_ON = new Message("created on");
   public static final Message CROSSTAB_AMOUNT = new Message("Crosstab Amount");
   public static final Message CROSSTAB_CATEGORY = new Message("Crosstab Category");
   public static final Message CROSSTAB_COUNT = new Message("Crosstab Count");
   public static final Message CROSSTAB_OPERATOR = new Message("Crosstab Operator");
   public static final Message CUMULATIVE_EXEC_TIME = new Message("Cumulative Execution Time");
   /**
    * {0} is appended right after a hyphen with no space, so 2 gives Current Month-2.
    */
   public static final Message CURRENT_MONTH_0 = new Message("Current Month-{0}");
   public static final Message CURRENTLY_SELECTED_DATASET = new Message("Currently Selected {0}");
   public static final Message CUSTOMER_ID = new Message("Customer ID");
   public static final Message DASHLET_SIZES = new Message("Dashlet Sizes");
   public static final Message DEFAULT_STYLE = new Message("Default Style");
   public static final Message DELETABLE = new Message("Can be deleted");
   /**
    * This is a short action label with no slot, and the next constant is the question that goes
    * with it. Neither text shows how many items are selected.
    */
   public static final Message DELETE_SELECTED_OBJECTS = new Message("Delete selected");
   public static final Message DELETE_SELECTED_OBJECTS_CONFIRM = new Message("Are you sure you want to delete the selections?");
   /**
    * The slot follows a colon with a space on each side, so Order gives: Delete : Order.
    */
   public static final Message DELETE_THIS_OBJECT = new Message("Delete : {0}");
   /**
    * {0} is a description and {1} the percentage; the percent sign and parentheses are fixed. With
    * Open and 40 the text reads: Open (40%).
    */
   public static final Message DESCRIPTION_PERCENT = new Message("{0} ({1}%)");
   public static final Message DOWNLOAD_DATA_TO_XLS_CSV_ETC = new Message("Download data to Excel, CSV, PDF, etc.");
   public static final Message DRILL_TO_CLASS_NAME = new Message("Drill to Class Name");
   public static final Message DRILL_TO_ID_CONFIGURABLE = new Message("Drill To ID");
   public static final Message EAGER = new Message("Eager");
   public static final Message EDIT_ALL_SETTING = new Message("Edit All Setting");
   public static final Message ENABLE_TICKETS = new Message("Enable Tickets");
   public static final Message ENABLEMENT_EXPRESSION = new Message("Enablement Expression");
   public static final Message END_DATE_CANNOT_BE_EMPTY = new Message("End Date Cannot be empty.");
   public static final Message ENTERPRISE_SEARCH_DESCRIPTION = new Message("Search across all Melnenix data");
   public static final Message ERROR_DURING_COMMIT = new Message("Error during commit.");
   /**
    * The text begins with a newline, so when appended to other text it starts its own line. The
    * three slots are counts in a fixed order: exact match, close match, no match. With 10, 2 and 0
    * the brackets read [10], [2] and [0] in that order.
    */
   public static final Message EXACT_EXCHANGE_RATE_MATCH_FOUND_FOR_0_NUMBER_OF_RESULTS_CLOSE_EXCHANGE_RATE_MATCH_FOUND_FOR_1_NUMBER_OF_RESULTS_NO_EXCHANGE_RATE_MATCH_FOUND_FOR_2_NUMBER_OF_RESULTS = new Message("\nExact exchange rate match found for [{0}] number of results, Close exchange rate match found for [{1}] number of results, No exchange rate match found for [{2}] number of results");
   public static final Message EXEC_COUNT = new Message("Exec Count");
   public static final Message EXEC_IMMED = new Message("Exec Immed");
   /**
    * This constant and the next differ only in unit. {0} is the delay, so 3 gives: Execute after a
    * delay of hour(s): 3.
    */
   public static final Message EXECUTE_AFTER_A_DELAY_OF_HOURS_0 = new Message("Execute after a delay of hour(s): {0}");
   public static final Message EXECUTE_AFTER_A_DELAY_OF_MINUTES_0 = new Message("Execute after a delay of minute(s): {0}");
   /**
    * {0} and {1} are joined by a colon, so 9 and 05 give Execute at 9:05. The literal adds no
    * padding, so the minute appears exactly as it is supplied.
    */
   public static final Message EXECUTE_AT_0_1 = new Message("Execute at {0}:{1}");
   public static final Message EXECUTE_WORKFLOWS_FOR_UPDATED = new Message("Execute workflows for updated");
   /**
    * {0} names the field, so Email gives: Please populate a value for Email.
    */
   public static final Message FIELD_IS_REQUIRED = new Message("Please populate a value for {0}");
   public static final Message FIELD_ORDER = new Message("Field Order");
   public static final Message FILL_DOWN_VALUES = new Message("Fill down values");
   public static final Message FILTER = new Message("Filter");
   public static final Message FILTER_ORDER = new Message("Filter Order");
   public static final Message FIRST_PAGE = new Message("First Page");
   /**
    * This is a lower-case connector word with no slot.
    */
   public static final Message FOR = new Message("for");
   public static final Message FORM_REGISTRY_ENTRY = new Message("Form Registry Entry");
   public static final Message FORMULA = new Message("Formula");
   public static final Message GETTER_IMPL = new Message("Getter Implementation");
   public static final Message HIERARCHY_PARENT_CANNOT_BE_DESCENDENT = new Message("Hierarchy parent cannot be self or one of the descendents.");
   public static final Message HOURS = new Message("Hours");
   public static final Message IBM_COPYRIGHT_HELPDIALOG_WITH_PRODUCT_DELIVERY_YEAR = new Message("Licensed Materials - Property of IBM Corp. " + '\u00A9' + 
   "Copyright IBM Corporation 2012, {1}. All Rights Reserved. IBM, the IBM logo, and {0} are trademarks " + 
   "of IBM Corporation in the United States, other countries, or both. Java and all Java-based trademarks or registered trademarks " + 
   "of Oracle and/or its affiliates. Other company, product or service names may be trademarks or service marks or others. " + 
   "This program includes files that IBM obtained under Apache 2.0 license, the BSD/BSD-style license, the LGPL, " + 
   "the MIT license, the SPL, and others.");
   /**
    * This text has only one slot. {0} closes the year range, and no product name is filled in,
    * unlike the previous constant.
    */
   public static final Message IBM_COPYRIGHT_LOGIN_WITH_PRODUCT_DELIVERY_YEAR = new Message("Licensed Materials - Property of IBM Corp, IBM Corporation and other(s) 2012, {0}.IBM is registered trademark of IBM Corporation, in the United States, other countries, or both.");
   public static final Message IMAGE = new Message("Image");
   public static final Message IMP_LEMENTATION = new Message("Implementation");
   public static final Message INACTIVE_LOWER_CASE = new Message("inactive");
   public static final Message INDEXES_HAVE_NOT_BEEN_BUILT = new Message("Indexes have not been built.  Please see your Application Administrator for more information.");
   public static final Message INSERTABLE = new Message("Insertable");
   public static final Message INVALID_FORMULA = new Message("Invalid Formula");
   /**
    * {0} is the menu identifier that was rejected, and it follows a colon.
    */
   public static final Message INVALID_MENU_SPECIFIED = new Message("Invalid menu specified: {0}");
   public static final Message IS_QUERY_FOLDER = new Message("Is Query Folder");
   public static final Message KPI_GREEN_THRESHOLD = new Message("KPI Green Threshold");
   public static final Message KPI_MAX = new Message("Maximum KPI");
   public static final Message KPI_MIN = new Message("Minimum KPI");
   public static final Message KPI_RED_THRESHOLD = new Message("KPI Red Threshold");
   public static final Message KPI_TYPE = new Message("KPI Type");
   /**
    * {0} is the name of the current language and comes before the hint, so the language stays
    * visible at the start.
    */
   public static final Message LANGUAGE_CLICK_HERE_TO_CHANGE_YOUR_DEFAULT_LANGUAGE = new Message("{0} - Click here to change your default language");
   public static final Message LAST_24_HOURS = new Message("Last 24 hours");
   public static final Message LAST_PAGE = new Message("Last Page");
   public static final Message LOGO_0 = new Message("Logo: {0}");
   public static final Message MAX_RANGE_CONFIGURABLE = new Message("Maximum Range");
   public static final Message MAX_VALUES = new Message("Maximum Values");
   public static final Message MAXIMIZE = new Message("Maximize");
   public static final Message MIN_LENGTH_CONFIGURABLE = new Message("Min Length");
   public static final Message MIN_RANGE_CONFIGURABLE = new Message("Minimum Range");
   public static final Message MINIMIZE = new Message("Minimize");
   public static final Message MORE_NEXT_PAGES = new Message("Next Pages");
   public static final Message MORE_PREVIOUS_PAGES = new Message("Previous Pages");
   public static final Message MULTI_CUSTOMER_ENABLED = new Message("Multi-Customer Enabled");
   public static final Message MY_OBJECTS = new Message("My {0}");
   /**
    * Both slots name the alternatives, so Start Date and Period give: Neither Start Date nor
    * Period were specified!
    */
   public static final Message NEITHER_0_NOR_1_WERE_SPECIFIED = new Message("Neither {0} nor {1} were specified!");
   public static final Message NEXT_24_HOURS = new Message("Next 24 hours");
   public static final Message NEXT_N_DAYS = new Message("Next {0} days");
   public static final Message NEXT_PAGE = new Message("Next Page");
   /**
    * There are five slots: source currency {0}, target currency {1}, requested date {2}, the
    * substitute rate {3}, and the date that rate comes from {4}. The text reports a fallback rate
    * rather than a failure.
    */
   public static final Message NO_EXCHANGE_RATE_FOUND_FOR_DATE_USING_APPROXIMATE = new Message("No exchange rate found to convert from {0} to {1} on {2}.  Using exchange rate of {3} from {4}.");
   /**
    * The first three slots match the previous constant, but {3} is a default rate and no date of
    * origin follows. This text therefore takes four values, not five.
    */
   public static final Message NO_EXCHANGE_RATE_FOUND_FOR_DATE_USING_AVERAGE = new Message("No exchange rate found to convert from {0} to {1} on {2}.  Using a default exchange rate of {3}.");
   /**
    * The two slots hold the currencies only, with no date. NO_EXCHANGE_RATE_FOUND further down
    * adds the date as {2}.
    */
   public static final Message NO_EXCHANGE_RATE_FOUND_TO_CONVERT = new Message("No exchange rate found to convert from {0} to {1}!");
   public static final Message NO_VALUES_SPECIFIED_TO_UPDATE = new Message("No values specified to update!");
   public static final Message NOTE_YOU_CAN_EXPAND_COLLAPSE_COLUMNS = new Message("Note - You can expand/collapse the columns in this table to get the detailed or aggregated information.");
   public static final Message NOTHING_TO_UPDATE = new Message("Nothing to update!");
   /**
    * This constant and the next two join two values and differ only in the separator. With A and B
    * they give A - B, A: B and A (B).
    */
   public static final Message OBJECT_0_DASH_OBJECT_1 = new Message("{0} - {1}");
   public static final Message OBJECT_0_SEMICOLON_OBJECT_1 = new Message("{0}: {1}");
   public static final Message OBJECT_0_SPACE_BRACE_OBJECT_1 = new Message("{0} ({1})");
   /**
    * {0} is whoever submitted and {1} the kind of object, so Lee and Order give: Lee has submitted
    * the Order for approval.
    */
   public static final Message OBJECT_HAS_SUBMITTED_THE_OBJECT_FOR_APPROVAL = new Message("{0} has submitted the {1} for approval.");
   public static final Message OPTIMIZED = new Message("Optimized (faster)");
   /**
    * {0} is the order identifier. The status stated afterwards is fixed in the literal.
    */
   public static final Message ORDER_CREATED_SUCCESSFULLY = new Message("Service Order {0} has been created successfully. Order status is incomplete");
   /**
    * {0} is the page number, so 4 gives Page 4.
    */
   public static final Message PAGE = new Message("Page {0}");
   public static final Message PARAMETER = new Message("Parameter");
   public static final Message PART_OF_KEY = new Message("Part of Key");
   public static final Message PART_OF_KEY_SEQ = new Message("Part Of Key Sequence");
   public static final Message PASTE_ATTRIBUTE = new Message("Paste Attribute");
   /**
    * The text names the accepted separators, comma and newline, rather than prompting for a paste.
    * Look the constant up by its name, not by its text.
    */
   public static final Message PASTE_DELIMITED_VALUES = new Message("Valid delimiters are comma and newline.");
   public static final Message PASTE_VALUES_TO_SEARCH = new Message("Paste values to search");
   public static final Message PHYSICAL_DELETE = new Message("Physical Delete");
   public static final Message PIVOT_TABLE = new Message("Pivot table");
   public static final Message PLEASE_ADD_AT_LEAST_ONE_LINE_TO_THE_COST_ALLOCATION = new Message("Please add at least one line to the Cost Allocation.");
   public static final Message PLEASE_ENTER_A_VALID_POSTAL_CODE = new Message("Please enter a valid postal code");
   public static final Message PLEASE_ENTER_COMMENTS_TO_APPROVE = new Message("Please enter comments if you want to approve this {0}.");
   public static final Message PLEASE_ENTER_YOUR_INFO = new Message("Please enter your information");
   public static final Message PLEASE_LOGIN = new Message("Please Login");
   public static final Message PLEASE_PROVIDE_SEARCH_CRITERIA = new Message("Please provide a search criteria.");
   public static final Message PLEASE_SELECT_A_SPECIFIC_CUSTOMER = new Message("Please select a specific customer, first.");
   public static final Message PLEASE_WAIT = new Message("Please wait...");
   public static final Message PREVIOUS_PAGE = new Message("Previous Page");
   public static final Message PROGRESS = new Message("Progress");
   public static final Message PROMPT_CONFIG = new Message("Prompt Configuration");
   /**
    * {0} is the row limit, and {1} comes after a colon as free text.
    */
   public static final Message QUERY_THRESHOLD_EXCEEDED = new Message("Query threshold of {0} rows exceeded: {1}");
   public static final Message RECENTLY_VIEWED = new Message("Recently Viewed");
   public static final Message REJECT_COMMENTS = new Message("Reject Comments");
   public static final Message REJECT_THE_SELETED_OBJECT = new Message("Reject the selected {0}");
   /**
    * This holds a fixed release label with no slot, so a new label means editing this literal.
    */
   public static final Message RELEASE_NUMBER = new Message("10.0");
   public static final Message RETURN_DISTINCT_CONFIGURABLE = new Message("Return Distinct");
   public static final Message REVERT_FILL_DOWN = new Message("Revert the Fill Down values.");
   public static final Message ROW_LEVEL_SECURITY_CONFIGURABLE = new Message("Row Level Security");
   public static final Message ROW_LEVEL_SECURITY_QUERY = new Message("Row Level Security Query");
   public static final Message SAVE_OBJECTS = new Message("Save: {0}");
   public static final Message SAVE_TO_COMPLETE_LATER = new Message("Save to complete later.");
   public static final Message SEARCH_CRITERIA_EXPRESSION = new Message("Search criteria - Expression");
   public static final Message SEARCH_FOR_A_OBJECT = new Message("Search for a: {0}");
   /**
    * The colon sits directly before {0}, with a space before the colon but none after it.
    */
   public static final Message SECURITY_PROFILE_FOR_0 = new Message("Security Profile for :{0}");
   public static final Message SELECT_ALL_ROWS_ON_ALL_PAGES = new Message("Select All Rows on All Pages");
   public static final Message SELECT_ALL_ROWS_ON_THIS_PAGE = new Message("Select All Rows on This Page");
   public static final Message SELECT_DATE_CHOICEs = new Message("Select Date Choices");
   public static final Message SELECT_FILE_TO_IMPORT = new Message("Select file to Import");
   public static final Message SELECT_USER_TO_ASSIGN_TO = new Message("Select user to assign {0} to");
   /**
    * {0} describes what is selected on other pages. The two constants after it carry no slot.
    */
   public static final Message SELECTED_OBJECTS_ACROSS_PAGES = new Message("You have {0} selected on other pages.");
   public static final Message SELECTED_OBJECTS_PAGE_CHOOSE = new Message("You can choose all or only those on current page.");
   /**
    * This has the same literal as YOU_CAN_CANCEL_ALL_OR_JUST_CLEAR_SPECIFIC_OBJECTS. Each new
    * expression creates its own Message, so the two are different objects, and editing one leaves
    * the other unchanged.
    */
   public static final Message SELECTED_OBJECTS_UNCHECK = new Message("You can cancel all or just clear specific objects");
   public static final Message SELECTED_RECORDS_HAVE_BEEN_ASSIGNED = new Message("Selected {0} have been assigned.");
   public static final Message SELECTION_CRITERIA = new Message("Selection Criteria");
   public static final Message SELECTIONS_ALL_PAGES = new Message("All Pages");
   public static final Message SELECTIONS_CURRENT_PAGE = new Message("Current Page Only");
   public static final Message SELECTIONS_SHOW = new Message("Selected Objects:");
   public static final Message SEQ_GEN_TYPE = new Message("Seq Gen Type");
   public static final Message SEQ_GEN_VALUE = new Message("Seq Gen Value");
   public static final Message SETTER_IMPL = new Message("Setter Impl");
   public static final Message SHARE = new Message("Share...");
   public static final Message SHOW_ALL_ROWS = new Message("Show All Rows");
   public static final Message SHOW_ON_REPORTS_TAB_CONFIGURABLE = new Message("Show on Reports tab");
   public static final Message SHOW_ONLY_NON_SELECTED_ROWS = new Message("Show Only Non-Selected Rows");
   public static final Message SHOW_ONLY_SELECTED_ROWS = new Message("Show Only Selected Rows");
   /**
    * The text starts with a newline so it reads as a separate line after other text, and {0} is
    * the base currency shown in brackets.
    */
   public static final Message SINCE_DATA_WAS_FOUND_WITH_MULTIPLE_CURRENCIES_INTERNAL_CURRENCY_CONVERSION_WAS_DONE_TO_BASE_CURRENCY = new Message("\nSince data was found with multiple currencies, internal currency conversion was done to base currency [{0}]'.");
   public static final Message SQL_CONFIGURABLE = new Message("SQL");
   public static final Message START_DATE_CANNOT_BE_EMPTY = new Message("Start Date Cannot be empty.");
   public static final Message SUB_MODULE_CONFIGURABLE = new Message("Sub-Module");
   public static final Message SUBMIT_FOR_APPROVAL = new Message("Submit for approval.");
   public static final Message SUBMITTED_FOR_APPROVAL = new Message("{0} - submitted for approval.");
   /**
    * This and the next constant differ only in letter case. Choose between them by constant rather
    * than changing the case at the call site.
    */
   public static final Message SUSPENDED = new Message("suspended");
   public static final Message SUSPENDED_PROPERCASE = new Message("Suspended");
   public static final Message TABLE_REGISTRY = new Message("Table Registry");
   public static final Message TABLE_REGISTRY_ENTRY = new Message("Table Registry Entry");
   public static final Message THE_FOLLOWING_ERRORS_OCCURRED_WHILE_PROCESSING_YOUR_REQUEST = new Message("The following error(s) occurred while processing your request:");
   /**
    * {0} is a title and {1} a date, so Sales and 1 May give: Sales as of 1 May.
    */
   public static final Message TITLE_AS_OF_DATE = new Message("{0} as of {1}");
   public static final Message TO_SEARCH_ENTER_THE_CRITERIA_INTO_THE_NECESSARY_FIELD_S_LEAVE_CURSOR_IN_THE_FIELD_AND_PRESS_ENTER = new Message("To Search, enter the criteria into the necessary field(s), leave cursor in the field and press Enter.");
   public static final Message TOMORROW = new Message("Tomorrow");
   /**
    * The char appends the registered sign directly after the first word. There are no slots, so
    * the text is always the same.
    */
   public static final Message TRADEMARK_MESSAGE = new Message("IBM" + '\u00ae' + " is registered trademark of IBM Corporation, in the United States, other countries, or both.");
   public static final Message UNAPPROVE_THE_SELECTED_OBJECT = new Message("Unapprove the selected {0}");
   public static final Message UPDATABLE = new Message("Updatable");
   public static final Message UPDATE = new Message("Update");
   public static final Message VALIDATION_EXPRESSION = new Message("Validation Expression");
   public static final Message VALIDATION_QUERY = new Message("Validation Query");
   public static final Message VALIDATION_REFERENCE_CATEGORY = new Message("Validation Reference Category");
   public static final Message VALIDATION_SQL = new Message("Validation Sql");
   public static final Message WHAT_YOU_SEE_IS_WHAT_YOU_GET = new Message("What you see is what you get (slower)");
   /**
    * The limit appears only as wording here, and nothing in this class enforces it.
    */
   public static final Message YEAR_OUT_OF_RANGE = new Message("Year out of range. Please enter a year less than 9999.");
   public static final Message YESTERDAY = new Message("Yesterday");
   public static final Message YOU_CAN_CANCEL_ALL_OR_JUST_CLEAR_SPECIFIC_OBJECTS = new Message("You can cancel all or just clear specific objects");
   /**
    * {0} names what is missing and is followed by a period.
    */
   public static final Message YOU_MUST_SPECIFY_A_VALUE_FOR_OBJECTS = new Message("You must specify a value for: {0}.");
   /**
    * {0} carries the workflow's error text, and the literal adds the closing period.
    */
   public static final Message ERROR_PROCESSING_WORKFLOW = new Message("Error processing workflow: {0}.");

   /**
    * {0} is the kind of object and {1} the key, so Order and 42 give: No Order found with key 42.
    */
   public static final Message NO_SUCH_OBJECT_FOUND = new Message("No {0} found with key {1}.");
   /**
    * The slots run out of reading order: {1} is the number of rows found and {0} the threshold.
    * With a threshold of 500 and 812 rows, the caller passes 500 first, and the text reads: The
    * query found 812 rows, more than the threshold of 500.
    */
   public static final Message QUERY_EXCEEDS_THRESHOLD = new Message("The query found {1} rows, more than the threshold of {0}. Please refine your search criteria.");
   public static final Message OBJECT_WAS_NOT_LOADED = new Message("{0} was not loaded and can no longer be loaded.");
   /**
    * {2} is the date of the lookup. Compared with NO_EXCHANGE_RATE_FOUND_TO_CONVERT, this text
    * adds when the rate was needed.
    */
   public static final Message NO_EXCHANGE_RATE_FOUND = new Message("No exchange rate from {0} to {1} is in effect on {2}.");
   public static final Message QUERY_FOLDER = new Message("Query Folder");
   public static final Message SHOW_TOTALS = new Message("Show Totals");
   public static final Message DISTINCT = new Message("Distinct");
   public static final Message SHOW_LOGICAL_DELETES = new Message("Show Logically Deleted");
   /**
    * This has the same text as ROW_LEVEL_SECURITY_CONFIGURABLE but is a distinct object, so
    * changes to one do not reach the other.
    */
   public static final Message ROW_LEVEL_SECURITY = new Message("Row Level Security");
   public static final Message MODULES = new Message("Modules");
   public static final Message OWNER = new Message("Owner");
   public static final Message OBJECT_BASED_QUERY = new Message("Object Based Query");
   public static final Message PROMPTS = new Message("Prompts");
   /**
    * This constant and the six after it label values tied to the signed-in user or to enabled
    * nodes. None has a slot, so they name a value rather than show it.
    */
   public static final Message RUNTIME_PARAMETER_USER = new Message("Current User");
   public static final Message RUNTIME_PARAMETER_USER_ID = new Message("Current User ID");
   public static final Message RUNTIME_PARAMETER_USER_EMAIL_ADDRESS = new Message("Current User E-mail Address");
   public static final Message RUNTIME_PARAMETER_GROUPS = new Message("Current User's Groups");
   public static final Message RUNTIME_PARAMETER_GROUP_IDS = new Message("Current User's Group IDs");
   public static final Message RUNTIME_PARAMETER_NODE_IDS = new Message("Enabled Node IDs");
   public static final Message RUNTIME_PARAMETER_USER_SUBSCRIBED_JOBS = new Message("Jobs the Current User Subscribed To");
   /**
    * This label and those through NEXT_YEAR are fixed date ranges whose period is written into the
    * literal. A new range needs a new constant, unlike NEXT_N_DAYS, which takes the day count as
    * {0}.
    */
   public static final Message TODAY = new Message("Today");
   public static final Message THIS_WEEK = new Message("This Week");
   public static final Message THIS_MONTH = new Message("This Month");
   public static final Message THIS_QUARTER = new Message("This Quarter");
   public static final Message THIS_YEAR = new Message("This Year");
   public static final Message LAST_7_DAYS = new Message("Last 7 Days");
   public static final Message LAST_30_DAYS = new Message("Last 30 Days");
   public static final Message LAST_90_DAYS = new Message("Last 90 Days");
   public static final Message LAST_MONTH = new Message("Last Month");
   public static final Message LAST_QUARTER = new Message("Last Quarter");
   public static final Message LAST_YEAR = new Message("Last Year");
   public static final Message LAST_12_MONTHS = new Message("Last 12 Months");
   public static final Message NEXT_30_DAYS = new Message("Next 30 Days");
   public static final Message NEXT_60_DAYS = new Message("Next 60 Days");
   public static final Message NEXT_90_DAYS = new Message("Next 90 Days");
   public static final Message NEXT_180_DAYS = new Message("Next 180 Days");
   public static final Message NEXT_YEAR = new Message("Next Year");
   /**
    * {0} is the unrecognized parameter name, placed after a colon.
    */
   public static final Message UNKNOWN_RUNTIME_PARAMETER = new Message("Unknown runtime parameter: {0}");
   public static final Message INVALID_XML = new Message("Invalid XML: {0}");
   /**
    * {0} is the unknown name and {1} the full formula. Prise and Prise*Qty give: Prise is not an
    * attribute (formula: Prise*Qty).
    */
   public static final Message UNKNOWN_ATTRIBUTE_IN_FORMULA = new Message("{0} is not an attribute (formula: {1}).");
   /**
    * {0} is the whole formula, and the text demands exactly one date attribute in it.
    */
   public static final Message DATE_RESOLUTION_NEEDS_ONE_DATE = new Message("The formula {0} must name one date attribute.");
   public static final Message EDIT_ALL = new Message("Edit All");
   public static final Message CLOSE_ALL = new Message("Close All");
   public static final Message CLOSE_ALL_WINDOWS = new Message("Close all windows");
   public static final Message MY_PROFILE = new Message("My Profile");
   /**
    * {0} is a count in parentheses, so 3 gives Inbox (3).
    */
   public static final Message INBOX_COUNT = new Message("Inbox ({0})");
   /**
    * From here to COLUMN_DOES_NOT_ALLOW_NULL_BUT_THE_METADATA_DOES, the texts compare the database
    * schema with metadata. {0} is always the table.
    */
   public static final Message TABLE_IS_MISSING_FROM_THE_DATABASE = new Message("Table {0} is missing from the database.");
   /**
    * {0} and {1} are joined by a dot, so ORDERS and AMOUNT give: Column ORDERS.AMOUNT is missing
    * from the database.
    */
   public static final Message COLUMN_IS_MISSING_FROM_THE_DATABASE = new Message("Column {0}.{1} is missing from the database.");
   /**
    * This text takes four values: table {0}, column {1}, the size held in the database {2}, and
    * the size the metadata needs {3}.
    */
   public static final Message COLUMN_IS_SMALLER_IN_THE_DATABASE = new Message("Column {0}.{1} holds {2} in the database; the metadata needs {3}.");
   /**
    * This and the next constant are opposite cases. Here the database permits null but the
    * metadata forbids it; the next text covers the reverse.
    */
   public static final Message COLUMN_ALLOWS_NULL_BUT_THE_METADATA_REQUIRES_A_VALUE = new Message("Column {0}.{1} allows null in the database, but the metadata requires a value.");
   public static final Message COLUMN_DOES_NOT_ALLOW_NULL_BUT_THE_METADATA_DOES = new Message("Column {0}.{1} does not allow null in the database, but the metadata does.");
    /**
     * {0} names the parent whose children block the delete.
     * ALL_CHILD_OBJECTS_MUST_BE_DELETED_FIRST says much the same but puts {0} before a colon.
     */
    public static final Message HIERARCHY_DELETE_CHILDREN_FIRST = new Message("{0} has children; delete its children first.");
   /**
    * This is the only constructor, and it takes no arguments. Code outside this class cannot
    * instantiate it or call it as super from a subclass.
    */
   private MessageCommon() {}
}
