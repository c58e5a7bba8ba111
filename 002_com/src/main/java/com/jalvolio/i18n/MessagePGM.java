/*
 * Holds a flat catalogue of shared Message constants, each a public static final field built once,
 * when the class is first initialised, from a single English string. The class has no methods and
 * no instance state, so other code uses it only by reading a field by name and passing the Message
 * on. Many strings are plain labels or sentences, while others carry numbered placeholders such as
 * {0} and {1} that the constant itself leaves unfilled. Several distinct fields hold identical
 * text, and each of those fields still builds its own separate Message object.
 */
package com.jalvolio.i18n;

/**
 * Messages that are used frequently in resource bundle files should be defined here.
 * These constants can be internationalized without changing the code in the Java files.
 */
public class MessagePGM
{
    // The following lists should be in alphabetical order please.  Thanks.
	public final static Message ADD_MILESTONES = new Message("Add Milestones");
	public final static Message ADD_OBJECTIVES = new Message("Add Objectives");
	public final static Message ADD_PROJECTS = new Message("Add Projects");
	/**
	 * The request and task variants differ only in their final noun. They are kept as two complete
	 * strings rather than one string with a placeholder, so neither needs an argument.
	 */
	public final static Message ADD_SUPPLIERS_TO_THIS_REQUEST = new Message("Add Suppliers to Request");
	public final static Message ADD_SUPPLIERS_TO_THIS_TASK = new Message("Add Suppliers to Task");
	public final static Message ADD_TEAM_MEMBERS = new Message("Add Team Members");
	/**
	 * These two short labels end in "IDs". The ORG and USER entries below use longer descriptive
	 * sentences instead, so the four ALLOWED_ fields do not share one wording pattern.
	 */
	public final static Message ALLOWED_PROGRAM_IDS = new Message("Allowed Program IDs");
    public final static Message ALLOWED_PROJECT_IDS = new Message("Allowed Project IDs");
	public final static Message ALLOWED_ORG_IDS = new Message("List of IDs of organizations, members of which can be team members");
	public final static Message ALLOWED_USER_IDS = new Message("List of IDs of internal users that can be team members");
	/**
	 * Both confirmation prompts end in a question mark and differ only in naming a request or a
	 * task. They match the two REMOVE_SUPPLIERS_FROM_THIS_ action labels further down, which hold
	 * the shorter button-style text for the same two cases.
	 */
	public final static Message ARE_YOU_SURE_YOU_WANT_TO_REMOVE_THE_SELECTED_SUPPLIERS_FROM_THIS_REQUEST = new Message("Are you sure you want to remove the selected suppliers from this request?");
	public final static Message ARE_YOU_SURE_YOU_WANT_TO_REMOVE_THE_SELECTED_SUPPLIERS_FROM_THIS_TASK = new Message("Are you sure you want to remove the selected suppliers from this task?");
	public final static Message AS_TEMPLATE = new Message("As Template");
	/**
	 * The sentence lists four accepted words and says case is ignored, so by its own wording "YES"
	 * or "False" would fit. The string only states that rule and performs no check itself. It
	 * pairs with the AS_TEMPLATE label just above.
	 */
	public final static Message AS_TEMPLATE_IS_NOT_VALID = new Message("As Template is not valid. Must be true, false, yes, or no (case insensitive).");
	public final static Message ASSIGNED_BUT_NO_ACTIVITY = new Message("Assigned but no Activity");
	public final static Message AUTOMATICALLY_RESCHEDULED_BY_THE_TASK_MONITOR = new Message("Automatically rescheduled by the Task Monitor");
	/**
	 * Takes two placeholders. {0} sits inside escaped double quotes, so it prints as a quoted
	 * name, and {1} follows after a space and ends with a full stop. With {0} = A and {1} = B,
	 * substituting in order gives: Automatically start when "A" B.
	 */
	public final static Message AUTOMATICALLY_START_WHEN_OBJECT_CONDITION = new Message("Automatically start when \"{0}\" {1}.");
	public final static Message AUTOMATICALLY_STARTED_BY_THE_TASK_MONITOR = new Message("Automatically started by the Task Monitor");
	public final static Message AUTOMATICALLY_UPDATED_BY_THE_TASK_MONITOR = new Message("Automatically updated by the Task Monitor");
	public final static Message AWAITING_MY_APPROVAL = new Message("Awaiting My Approval");
	public final static Message AWARD = new Message("Award");
	public final static Message CANNOT_ASSIGN_COMPLETE_OR_CLOSED_PROGRAM_TO_PROJECT = new Message("Cannot assign a complete or closed program to a project.");
	public final static Message CANNOT_ASSIGN_STARTED_PROGRAM_TO_PROJECT_DUE_TO_START_DATE = new Message("Cannot assign a started program to a project when the program start date is later than the project start date");
	public final static Message CANNOT_CHANGE_AS_TEMPLATE_ATTRIBUTE_AFTER_PROJECT_OR_TEMPLATE_IS_CREATED = new Message("Cannot change As Template attribute after a project or project template is created.");
	/**
	 * Uses the same two-slot shape as AUTOMATICALLY_START_WHEN_OBJECT_CONDITION: a quoted {0},
	 * then {1}. Only the leading verb phrase differs among the start, complete and auto-start
	 * variants.
	 */
	public final static Message CANNOT_COMPLETE_UNTIL_OBJECT_CONDITION = new Message("Cannot complete until \"{0}\" {1}.");
	public final static Message CANNOT_CREATE_A_MILESTONE_IN_A_COMPLETE_OR_CLOSED_PROJECT = new Message("Cannot create a Milestone in a Complete or Closed project");
	/**
	 * Three slots in a fixed order: term definition, then format, then attribute. The TYPE variant
	 * on the next line keeps the same order, with "type" in the middle slot.
	 */
	public final static Message CANNOT_FIND_TERM_DEFINITION_IN_FORMAT_FOR_ATTRIBUTE = new Message("Cannot find term definition in the format for attribute. Term definition: {0}, format: {1}, attribute: {2}.");
	public final static Message CANNOT_FIND_TERM_DEFINITION_IN_TYPE_FOR_ATTRIBUTE = new Message("Cannot find term definition in the type for attribute. Term definition: {0}, type: {1}, attribute: {2}.");
	/**
	 * The only entry here with four slots, {0} through {3}. They name the property, the attribute,
	 * the old value and the new value, so an argument list shorter than four would leave the last
	 * placeholders unfilled.
	 */
	public final static Message CANNOT_MODIFY_PROPERTY_IN_ATTRIBUTE = new Message("Cannot modify the property in attribute. Property: {0}, attribute: {1}, old value: {2}, new value: {3}.");
	public final static Message CANNOT_START_UNTIL_OBJECT_CONDITION = new Message("Cannot start until \"{0}\" {1}.");
	/**
	 * The three CAN_ONLY_ sentences each state an allowed condition rather than a failure. Any
	 * check behind them lives outside this class.
	 */
	public final static Message CAN_ONLY_DELETE_PROJECTS_IN_UNSCHEDULED_COMPLETE_OR_CLOSED_STATE = new Message("Can only delete projects in unscheduled, complete, or closed state");
	public final static Message CAN_ONLY_DELETE_ROLES_NOT_ASSIGNED_TO_TASK = new Message("Can only delete roles that are not assigned to any Task");
	public final static Message CAN_ONLY_MODIFY_PROJECT_START_DATE_IN_UNSCHEDULED_STATE = new Message("Can only modify project start date in unscheduled state");
	/**
	 * Uses two independent slots. With {0} = X and {1} = Y, the text reads: Can't close X until
	 * all Y are complete. Its sibling CANT_DELETE_ entries below take a single {0}.
	 */
	public final static Message CANT_CLOSE_OBJECT_UNTIL_ALL_CHILDREN_ARE_COMPLETE = new Message("Can't close {0} until all {1} are complete.");
	public final static Message CANT_DELETE_MILESTONE_ON_WHICH_TASKS_DEPEND = new Message("Can't delete milestone {0} on which tasks depend");
	/**
	 * {0} comes straight after the colon with no space, so any spacing or separators in the
	 * milestone list must come from the substituted value itself.
	 */
	public final static Message CANT_DELETE_MILESTONE_WHICH_HAS_TASKS = new Message("Can't delete a milestone which has tasks. Milestone(s):{0}");
	/**
	 * This entry and the _CONTEXT entry below form a pair. This one describes the clean-up job,
	 * while the next one is worded in the past tense as the record of what the job did.
	 */
	public final static Message CLEANUP_UNDELETED_PGM_OBJECTS_JOB = new Message("System generated job to clean up any obsolete references to linked PGM objects that were not logically deleted");
	public final static Message CLEANUP_UNDELETED_PGM_OBJECTS_JOB_CONTEXT = new Message("Cleaned up obsolete references to linked PGM objects that were not logically deleted");
	/**
	 * Has one slot after a colon and a space. With {0} = X it reads "Close: X". The same prefix
	 * shape appears in REJECT_OBJECT, which uses a dash instead.
	 */
	public final static Message CLOSE_OBJECT = new Message("Close: {0}");
	public final static Message CLOSED_ISSUES = new Message("Closed Issues");

	public final static Message CONFIGURE_APPLICATION = new Message("Configure Application");
	public final static Message CONTRACT = new Message("Contract");
	/**
	 * The sentence shape matches SOURCING_APPLICATION_IS_NOT_RUNNING further down, with only the
	 * application name changed. Neither entry takes a placeholder.
	 */
	public final static Message CONTRACT_APPLICATION_IS_NOT_RUNNING = new Message("Contract Management Application is not running. Please contact the administrator");
	
	/**
	 * Only this help entry carries the _SHORT suffix. It is a plain sentence with no slots.
	 */
	public final static Message CONTRACT_CATEGORY_HELP_SHORT = new Message("This field is mapped to Contract Category in Contract Management.");
	public final static Message CONTRACT_DATES = new Message("Contract Dates");
	/**
	 * {0} is wrapped in escaped double quotes. With {0} = abc it reads: The input "abc" is not a
	 * valid number.
	 */
	public final static Message CONTRACT_INVALID_NUMBER = new Message("The input \"{0}\" is not a valid number.");
	public final static Message CONTRACT_INFO = new Message("Contract Info");
	public final static Message CONTRACT_IS_NOT_LINKED = new Message("Contract is not linked.");
	/**
	 * The created, linked and unlinked events each come in a bare form plus task and request
	 * forms. Unlinking adds one more pair that names deletion as the cause. All of them are fixed
	 * strings with no placeholders.
	 */
	public final static Message CONTRACT_CREATED = new Message("Contract created");
	public final static Message CONTRACT_CREATED_FROM_TASK = new Message("Contract created from task");
	public final static Message CONTRACT_CREATED_FROM_REQUEST = new Message("Contract created from request");
	public final static Message CONTRACT_LINKED = new Message("Contract linked");
	public final static Message CONTRACT_LINKED_TO_TASK = new Message("Contract linked to task");
	public final static Message CONTRACT_LINKED_TO_REQUEST = new Message("Contract linked to request");
	public final static Message CONTRACT_UNLINKED = new Message("Contract unlinked");
	public final static Message CONTRACT_UNLINKED_FROM_TASK = new Message("Contract unlinked from task");
	public final static Message CONTRACT_UNLINKED_FROM_TASK_DELETION = new Message("Contract unlinked from task due to task deletion");
	public final static Message CONTRACT_UNLINKED_FROM_REQUEST = new Message("Contract unlinked from request");
	public final static Message CONTRACT_UNLINKED_FROM_REQUEST_DELETION = new Message("Contract unlinked from request due to request deletion");
	public final static Message CONTRACT_LINK_EDIT = new Message("Select Contract");
	/**
	 * This help text and the task version on the next line state the same two effects with only
	 * request and task swapped: linking overwrites the contract fields, and clearing the selection
	 * empties them. Both separate sentences with two spaces.
	 */
	public final static Message CONTRACT_LINK_REQUEST_HELP = new Message("Link an existing contract to the request.  Upon linking, all contract fields on the request form are overwritten with values from the contract.  If you clear the contract selection, then all contract fields on the request form are cleared.");
	public final static Message CONTRACT_LINK_TASK_HELP = new Message("Link an existing contract to the task.  Upon linking, all contract fields on the task form are overwritten with values from the contract.  If you clear the contract selection, then all contract fields on the task form are cleared.");	
	public final static Message CONTRACT_LINK_VIEW = new Message("Contract Details");
	public final static Message CONTRACT_LINK_VIEW_HELP = new Message("Display Contract Details");
	/**
	 * Unlike CONTRACT_IS_NOT_LINKED above, this sentence gives a cause: the deletion happened in
	 * Contract Management.
	 */
	public final static Message CONTRACT_LINKING_WAS_REMOVED = new Message("Contract linking was removed because the contract was deleted in Contract Management.");
	public final static Message CONTRACT_PARTIES = new Message("Contract Parties");
	public final static Message CONTRACT_SEARCH = new Message("Contracts Search");
	/**
	 * Several search entries come as a long form plus a _LABEL short form, such as Contract Class
	 * with Class and Contract Name with Name. Both forms are plain text, and neither refers to the
	 * other.
	 */
	public final static Message CONTRACT_SEARCH_CONTRACT_CLASS = new Message("Contract Class");
	public final static Message CONTRACT_SEARCH_CONTRACT_CLASS_LABEL = new Message("Class");
	public final static Message CONTRACT_SEARCH_CONTRACT_COMPANY_NAME = new Message("Company Name");
	public final static Message CONTRACT_SEARCH_CONTRACT_NAME = new Message("Contract Name");
	public final static Message CONTRACT_SEARCH_CONTRACT_NAME_LABEL = new Message("Name");
	public final static Message CONTRACT_SEARCH_CONTRACT_NUMBER = new Message("Contract Number"); 
    public final static Message CONTRACT_SEARCH_CONTRACT_NUMBER_LABEL  = new Message("Number");
    public final static Message CONTRACT_SEARCH_CRITERIA = new Message("Enter Contract Search Criteria");
    public final static Message CONTRACT_SEARCH_CRITERIA_ADDITIONAL = new Message("Additional Contract Search Criteria");
	/**
	 * This start label has the same text as START_DATE further down, but the two fields are
	 * separate Message objects.
	 */
	public final static Message CONTRACT_SEARCH_EFFECTIVE_START_DATE_LABEL = new Message("Start Date");
	public final static Message CONTRACT_SEARCH_EFFECTIVE_END_DATE_LABEL = new Message("End Date");
	/**
	 * The error messages come in pairs: an "enter" message for the value and a "select ...
	 * operator" message. Company name, name and number each have both.
	 */
	public final static Message CONTRACT_SEARCH_ERROR_COMPANY_NAME = new Message("Please enter company name.");
	public final static Message CONTRACT_SEARCH_ERROR_COMPANY_NAME_OPERATOR = new Message("Please select company name operator.");
	public final static Message CONTRACT_SEARCH_ERROR_NAME = new Message("Please enter name.");
	public final static Message CONTRACT_SEARCH_ERROR_NAME_OPERATOR = new Message("Please select name operator.");
	public final static Message CONTRACT_SEARCH_ERROR_NUMBER = new Message("Please enter number.");
	public final static Message CONTRACT_SEARCH_ERROR_NUMBER_OPERATOR = new Message("Please select number operator.");
	/**
	 * This single message lists four fields, any one of which the text says is enough to start a
	 * search.
	 */
	public final static Message CONTRACT_SEARCH_ERROR_SEARCH_FEILDS = new Message("Please enter name, code, class or supplier/company name to initiate the search.");	 	 
	public final static Message CONTRACT_SEARCH_ERROR_SUPPLIER_OR_COMPANY_NAME = new Message("Please select supplier or enter company name.");
	public final static Message CONTRACT_SEARCH_MATCHING_CONTRACTS = new Message("Matching Contracts");
	/**
	 * A single-word connector that is kept as its own constant, apart from the label text around
	 * it.
	 */
	public final static Message CONTRACT_SEARCH_OR = new Message("OR");
	public final static Message CONTRACT_SEARCH_SUPPLIER_LABEL = new Message("Internal Contact");	
	public final static Message CONTRACT_SEARCH_SELECT_SUPPLIER_OR_COMPANY_NAME = new Message("Select supplier or enter company name");
	public final static Message CONTRACT_STATUS = new Message("Contract Status");
	public final static Message CONTRACT_SUMMARY = new Message("Contract Summary");
	/**
	 * Has the same text as CONTRACT_TEMPLATE_SEARCH_CONTRACT_TEMPLATE below, but each field builds
	 * its own Message.
	 */
	public final static Message CONTRACT_TEMPLATE = new Message("Contract Template");	
	public final static Message CONTRACT_TEMPLATE_SEARCH = new Message("Contract Template Search");
	public final static Message CONTRACT_TEMPLATE_SEARCH_CATEGORY = new Message("Contract Category");
	public final static Message CONTRACT_TEMPLATE_SEARCH_CLASS = new Message("Class");
	public final static Message CONTRACT_TEMPLATE_SEARCH_KEYWORD = new Message("Keyword");
	public final static Message CONTRACT_TEMPLATE_SEARCH_LAST_MODIFIED = new Message("Last Modified");
	/**
	 * In these field names LMB pairs with "Last Modified By". Given name and surname each have a
	 * label here and an error pair further down.
	 */
	public final static Message CONTRACT_TEMPLATE_SEARCH_LMB_FIRST_NAME = new Message("Last Modified By Given Name");
	public final static Message CONTRACT_TEMPLATE_SEARCH_LMB_LAST_NAME = new Message("Last Modified By Surname");
	public final static Message CONTRACT_TEMPLATE_SEARCH_MATCHING_TEMPLATES = new Message("Matching Contract Templates");
	public final static Message CONTRACT_TEMPLATE_SEARCH_ORIGIN = new Message("Suitable For");
	public final static Message CONTRACT_TEMPLATE_SEARCH_NAME = new Message("Name");    
	public final static Message CONTRACT_TEMPLATE_SEARCH_TITLE = new Message("Title");	
	public final static Message CONTRACT_TEMPLATE_SEARCH_GUIDELINE = new Message("Guideline");
	public final static Message CONTRACT_TEMPLATE_SEARCH_GUIDELINE_LINK = new Message("Link");    
	public final static Message CONTRACT_TEMPLATE_SEARCH_CONTRACT_TEMPLATE = new Message("Contract Template");
	public final static Message CONTRACT_TEMPLATE_SEARCH_CONTRACT_TITLE = new Message("Contract Title");	
    public final static Message CONTRACT_TEMPLATE_SEARCH_LM_DATE = new Message("Last Modified Date");
	/**
	 * DATE1 and DATE2 ask for the first and second dates, and DATE_RANGE requires the second to
	 * come after the first. Together they describe a two-date range check.
	 */
	public final static Message CONTRACT_TEMPLATE_SEARCH_ERROR_LAST_MODIFIED_DATE1 = new Message("Please enter last modified date.");
	public final static Message CONTRACT_TEMPLATE_SEARCH_ERROR_LAST_MODIFIED_DATE2 = new Message("Please enter last modified second date.");
	public final static Message CONTRACT_TEMPLATE_SEARCH_ERROR_LAST_MODIFIED_DATE_RANGE = new Message("Last modified second date must be after first date.");
	public final static Message CONTRACT_TEMPLATE_SEARCH_ERROR_LAST_MODIFIED_OPERATOR = new Message("Please select last modified operator.");
	public final static Message CONTRACT_TEMPLATE_SEARCH_ERROR_LMB_FIRST_NAME = new Message("Please enter last modified by given name.");
	public final static Message CONTRACT_TEMPLATE_SEARCH_ERROR_LMB_FIRST_NAME_OPERATOR = new Message("Please select last modified by given name operator.");
	public final static Message CONTRACT_TEMPLATE_SEARCH_ERROR_LMB_LAST_NAME = new Message("Please enter last modified by surname.");
	public final static Message CONTRACT_TEMPLATE_SEARCH_ERROR_LMB_LAST_NAME_OPERATOR = new Message("Please select last modified by surname operator.");
	public final static Message CONTRACT_TEMPLATE_SEARCH_ERROR_TITLE = new Message("Please enter title.");
	public final static Message CONTRACT_TEMPLATE_SEARCH_ERROR_TITLE_OPERATOR = new Message("Please select title operator.");
	public final static Message CONTRACT_TEMPLATE_SEARCH_ERROR_YOU_ARE_NOT_PERMITTED = new Message("You are not permitted to search contract template.");
	public final static Message CONTRACT_TERM_DEFINITION = new Message("Term Definition");
	public final static Message CONTRACT_TERM_LABEL = new Message("Term Label");
	public final static Message CONTRACT_TERM_SEARCH = new Message("Term Search");
	public final static Message CONTRACT_TERM_SEARCH_GROUP = new Message("Enter Contract Term Search Criteria");
	/**
	 * The sentence names exactly three types: String, Double and Date.
	 */
	public final static Message CONTRACT_TERM_SEARCH_INVALID_TYPE = new Message("Please select String, Double or Date Type in order to link this Attribute to Term");
	public final static Message CONTRACT_TERM_SEARCH_MATCHING_TERMS = new Message("Matching Terms");
	public final static Message CONTRACT_TERM_SEARCH_TITLE = new Message("Contract Term Search");	
	public final static Message CONTRACT_TERM_SEARCH_TYPE_EMPTY = new Message("Type must be filled in prior to search.");	
	public final static Message CONTRACT_TERMS = new Message("Contract Terms");
	/**
	 * The two \n escapes put a blank line between the fixed sentence and the {0} details.
	 * SOURCING_SEARCH_SERVICES_EXCEPTION uses the same layout.
	 */
	public final static Message CONTRACT_WEB_SERVICE_REMOTE_ERROR = new Message("An exception was received while calling Contract services.  Please note the details below.\n\n{0}");
	/**
	 * Both entries take one slot. Here {0} names where the contract is created; on the next line
	 * it holds the contract number.
	 */
	public final static Message CREATE_CONTRACT_DESCRIPTION = new Message("Creates a Contract in {0}.");
	public final static Message CREATED_CONTRACT_NUMBER = new Message("Created Contract Number {0}");

	/**
	 * Six comparison labels for date criteria. Between is the only one that implies two bounds;
	 * the other five each compare against a single date.
	 */
	public final static Message DATE_CRITERION_AFTER = new Message("After");
	public final static Message DATE_CRITERION_BEFORE = new Message("Before");
	public final static Message DATE_CRITERION_BETWEEN = new Message("Between");
	public final static Message DATE_CRITERION_EQUALS = new Message("Equals");
	public final static Message DATE_CRITERION_ON_OR_AFTER = new Message("On or After");
	public final static Message DATE_CRITERION_ON_OR_BEFORE = new Message("On or Before");
	public final static Message DRAFT = new Message("Draft");
	/**
	 * The "(s)" suffix lets one string cover any count. {0} = 1 gives "1 day(s)" and {0} = 3 gives
	 * "3 day(s)". The hours entry below works the same way.
	 */
	public final static Message DURATION_IN_DAYS = new Message("{0} day(s)");
	public final static Message DURATION_IN_HOURS = new Message("{0} hour(s)");
	/**
	 * A fixed sentence that states the ordering rule between two dates. It carries no slot for the
	 * actual dates.
	 */
	public final static Message EFFECTIVE_END_DATE_CANNOT_BE_BEFORE_EFFECTIVE_START_DATE = new Message("Effective End Date cannot be before Effective Start Date.");
    public final static Message EVENT_SUMMARY = new Message("Event Summary");
	public final static Message ENTER_SEARCH_CRITERIA = new Message("Enter Search Criteria");
	public final static Message GO_TO_CONTRACT = new Message("Go To Contract");
	public final static Message GO_TO_EVENT = new Message("Go To Event");
	/**
	 * Each GROUPS_CAN_ label names exactly one permission. There are four of them: approve
	 * savings, close requests, complete tasks and edit programs.
	 */
	public final static Message GROUPS_CAN_APPROVE_SAVINGS = new Message("Groups with Approve Saving permission");
	public final static Message GROUPS_CAN_CLOSE_REQUESTS = new Message("Groups with Close Request permission");
	public final static Message GROUPS_CAN_COMPLETE_TASKS = new Message("Groups with Complete Task permission");
	public final static Message GROUPS_CAN_EDIT_PROGRAMS = new Message("Groups with Edit Program permission");
    public static final Message HOURS_WORKED_PER_DAY = new Message("Hours Worked per Day");

    /**
     * This entry and the OFF_TRACK_QUERY and ON_TRACK_QUERY entries further down form a set of
     * three tracking-state labels with the same _QUERY suffix.
     */
    public static final Message IN_JEOPARDY_QUERY = new Message("In Jeopardy");
    public static final Message INSUFFICIENT_TASK_DETAIL_TO_CREATE_CHART = new Message("Insufficient task detail to create chart.");
	/**
	 * {0} holds the data source name. The sentence then names Master as the only accepted one.
	 */
	public static final Message INVALID_CATEGORY_DATASOURCE_IT_MUST_BE_MASTER = new Message("Invalid Category data source: {0}. It must be Master.");

	public static final Message LINKED_CONTRACT = new Message("Linked Contract");

	public final static Message MATCHING_SOURCING_EVENTS = new Message("Matching Sourcing Events");
	public final static Message MILESTONE_BATCH_PROCESSOR = new Message("Milestone Batch Processor");
	/**
	 * The form and table prompts differ only in singular versus "(s)". Program, project, project
	 * template and task follow the same _ON_FORM and _ON_TABLE pairing.
	 */
	public final static Message MILESTONE_DELETE_PROMPT_ON_FORM = new Message("All issues in this milestone will be automatically deleted. Are you sure?");
	public final static Message MILESTONE_DELETE_PROMPT_ON_TABLE = new Message("All issues in the selected milestone(s) will be automatically deleted. Are you sure?");
	public final static Message MISCELLANEOUS_INFO = new Message("Miscellaneous Info");
	/**
	 * The My ... labels are plain strings with no placeholders, and most of them have an
	 * unprefixed counterpart elsewhere, such as OPEN_ISSUES and PIPELINE.
	 */
	public final static Message MY_ACTIVE_REQUESTS = new Message("My Active Requests");
	public final static Message MY_ACTIVE_TASKS = new Message("My Active Tasks");
	public final static Message MY_CLOSED_ISSUES = new Message("My Closed Issues");
	public final static Message MY_COMPLETED_TASKS = new Message("My Completed Tasks");
	public final static Message MY_ISSUES = new Message("My Issues");
	public final static Message MY_OPEN_ISSUES = new Message("My Open Issues");
	public final static Message MY_PIPELINE = new Message("My Pipeline");
	public final static Message MY_REQUESTS = new Message("My Requests");
	public final static Message MY_SAVINGS = new Message("My Savings");
	public final static Message MY_TASKS = new Message("My Tasks");

	/**
	 * Each of these six notification labels has a matching SUBJECT and BODY pair further down.
	 * Task Started is split into separate assignee and team pairs.
	 */
	public final static Message NOTIFICATIONS_PROJECT_STATUS_CHANGED = new Message("Notifications - Project Status Changed");
	public final static Message NOTIFICATIONS_TASK_DELAYED = new Message("Notifications - Task Delayed");
	public final static Message NOTIFICATIONS_TASK_IN_JEOPARDY = new Message("Notifications - Task In Jeopardy");
	public final static Message NOTIFICATIONS_TASK_OFF_TRACK = new Message("Notifications - Task Off Track");
	public final static Message NOTIFICATIONS_TASK_REMINDER = new Message("Notifications - Task Reminder");
	public final static Message NOTIFICATIONS_TASK_STARTED = new Message("Notifications - Task Started");

	/**
	 * The six OBJECT_ entries take {0} as a leading subject. With {0} = Task, the first reads
	 * "Task has already started!".
	 */
	public final static Message OBJECT_HAS_ALREADY_STARTED = new Message("{0} has already started!");
	public final static Message OBJECT_HASNT_STARTED = new Message("{0} hasn't started!");
	public final static Message OBJECT_IS_ALREADY_COMPLETE = new Message("{0} is already complete!");
	public final static Message OBJECT_IS_ALREADY_SCHEDULED = new Message("{0} is already scheduled!");
	public final static Message OBJECT_SCHEDULED = new Message("{0} Scheduled");
	public final static Message OBJECT_STARTED = new Message("{0} Started");
	public final static Message OFF_TRACK_QUERY = new Message("Off Track");
	public final static Message ON_TRACK_QUERY = new Message("On Track");
	public final static Message OPEN_ISSUES = new Message("Open Issues");	
	/**
	 * This help sentence and the four PRIMARY_ help sentences below each tell the user what kind
	 * of entity to select for one field.
	 */
	public final static Message OWNING_ORGANIZATION_HELP = new Message("Select an owning organization.");
	
	public final static Message PIPELINE = new Message("Pipeline");
	public final static Message PLEASE_ENTER_NAME_OR_CODE_TO_INITIATE_THE_SEARCH = new Message("Please enter name or code to initiate the search.");
	/**
	 * The two address-type labels are this one and STREET_ADDRESS further down.
	 */
	public final static Message PO_BOX_ADDRESS = new Message("PO Box Address");
	public final static Message PRIMARY_EXTERNAL_CONTACT_HELP = new Message("Select a user or contact for primary external party.");
	public final static Message PRIMARY_EXTERNAL_PARTY_HELP = new Message("Select a supplier for primary external party.");
	public final static Message PRIMARY_INTERNAL_CONTACT_HELP = new Message("Select an internal user for primary internal party.");
	public final static Message PRIMARY_INTERNAL_PARTY_HELP = new Message("Select an organization for primary internal party.");
	public final static Message PROGRAM = new Message("Program");
	/**
	 * This header ends in a colon and takes no slot. The two project-list sentences below each
	 * take {0}, while NO_PROJECTS stands alone as a full sentence.
	 */
	public final static Message PROGRAM_CANNOT_BE_STARTED = new Message("The Program cannot be started:");
	public final static Message PROGRAM_CANNOT_BE_STARTED_NO_PROJECTS = new Message("The Program cannot be started as there are no projects in the program.");
	public final static Message PROGRAM_CANNOT_BE_STARTED_NO_TASK_IN_PROJECTS = new Message("There are no tasks in the following project(s): {0}.");
	public final static Message PROGRAM_CANNOT_BE_STARTED_TASKS_UNASSIGNED_IN_PROJECTS = new Message("There are unassigned tasks in the following project(s): {0}.");
	/**
	 * The program close prompt names Projects, Milestones and Tasks. The project close prompt
	 * further down names only Milestones and Tasks.
	 */
	public final static Message PROGRAM_CLOSE_CONFIRMATION = new Message("You are about to close this program, resulting in the closing of all linked Projects, Milestones and Tasks that are not complete. Are you sure?");
	public final static Message PROGRAM_DELETE_PROMPT_ON_FORM = new Message("All issues in this program will be automatically deleted. Are you sure?");
	public final static Message PROGRAM_DELETE_PROMPT_ON_TABLE = new Message("All issues in the selected program(s) will be automatically deleted. Are you sure?");
	public final static Message PROGRAM_DETAILS = new Message("Program Details");	
	public final static Message PROGRAM_MANAGEMENT = new Message("Program Management");	
	public final static Message PROJECT_BATCH_PROCESSOR = new Message("Project Batch Processor");
	public final static Message PROJECT_CANNOT_BE_SCHEDULED_IN_THE_PAST = new Message("Project is currently scheduled on a date in the past. Please change the date to a future date and then schedule the Project.");
	public final static Message PROJECT_CLOSE_CONFIRMATION = new Message("You are about to close this project, resulting in the closing of all linked Milestones and Tasks that are not complete. Are you sure?");
	/**
	 * The project delete prompts name four kinds of object. The template prompts further down name
	 * only milestones and tasks.
	 */
	public final static Message PROJECT_DELETE_PROMPT_ON_FORM = new Message("All milestones, tasks, savings and issues in this project will be automatically deleted. Are you sure?");
	public final static Message PROJECT_DELETE_PROMPT_ON_TABLE = new Message("All milestones, tasks, savings, and issues in the selected project(s) will be automatically deleted. Are you sure?");
	public final static Message PROJECT_SCHEDULED_MESSAGE = new Message("Project, milestones and tasks have been scheduled and will start automatically according to the dates specified.");	
	/**
	 * The SUBJECT and BODY entries hold short descriptive names rather than full message text. The
	 * same holds for each task notification pair.
	 */
	public final static Message PROJECT_STATUS_CHANGED_BODY = new Message("Project Status Changed Body");
	public final static Message PROJECT_STATUS_CHANGED_SUBJECT = new Message("Project Status Changed Subject");
	public final static Message PROJECT_TRACKING = new Message("Project Tracking");
	public final static Message PROJECT_TEMPLATE = new Message("Project Template");
	/**
	 * The PROJECT_TEMPLATE_ tooltips are fixed strings, one for each action: clone, create,
	 * delete, delete selected, edit, save and send.
	 */
	public final static Message PROJECT_TEMPLATE_CLONE_TOOLTIP = new Message("Create one or more copies of this Project Template");
	public final static Message PROJECT_TEMPLATE_CREATE = new Message("Create Project Template");
	public final static Message PROJECT_TEMPLATE_CREATE_TOOLTIP = new Message("Create: Project Template");
	public final static Message PROJECT_TEMPLATE_DELETE_PROMPT_ON_FORM = new Message("All milestones and tasks in this project template will be automatically deleted. Are you sure?");
	public final static Message PROJECT_TEMPLATE_DELETE_PROMPT_ON_TABLE = new Message("All milestones and tasks in the selected project template(s) will be automatically deleted. Are you sure?");
	public final static Message PROJECT_TEMPLATE_DELETE_SELECTED_TOOLTIP = new Message("Delete selected Project Templates");
	public final static Message PROJECT_TEMPLATE_DELETE_TOOLTIP = new Message("Delete Project Template");
	public final static Message PROJECT_TEMPLATE_DETAILS = new Message("Project Template Details");
	public final static Message PROJECT_TEMPLATE_EDIT_TOOLTIP = new Message("Edit Project Template");
	public final static Message PROJECT_TEMPLATE_SAVE = new Message("Save as a Project Template");
	public final static Message PROJECT_TEMPLATE_SAVE_TOOLTIP = new Message("Save Project Template");
	public final static Message PROJECT_TEMPLATE_SEND_TOOLTIP = new Message("Send this Project Template to a colleague");
	public final static Message PROJECT_TEMPLATE_TRACKING = new Message("Project Template Tracking");
	public final static Message PROJECTED_SAVINGS = new Message("Projected Savings");
	public final static Message PROJECT_VALUE = new Message("Project Value");
	/**
	 * Two slots in order: {0} for the property and {1} for the attribute.
	 * REQUIRED_PROPERTY_FOR_ATTRIBUTE_IS_NOT_FOUND uses the same order.
	 */
	public final static Message PROPERTY_IS_NOT_VALID_FOR_ATTRIBUTE = new Message("Property is not valid for attribute. Property: {0}, attribute: {1}.");
	public final static Message PROVIDE_UNIQUE_USERNAME = new Message("Please provide unique username");

	/**
	 * With {0} = X it reads "Reject - X", a dash-separated counterpart of CLOSE_OBJECT.
	 */
	public final static Message REJECT_OBJECT = new Message("Reject - {0}");
	public final static Message REJECTED = new Message("Rejected");
	public final static Message REMOVE_SUPPLIERS = new Message("Remove Suppliers");
	public final static Message REMOVE_SUPPLIERS_FROM_THIS_REQUEST = new Message("Remove Suppliers from Request");
	public final static Message REMOVE_SUPPLIERS_FROM_THIS_TASK = new Message("Remove Suppliers from Task");
	/**
	 * Two slots. {0} names the created contract and {1} names where it can be updated. With {0} =
	 * C and {1} = S, the second sentence reads: This contract can only be updated in: S.
	 */
	public final static Message REQUEST_CONTRACT_CREATED_MESSAGE = new Message("The following contract has successfully been created: {0}. This contract can only be updated in: {1}.");
	public final static Message REQUEST_DETAILS = new Message("Request Details");
	public final static Message REQUEST_LINK_CONTRACT = new Message("Link Contract");
	public final static Message REQUEST_LINK_SOURCING_EVENT = new Message("Link Sourcing Event");
	public final static Message REQUEST_MANAGEMENT = new Message("Request Management");
	/**
	 * This entry reports duplicates for one ID given in {0}. REQUEST_UPLOADER_MULTIPLE_SUPPLIER
	 * below says the same without any slot.
	 */
	public final static Message REQUEST_MULTIPLE_SUPPLIER_ID = new Message("Multiple suppliers were found in the system with ID: {0}");
	/**
	 * This entry, the _TEXT entry and the _DESCRIPTION entry form a trio: a name, the message body
	 * a user sees on submit, and a sentence describing that body.
	 */
	public final static Message REQUEST_SUBMITTED_MESSAGE = new Message("Request Submit Message");
	public final static Message REQUEST_SUBMITTED_MESSAGE_TEXT = new Message("Your request has been submitted and will be assigned to an analyst shortly.");
	public final static Message REQUEST_SUBMITTED_MESSAGE_DESCRIPTION = new Message("This is the message that will be displayed to a user when they submit a request.");	
	public final static Message REQUEST_SUBMITTED_TITLE = new Message("{0} Submitted");
	/**
	 * {0} holds the ID that was not found. The sentence ends by telling the user to pick an
	 * existing supplier.
	 */
	public final static Message REQUEST_SUPPLIER_DOES_NOT_EXISTS_ID = new Message("The supplier does not exist with the ID: {0}. Select an existing supplier.");
	public final static Message REQUEST_TRACKING = new Message("Request Tracking");
	public final static Message REQUEST_UPLOADER_BATCH_PROCESSOR = new Message("Request Batch Processor");
	/**
	 * The REQUEST_UPLOADER_ entries are fixed sentences except for the two _SUPPLIER_NAME and
	 * _SUBMITTED labels. None of them takes a placeholder.
	 */
	public final static Message REQUEST_UPLOADER_CAN_NOT_CHANGE_STATUS_OF_SUBMITTED_REQUEST = new Message("You can not change request status to 'Incomplete' once it is 'Submitted'.");
	public final static Message REQUEST_UPLOADER_CLOSED_REQUEST_CAN_NOT_BE_EDITED = new Message("Closed Request can not be edited.");
	public final static Message REQUEST_UPLOADER_CATEGORY_CRITERIA_IS_NOT_VALID = new Message("Category criteria is not valid.");
	public final static Message REQUEST_UPLOADER_CATEGORY_DOES_NOT_EXISTS = new Message("Category does not exist in the system. Only existing category can be used.");
	public final static Message REQUEST_UPLOADER_INVALID_SUBMITTED_VALUE = new Message("Invalid value in Submitted column.");
	public final static Message REQUEST_UPLOADER_REQUEST_TYPE_CAN_NOT_BE_CHANGED = new Message("Request type can not be changed.");
	public final static Message REQUEST_UPLOADER_SUBMITTED = new Message("Submitted");
	public final static Message REQUEST_UPLOADER_SUPPLIER_DOES_NOT_EXISTS = new Message("Supplier does not exist in the system. Only existing supplier can be used.");
	public final static Message REQUEST_UPLOADER_SUPPLIER_NAME = new Message("Supplier Name");
	public final static Message REQUEST_UPLOADER_USER_IS_NOT_PERMITTED_TO_BE_ASSIGNED_TO_THE_REQUEST = new Message("User is not permitted to be assigned to the request.");
	public final static Message REQUEST_UPLOADER_SUPPLIER_CRITERIA_IS_NOT_VALID = new Message("Supplier criteria is not valid.");
	public final static Message REQUEST_UPLOADER_MULTIPLE_SUPPLIER = new Message("Multiple suppliers were found in the system."); 	
	public final static Message REQUESTOR = new Message("Requestor");
	/**
	 * The text covers two cases at once: the property is missing, or it is present with a null
	 * value.
	 */
	public final static Message REQUIRED_PROPERTY_FOR_ATTRIBUTE_IS_NOT_FOUND = new Message("Required property for attribute is not found or has null value. Property: {0}, attribute: {1}.");
	public final static Message REQUISITION_DETAILS = new Message("Requisition Details");
	public final static Message REQUISITION_ITEM_DETAILS = new Message("Requisition Item Details");
	public final static Message REQUISITION_TRACKING = new Message("Requisition Tracking");
	public final static Message REQUISITIONER = new Message("Requisitioner");
    public final static Message ROWS_PER_PAGE = new Message("Rows per page");
	/**
	 * States an either/or requirement between a related task and a related milestone.
	 */
	public final static Message RULE_MUST_HAVE_EITHER_RELATED_TASK_OR_RELATED_MILESTONE = new Message("Rule must have either a related task or a related milestone.");
	public final static Message RULE_TYPE_AND_DESCRIPTION = new Message("Rule Type and Description");

	public final static Message SAVINGS_LOG = new Message("Savings Log");	
	public final static Message SAVINGS_SPLIT_DETAILS = new Message("Savings Split Details");
	public final static Message SCHEDULED = new Message("Scheduled");
	/**
	 * The same sentence shape as CONTRACT_APPLICATION_IS_NOT_RUNNING, with the sourcing
	 * application named instead.
	 */
	public final static Message SOURCING_APPLICATION_IS_NOT_RUNNING = new Message("Sourcing Application is not running. Please contact the administrator");
	public final static Message RECEIVED_EMPTY_RESPONSE_FROM_SOURCING_SERVICES = new Message("Received empty response from Sourcing services.");
	public final static Message SOURCING_DRIVER = new Message("Sourcing Driver");
	public final static Message SOURCING_EVENT = new Message("Sourcing Event");
	public final static Message SOURCING_EVENT_IS_NOT_LINKED = new Message("Sourcing Event is not linked");
	public final static Message SOURCING_EVENT_DETAILS = new Message("Sourcing Event Details");
	public final static Message SOURCING_EVENT_SEARCH = new Message("Sourcing Event Search");	
	/**
	 * Shares the \n\n layout of CONTRACT_WEB_SERVICE_REMOTE_ERROR, so the {0} details start after
	 * one blank line.
	 */
	public final static Message SOURCING_SEARCH_SERVICES_EXCEPTION = new Message("An exception was received while calling Sourcing services.  Please note the details below.\n\n{0}");
	public final static Message SOURCING_SEARCH_SERVICES_FAILED = new Message("Sourcing search services failed.");
	/**
	 * These three descriptions pair with the WORK_DAYS, WORK_DAYS_START_AT and WORK_DAYS_END_AT
	 * labels at the end of the list.
	 */
	public final static Message SPECIFIES_WHEN_A_WORK_DAY_BEGINS = new Message("Specifies when a work day begins");
	public final static Message SPECIFIES_WHEN_A_WORK_DAY_ENDS = new Message("Specifies when a work day ends");
	/**
	 * The escaped quotes make "business days" print in double quotes inside the sentence.
	 */
	public final static Message SPECIFIES_WHICH_DAYS_WORK_IS_DONE = new Message("Specifies which days tasks are worked (i.e. \"business days\").");
	public final static Message START_DATE = new Message("Start Date");
	/**
	 * {0} holds the reason. The sentence first reports that the task did start, so the failure it
	 * describes concerns only the notification.
	 */
	public final static Message START_TASK_NOTIFICATION_ERROR = new Message("The task has been started. The system failed to construct the notification message. Reason: {0}");
	public final static Message STREET_ADDRESS = new Message("Street Address");
	public final static Message SUBMITTED = new Message("Submitted");
	public final static Message SUPPLIERS = new Message("Suppliers");

	/**
	 * {0} appears twice, so one value fills both spots. With {0} = X and {1} = D it reads: The X
	 * is scheduled to start on D. Task cannot be scheduled to start before the X.
	 */
	public final static Message TASK_CANNOT_BE_SCHEDULED_TO_START_BEFORE_OBJECT = new Message("The {0} is scheduled to start on {1}. Task cannot be scheduled to start before the {0}.");
	/**
	 * The short form drops the date slot and keeps {0} only once.
	 */
	public final static Message TASK_CANNOT_BE_SCHEDULED_TO_START_BEFORE_OBJECT_SHORT = new Message("Task cannot be scheduled to start before the {0}.");
	public final static Message TASK_CANNOT_BE_STARTED_MANUALLY_BECAUSE_OF_AUTOSTART_RULE = new Message("Task cannot be started manually because it has auto-start rules.");
	/**
	 * {0} holds the rule text at the end of the sentence. The start variant further down has the
	 * same shape.
	 */
	public final static Message TASK_CANNOT_COMPLETE_BECAUSE_THE_FOLLOWING_RULE_IS_NOT_YET_SATISFIED = new Message("Task cannot be marked complete because the following rule is not yet satisfied: {0}");
	/**
	 * The six "...the following milestone..." and "...task..." strings end in an ellipsis and take
	 * no slot. They come in milestone and task pairs for start, complete and auto-start.
	 */
	public final static Message TASK_CANNOT_COMPLETE_UNTIL_THE_FOLLOWING_MILESTONE = new Message("Task cannot complete until the following milestone...");
	public final static Message TASK_CANNOT_COMPLETE_UNTIL_THE_FOLLOWING_TASK = new Message("Task cannot complete until the following task...");
	public final static Message TASK_CANNOT_START_BECAUSE_THE_FOLLOWING_RULE_IS_NOT_YET_SATISFIED = new Message("Task cannot start because the following rule is not yet satisfied: {0}");
	public final static Message TASK_CANNOT_START_UNTIL_THE_FOLLOWING_MILESTONE = new Message("Task cannot start until the following milestone...");
	public final static Message TASK_CANNOT_START_UNTIL_THE_FOLLOWING_TASK = new Message("Task cannot start until the following task...");
	/**
	 * Two slots: {0} for who completed the task and {1} for when. With {0} = A and {1} = D it
	 * reads: Task was completed by A on D.
	 */
	public final static Message TASK_COMPLETE_SUMMARY = new Message("Task was completed by {0} on {1}.");
	public final static Message TASK_DELAYED_BODY = new Message("Task Delayed Body");
	public final static Message TASK_DELAYED_SUBJECT = new Message("Task Delayed Subject");
	public final static Message TASK_DELETE_PROMPT_ON_FORM = new Message("All savings and issues in this task will be automatically deleted. Are you sure?");
	public final static Message TASK_DELETE_PROMPT_ON_TABLE = new Message("All savings and issues in the selected task(s) will be automatically deleted. Do you want to delete the selected task(s)?");
	public final static Message TASK_DURATION = new Message("Duration");
	public final static Message TASK_DURATION_DESCRIPTION = new Message("Task duration");
	/**
	 * {0} holds the object whose dependency would create the circular dependency.
	 */
	public final static Message TASK_HAS_CIRCULAR_DEPENDENCY = new Message("Task cannot depend on {0} because that will create a circular dependency.");
	public final static Message TASK_IN_JEOPARDY_BODY = new Message("Task In Jeopardy Body");
	public final static Message TASK_IN_JEOPARDY_SUBJECT = new Message("Task In Jeopardy Subject");
	/**
	 * The escaped quotes make Rules print in double quotes, and two spaces separate the sentences.
	 */
	public final static Message TASK_IS_CONFIGURED_TO_AUTOMATICALLY_START_ON_THIS_DATE_SEE_RULES_TAB_FOR_MORE_INFORMATION = new Message("Task is configured to automatically start on this date.  See the \"Rules\" tab for details.");
    /**
     * Grace days and zone percentage each have a label and a _DESC sentence. One describes an
     * escalation delay in days, the other an escalation zone as a percentage of task duration.
     */
    public final static Message TASK_JEOPARDY_GRACE_DAYS = new Message("Jeopardy Grace Days");
    public final static Message TASK_JEOPARDY_GRACE_DAYS_DESC = new Message("Number of Days that a Task is Off Track before it is considered In Jeopardy.");
    public final static Message TASK_JEOPARDY_ZONE_PERCENTAGE = new Message("Jeopardy Zone Percentage");
    public final static Message TASK_JEOPARDY_ZONE_PERCENTAGE_DESC = new Message("Jeopardy Zone, in terms of percentage of Task Duration until the Scheduled End Date, when Off Track status is escalated to In Jeopardy.");
	public final static Message TASK_LINK_CONTRACT = new Message("Link Contract");
	public final static Message TASK_LINK_SOURCING_EVENT = new Message("Link Sourcing Event");
	public final static Message TASK_MANAGEMENT = new Message("Task Management");
	public final static Message TASK_MAXIMUM_LEEWAY_DAYS = new Message("Maximum Leeway Days");
	/**
	 * The sentence gives a worked example: 5 days of leeway fits a user who must update Percent
	 * Complete once a week.
	 */
	public final static Message TASK_MAXIMUM_LEEWAY_DAYS_DESC = new Message("Maximum Task Leeway in Days, e.g. 5 if user must update Percent Complete each week.");
	public final static Message TASK_MONITOR = new Message("Task Monitor");
	public final static Message TASK_MONITOR_JOB_DESCRIPTION = new Message("Monitors the execution of tasks to automatically update status, alert/remind assignees, and send notifications.");
	public final static Message TASK_OFF_TRACK_BODY = new Message("Task Off Track Body");
	public final static Message TASK_OFF_TRACK_SUBJECT = new Message("Task Off Track Subject");
	public final static Message TASK_REMINDER_BODY = new Message("Task Reminder Body");
	public final static Message TASK_REMINDER_SUBJECT = new Message("Task Reminder Subject");
	public final static Message TASK_SHOULD_AUTOMATICALLY_START_WHEN_THE_FOLLOWING_MILESTONE = new Message("Task should automatically start when the following milestone...");
	public final static Message TASK_SHOULD_AUTOMATICALLY_START_WHEN_THE_FOLLOWING_TASK = new Message("Task should automatically start when the following task...");
	public final static Message TASK_SOURCING_EVENT = new Message("Sourcing Event");
	public final static Message TASK_STARTED_BODY_FOR_ASSIGNEE = new Message("Task Started Body (for assignee)");
	public final static Message TASK_STARTED_BODY_FOR_TEAM = new Message("Task Started Body (for team)");
	public final static Message TASK_STARTED_SUBJECT_FOR_ASSIGNEE = new Message("Task Started Subject (for assignee)");
	public final static Message TASK_STARTED_SUBJECT_FOR_TEAM = new Message("Task Started Subject (for team)");
	public final static Message TASK_STARTED_BY_USER = new Message("Task started by {0}.");
	public final static Message TASK_STATUS_CHANGED_BY_THE_TASK_MONITOR = new Message("Status changed by the Task Monitor");
    public final static Message TASK_UPDATE_FREQUENCY = new Message("Update Frequency");
	/**
	 * The escaped quotes wrap Percent Complete and Off Track so both print as quoted terms.
	 */
	public final static Message TASK_UPDATE_FREQUENCY_DESC = new Message("The amount of time, relative to the task's duration, that the user has to update the task's \"Percent Complete\" before the task may be considered \"Off Track\".");
    public final static Message TASK_UPLOADER_BATCH_PROCESSOR = new Message("Task Batch Processor");
    /**
     * Two slots: {0} directly follows "Complete" and {1} follows ": ".
     */
    public final static Message TASK_UPLOADER_CAN_NOT_IMPORT_A_TASK_INTO_CLOSED = new Message("Can not import a task into the closed or Complete{0}: {1}");
    public final static Message TASK_UPLOADER_COMPLETED_BY_PROCESSOR = new Message("Completed by task uploader processor");
    public final static Message TASK_UPLOADER_COULD_NOT_FIND_ASSIGNED_USER = new Message("Could not find the assigned user: {0}");
    public final static Message TASK_UPLOADER_CURRENT_USER_DOES_NOT_HAVE_PGM_APPLICATION_ENABLED = new Message("Current user {0} does not have Program Management Application enabled");
    public final static Message TASK_UPLOADER_INVALID_ASSIGNED_ROLE = new Message("Invalid assigned role: {0}");
    public final static Message TASK_UPLOADER_MISSING_TASK_NAME = new Message("Missing task name");
    public final static Message TASK_UPLOADER_NOT_ALLOWED_TO_CREATE_TASK_BASED_ON_TASK_ID = new Message("It is not allowed to create task based on task id");
    /**
     * Each of these NOT_ALLOWED_ entries takes a single {0} for the task, at the end of the
     * sentence.
     */
    public final static Message TASK_UPLOADER_NOT_ALLOWED_TO_UPDATE_DURATION_FOR_THE_COMPLETE_TASK = new Message("It is not allowed to update duration attribute for the task {0}");
    public final static Message TASK_UPLOADER_NOT_ALLOWED_TO_UPDATE_PROJECT_OR_MILESTONE_FOR_THE_TASK = new Message("It is not allowed to update project or milestone for the task {0}");
    public final static Message TASK_UPLOADER_NOT_ALLOWED_TO_UPDATE_STATUS_OR_TYPE_FOR_THE_TASK = new Message("It is not allowed to update status or type attribute for the task {0}");
    public final static Message TASK_UPLOADER_NOT_ALLOWED_TO_UPDATE_PERCENT_COMPLETE_FOR_THE_INACTIVE_TASK = new Message("It is not allowed to update percent complete attribute for the inactive task {0}");
    public final static Message TASK_UPLOADER_NOT_ALLOWED_TO_UPDATE_ASSIGNED_USER_FOR_THE_COMPLETE_OR_CLOSED_TASK = new Message("It is not allowed to update assigned user attribute for a complete or closed task {0}");
    public final static Message TASK_UPLOADER_NOT_ALLOWED_TO_UPDATE_ASSIGNED_USER_FOR_THE_COMPLETE_TASK = new Message("It is not allowed to update assigned user attribute for the complete task {0}");
    public final static Message TASK_UPLOADER_OBJECT_COULD_NOT_BE_UPDATED = new Message("{0} could not be updated.");
    /**
     * The slots are numbered, and {1} appears before {0} in the text. With {0} = A and {1} = O it
     * reads: Specified object O is not valid for the attribute A.
     */
    public final static Message TASK_UPLOADER_SPECIFIED_ATTRIBUTE_IS_INVALID_OBJECT = new Message("Specified object {1} is not valid for the attribute {0}");
    /**
     * Two slots in order, {0} for the user and {1} for the task. The owner variant on the next
     * line keeps the same order.
     */
    public final static Message TASK_UPLOADER_USER_IS_NOT_PERMITTED_TO_BE_ASSIGNED_TO_THE_TASK = new Message("User {0} is not permitted to be assigned to the task {1}");
    public final static Message TASK_UPLOADER_USER_IS_NOT_PERMITTED_TO_BE_THE_OWNER_OF_THE_TASK = new Message("User {0} is not permitted to be the owner of the task {1}");
	public final static Message TEAM = new Message("Team");
	/**
	 * {0} holds the count of unassigned tasks. With {0} = 3 the second sentence reads: You have 3
	 * unassigned task(s).
	 */
	public final static Message THE_PROJECT_CANNOT_BE_SCHEDULED_UNTIL_ALL_TASKS_ARE_ASSIGNED = new Message("The project cannot be scheduled. You have {0} unassigned task(s).");
	public final static Message THE_PROJECT_CANNOT_BE_SCHEDULED_WITHOUT_TASKS = new Message("The project cannot be scheduled. Project needs at least one task before it can be scheduled.");
	public final static Message TOO_MANY_TASKS_TO_DISPLAY = new Message("Too many tasks to display.  Try displaying fewer milestones and/or filtering which tasks to display.");
	public final static Message TYPE = new Message("Type");
	public final static Message TYPE_IS_NOT_VALID = new Message("Type is not valid: {0}.");	

	public final static Message UNSCHEDULED = new Message("Unscheduled");
	/**
	 * {1} sits directly before "ms" with no space. With {0} = 12 and {1} = 450 it reads: Updated
	 * 12 projects in 450ms.
	 */
	public final static Message UPDATED_NUM_PROJECTS_IN_MS = new Message("Updated {0} projects in {1}ms.");
	public static final Message USER_DOES_NOT_HAVE_PERMISSION_TO_EDIT_PROGRAM = new Message("Selected user does not have permission to edit a program.");
	public final static Message VIEW_GANTT_CHART = new Message("View Gantt Chart");	
	public final static Message VIEW_TASK_LIST = new Message("View Task List");

	public final static Message WORK_DAYS = new Message("Work Days");
	/**
	 * START_AT and END_AT are listed in the reverse order of the day they describe, and they pair
	 * with the SPECIFIES_WHEN_A_WORK_DAY_ entries.
	 */
	public final static Message WORK_DAYS_END_AT = new Message("Work Day Ends");
	public final static Message WORK_DAYS_START_AT = new Message("Work Day Begins");

	///////////////////////////////////////////////////////////////////////////
	// Job names
	public final static Message TASK_MONITOR_JOB = new Message("Task Monitor Job");

	///////////////////////////////////////////////////////////////////////////
	// Context details for operation records
    public static final Message USER_IDS_ASSIGNED_TO_CATEGORIES = new Message("User IDs assigned to categories");
    
   /**
    * These four trailing entries sit after the operation-record section, so they fall outside the
    * alphabetical block above.
    */
   public static final Message YOU_ARE_NOT_ENABLED_TO_PERFORM_THIS_ACTION = new Message("You are not enabled to perform this action.");     
   public static final Message INVALID_VALUE_FOR_ATTRIBUTE = new Message("Invalid value. Attribute:{0}, Value:'{1}'"); 
   /**
    * The contract and sourcing-event permission messages differ only in the object named. Neither
    * takes a placeholder.
    */
   public static final Message YOU_ARE_NOT_PERMITTED_TO_LINK_CONTRACT = new Message("You are not permitted to link a contract.");
   public static final Message YOU_ARE_NOT_PERMITTED_TO_LINK_SOURCING_EVENT = new Message("You are not permitted to link a sourcing event.");

}
