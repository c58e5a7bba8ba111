/*
 * Holds the fixed English texts of the reporting screens, settings and error messages as named
 * constants, each wrapping one string in a Message created once when the class is initialized.
 * Nothing is computed here: other code refers to a constant by name. Texts that contain numbered
 * placeholders such as {0} and {1} expect arguments matched to those indices, so the index order
 * inside each string is a contract with whoever supplies the values. The class holds no state
 * beyond these references and cannot be instantiated from outside.
 */
package com.jalvolio.i18n;

/**
 * Only the static fields are meant to be used, reached as MessageReport.NAME; the private
 * constructor below blocks creating an instance.
 */
public class MessageReport {
    /**
     * This field and the next are declared ahead of the constructor while the rest follow it.
     * Static fields are initialized in textual order, but no constant reads another, so their
     * position has no effect on any value.
     */
    public static final Message CREATE_SQL_REPORT = new Message("Create SQL Report");
    public static final Message SHARE_REPORT_DESCRIPTION = new Message("Makes the report available to the members of the chosen groups.");
  /**
   * Private so that no instance can be created from outside the class. With only static members,
   * an instance would carry nothing, and the empty body means even a call from inside this class
   * does no work.
   */
  private MessageReport() { /* utility class */ }

  /**
   * Each constant is a separate Message built from its own literal. The field references are final
   * and cannot be reassigned. Field names must be unique, but two constants may hold identical
   * text without conflict.
   */
  public static final Message ADD_CALCULATED_ATTRIBUTE = new Message("Add Calculated Attribute");
  public static final Message ADD_CONTENT = new Message("Add Content");
  public static final Message ADD_CRITERIA_NON_PROMPTED = new Message("Add Criteria (Non-Prompted)");
  public static final Message ADD_CROSSTAB_OPTIONAL = new Message("Add Crosstab (Optional)");
  public static final Message ADD_GROUPING_OPTIONAL = new Message("Add Grouping (Optional)");
  public static final Message ADD_PROMPT = new Message("Add Prompt");
  public static final Message ADD_PROMPTS = new Message("Add Prompts");
  public static final Message ADD_SORTING = new Message("Add Sorting");
  public static final Message ADD_SUBTOTALS_OPTIONAL = new Message("Add Subtotals (Optional)");
  public static final Message ADVANCED_STYLE = new Message("Advanced");
  /**
   * Takes two arguments: {0} is the grouping of the report the user selected and {1} is the
   * grouping of the report being built. Filled with "Region" and "Year", it reads "...groups by
   * Region while the report you are building groups by Year."
   */
  public static final Message ALL_REPORTS_COMPRISING_A_COMPOSITE_REPORT = new Message("All reports comprising a composite tabular report must group by the same attribute(s).  The report you have selected groups by {0} while the report you are building groups by {1}.");
  public static final Message AN_ATTRIBUTE_WITH_THIS_NAME_ALREADY_EXISTS = new Message("An attribute with this name/label already exists, which may confuse users.  Please review existing attributes or choose another name.");
  /**
   * {0} carries the error detail and is appended after the colon, so the text reads as a prefix
   * followed by the detail.
   */
  public static final Message AN_ERROR_OCCURRED_EXECUTING_THIS_REPORT = new Message("An error occurred executing this report: {0}");
  /**
   * Worded as a yes/no confirmation ending in "OK to continue?", so it suits a prompt that waits
   * for the user's answer rather than a plain notice.
   */
  public static final Message ARE_YOU_SURE_THIS_WILL_DELETE_ALL_REPORTS = new Message("This will delete this folder and all reports and sub-folders contained herein.  OK to continue?");
  public static final Message ATTRIBUTE_IS_NOT_A_VALID_ATTRIBUTE = new Message("Invalid attribute for: {0}");
  /**
   * {1} appears twice and {0} once. The escaped \" sequences put literal double quotes around {0}.
   * For example, with "Owner" and "User" the text starts with "\"Owner\" is not a valid grouping
   * attribute since it doesn't specify what attribute of User to group by."
   */
  public static final Message ATTRIBUTE_IS_NOT_A_VALID_GROUP_BY_ATTRIBUTE = new Message("\"{0}\" is not a valid grouping attribute since it doesn't specify what attribute of {1} to group by.  Expand this attribute to some attribute of {1} in order to use it as a grouping attribute.");
  /**
   * The upper-case operator texts (AVG, COUNT, MAX, MIN, SUM) are separate constants from the
   * mixed-case labels Avg, Max and Sum. They differ only in letter case, so swapping one for the
   * other changes only how the word is displayed. MIN_OPERATOR has no mixed-case label of the same
   * form; Minimum and Maximum are longer words.
   */
  public static final Message AVG_OPERATOR = new Message("AVG");
  public static final Message AVERAGE_EXECUTION = new Message("Average Execution");
  public static final Message AVG = new Message("Avg");
  /**
   * This text, MAX_OF, MIN_OF and SUM_OF share one pattern: a short label, a colon and a single
   * placeholder {0} for the thing being summarized. For example, "Avg of: Amount".
   */
  public static final Message AVG_OF = new Message("Avg of: {0}");
  /**
   * Ends with a colon, so it reads as a caption for a value placed after it.
   */
  public static final Message AVERAGE_TIME_IN_SEC = new Message("Average Time (in secs):");
  public static final Message BASE = new Message("Base");
  public static final Message BASE_FOLDER = new Message("Base folder");
  public static final Message BULK_UPDATE_FORM = new Message("Bulk Update Form");
  public static final Message CACHE_JOB_ID = new Message("Cache Job ID");
  public static final Message CACHE_SETTINGS = new Message("Cache Settings");
  public static final Message CACHED = new Message("Cached");
  public static final Message CACHING_ENABLED = new Message("Caching Enabled");
  public static final Message CALCULATED_ATTRIBUTE = new Message("Calculated Attribute");
  public static final Message CALCULATED_ATTRIBUTES_CAN_ONLY_REFERENCE_PRIMITIVE_ATTRIBUTES = new Message("Calculated attributes can only reference primitive attributes.");
  public static final Message CATEGORY_FOR_LINE_CHARTS_SHOULD_BE_A_DATE = new Message("Line charts only support grouping by dates.");
  public static final Message CHART = new Message("Chart");
  public static final Message CHART_TABLE = new Message("Chart/Table");
  public static final Message CHOICES = new Message("Choices");
  public static final Message COMPONENT = new Message("Component");
  public static final Message COMPOSITE_DRILLDOWN = new Message("Composite Drilldown");
  public static final Message COMPOSITE_TABULAR = new Message("Composite Tabular");
  public static final Message COMPRESS_REPORT_SUBSCRIPTION_ATTACHMENTS = new Message("Compress Report Subscription Attachments");
  public static final Message COMPRESS_REPORT_SUBSCRIPTION_ATTACHMENTS_DESCRIPTION = new Message("Determines if the Report Subscription Attachments should be compressed or not");
  public static final Message CONFIGURE_ADVANCED_REPORT = new Message("Configure Advanced Report");
  public static final Message CONFIGURE_LABELS_ETC = new Message("Configure Labels, etc");
  public static final Message CORRUPTED_XML_NO_EXCEP_TYPE_SPECIFIED_IGNORING = new Message("Corrupted XML no EXCEP_TYPE specified, ignoring");
  public static final Message COULD_NOT_LOCATE_REPORT = new Message("Could not locate report: {0}");
  public static final Message COUNT_OPERATOR = new Message("COUNT");
  public static final Message CREATE_A_NEW_DASHBOARD = new Message("Create: dashboard");
  public static final Message CREATE_DASHBOARD = new Message("Create Dashboard");
  public static final Message CREATE_FOLDER = new Message("Create Folder");
  public static final Message CROSSTAB = new Message("Crosstab");
  /**
   * The escaped quotes put literal double quotes around {0}, giving for example: Crosstab on
   * "Region".
   */
  public static final Message CROSSTAB_ON = new Message("Crosstab on \"{0}\"");
  /**
   * {0} is the column count the report would produce and {1} is the configured limit. With 120 and
   * 100 it reads "this report would result in 120 columns, which exceeds the configured threshold
   * of 100."
   */
  public static final Message CROSSTAB_REPORT_COLUMN_EXCEEDS_THRESHOLD = new Message("Crosstab reports display one column per distinct value of the \"crosstab\" attribute.  As configured, this report would result in {0} columns, which exceeds the configured threshold of {1}.  Please refine your search criteria or specify a different \"crosstab\" attribute.");
  public static final Message CROSSTAB_REPORTS_CAN_NOT_BE_USED_WITH_GROUPING = new Message("Crosstab reports can not be used with grouping.");
  public static final Message CUSTOM_IMPLEMENTATION = new Message("Custom Implementation");
  public static final Message DASHBOARD_HAS_NOW_BEEN_SHARED = new Message("Dashboard has now been shared with the selected groups/roles.");
  public static final Message DASHBOARD_PROPERTIES = new Message("Dashboard Properties");
  public static final Message DASHBOARD_REPORTS = new Message("Dashboard Reports");
  /**
   * The whole heading is built around its argument. With "Sales" it reads "Sales Reports".
   * SUB_MODULE_DASHBOARD follows the same shape with "Dashboard".
   */
  public static final Message DASHBOARD_X_REPORTS = new Message("{0} Reports");
  public static final Message DATE_BASED_REPORTS_THAT_INCLUDE_A_SERIES_MUST_BE_DISPLAYED_AS_A_LINE_CHART = new Message("Date-based reports that include a series must be displayed as a line chart.");
  public static final Message DATE_CACHED = new Message("Date Cached");
  public static final Message DAY = new Message("Day");
  /**
   * The space before the colon is part of the literal. {0} follows the colon, for example "Dial
   * Chart : Revenue".
   */
  public static final Message DAIL_CHART = new Message("Dial Chart : {0}");
  public static final Message DELETE_DASHBOARD = new Message("Delete Dashboard");
  public static final Message DELETE_DASHBOARD_QUESTION = new Message("Delete Dashboard?");
  public static final Message DELETE_FOLDER = new Message("Delete Folder");
  public static final Message DELETE_REPORT = new Message("Delete Report");
  public static final Message DELETE_REPORT_QUESTION = new Message("Delete Report?");
  public static final Message DEPENDENCIES = new Message("Dependencies");
  public static final Message DETERMINES_WHETHER_CLARITY_IS_ENABLED_OR_NOT = new Message("Determines whether Reporting Features are enabled or not.");
  public static final Message DID_NOT_FIND_DOWNLOAD_FILE_COMMAND_AS_EXPECTED = new Message("Did not find download file command as expected: {0}");
  public static final Message DISABLE_CACHING = new Message("Disable Caching");
  /**
   * Like DISPLAY_SUM_OF on the next line, {0} is wrapped in literal double quotes through the \"
   * escapes.
   */
  public static final Message DISPLAY_COUNT_OF = new Message("Display count of \"{0}\"");
  public static final Message DISPLAY_SUM_OF = new Message("Display sum of \"{0}\"");
  public static final Message DISPLAY_TOTAL = new Message("Display Total");
  public static final Message EDIT_CHOICES = new Message("Edit Choices");
  public static final Message EDIT_DEFAULT = new Message("Edit Default");
  /**
   * {0} is placed after a spaced hyphen. With "Q3 Sales" the title becomes "Edit Report - Q3
   * Sales".
   */
  public static final Message EDIT_REPORT = new Message("Edit Report - {0}");
  public static final Message EDIT_THIS_REPORT = new Message("Edit this report");
  public static final Message EMAIL_ME_THE_REPORT = new Message("Email me the report");
  public static final Message ENABLE_CACHING = new Message("Enable Caching");
  public static final Message ENABLE_GROUPING = new Message("Enable Grouping");
  public static final Message EXAMPLES = new Message("Examples:");
  public static final Message EXCEL = new Message("Excel");
  public static final Message EXECUTE_IMMEDIATELY = new Message("Execute immediately");
  /**
   * This fixed text covers runs shorter than one second, where a whole-second count would read
   * zero. EXECUTED_IN_X_SECONDS on the next line carries the count as {0}.
   */
  public static final Message EXECUTED_IN_LESS_THAN_ONE_SECOND = new Message("Executed in < 1 second.");
  public static final Message EXECUTED_IN_X_SECONDS = new Message("Executed in {0} second(s).");
  /**
   * Three arguments: {0} is the number of reports, {1} the elapsed time and {2} the error count.
   * Because "ms" follows {1} with no space, {1} must be a millisecond figure. With 12, 3400 and 2
   * it reads "Executed 12 reports in 3400ms (2 errors)".
   */
  public static final Message EXECUTED_NUM_REPORTS_IN_SOME_MS_WITH_SOME_ERRORS = new Message("Executed {0} reports in {1}ms ({2} errors)");
  public static final Message EXECUTION_COUNT = new Message("Execution Count");
  /**
   * {0} is the moment the cached copy was taken, set after "appeared on" at the end of the
   * sentence.
   */
  public static final Message FETCHED_FROM_CACHE_AS_OF = new Message("This report was fetched from cache and is displaying as it appeared on {0}.");
  public static final Message FOLDER_NAME = new Message("Folder Name:");
  /**
   * The forbidden character is written into the text itself with escaped quotes, not passed as an
   * argument, so any change to the rule also means changing this literal.
   */
  public static final Message FOLDER_NAMES_MAY_NOT_CONTAIN = new Message("Folder names may not contain \".\".");
  /**
   * As with the previous constant, the reserved prefix is part of the literal wording, here inside
   * single quotes.
   */
  public static final Message FOLDER_NAMES_MAY_NOT_START_WITH = new Message("Folder names may not start with 'Dashboard Reports'.");
  public static final Message FOLDER_PROPERTIES = new Message("Folder Properties");
  public static final Message FORMULA_RETURNED_NULL = new Message("Formula returned null!");
  public static final Message GAUGE = new Message("Gauge");
  public static final Message GREEN_THRESHOLD = new Message("Green Threshold");
  public static final Message GROUP_BY_LABEL = new Message("Group By Label");
  /**
   * The text ends in ", then " including the trailing space, so it reads as a fragment that
   * expects more text after it. For example, "Group by: Region, then " followed by a further
   * grouping.
   */
  public static final Message GROUP_BY_SOMETHING_THEN = new Message("Group by: {0}, then ");
  public static final Message GROUPING_MAY_NOT_BE_USED_WITH_A_CROSSTAB_REPORT = new Message("Grouping may not be used with a crosstab report.");
  public static final Message IMPORT_RESULTS = new Message("Import Results");
  public static final Message IMPORT_SQL_REPORT_IS_DISABLED = new Message("Import of SQL Reports is disabled. Please contact System Administrator.");
  public static final Message IMPORTED = new Message("Imported");
  public static final Message IMPORTED_SUCCESSFULLY = new Message("Imported successfully");
  /**
   * {0} names where the import was placed, completing "Imported successfully under ...".
   */
  public static final Message IMPORTED_SUCCESSFULLY_UNDER_UPDATED = new Message("Imported successfully under {0}");
  /**
   * {0} is used three times and {1} once, so one argument fills every mention of the source
   * currency. With "EUR" and "USD" the middle sentence reads "exchange rates to convert from EUR
   * to USD must be loaded into the system."
   */
  public static final Message INSUFFICIENT_EXCHANGE_RATES_ERROR = new Message("Report results include one or more records in {0}.  In order to run this report, exchange rates to convert from {0} to {1} must be loaded into the system.  Please refine your criteria to exclude records in {0} or have your system administrator load the necessary exchange rates.");
  public static final Message INTERACTIVE_REPORT_THRESHOLD = new Message("Interactive Report Threshold");
  public static final Message INVALID_FORMULA_0_ = new Message("Invalid formula: {0}");
  public static final Message JOB_REPORT_THRESHOLD = new Message("Job Report Threshold");
  public static final Message KPI_LINE_CHARTS_MUST_GROUP_BY_A_DATE_ATTRIBUTE = new Message("KPI line charts must group by a date attribute.");
  /**
   * {0} is the number N inserted into the sentence, for example "Limit results to the top 10
   * results".
   */
  public static final Message LIMIT_RESULTS_TO_THE_TOP_N_RESULTS = new Message("Limit results to the top {0} results");
  public static final Message MARC_REPORT = new Message("MARC Report");
  public static final Message MAX = new Message("Max");
  public static final Message MAX_OF = new Message("Max of: {0}");
  public static final Message MAX_OPERATOR = new Message("MAX");
  public static final Message MAXIMUM = new Message("Maximum");
  public static final Message MIN_OF = new Message("Min of: {0}");
  public static final Message MIN_OPERATOR = new Message("MIN");
  public static final Message MINIMUM = new Message("Minimum");
  public static final Message MODIFIED = new Message("Modified");
  public static final Message MODULE = new Message("Module");
  public static final Message MORE_ATTRIBUTES = new Message("More attributes...");
  public static final Message MOVE_REPORT = new Message("Move Report");
  public static final Message MOVE_THIS_REPORT_TO_ANOTHER_FOLDER = new Message("Move this report to another folder");
  /**
   * Argument order is {0} record count, {1} source currency, {2} target currency. With 40, "EUR"
   * and "USD" it reads "40 records have been converted from EUR to USD using approximate exchange
   * rates...". The next constant uses the same order.
   */
  public static final Message N_RECORDS_HAVE_BEEN_CONVERTED_FROM_X_TO_Y_USING_APPROXIMATE_EXCHANGE_RATES = new Message("{0} records have been converted from {1} to {2} using approximate exchange rates due to insufficient exchange rates for the date range spanned by this report.");
  public static final Message N_RECORDS_HAVE_BEEN_CONVERTED_FROM_X_TO_Y_USING_EXACT_EXCHANGE_RATES = new Message("{0} records have been converted from {1} to {2} using exact exchange rates.");
  /**
   * {0} is a count and {1} the target currency, for example "25 results have been converted into
   * USD."
   */
  public static final Message N_RESULTS_CONVERTED = new Message("{0} results have been converted into {1}.");
  /**
   * {0} is the number shown before the word "seconds", for example "30 seconds".
   */
  public static final Message N_SECONDS = new Message("{0} seconds");
  public static final Message NEW_FOLDER = new Message("New Folder...");
  public static final Message NO_COLUMNS_TO_CONFIGURE = new Message("No columns to configure!");
  public static final Message NO_GROUPING = new Message("No Grouping");
  public static final Message NO_REPORTS_AVAILABLE = new Message("No reports available.");
  public static final Message NO_REPORTS_SELECTED = new Message("No reports selected!");
  public static final Message NOTE_A_GRAND_TOTAL_WILL_AUTOMATICALLY_BE_ADDED = new Message("Note:  A grand total will automatically be added.");
  public static final Message NOTE_REPORT_CACHING_WILL_NOT_BE_USED_WHILE_TESTING_REPORTS = new Message("Note:  Report caching will not be used while testing reports.");
  /**
   * These paper texts are plain labels without placeholders. PAPER_SIZE_LEGAL reads "Legal size"
   * while the other size texts are bare names.
   */
  public static final Message PAPER_ORIENTATION = new Message("Orientation");
  public static final Message PAPER_ORIENTATION_PORTRAIT = new Message("Portrait");
  public static final Message PAPER_ORIENTATION_LANDSCAPE = new Message("Landscape");
  public static final Message PAPER_OUTPUT_FORMAT = new Message("Output Format");
  public static final Message PAPER_SIZE = new Message("Paper Size");
  public static final Message PAPER_SIZE_A0 = new Message("A0");
  public static final Message PAPER_SIZE_A1 = new Message("A1");
  public static final Message PAPER_SIZE_A2 = new Message("A2");
  public static final Message PAPER_SIZE_A3 = new Message("A3");
  public static final Message PAPER_SIZE_A4 = new Message("A4");
  public static final Message PAPER_SIZE_Executive = new Message("Executive");
  public static final Message PAPER_SIZE_LEDGER = new Message("Ledger");
  public static final Message PAPER_SIZE_LEGAL = new Message("Legal size");
  public static final Message PAPER_SIZE_LETTER = new Message("Letter");
  /**
   * Plain setting description; the count it describes is not part of the text.
   */
  public static final Message NUMBER_OF_REPORT_LAST_EXECUTIONS_INCLUDED_IN_AVERAGE_TIME_CALCULATION = new Message("Number of report last executions to be included in average time calculation");
  public static final Message PAGE_SIZE = new Message("Page Size");
  public static final Message PDF = new Message("PDF");
  public static final Message PDF_OPTIONS = new Message("PDF Options");
  public static final Message PERMISSION = new Message("Permission");
  public static final Message PERSONAL = new Message("Personal");
  public static final Message PLEASE_ADD_COLUMNS_TO_THE_REPORT_BEFORE_TRYING_TO_ADD_SORTING = new Message("Please add columns to the report before trying to add sorting.");
  public static final Message PLEASE_ENTER_A_VALID_CONTRACT_YEAR = new Message("Please enter a valid Contract Year.");
  /**
   * The text explains that the row count is above the interactive threshold and asks the user to
   * save the report first. It carries no placeholder, so neither the count nor the threshold
   * appears in it.
   */
  public static final Message PLEASE_SAVE_THE_REPORT_TO_RUN_AS_A_JOB = new Message("The number of rows returned is greater than interactive report threshold, please save the report first.");
  public static final Message PLEASE_SELECT_A_REPORT_FOLDERS_CANNOT_SELECTED = new Message("Please select a report. Folders cannot be selected.");
  public static final Message PLEASE_SELECT_AT_LEAST_ONE_ROLE_OR_GROUP_TO_SHARE_THIS_REPORT_WITH = new Message("Please select at least one role or group to share this report with.");
  public static final Message PLEASE_SELECT_ONE_OR_MORE_COLUMNS_TO_DISPLAY = new Message("Please select one or more columns to display.");
  /**
   * Same pairing as the execution-time texts: this one covers runs under one second and takes only
   * the row count as {0}. The next constant adds the seconds as {1}, for example "Processed 500
   * row(s) in 3 second(s)."
   */
  public static final Message PROCESSED_X_ROWS_IN_LESS_THAN_ONE_SECOND = new Message("Processed {0} row(s) in < 1 second.");
  public static final Message PROCESSED_X_ROWS_IN_Y_SECONDS = new Message("Processed {0} row(s) in {1} second(s).");
  /**
   * Q1 to Q4 are fixed quarter labels with no placeholders.
   */
  public static final Message Q1 = new Message("Q1");
  public static final Message Q2 = new Message("Q2");
  public static final Message Q3 = new Message("Q3");
  public static final Message Q4 = new Message("Q4");
  public static final Message QUARTER = new Message("Quarter");
  public static final Message RED_THRESHOLD = new Message("Red Threshold");
  public static final Message REFRESH_PROMPTS = new Message("Refresh Prompts");
  public static final Message REMOVE_ATTRIBUTE = new Message("Remove Attribute");
  public static final Message REMOVE_PROMPT = new Message("Remove Prompt");
  public static final Message RENDER_REPORTS_IN_ALL_CAPS = new Message("Render reports in ALL CAPS");
  public static final Message REPORT_CACHE_JOB = new Message("Report Cache Job");
  public static final Message REPORT_CACHE_JOB_DESCRIPTION = new Message("Caches a given report on a given schedule on behalf of a given user");
  /**
   * {0} is the report title and {1} the time of the cached copy, set inside literal parentheses,
   * for example "Sales (as of ...)".
   */
  public static final Message REPORT_CACHED_AS_OF = new Message("{0} (as of {1})");
  /**
   * The one-hour minimum is stated in the wording itself, not passed as an argument.
   */
  public static final Message REPORT_CACHING_CAN_NOT_BE_SET_TO_REFRESH_MORE_FREQUENTLY_THAN_EVERY_HOUR = new Message("Report caching can not be set to refresh more frequently than once an hour.");
  public static final Message REPORT_CACHING_HAS_BEEN_ENABLED = new Message("Report caching is now enabled.  (You can optionally configure this report to be refreshed periodically via the \"Schedule\" tab.)");
  /**
   * {0} is the allowed number of columns, not the number the report currently has.
   */
  public static final Message REPORT_COLUMN_EXCEEDS_THRESHOLD = new Message("Report exceeds the threshold for columns. Please choose only {0} columns on the report.");
  public static final Message REPORT_COLUMN_THRESHOLD = new Message("Report Column Threshold");
  public static final Message REPORT_CONVERT_TO = new Message("Convert To");
  public static final Message REPORT_CURRENCIES_HAVA_AUTOMATICALLY_BEEN_CONVERTED_INTO_CURRENCY = new Message("Report currencies have automatically been converted into {0}.");
  /**
   * {0} is the actual row count and {1} the limit. With 5000 and 1000 it reads "Report results
   * (5000 rows) exceeds configured threshold of 1000 rows."
   */
  public static final Message REPORT_EXCEEDS_CONFIGURED_THRESHOLD = new Message("Report results ({0} rows) exceeds configured threshold of {1} rows.");
  /**
   * Only the limit is passed, as {0}; the actual row count does not appear.
   */
  public static final Message REPORT_EXCEEDS_JOB_REPORT_THRESHOLD = new Message("Report exceeds the Job threshold Limit of {0}.");
  /**
   * Same two arguments as REPORT_EXCEEDS_CONFIGURED_THRESHOLD, but {1} sits inside literal
   * parentheses and the text adds a request to narrow the search.
   */
  public static final Message REPORT_EXCEEDS_THRESHOLD = new Message("Report results ({0} rows) exceeds the Job Threshold limit of ({1} rows).  Please add additional search criteria and try again.");
  public static final Message REPORT_FILE_LOCATION = new Message("Report File Location");
  public static final Message REPORT_FILE_NAME = new Message("Report File Name");
  /**
   * {0} is the row count that caused the download, set inside the parentheses.
   */
  public static final Message REPORT_IS_BEING_DOWNLOADED_TO_EXCEL = new Message("Report is being downloaded to Excel because its size ({0} rows) exceeds the configured threshold for viewing it in the browser.");
  public static final Message REPORT_MOVED = new Message("Report Moved");
  public static final Message REPORT_NAME_IS_INVALID = new Message("Report name is invalid");
  public static final Message REPORT_SUBMITTED = new Message("Report Submitted");
  public static final Message REPORT_SUBMITTED_CONFIRMATION_MESSAGE = new Message("Report has been submitted for execution and will be emailed to you when complete.");
  public static final Message REPORT_WAS_MOVED_SUCCESSFULLY = new Message("Report was moved successfully.");
  public static final Message RESERVED_FOLDER = new Message("Reserved folder");
  public static final Message RESULT = new Message("Result");
  /**
   * The displayed text is "Remove Duplicates".
   */
  public static final Message RETURN_DISTINCT = new Message("Remove Duplicates");
  public static final Message REVERT_DASHBOARD = new Message("Revert Dashboard");
  public static final Message SCHEDULE_NOT_FOUND = new Message("Schedule not found.");
  public static final Message SELECT_BUSINESS_OBJECT = new Message("Select Business Object");
  public static final Message SELECT_COLUMNS = new Message("Select Columns");
  public static final Message SELECT_CUSTOMER = new Message("Select Customer");
  public static final Message SELECT_FORMAT = new Message("Select Format");
  public static final Message SELECT_GROUPS_ROLES = new Message("Select Groups/Roles:");
  public static final Message SELECT_ROLES_GROUPS_TO_SHARE_DASHBOARD_WITH = new Message("Select Roles/Groups to Share Dashboard With:");
  public static final Message SELECT_ROLES_GROUPS_TO_SHARE_FOLDER_WITH = new Message("Select Roles/Groups to share the folder with.");
  public static final Message SELECT_ROLES_GROUPS_TO_SHARE_REPORT_WITH = new Message("Select Roles/Groups to share the report with.");
  public static final Message SERIES = new Message("Series");
  public static final Message SET_SCHEDULE = new Message("Set Schedule");
  public static final Message SHARE_DASHBOARD = new Message("Share Dashboard");
  public static final Message SHARE_DASHBOARD_DESCRIPTION = new Message("Share this dashboard with another group or role.");
  public static final Message SHORT_NAME = new Message("Short Name");
  public static final Message SHOW_AVERAGE_EXECUTION_TIME_ON_REPORT = new Message("Show Average Execution Time On Reports");
  public static final Message SHOW_ON_REPORTS_TAB = new Message("Show on reports tab");
  /**
   * {0} completes "displaying all ..." and so should be a plural noun.
   */
  public static final Message SORRY_REPORTS_CANNOT_BE_SUBMITTED_AS_A_JOB_WHILE_DISPLAYING_ALL_DATASETS = new Message("Sorry, reports cannot be submitted as a job while displaying all {0}.");
  public static final Message SORRY_TOO_MANY_VALUES_TO_DRILLDOWN_ON = new Message("Sorry, but there are too many values to drill down on.  Please refine your search criteria and try again.");
  public static final Message SORRY_YOU_CAN_NOT_DRILL_INTO_THIS_CIRCUIT_AT_THIS_TIME = new Message("Sorry, you can not drill into this circuit at this time.");
  public static final Message SORTING_CRITERIA_IS_NOT_ALLOWED_FOR_REPORTS_WITH_SUB_TOTALS = new Message("Sorting criteria is not allowed for reports with sub-totals.");
  public static final Message SPECIFY_GROUPING = new Message("Specify Grouping");
  public static final Message STATS = new Message("Stats");
  public static final Message SUB_MODULE = new Message("Sub-module");
  public static final Message SUB_MODULE_DASHBOARD = new Message("{0} Dashboard");
  public static final Message SUBSCRIBE = new Message("Subscribe");
  /**
   * {0} names the subscribed report and sits in the middle of the sentence.
   */
  public static final Message SUBSCRIBED_REPORT_IS_ATTACHED = new Message("Subscribed Report {0} is attached.");
  public static final Message SUM = new Message("Sum");
  public static final Message SUM_OF = new Message("Sum of: {0}");
  public static final Message SUM_OPERATOR = new Message("SUM");
  public static final Message THE_COLUMNS_SELECTED_DO_NOT_LEND_THEMSELVES_TO_A_CROSSTAB_REPORT = new Message("The columns selected do not lend themselves to a crosstab report");
  public static final Message THE_COLUMNS_SELECTED_DO_NOT_LEND_THEMSELVES_TO_A_GROUP_BY_REPORT = new Message("The columns selected do not lend themselves to a group-by report.");
  public static final Message THE_JOB_SERVER_IS_NOT_RUNNING_REQUIRED_BY_THIS_REPORT = new Message("The Job Server is not running (required by cached reports).");
  /**
   * This description and the next three explain separate row and column limits: rows that send
   * execution to a job, rows above which the report does not run, columns above which it does not
   * run, and rows above which the browser view gives way to a download.
   */
  public static final Message THE_MAXIMUM_NUMBER_OF_ROWS_RETURNED_ABOVE_WHICH_THE_REPORT_WILL_EXECUTE_VIA_JOB = new Message("The maximum number of rows returned while executing the report above which the report will be executed by a Job.");
  public static final Message THE_MAXIMUM_NUMBER_OF_ROWS_RETURNED_ABOVE_WHICH_THE_REPORT_WILL_NOT_EXECUTE = new Message("The maximum number of rows returned while executing the report above which the report will not execute.");
  public static final Message THE_NUMBER_OF_COLUMNS_ON_REPORT_ABOVE_WHICH_THE_REPORT_WILL_NOT_EXECUTE = new Message("The number of columns on report above which the report will not execute.");
  public static final Message THE_NUMBER_OF_ROWS_ABOVE_WHICH_THE_USER_WILL_BE_REQUIRED_TO_DOWNLOAD_REPORTS_RATHER_THAN_DISPLAYING_THEM_IN_THE_BROWSER_WHEN_RESULTS_ARE_NOT_PAGED = new Message("The number of rows above which the user will be required to download reports rather than displaying them in the browser when results are not paged.");
  public static final Message THE_NUMBER_OF_ROWS_RETURNED_BY_THE_REPORT_EXCEEDS_THE_CONFIGURED_THRESHOLD_FOR_VIEWING_THE_REPORT = new Message("The number of rows returned by the report exceeds the configured threshold for viewing the report in the browser.");
  /**
   * {0} is the approximate row count and {1} the limit. The first sentence matches the next
   * constant, but this one offers emailing the report while the next only asks the user to refine
   * the criteria.
   */
  public static final Message THE_NUMBER_OF_ROWS_RETURNED_BY_THE_REPORT_APPROXIMATELY_WITHOUT_MULTI_CURRENCY_EXCEEDS_THE_INTERACTIVE_THRESHOLD_LIMIT = new Message("The number of rows that would be returned by the report ({0} approximately without multi-currency) exceeds the configured threshold limit of {1}.  Refine your search criteria or you can have the report emailed to you.");
  public static final Message THE_NUMBER_OF_ROWS_RETURNED_BY_THE_REPORT_APPROXIMATELY_WITHOUT_MULTI_CURRENCY_EXCEEDS_THE_JOB_THRESHOLD_LIMIT = new Message("The number of rows that would be returned by the report ({0} approximately without multi-currency) exceeds the configured threshold limit of {1}.  Please refine your search criteria.");
  /**
   * The literal ends with a space after the question mark, which is kept wherever the text is
   * shown.
   */
  public static final Message THE_NUMBER_OF_ROWS_RETURNED_BY_THE_REPORT_EXCEEDS_THE_THRESHOLD_LIMIT_DO_YOU_WANT_TO_SUBMIT_THE_JOB_TO_EXECUTE_THIS_REPORT_RESULTS_WILL_BE_PROVIDED_VIA_EMAIL = new Message("The number of rows returned by the report exceeds the threshold limit. Do you want to submit this report as a job (results will be provided via email)? ");
  public static final Message THIS_ATTRIBUTE_TYPE_IS_NOT_A_VALID_BUSINESS_OBJECT_DEFINITION = new Message("The attribute type is not a valid business object definition.");
  /**
   * {0} names the kind of component, as in "This report depends on...". The text ends with a
   * colon, so it reads as the lead-in to a list.
   */
  public static final Message THIS_COMPONENT_DEPENDS_ON_THE_FOLLOWING_COMPONENTS = new Message("This {0} depends on the following components (which will be created if needed):");
  public static final Message THIS_IS_A_BASE_REPORT = new Message("This is a base report.");
  /**
   * Ends with a colon, so it introduces a list of the required prompts that follows it.
   */
  public static final Message THIS_REPORT_CAN_NOT_BE_ADDED_TO_A_DASHBOARD_BECAUSE_IT_CONTAINS_THE_FOLLOWING_REQUIRED_PROMPTS = new Message("This report cannot be added to a dashboard because it contains the following required prompts:");
  public static final Message THIS_REPORT_MUST_BE_SORTED_IN_ORDER_TO_USE_THE_TOP_RESULTS_PROMPT = new Message("This report must be sorted in order to use the \"top results\" prompt.");
  public static final Message THIS_WILL_REVERT_THIS_DASHBOARD = new Message("Revert dashboard back to its base configuration?");
  public static final Message TO_ADD_PROMPTED_REPORTS_TO_A_DASHBOARD = new Message("To add prompted reports to a dashboard, first run the report, then save it, then come back and add the saved copy (which includes the values you specified for the prompts) to the dashboard.");
  public static final Message TOTAL_BY = new Message("Total By");
  /**
   * {0} is the value being totalled, for example "Total for East".
   */
  public static final Message TOTAL_FOR_KEY = new Message("Total for {0}");
  /**
   * Upper-case text, unlike the mixed-case labels around it.
   */
  public static final Message TOTALS = new Message("TOTALS");
  public static final Message UNEXPECTED_DOWNLOAD_FILE_COMMAND_FOUND = new Message("Unexpected download file command found: {0}");
  public static final Message UNRECOGNIZED_CUSTOM_REPORT_IMPLEMENTATION = new Message("Unrecognized custom report implementation: {0}");
  public static final Message UNSUPPORTED_REPORT = new Message("Unsupported report: {0}");
  public static final Message UNTITLED = new Message("Untitled");
  public static final Message UPDATE_ONLY = new Message("Update Only");
  public static final Message USER_FOLDER = new Message("User folder");
  /**
   * Four arguments in this order: {0} the rate, {1} the result count, {2} the source currency, {3}
   * the target currency. This differs from the N_RECORDS texts, where the count comes first. For
   * example, with 1.1, 12, "EUR" and "USD": "Using approximate exchange rate of 1.1 to convert 12
   * results from EUR to USD."
   */
  public static final Message USING_APPROXIMATE_EXCHANGE_RATE = new Message("Using approximate exchange rate of {0} to convert {1} results from {2} to {3}.");
  public static final Message VALUE_LABEL = new Message("Value Label");
  public static final Message VIEW_STATS = new Message("View Stats");
  public static final Message VIEW_REPORT_THRESHOLD = new Message("Threshold for viewing report in the browser");
  /**
   * Written as a question, with a space before the question mark inside the literal, so it suits a
   * confirmation prompt.
   */
  public static final Message WANT_TO_RUN_THE_REPORT_AS_A_JOB_AS_THE_NUMBER_OF_ROWS_RETURNED_IS_GREATER_THAN_INTERACTIVE_REPORT_THRESOLD = new Message("Want to execute the report as a job as the number of rows returned is greater than interactive report threshold ?");
  public static final Message YEAR = new Message("Year");
  /**
   * The text limits subscriptions to tabular reports in its own wording and ends with an
   * exclamation mark.
   */
  public static final Message YOU_CAN_ONLY_SUBSCRIBE_TO_TABULAR_REPORTS_AT_PRESENT = new Message("You can only subscribe to tabular reports at present!");
}
