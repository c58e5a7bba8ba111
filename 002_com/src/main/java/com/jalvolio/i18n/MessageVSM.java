package com.jalvolio.i18n;

public class MessageVSM {
    /**
     * Activated status.
     */
    public static final Message ACTIVATED = new Message("Activated");

    /**
     * The message for control name to activate a user or unsuspend a contact
     */
    public static final Message ACTIVATE_UNSUSPEND = new Message("Activate / Unsuspend");

    /**
     * The message displayed when activating a contact
     */
    public static final Message ACTIVATE_FIELD_IS_NOT_FOR_CONTACTS = new Message("Contact cannot be activate/deactivate.");

    /**
     * Message displayed when a user has wrong value in Activated attribute
     */
    public static final Message ACTIVATE_FIELD_WRONG_COLUMN_VALUE = new Message("User {0} has a wrong Activate column value");

    /**
     * The message on confirmation of the acctivation event.
     */
    public static final Message ACTIVATE_SELECTED_OBJECTS_CONFIRM = new Message("Are you sure you want to activate the selected {0}?");

    /**
     * The message for control text to activate a set of objects
     */
    public static final Message ACTIVATE_SELECTED_OBJECTS = new Message("Activate the selected {0}");

    /**
     * Prompt shown when activating a Master record whose parent is discontinued
     */
    public static final Message ACTIVATE_SUPPLIER_MASTER_WITH_CHILDREN_PROMPT = new Message("The Master {0} record has discontinued parent record. What do you want to do ?");

    /**
     * Prompt shown when activating a record whose parent is discontinued
     */
    public static final Message ACTIVATE_SUPPLIER_WITH_CHILDREN_PROMPT = new Message("The selected {0} record has discontinued parent record. What do you want to do ?");

    /**
     * Activate data source supplier child with option of converting it as root.
     */
    public static final Message ACTIVATE_SUPPLIER_WITH_CHILDREN_OPTION = new Message("Convert to Top Level {0}/s (Removes the Current {0} Parent Relationship)");

    /**
     * Message to notify user that the actiavte/ discontinue process will be stopped if they choose cancel
     */
    public static final Message ACTIVATE_DISCONTINUE_SUPPLIER_WITH_CHILDREN_STOP_MESSAGE = new Message("Click Cancel to stop the process if you want to change the parent child relationship separately");

    /**
     * Additional message to inform user how the entire hierarchy can be activated
     */
    public static final Message ACTIVATE_SUPPLIER_WITH_CHILDREN_ADDITIONAL_MESSAGE = new Message("You can activate the entire hierarchy by starting from the top most parent & moving down");

    /**
     * Information message asking the user to select an action so that an active child has no discontinued parent
     */
    public static final Message ACTIVATE_DISCONTINUE_SUPPLIER_WITH_CHILDREN_INFO_MSG = new Message("Please select the following action to make sure that the parent of an active child is not Discontinued.");

    /**
     * Address.
     */
    public static final Message ADDRESS = new Message("Address");

    /**
     * Primary address control cannot be set as primary using batch upload
     */
    public static final Message ADDRESS_CAN_NOT_SET_AS_PRIMARY = new Message("Address can not be set as primary using batch upload");

    /**
     * Window title for address details.
     */
    public static final Message ADDRESS_DETAILS = new Message("Address Details");

    /**
     * Add a new rule
     */
    public static final Message ADD_A_RULE = new Message("Add a new rule");

    /**
     * The message for control name to add categories to a user
     */
    public static final Message ADD_CATEGORIES_TO_THIS_USER = new Message("Add categories to this user");

    /**
     * The message for control name to add another object
     */
    public static final Message ADD_ANOTHER_OBJECT = new Message("Add another {0}");

    /**
     * Allows the user to add a data rule.
     * There is a watermark that provides more information.
     */
    public static final Message ADD_DATA_RULE = new Message("Add Data Rule...");

    /**
     * Description support information part of the watermark for the option allowing a data rule to be added.
     */
    public static final Message ADD_DATA_RULE_DESCRIPTION = new Message("Add a data rule for trusted business object attribute.");

    /**
     * @api allow add another supplier even though we found closest match suppliers
     */
    public static final Message ADD_NEW_SUPPLIER_ANYWAY = new Message("Add {0} Anyway");

    /**
     * Menu text for adding or replacing rules. The trailing "..." follows the convention used for
     * other actions here that open a further dialog.
     */
    public static final Message ADD_REPLACE_RULE = new Message("Add/Replace Rule...");
    /**
     * Help text shown with ADD_REPLACE_RULE. It takes no arguments; "task(s)" covers both one and
     * many selected items.
     */
    public static final Message ADD_REPLACE_RULE_DESCRIPTION = new Message("Add a rule or replace existing rules for currently selected task(s).");

    /**
     * Allows adding an object to the VSM repository.
     */
    public static final Message ADD_TO_REPOSITORY = new Message("Add to Repository");

    /**
     * Description support information for allowing and object to be added to the VSM repository.
     */
    public static final Message ADD_TO_REPOSITORY_DESCRIPTION = new Message("Add the selected {0} to the VSM repository.");

    /**
     * Heading text with no arguments.
     */
    public static final Message ADDITIONAL_LOGOS_FOR_APPLICATIONS = new Message("Additional Logos for Applications");

    /**
     * Affiliate.
     */
    public static final Message AFFILIATE = new Message("Affiliate");

    /**
     * African American.
     */
    public static final Message AFRICAN_AMERICAN = new Message("African American");

    /**
     * Message used when a server communication error has occurred
     */
    public static final Message AJAX_ERROR = new Message("An unexpected server condition was encountered. Please select OK to refresh your browser or select Cancel to logout.\nResponse code: {0}.");

    /**
     * Filter label with no arguments. It pairs with ALL_SOURCES as the two scopes a list can show.
     */
    public static final Message ALL_MASTER_RECORDS = new Message("All Master Records");

    /**
     * Filter label with no arguments. It pairs with ALL_MASTER_RECORDS.
     */
    public static final Message ALL_SOURCES = new Message("All Sources");

    /**
     * Used as the display text in a Chosen dropdown when no other value is specified for All Contacts.
     */
    public static final Message ALL_CONTACTS = new Message("All Contacts");

    /**
     * Used as the display text in a Chosen dropdown when no other value is specified for All Users.
     */
    public static final Message ALL_USERS = new Message("All Users");

    /**
     * Used as the display text in a Chosen dropdown when no other value is specified for All Users and Contacts.
     */
    public static final Message ALL_USERS_AND_CONTACTS = new Message("All Users and Contacts");

    /**
     * Used in the confirmation for a supplier delete.
     */
    public static final Message ALL_USERS_AND_CONTACTS_WILL_BE_DELETED_CONFIRM = new Message("If supplier has users or contacts associated with it, they will be deleted. Do you want to continue?");

    /**
     * Used as the display text in a Chosen dropdown when no other value is specified for All Organizations.
     */
    public static final Message ALL_ORGANIZATIONS = new Message("All Organizations");

    /**
     * Cannot add where a parent relationship exists.
     */
    public static final Message ALREADY_RELATED_COMPANIES = new Message("Already Related Companies");

    /**
     * Caused by providing an ambiguous country name during sync activities.
     */
    public static final Message AMBIGUOUS_COUNTRY = new Message("Ambiguous country {0}. Please refine your country selection.");

    /**
     * Caused by providing an ambiguous state name during sync activities.
     */
    public static final Message AMBIGUOUS_STATE = new Message("Ambiguous state {0} for country {1}. Please refine your state selection.");

    /**
     * Caused by an ambiguous object name during batch upload processing
     */
    public static final Message AMBIGUOUS_OBJECT = new Message("Ambiguous {0} {1}. Please refine your {0} selection.");

    /**
     * Plain label with no arguments.
     */
    public static final Message ANALYSIS = new Message("Analysis");

    /**
     * Plain label with no arguments, used as a financial attribute name.
     */
    public static final Message ANNUAL_SALES = new Message("Annual Sales");

    /**
     * Used as the unbounded choice in a distance filter, alongside NUM_MILES which carries a
     * number.
     */
    public static final Message ANY_DISTANCE = new Message("Any Distance");
    /**
     * Used as the unbounded choice in a size filter. It takes no arguments.
     */
    public static final Message ANY_SIZE = new Message("Any Size");
    /**
     * Used as the unbounded choice in a year filter. It takes no arguments.
     */
    public static final Message ANY_YEAR = new Message("Any Year");

    /**
     * Indicates that an application is not applicable to the specified contact.
     */
    public static final Message APP_INFO_NOT_APPLICABLE_FOR_CONTACTS = new Message("Application {0} not applicable for contacts.");

    /**
     * Indicates that an application is not applicable to the specified internal user or contact.
     */
    public static final Message APP_INFO_NOT_APPLICABLE_FOR_INTERNAL = new Message("Application {0} not applicable for internal users or contacts.");

    /**
     * Indicates that an application preference is not applicable to the specified external user.
     */
    public static final Message APP_PREF_NOT_APPLICABLE_FOR_EXTERNAL = new Message("Application {0} not applicable for external users or contacts.");

    /**
     * Application label.
     */
    public static final Message APPLICATION = new Message("Application");

    /**
     * Message displayed when an application is enabled
     */
    public static final Message APPLICATION_ENABLED = new Message("Application Enabled");

    /**
     * Message displayed when an application is disabled
     */
    public static final Message APPLICATION_DISABLED = new Message("Application Disabled");

    /**
     * An application cannot be enabled for a user if the user is suspended
     */
    public static final Message APPLICATION_DISABLED_DUE_TO_USER_SUSPENSION = new Message("Application is disabled because of user suspension.");

    /**
     * Argument 0 is the item that does not apply, and argument 1 is the user type. Callers must
     * pass both in that order.
     */
    public static final Message APPLICATION_NOT_APPLICABLE_FOR_USER_TYPE = new Message("{0} is not applicable for user type: {1}");

    /**
     * Message stating that a given application is not installed on the system
     */
    public static final Message APPLICATION_NOT_INSTALLED = new Message("Application {0} is not installed.");

    /**
     * Application Roles Tab
     */
    public static final Message APPLICATION_ROLES = new Message("Application Roles");

    /**
     * Error message when the user supplier and application supplier does not match
     */
    public static final Message APPLICATION_SUPPLIER_DOESNT_MATCH_USER_SUPPLIER = new Message("The application supplier {0} doesn't match the user supplier {1}");

    /**
     * Message that indicates that contact is suspended, hence no application data is allowed
     */
    public static final Message APPLICATIONS_NOT_APPLICABLE_FOR_SUSPENDED_CONTACT = new Message("You cannot enter any application data for suspended contacts");

    /**
     * Toolbar text for the apply data source rules action.
     */
    public static final Message APPLY_DATA_SOURCE_RULES = new Message("Apply Rules");

    /**
     * Toolbar description for the apply data source rules action.
     */
    public static final Message APPLY_DATA_SOURCE_RULES_DESCRIPTION = new Message("Write data source records to data rule process queue and start job automatically");

    /**
     * Used as warning prompt when user select Data source rule apply toolbar action
     */
    public static final Message APPLY_DATA_SOURCE_RULES_PROMPT = new Message("This submits the unmastered {0} records for processing. Are you sure you want to continue?");

    /**
     * Approved.
     */
    public static final Message APPROVED = new Message("Approved");

    /**
     * Used as the description for the option to appove an organization.
     */
    public static final Message APPROVE_OBJECT = new Message("Approve - {0}");

    /**
     * Additional description information for the option to appove an organization.
     */
    public static final Message APPROVE_SUPPLIER = new Message("Approve supplier to do business with.");

    /**
     * Confirmation presented upon delete of an organization.
     */
    public static final Message ARE_YOU_SURE_DELETE_ORGANIZATION = new Message("Are you sure? Please note that the code of the deleted organization(s) cannot be reused.");

    /**
     * Confirmation presented upon delete of a user.
     */
    public static final Message ARE_YOU_SURE_DELETE_USER = new Message("Are you sure? Please note that the username of the deleted user(s) cannot be reused for creating another user.");

    /**
     * Presented as the confirmation text when removing categories from a user
     */
    public static final Message ARE_YOU_SURE_YOU_WANT_TO_REMOVE_THE_SELECTED_CATEGORIES_FROM_THIS_USER = new Message("Are you sure you want to remove the selected categories from this user?");

    /**
     * Presented as the confirmation text when removing organizations from a user
     */
    public static final Message ARE_YOU_SURE_YOU_WANT_TO_REMOVE_THE_SELECTED_ORGANIZATIONS_FROM_THIS_USER = new Message("Are you sure you want to remove the selected organizations from this user?");

    /**
     * Confirmation text with no arguments. It pairs with DISSOCIATE_BUSINESS_UNITS_FROM_THIS_USER.
     */
    public static final Message ARE_YOU_SURE_YOU_WANT_TO_DISSOCIATE_SELECTED_BUSINESS_UNITS_FROM_THIS_USER = new Message("Are you sure you want to dissociate the selected business units from this user?");

    /**
     * Asian.
     */
    public static final Message ASIAN = new Message("Asian");

    /**
     * Asian Indian.
     */
    public static final Message ASIAN_INDIAN = new Message("Asian Indian");

    /**
     * Asian/Pacific Islander.
     */
    public static final Message ASIAN_PACIFIC_ISLAND = new Message("Asian Pacific Island");

    /**
     * Plain field label with no arguments.
     */
    public static final Message ASSIGNED_ROLE = new Message("Assigned Role");

    /**
     * Field label for a list of IDs. It has no placeholder; the IDs are shown next to it rather
     * than inserted into it.
     */
    public static final Message ASSIGNED_SOURCING_ORGANIZATION_IDS=new Message("Assigned Sourcing Organization IDs");

    /**
     * Field label for a list of associated organization IDs. It takes no arguments.
     */
    public static final Message ASSIGNED_ASSOCIATED_ORGANIZATION_IDS=new Message("Assigned Associated Organization IDs");


    /**
     * Field label for the user IDs under associated organizations. It takes no arguments.
     */
    public static final Message ASSIGNED_ASSOCIATED_ORGANIZATION_USER_IDS=new Message("Assigned Associated Organization User IDs");

    /**
     * Tab or section label with no arguments.
     */
    public static final Message ASSOCIATED_ORGANIZATIONS = new Message("Associated Organizations");

    /**
     * Action text with no arguments.
     */
    public static final Message ASSOCIATE_ORGANIZATIONS_WITH_USER = new Message("Associate organizations with user");

    /**
     * Action text with no arguments. Its reverse action is
     * DISSOCIATE_BUSINESS_UNITS_FROM_THIS_USER.
     */
    public static final Message ASSOCIATE_BUSINESS_UNITS_WITH_USER = new Message("Associate Business Units with User");

    /**
     * Validation text with no arguments. It states the rule that an associated organization may
     * not also be the one in the Organization field.
     * PRIMARY_ECM_ORG_CANNOT_BE_ADDED_AS_ASSOCIATED_ORG states the same rule from the other side.
     */
    public static final Message ASSOCIATED_ORGANIZATIONS_CANNOT_BE_PRIMARY_ECM_ORGANIZATION = new Message("Associated organizations cannot be added as an organization in the Organization field.");


    /**
     * This message is prepended to the quoted original message(s) in an email responding
     * to an initial message.
     *
     * It expects that two arguments will be provided "{0}" and "{1}" as demonstrated below.
     * An example of this message in french might look like:
     * <B>{1}</B> a ecrit &agrave; {0}:
     */
    public static final Message AT_TIME_USER_WROTE = new Message("At {0}, <B>{1}</B> wrote:");

    /**
     * Used when an authentication token (JWT) has expired. Displays a prompt to the user to refresh the browser in order to login again.
     */
    public static final Message AUTH_EXPIRED = new Message("Your session has expired and unsaved data will be lost. Please select OK to refresh your browser or select Cancel to logout. If your authentication token has expired, then you will be asked to log in again.\nResponse code: {0}.");

    /**
     * Checkbox label. Its help text is the next constant, and its on and off warnings are
     * AUTHENTICATE_EXTERNAL_USERS_ON_WARNING and AUTHENTICATE_EXTERNAL_USERS_OFF_WARNING.
     */
    public static final Message AUTHENTICATE_EXTERNAL_USERS = new Message("Enable Authentication of External Users");
    /**
     * Help text for the checkbox above. It states that clearing the property hands password
     * management to an external provider.
     */
    public static final Message AUTHENTICATE_EXTERNAL_USERS_HELPTEXT = new Message("When this property is checked, password management for external users is done by the application. To manage passwords by using an external authentication provider like LDAP or SAML, clear this property.");


    /**
     * Argument 0 is the number of users affected. For example, an argument of 42 gives "... will
     * affect 42 users."
     */
    public static final Message AUTHENTICATE_EXTERNAL_USERS_OFF_WARNING = new Message("Disabling Authentication of External Users will affect {0} users.");
    /**
     * Argument 0 is the number of users affected. The text also tells the admin that active
     * external users without passwords will be forced through a password change.
     */
    public static final Message AUTHENTICATE_EXTERNAL_USERS_ON_WARNING = new Message("Enabling Authentication of External Users will affect {0} users, and cause the passwords for Active external users without passwords to be reset; upon next login, these users will be forced to complete a change password workflow.");

    /**
     * Checkbox label, the internal counterpart of AUTHENTICATE_EXTERNAL_USERS.
     */
    public static final Message AUTHENTICATE_INTERNAL_USERS = new Message("Enable Authentication of Internal Users");
    /**
     * Help text for the internal authentication checkbox. It mirrors the external text word for
     * word apart from the user kind.
     */
    public static final Message AUTHENTICATE_INTERNAL_USERS_HELPTEXT = new Message("When this property is checked, password management for internal users is done by the application. To manage passwords by using an external authentication provider like LDAP or SAML, clear this property.");

    /**
     * Argument 0 is the number of internal users affected by turning this off.
     */
    public static final Message AUTHENTICATE_INTERNAL_USERS_OFF_WARNING = new Message("Disabling Authentication of Internal Users will affect {0} users.");
    /**
     * Argument 0 is the number of internal users affected. As with the external version, the text
     * warns of forced password resets.
     */
    public static final Message AUTHENTICATE_INTERNAL_USERS_ON_WARNING = new Message("Enabling Authentication of Internal Users will affect {0} users, and cause the passwords for Active internal users without passwords to be reset; upon next login, these users will be forced to complete a change password workflow.");

    /**
     * Shown by the preview panel for users added when 'Authenticate Internal Users' property is checked.
     */
    public static final Message AUTHENTICATION_FOR_THIS_USER_IS_DISABLED = new Message("Internal authentication for this user is disabled");


    /**
     * Argument 0 is the supplier of the user or contact, and argument 1 is the manager's supplier.
     * The rule is that an external person's manager must share the same supplier.
     */
    public static final Message EXTERNAL_USER_MANAGER_MUST_HAVE_SUPPLIER_AS_EXTERNAL_USER = new Message("An external user or contact must have a manager with the same supplier. User/Contact.supplier:{0}, manager.supplier{1} ");
    /**
     * This states the rule that an external user or contact must have an external manager. It
     * takes no arguments.
     */
    public static final Message EXTERNAL_USER_MANAGER_MUST_HAVE_EXTERNAL_MANAGER = new Message("An external user or contact must have an external manager.");
    /**
     * This states the rule that an internal user or contact must have an internal manager. It is
     * the mirror of the external rule above.
     */
    public static final Message INTERNAL_USER_MANAGER_MUST_HAVE_INTERNAL_MANAGER = new Message("An internal user or contact must have an internal manager.");
    /**
     * This states the rule that an unaffiliated contact has no manager at all. It takes no
     * arguments.
     */
    public static final Message UNAFFILIATED_CONTACT_CANT_HAVE_A_MANAGER = new Message("An unaffiliated contact can't have a manager.");
    /**
     * Average.
     */
    public static final Message AVERAGE = new Message("Average");

    /**
     * Shown when a lookup ID column in an upload matches no entity. It takes no arguments, so the
     * caller must add the failing ID elsewhere.
     */
    public static final Message BATCH_ID_COLUMN_EXCEPTION = new Message("Unable to find any entity with the ID specified for lookup");

    /**
     * Batch upload attribute for  class doesn't exist
     */
    public static final Message BATCH_UPLOAD_ATTRIBUTE_NOT_FOUND = new Message("Batch upload attribute not found for {0}");

    /**
     * Insert only mode will create entity regardless of it already exists or not.
     */
    public static final Message BATCH_UPLOAD_INSERT_ONY_HELPTEXT = new Message("Lookup column mappings are ignored if Insert Only option is selected");


    /**
     * Template field label. External users get this body and internal users get BODY_INTERNAL.
     */
    public static final Message BODY_EXTERNAL = new Message("Body (for External Users)");
    /**
     * Template field label for the internal user body.
     */
    public static final Message BODY_INTERNAL = new Message("Body (for Internal Users)");

    /**
     * The message for control name to begin analysis for an objective
     */
    public static final Message BEGIN_ANALYSIS = new Message("Begin Analysis");

    /**
     * The message for control name to begin planning for an objective
     */
    public static final Message BEGIN_PLANNING = new Message("Begin Planning");

    /**
     * Provider display name. It is paired with ENABLE_BVD_DISCOVERY and BVD_NUMBER.
     */
    public static final Message BUREAU_VAN_DIJK = new Message("Bureau van Dijk");
    /**
     * The property group label for the branding cache.
     */
    public static final Message BRANDING_CACHE = new Message("Branding Cache");

    /**
     * Messages for the branding cache properties.
     */
    public static final Message BRANDING_CACHE_MAX_AGE = new Message("Cache expiration in seconds");
    /**
     * Help text for BRANDING_CACHE_MAX_AGE. The value is in seconds, and zero turns the cache off.
     */
    public static final Message BRANDING_CACHE_MAX_AGE_DESC = new Message("Time in seconds that branding resources are held in the cache before they expire (zero disables cache). This should be adjusted only when testing branding.");
    /**
     * Warning shown next to the cache settings. It takes no arguments.
     */
    public static final Message BRANDING_CACHE_WARNING = new Message("Disabling caching or setting the expiration to a very low value may adversely affect system performance and should be done only when testing branding.");

    /**
     * Text associated with the text entry box.
     */
    public static final Message BROWSER_TITLE_NOTE = new Message("Text entered in this section is visible in the browser title for each product. You can also specify the browser titles for the Terms of Use Page and the Login Page. The browser title display is determined by the corresponding browser standards.");

    /**
     * Job to update/sync users affected by changes to authentication properties
     */
    public static final Message BULK_USER_UPDATE_JOB = new Message("Bulk User Update Job");

    /**
     * Description of job to update/sync users affected by changes to authentication properties
     */
    public static final Message BULK_USER_UPDATE_JOB_DESCRIPTION = new Message("Job to update/sync users affected by changes to authentication properties.");


    /**
     * Business Description.
     */
    public static final Message BUSINESS_DESCRIPTION = new Message("Business Description");

    /**
     * BVD number.
     */
    public static final Message BVD_NUMBER = new Message("BVD Number");

    /**
     * Node name for Business Units.
     */
    public static final Message BUSINESS_UNITS = new Message ("Business Units");

    /**
     * Label for Business Type.
     */
    public static final Message BUSINESS_TYPE = new Message ("Business Type");

    /**
     * Argument 0 is the primary organization. The rule is that a business unit may not be the
     * user's primary organization.
     */
    public static final Message BUSINESS_UNIT_CANNOT_BE_SAME_AS_PRIMARY_ORG = new Message("Business Unit cannot be the same as the primary organization {0}");
    /**
     * This states the rule that external users or contacts of a discontinued supplier cannot be
     * activated.
     */
    public static final Message CANNOT_ACTIVATE_EXTERNAL_USER_OR_CONTACT_FOR_DISCONTINUED_SUPPLIER = new Message("Cannot activate external user or contact for discontinued supplier.");
    /**
     * This states the rule that a system-level sourcing role carries no organization.
     */
    public static final Message CANNOT_ASSIGN_ORG_FOR_SOURCING_SYSTEM_ROLE = new Message("Cannot Assign Organization for Sourcing System Role");
    /**
     * This states the rule that a sourcing role cannot switch between system level and non-system
     * level.
     */
    public static final Message CANNOT_CHANGE_SOURCING_ROLE_LEVEL = new Message("Cannot Change Sourcing Role from System to non-System Role or vice versa");

    /**
     * Argument 0 is the name of the field whose value is fixed.
     */
    public static final Message CANT_CHANGE_VALUE = new Message("Cannot change value of {0}");

    /**
     * This states the rule that deleting an organization is refused while active or deleted users
     * are attached to it.
     */
    public static final Message CANT_DELETE_ORGANIZATIONS_WITH_ACTIVE_DELETED_USERS = new Message("Can't delete organization(s) which have active or deleted users associated");
    /**
     * Shown when applications cannot be disabled across an organization hierarchy. It takes no
     * arguments.
     */
    public static final Message CANT_DISABLE_APPS = new Message("Can't disable application(s) for organization hierarchy");

    /**
     * Argument 0 is the kind of data that contacts cannot hold, for example roles or groups.
     */
    public static final Message CANT_ENTER_OBJECT_FOR_CONTACTS = new Message("You cannot enter {0} for contacts.");
    /**
     * Categories.
     */
    public static final Message CATEGORIES = new Message("Categories");

    /**
     * Error message displayed when invalid categories are added to user
     */
    public static final Message CATEGORIES_INVALID = new Message("Invalid Categories: {0}. Only Master Categories can be linked to user");

    /**
     * Plain label with no arguments.
     */
    public static final Message CATEGORY = new Message("Category");

    /**
     * This states the rule that a category may not become its own ancestor.
     */
    public static final Message CATEGORY_CHILD_PARENT_RELATIONSHIP_CANNOT_BE_CIRCULAR = new Message("Category child parent relationship cannot be circular");

    /**
     * This label appears on the tab for the Category Details pane, as well as in the category window title.
     */
    public static final Message CATEGORY_DETAILS = new Message("Category Details");

    /**
     * Used to label the category data source drop down.
     */
    public static final Message CATEGORY_DATASOURCE = new Message("Category Data Source");

    /**
     * Used to label the basic section of the category details pane.
     */
    public static final Message CATEGORY_CODE = new Message("Category Code");
    /**
     * Field label within the basic section of the category details pane.
     */
    public static final Message CATEGORY_NAME = new Message("Category Name");
    /**
     * Field label within the basic section of the category details pane.
     */
    public static final Message CATEGORY_DESCRIPTION = new Message("Category Description");
    /**
     * The limit of 10 is written into the text itself. If the enforced depth changes, this string
     * must be edited to match, because it has no placeholder.
     */
    public static final Message CATEGORY_LEVEL_CANNOT_BE_MORE_THAN_10 = new Message("Category level cannot be more than 10");
    /**
     * Field label for the parent category's code.
     */
    public static final Message CATEGORY_PARENT_CODE = new Message("Parent Category Code");

    /**
     * Field label for the list of data source IDs that only publish.
     */
    public static final Message CATEGORY_PUBLISH_ONLY_DATASOURCE_IDS = new Message("Publish only category data source ids");
    /**
     * This states the import rule that a category row may only carry the Active or Discontinued
     * status.
     */
    public static final Message CATEGORY_STATUS_INCORRECT = new Message("Only Active and Discontinued are valid status for Category when importing");


    /**
     * Title for certificate data.
     */
    public static final Message CERTIFICATE_DATA = new Message("Certificate Data");

    /**
     * Plain label with no arguments.
     */
    public static final Message CERTIFICATION = new Message("Certification");

    //labels for screen components on CHangePassword screen
    public static final Message CHANGE_PASSWORD_SCREEN_REQUIREMENTS = new Message("Click to see password requirements");
    /**
     * The trailing colon is part of the label, so the screen adds no colon of its own.
     */
    public static final Message CHANGE_PASSWORD_SCREEN_SECURITY_QUESTION = new Message("Security Question:");
    /**
     * Placeholder or help text for the current password field.
     */
    public static final Message CHANGE_PASSWORD_SCREEN_CURRENT_PWD_HELP = new Message("Enter current password");
    /**
     * Placeholder or help text for the new password field.
     */
    public static final Message CHANGE_PASSWORD_SCREEN_NEW_PWD_HELP = new Message("Enter new password");
    /**
     * Placeholder or help text for the retype field. Its mismatch error is
     * LOGIN_SCREEN_PSWD_NOT_MATCH.
     */
    public static final Message CHANGE_PASSWORD_SCREEN_CONFIRM_PWD_HELP = new Message("Retype new password");
    /**
     * Placeholder or help text for the security answer field.
     */
    public static final Message CHANGE_PASSWORD_SCREEN_SECURITY_ANSWER_HELP = new Message("Enter your security answer");
    /**
     * Heading over the list of password rules.
     */
    public static final Message CHANGE_PASSWORD_SCREEN_PWD_REQUIREMENTS = new Message("Password Requirements");
    /**
     * Shown in place of the rule list when no password rules are set.
     */
    public static final Message CHANGE_PASSWORD_SCREEN_NO_REQUIREMENTS = new Message("There are no specified requirements for your password");
    /**
     * Each of these rule lines starts with "- " so they read as a list under the password
     * requirements heading.
     */
    public static final Message CHANGE_PASSWORD_SCREEN_TOO_SHORT = new Message("- too short");
    /**
     * List item shown when too few special characters are used.
     */
    public static final Message CHANGE_PASSWORD_SCREEN_MIN_SPL_CHAR = new Message("- minimum  special character requirement not reached");
    /**
     * List item shown when too few digits are used.
     */
    public static final Message CHANGE_PASSWORD_SCREEN_MIN_NUM_CHAR = new Message("- minimum number requirement not reached");
    /**
     * List item shown when too few uppercase letters are used.
     */
    public static final Message CHANGE_PASSWORD_SCREEN_MIN_UP_CHAR = new Message("- minimum uppercase letter requirement not reached");
    /**
     * List item shown when too few lowercase letters are used.
     */
    public static final Message CHANGE_PASSWORD_SCREEN_MIN_LOW_CHAR = new Message("- minimum lowercase letter requirement not reached");
    /**
     * General failure text for a password change that went wrong. It takes no arguments.
     */
    public static final Message CHANGE_PASSWORD_SCREEN_SOMETHING_WRONG_PWD= new Message("Something went wrong with your change password submission");
    /**
     * Shown when the password rules could not be loaded.
     */
    public static final Message CHANGE_PASSWORD_SCREEN_FAILED_REQUIREMENTS= new Message("Unable to fetch requirements. Contact your System Administrator.");
    /**
     * Generic validation text with no arguments.
     */
    public static final Message CHANGE_PASSWORD_SCREEN_INVALID_INPUT=new Message("Enter a valid input.");
    /**
     * Audit text. Argument 0 is the trusted record's ID, and argument 1 is its data source.
     */
    public static final Message CHANGE_PROPAGATED_FROM_TRUSTED_SUPPLIER = new Message("Change propagated from trusted supplier - ID: {0}, Data Source: {1}");

    /**
     * Audit text. Argument 0 is the master record's ID. No data source is named because the master
     * has none.
     */
    public static final Message CHANGE_PROPAGATED_FROM_MASTER_SUPPLIER = new Message("Change propagated from master supplier - ID: {0}");

    /**
     * Field name of the Classification attribute for supplier
     */
    public static final Message CLASSIFICATION = new Message("Classification");

    /*
     * Client application access labels
     */
    public static final Message CLIENT_APPLICATION_ACCESS_ALL_USERS = new Message("All users");
    /**
     * This and the following labels belong to the client application access screens. None of them
     * take arguments except where a placeholder appears.
     */
    public static final Message CLIENT_APPLICATION_ACCESS_CLIENT_AUTHORIZATION = new Message("Client Authorization");
    /**
     * Label for the name of the access provider.
     */
    public static final Message CLIENT_APPLICATION_ACCESS_PROVIDER = new Message("Access Provider Name");
    /**
     * Section heading on the client application access screens.
     */
    public static final Message CLIENT_APPLICATION_ACCESS_CLIENT_DETAILS = new Message("Client Details");
    /**
     * Checkbox or column label for whether a client is enabled.
     */
    public static final Message CLIENT_APPLICATION_ACCESS_CLIENT_ENABLED = new Message("Enabled");
    /**
     * Label for the client ID.
     */
    public static final Message CLIENT_APPLICATION_ACCESS_CLIENT_ID = new Message("Client ID");
    /**
     * Label for the client's display name.
     */
    public static final Message CLIENT_APPLICATION_ACCESS_CLIENT_NAME = new Message("Display Name");
    /**
     * Action text for revoking a client's access.
     */
    public static final Message CLIENT_APPLICATION_ACCESS_CLIENT_REVOKE = new Message("Revoke");
    /**
     * Heading for the client access management screen.
     */
    public static final Message CLIENT_APPLICATION_ACCESS_MANAGEMENT = new Message("Client Access Management");
    /**
     * Label for the client's redirect URI.
     */
    public static final Message CLIENT_APPLICATION_ACCESS_REDIRECT_URI = new Message("Redirect URI");
    /**
     * Error text shown when a provider name is not recognized.
     */
    public static final Message CLIENT_APPLICATION_ACCESS_UNRECOGNIZED_PROVIDER = new Message("Unrecognized access provider name");
    /**
     * Column or scope label with no arguments.
     */
    public static final Message CLIENT_APPLICATION_ACCESS_USERS = new Message("Users");

    /**
     * Relative to closest suppliers it expresses that the suppliers are ordered
     * from most closely matches to least so the first, the top, are the most likely matches.
     */
    public static final Message CLOSEST_MATCHES = new Message("Closest Matches");

    /**
     * Plain label with no arguments.
     */
    public static final Message CODE =  new Message("Code");

    /**
     * Label for the company name field.
     */
    public static final Message COMPANY_NAME = new Message("Company Name");

    /**
    * Compare is a verb here used to speak about instances where you want to compare one instance of data across
    * differing sources.  This is a toolbar action used with various objects (RFx, Supplier, etc...);
    */
    public static final Message COMPARE_DOT_DOT_DOT = new Message("Compare...");

    /**
     * Compare is a verb here used to speak about instances where you want to compare one instance of data across
     * differing sources.  This is a toolbar action used with various objects (RFx, Supplier, etc...);
     * A description of such an action. Within the description the assumption is that only the singular compare,
     * the comparison of a single thing (across differing sources) is being allowed.
     * THe {0] demonstrates a string object type.
     */
    public static final Message COMPARE_SUPPLIERS = new Message("Compare {0}s");

    /**
     * Confirm label.
     */
    public static final Message CONFIRM = new Message("Confirm");

    /**
     * The label for contact entries in a DataRule selection dialog
     */
    public static final Message CONTACT = new Message("Contact");

    /**
     * Field name of Contact Alternate Email
     */
    public static final Message CONTACT_ALTERNATE_EMAIL = new Message("Alternate Email");

    /**
     * Error message for the invalid Contact Alternate Email
     */
    public static final Message CONTACT_ALTERNATE_EMAIL_INVALID = new Message("Contact alternate email address is invalid");

    /**
     * Field name of Alternate Phone
     */
    public static final Message CONTACT_ALTERNATE_PHONE = new Message("Alternate Phone");

    /**
     * Field name of Alternate Phone Extention
     */
    public static final Message CONTACT_ALTERNATE_PHONE_EXT = new Message("Alternate Phone Ext.");
    /**
     * This reuses the Message.CITY instance rather than creating a new one, so the contact field
     * label always matches the general city label. Changing Message.CITY changes both.
     */
    public static final Message CONTACT_CITY = Message.CITY;
    /**
     * This is the same instance as Message.COUNTRY. The contact label follows any change made
     * there.
     */
    public static final Message CONTACT_COUNTRY = Message.COUNTRY;

    /**
     * This label appears on the tab for the Contact Details pane.
     */
    public static final Message CONTACT_DETAILS = new Message("Contact Details");
    /**
     * This is the same instance as Message.EMAIL_ADDRESS. Give it its own new Message only if
     * contact email should read differently from the shared label.
     */
    public static final Message CONTACT_EMAIL = Message.EMAIL_ADDRESS;

    /**
     * Error message for the invalid Contact Email
     */
    public static final Message CONTACT_EMAIL_INVALID = new Message("Contact email address is invalid");

    /**
     * Field name of fax number
     */
    public static final Message CONTACT_FAX = new Message("Fax");

    /**
     * 'Contact has been suspended' message displayed after a successfull suspend contact action
     */
    public static final Message CONTACT_HAS_BEEN_SUSPENDED = new Message("Contact has been suspended.");

    /**
     * 'Contact has been suspended because the associated supplier was deactivated'
     */
    public static final Message CONTACT_HAS_BEEN_SUSPENDED_BECAUSE_SUPPLIER_DEACTIVATED = new Message("Contact has been suspended because the associated supplier was deactivated.");

    /**
     * 'Contact has been unsuspended' message displayed after a successful unsuspend contact action
     */
    public static final Message CONTACT_HAS_BEEN_UNSUSPENDED = new Message("Contact has been unsuspended.");

    /**
     * Label for Contact Info section
     */
    public static final Message CONTACT_INFO = new Message("Contact Info");
    public static final Message CONTACT_MANAGEMENT = new Message("Contact Management");
    public static final Message CONTACT_PAGER = new Message("Pager");
    /**
     * This is the same instance as Message.PHONE, so the contact phone label cannot drift from the
     * shared phone label.
     */
    public static final Message CONTACT_PHONE = Message.PHONE;
    public static final Message CONTACT_PHONE_EXT = new Message("Phone Ext.");
    public static final Message CONTACT_PO_BOX = new Message("PO Box");
    public static final Message CONTACT_PO_CITY = new Message("PO City");
    public static final Message CONTACT_PO_ZIP = new Message("PO Postal Code");
    /**
     * This is the same instance as Message.POSTAL_CODE.
     */
    public static final Message CONTACT_POSTAL_CODE = Message.POSTAL_CODE;
    public static final Message CONTACT_SALUTATION = new Message("Salutation");
    /**
     * This is the same instance as Message.STATE.
     */
    public static final Message CONTACT_STATE = Message.STATE;
    public static final Message CONTACT_STREET_LINE1 = new Message("Street Line 1");
    public static final Message CONTACT_STREET_LINE2 = new Message("Street Line 2");
    public static final Message CONTACT_TITLE = new Message("Title");

    /**
     * Contract Managent.
     */
    public static final Message CONTRACT_MANAGEMENT = new Message("Contract Management");

    /**
     * Contract label.
     */
    public static final Message CONTRACT = new Message("Contract");

    /**
     * Used as the name of the contract management system when presenting licensing information.
     */
    public static final Message CONTRACTS = new Message("Contract Management System");

    /**
     * Status text shown after a contact conversion succeeds.
     */
    public static final Message CONVERSION_SUCCESSFUL = new Message("Conversion Successful");

    /** Label for converting a contact to a user. */
    public static final Message CONVERT_CONTACT = new Message("Convert to User");
    /**
     * Dialog title for the convert contact to user action.
     */
    public static final Message CONVERT_CONTACT_TITLE = new Message("Convert Contact to User");

    /**
     * Action text for giving an unaffiliated contact an internal or external type.
     */
    public static final Message CONVERT_UNAFFILIATED_CONTACT = new Message("Convert to Internal/External Contact");
    /**
     * Dialog title for the unaffiliated contact conversion.
     */
    public static final Message CONVERT_UNAFFILIATED_CONTACT_TITLE = new Message("Convert Contact to Internal/External Contact");

    /**
     * Prompt in the convert to user dialog. The username entered must be unique.
     */
    public static final Message CONVERT_CONTACT_PROMPT = new Message ("Please enter unique username:");
    /**
     * First prompt in the unaffiliated contact conversion, asking for the type.
     */
    public static final Message CONVERT_UNAFFILIATED_CONTACT_PROMPT = new Message ("Please choose the type");
    /**
     * Follow-up prompt shown when the internal type is chosen.
     */
    public static final Message CONVERT_CONTACT_INT_PROMPT = new Message ("Please choose the Organization");
    /**
     * Follow-up prompt shown when the external type is chosen.
     */
    public static final Message CONVERT_CONTACT_EXT_PROMPT = new Message ("Please choose the Supplier");

    /**
     * Message used to describe the actionable option to make a copy of this supplier data.
     */
    public static final Message COPY_SUPPLIER = new Message("Copy...");

    /**
     * Description of an actionable option to make a copy of this supplier data.
     */
    public static final Message COPY_SUPPLIER_DESC = new Message("Create copy of this {0}");

    // Create supplier wizard success message
    public static final Message CREATED_DATA_SOURCE_SUPPLIER = new Message("Created {0} {1}");

    // Error messages when adding/updating master/source records in batch upload
    // shown you are trying to add/update data source record
    public static final Message COULD_NOT_DETERMINE_DATA_SOURCE_ATTRIBUTE = new Message("Could not determine data source attribute!");

    // shown you are trying to add/update master record
    public static final Message COULD_NOT_DETERMINE_MASTER_RECORD_ATTRIBUTE = new Message("Could not determine master record attribute!");

    /**
     * Plain label. The "_0" suffix is only part of the name and does not mean the string takes an
     * argument.
     */
    public static final Message COUNTRY_CODE_0 = new Message("Country");

    /**
     * @api Coountry Code
     */
    public static final Message COUNTRY_CODE_BATCH = new Message("CountryCode");

    /**
     * @api Currency Code
     */
    public static final Message CURRENCY_CODE = new Message("CurrencyCode");


    /**
      *  Message for last statement in Country/State/Province not found for Province {0} country {1} state {2} string.
      */
    public static final Message COUNTRY_STATE_NOT_FOUND = new Message("Courntry/State/Province not found for {0}, country {1}, state {2}");

    /**
     * Menu text. The "..." marks an action that opens a further dialog.
     */
    public static final Message CREATE_CONTRACT = new Message("Create Contract...");
    /**
     * Create a new Internal User window title
     */
    public static final Message CREATE_INTERNAL_USER = new Message ("Create Internal User");

    /**
     * External User creation message for dialog
     */

    public static final Message CREATE_EXTERNAL_USER = new Message ("Create External User");


    /**
     * Internal Contact creation message for dialog
     */

    public static final Message CREATE_INTERNAL_CONTACT = new Message ("Create Internal Contact");

    /**
     * External Contact creation message for dialog
     */

    public static final Message CREATE_EXTERNAL_CONTACT = new Message ("Create External Contact");
    /**
     * Dialog title that names no internal or external type.
     */
    public static final Message CREATE_CONTACT = new Message ("Create Contact");
    /**
     * Argument 0 is the object type and appears twice. Argument 1 is the list of trusted
     * attributes.
     */
    public static final Message CREATE_LINK_MASTER_SUPPLIER_WITH_CONDITION = new Message("Link {0} to Master {0} automatically when match found with the selected trusted attributes - {1}");
    /**
     * Argument 0 is the object type, and argument 1 is the trusted attributes or the condition.
     */
    public static final Message CREATE_SOURCE_SUPPLIER_WITH_CONDITION = new Message("Create Data Source {0} when no match found with the selected trusted attributes or condition met - {1}");
    /**
     * Action text for creating a master record.
     */
    public static final Message CREATE_MASTER = new Message ("Create Master");
    /**
     * Help text for CREATE_MASTER.
     */
    public static final Message CREATE_MASTER_DESCRIPTION = new Message ("Creates a master record from this source record.");
    /**
     * Dialog title. Its body is CREATE_MASTER_SUPPLIER_RULE_NOT_APPLIED_MESSAGE.
     */
    public static final Message CREATE_MASTER_SUPPLIER_RULE_NOT_APPLIED_TITLE = new Message ("Create Master Supplier Rule will not be applied" );
    /**
     * The three string pieces join at compile time into a single message. Keep the trailing spaces
     * so the sentences do not run together.
     */
    public static final Message CREATE_MASTER_SUPPLIER_RULE_NOT_APPLIED_MESSAGE =
            new Message("The Create Master Automatically rule is not available for use for existing suppliers, " +
            "and will not be applied. All other enabled rules will be applied. " +
            "Do you wish to continue?");
    /**
     * Argument 0 is the plural object type.
     */
    public static final Message CREATE_MASTER_PROMPT = new Message("Create master records for each of the selected {0}?");
    /**
     * Argument 0 is the object type, and argument 1 is the threshold score.
     */
    public static final Message CREATE_MASTER_NO_MATCHES_FOUND_WITH_THRESHDOLD = new Message("Create Master {0} when no matches found with threshold {1}");
    /**
     * Argument 0 is the object type, argument 1 is the condition, and argument 2 is the threshold.
     */
    public static final Message CREATE_MASTER_SUPPLIER_WITH_CONDITIONAL_THRESHOLD = new Message("Create Master {0} automatically when condition {1} met and no matches found with threshold {2}");
    /**
     * Argument 0 is the object type, and argument 1 is the condition text.
     */
    public static final Message CREATE_MASTER_WHEN = new Message("Create Master {0} automatically when: {1}");
    /**
     * Wizard title. Pages 1 to 4 below follow in this order.
     */
    public static final Message CREATE_MASTER_WIZARD = new Message("Create Master {0}");
    /**
     * Wizard page 1 title. Argument 0 is the object type.
     */
    public static final Message CREATE_MASTER_WIZARD_PAGE1 = new Message("Create Master {0} Data");
    /**
     * Wizard page 2 title. Argument 0 is the object type.
     */
    public static final Message CREATE_MASTER_WIZARD_PAGE2 = new Message("Preview/Edit Master {0} Data");
    /**
     * Wizard page 3 title. Argument 0 is the object type.
     */
    public static final Message CREATE_MASTER_WIZARD_PAGE3 = new Message("Verify Closest Match {0}");
    /**
     * Wizard page 4 title, where the parent is chosen. LINK_TO_MASTER_WIZARD_PAGE2 uses the same
     * wording.
     */
    public static final Message CREATE_MASTER_WIZARD_PAGE4 = new Message("Select Parent {0}");

    /**
     * Menu text for creating a sourcing event. The "..." marks a further dialog.
     */
    public static final Message CREATE_SOURCING_EVENT = new Message("Create Sourcing Event...");

    /**
     * Describes an action to update a portion (writable fields) of the data source supplier
     * with those of the master.
     * The {0} demonstrates a string argument although here it is to demonstrate
     * the name of the data source we are putting the updates into (typically the
     * principle data source)
     */
    public static final Message CREATE_UPDATE_DATA_SOURCE_CATEGORY = new Message("Create/Update {0} From Master");

    /**
     * Describes an action to update a portion (writable fields) of the data source supplier
     * with those of the master.
     * The {0} demonstrates a string argument although here it is to demonstrate
     * the name of the data source we are putting the updates into (typically the
     * principle data source)
     */
    public static final Message CREATE_UPDATE_DATA_SOURCE_SUPPLIER = new Message("Create/Update {0} From Master");

    /**
     * Label for the current user's roles.
     */
    public static final Message CURRENT_USER_ROLES = new Message("Current user's roles");

   /**
     * Label for the applications the current user is enabled for.
     */
    public static final Message CURRENT_USER_ENABLED_APPS = new Message("Current User Enabled Applications");

    /**
     * Creator of data source data.
     */
    public static final Message DATA_CREATOR_ID = new Message("Data Creator ID");

    /**
     * The name says "data provided by this data source", but the text shown is "Data
     * Subscription".
     */
    public static final Message DATA_PROVIDED_BY_THIS_DATA_SOURCE = new Message("Data Subscription");

    /**
     * Plain label with no arguments.
     */
    public static final Message DATA_SOURCE = new Message("Data Source");
    /**
     * Prompt for choosing a data source.
     */
    public static final Message DATA_SOURCE_PROMPT = new Message("Select Data Source");
    /**
     * Plain label with no arguments.
     */
    public static final Message DATA_RULES = new Message ("Data Rules");
    /**
     * The name says "requestor", but the text shown is "Data Creator".
     */
    public static final Message DATA_REQUESTOR = new Message("Data Creator");
    /**
     * The name says "observer", but the text shown is "Data Viewer".
     */
    public static final Message DATA_OBSERVER = new Message("Data Viewer");
    /**
     * This states the rule that a system data source cannot be deleted.
     */
    public static final Message DATA_SOURCE_CANNOT_BE_DELETED = new Message("System Data source can not be deleted!");
    /**
     * Argument 0 is the data source name or ID that did not resolve.
     */
    public static final Message DATA_SOURCE_DOES_NOT_EXIST = new Message("Data source {0} does not exist!");
    /**
     * Argument 0 is the kind of processing, such as batch upload.
     */
    public static final Message DATA_SOURCE_MUST_BE_SPECIFIED_FOR_BATCHUPALOD_DATA_PROCESSING = new Message("Data source must be specified for {0} processing!");
    /**
     * Shown when a trusted attribute rule names no data source. It takes no arguments.
     */
    public static final Message DATA_SOURCE_MUST_BE_SPECIFIED_FOR_DATA_RULE = new Message("Data source must be specified for trusted attribute data rule!");
    /**
     * Shown when master data processing names no data source. It takes no arguments.
     */
    public static final Message DATA_SOURCE_MUST_BE_SPECIFIED_FOR_MASTER_DATA_PROCESSING = new Message("Data source must be specified for master data processing!");

    /**
     * Rule Trusted Attribute List.
     */
    public static final Message DATA_SOURCE_RULE_ATTRIBUTE_LIST = new Message("{0} Trusted Attributes");

    /**
    * Rule trusted attribute list can not be null
    */
    public static final Message DATA_SOURCE_RULE_ATTRIBUTE_LIST_CAN_NOT_BE_NULL = new Message("Rule trusted attributes list can not be null");

    /**
     * Rule Condition.
     */
    public static final Message DATA_SOURCE_RULE_CONDITION = new Message("{0} Condition");

    /**
     * Description of rule condition 
     */
    public static final Message DATA_SOURCE_RULE_DS_MASTER_CONDITION_HELPTEXT = new Message("Based on rule type, system creates the master {0} / data source {0} or checks for the closest matches if min/max score specified and performs the actions accordingly when the specified condition is met ");
    /**
     * This states the rule that the min score must be less than or equal to the max score. For
     * example, min 80 with max 70 is rejected.
     */
    public static final Message DATA_SOURCE_RULE_MIN_SCORE_CANNOT_BE_GREATER_THAN_MAX = new Message("Min score threshold value can not be greater than max score threshold");
    
    /**
     * The description information of the "Max Score" item.
     */    
    public static final Message DATA_SOURCE_RULE_MAX_SCORE_HELPTEXT = new Message("Perform the selected action when one or more closest matches found with score >= the max score specified");
    
    /**
     * The description information of the "Min Score" item.
     */	 
    public static final Message DATA_SOURCE_RULE_MIN_SCORE_HELPTEXT = new Message("Creates the master {0} if no closest matches found with the minimum score specified");
    
    /**
     * The description information of the trusted attributes item.
     */
    public static final Message DATA_SOURCE_RULE_TRUSTED_ATTRIBUTE_HELPTEXT = new Message("Based on rule type, system creates target data source {0} if no target data source {0} found with trusted attribute or links data source {0} to the master {0} if master {0} found with trusted attributes.");
    
    /**
     * Rule condition should be defined
     */
    public static final Message DATA_SOURCE_RULE_CONDITIONS_SHOULD_BE_DEFINED = new Message("{0} Conditions should be defined");

    /**
     * Rule both condition expression and trusted attributes can not be null
     */
    public static final Message DATA_SOURCE_RULE_CONDITION_TRUSTED_ATTRIBUTES_CAN_NOT_BE_NULL = new Message("Both Rule condition expression and trusted attributes list can not be null");

    /**
     * Used as the name of a Data Source Rule processor job.
     */
    public static final Message DATA_SOURCE_RULE_PROCESS_JOB = new Message("Data Source Rule Processor Job");

    /**
     * Used as the description of the data source rule processor job.
     */
    public static final Message DATA_SOURCE_RULE_PROCESS_JOB_DESCRIPTION = new Message("Processes the data source rules to automatically create master {0}s / source {1}s, alert/remind assignees, and send notifications.");

    /**
     * Header message displayed on the data source rules portlet view.
     */
    public static final Message DATA_SOURCE_RULE_SCORE_THRESHOLD = new Message("Matching Score Threshold");

    /**
     * Header message displayed on the data source rules portlet view.
     */
    public static final Message DATA_SOURCE_RULE_TARGET_DATA_SOURCE = new Message("Target Data Source");

    /**
     * Header message displayed on the data source rules portlet view.
     */
    public static final Message DATA_SOURCE_RULE_TYPE_DESCRIPTION = new Message("Rule Type and Description");

    /**
     * Messages to display Type exists in data rule.
     */
    public static final Message DATA_SOURCE_RULE_TYPE_WARNING = new Message("Rule {0} is already existing");

    /**
     * Labels (field name/group title) used in the data sync server URLs section.
     */
    public static final Message DATA_SOURCE_SYNC_ECM_SERVER_URL = new Message("Contracts Server Url");
    /**
     * The label and the group title follow DATA_SOURCE_SYNC_ECM_SERVER_URL and share its comment.
     */
    public static final Message DATA_SOURCE_SYNC_ESP_SERVER_URL = new Message("Sourcing Server Url");
    /**
     * Group title for the server URL fields.
     */
    public static final Message DATA_SOURCE_SYNC_SERVER_URLS_GROUP_TITLE = new Message("DataSync Server URLs");
    /**
     * Field label for one of the sync server URLs.
     */
    public static final Message DATA_SOURCE_SYNC_SLM_SERVER_URL = new Message("SLM Server Url");

    /**
     * This, along with its arguments, serves as the title to the details displayed when a user
     * selects the option: Master Data... option in the top tool bar.
     */
    public static final Message DATA_SUBSCRIPTION_DETAILS = new Message("{0} Data Subscription Details");

    /**
     * This, along with its arguments, serves as the title to the details displayed when a user
     * selects the option: Master Data... option in the top tool bar.
     */
    public static final Message DATA_STEWARD_USERS_EMAIL_ADDRESSES = new Message("{0} Data Subscription Details");

    /**
     * Plain label with no arguments.
     */
    public static final Message DATA_STEWARD_USERS = new Message("Data Steward Users");


    /**
     * Date Established.
     */
    public static final Message DATE_ESTABLISHED = new Message("Date Established");

    /**
     * Argument 0 is the default language, argument 1 and argument 3 are the object type, and
     * argument 2 is the user's language. Argument 3 is needed because the type appears twice.
     */
    public static final Message DEFAULT_LANGUAGE_WARNING = new Message("The default language({0}) must be used to create or Edit a {1}. To enter values in your own language ({2}), use the Translate button (Available after the {3} is saved)");

    /**
     * Prompt shown when a field that already has translations is changed in the default language.
     */
    public static final Message DEFAULT_LANGUAGE_REVERT = new Message("You have made changes to one or more field(s) which were already translated to at least one other language. You can keep the translated values (if the change you made is minor) or revert the translation to the new default language value.)");

    /**
     * Select fields to revert translation settings
     */
    public static final Message DEFAULT_LANGUAGE_REVERT_SELECT = new Message("Select Fields to revert translation");

    /**
     * Label for the default matching type
     */
    public static final Message DEFAULT_MATCHING_ALGORITHM = new Message ("Default {0} Matching Algorithm using Jaro Winkler Scoring");
    /**
     * Label for the default wizard mode setting.
     */
    public static final Message DEFAULT_WIZARD_MODE = new Message ("Default Wizard Mode");

    /**
     * Message displayed when trying to update deleted object
     */
    public static final Message DELETED_OBJECT_CAN_NOT_BE_UPDATED = new Message("Deleted {0} cannot be updated");

    /**
     * Default description from LocaleRes for the discontinued supplier action on a previously activated
     * Supplier.
     */
    public static final Message DISCONTINUE = new Message("Discontinue");

    /**
     * Discontinued supplier.
     */
    public static final Message DISCONTINUED = new Message("Discontinued");

    /**
     * Toolbar display message for an option to discontinue a supplier.
     */
    public static final Message DISCONTINUE_OBJECT = new Message("Discontinue {0}");

    /**
     * Message displayed when trying to update discontinued object
     */
    public static final Message DISCONTINUED_OBJECT_CAN_NOT_BE_UPDATED = new Message("Discontinued {0} cannot be updated");
    // shown if a discontinued supplier is the parent of another supplier
    public static final Message DISCONTINUED_SUPPLIER_CAN_NOT_BE_PARENT = new Message("Discontinued supplier cannot be parent");

    /**
     * Message text presented in the select popup dialog when discontinuing suppliers
     */
    public static final Message DISCONTINUE_SELECTED_OBJECTS = new Message("Discontinue the selected {0}");

    /**
     * The confirmation dialog message when the disconatuned button is clicked on the supplier
     * lifecycle management portlet.
     */
    public static final Message DISCONTINUE_SELECTED_OBJECTS_CONFIRM = new Message("Are you sure you want to discontinue the selected {0}?");

    /**
     * Lead-in line, shown before DISCONTINUE_SUPPLIER_MASTER_WARNING.
     */
    public static final Message DISCONTINUE_SUPPLIER_MASTER_IN_SELECTION = new Message("Your selection includes Master record(s).");
    /**
     * Argument 0 is the object type. The text warns that linked data source records are
     * discontinued along with the master.
     */
    public static final Message DISCONTINUE_SUPPLIER_MASTER_WARNING = new Message("Please note that when you discontinue Master {0} record, all linked Data Sources will also be discontinued.");
    /**
     * Argument 0 is the object type. This is the master form of the prompt in the next line.
     */
    public static final Message DISCONTINUE_SUPPLIER_MASTER_WITH_CHILDREN_PROMPT = new Message ("The Master {0} record has active children records. What do you want to do ?");
    /**
     * Argument 0 is the object type. This prompt is for a record that is not a master.
     */
    public static final Message DISCONTINUE_SUPPLIER_WITH_CHILDREN_PROMPT = new Message ("The selected {0} record has active children records. What do you want to do ?");
    /**
     * The order given, from the last child upward, is the order in which discontinuing succeeds
     * without breaking the rule that an active child needs an active parent. Activation runs the
     * other way, as in ACTIVATE_SUPPLIER_WITH_CHILDREN_ADDITIONAL_MESSAGE.
     */
    public static final Message DISCONTINUE_SUPPLIER_WITH_CHILDREN_ADDITIONAL_MESSAGE = new Message ("You can discontinue the entire hierarchy by starting from the last child in the hierarchy & moving up");
    /**
     * Argument 0 is the object type and appears twice. The wording matches
     * ACTIVATE_SUPPLIER_WITH_CHILDREN_OPTION and CONVERT_TO_TOPLEVEL_SUPPLIER.
     */
    public static final Message DISCONTINUE_SUPPLIER_WITH_CHILDREN_OPTION = new Message ("Convert to Top Level {0}/s (Removes the Current {0} Parent Relationship)");

    /**
     * Argument 0 is the singular object type, and "(s)" is added after it.
     */
    public static final Message DISCONTINUE_SUPPLIER_CONFIRM = new Message("Are you sure you want to discontinue the selected {0}(s)?");
    /**
     * Argument 0 is the object type.
     */
    public static final Message DISCONTINUE_SUPPLIER_DESCRIPTION = new Message ("Discontinue {0}");

    // shown when any of child is Master and not discontinued When trying to Activate/Discontinue parent
    public static final Message DISCONTINUED_MASTERED_SUPPLIER = new Message("Discontinued mastered supplier cannot be activated without activating the Master");

    /**
     * Menu option to launch a discovery request.
     */
    public static final Message DISCOVER = new Message("Discover");

    /**
     * Describes an actionable option to launch a discovery request.
     */
    public static final Message DISCOVER_SUPPLIERS_DESCRIPTION = new Message("Discover alternative {0}s similar to this one.");

    /**
     * Displayed at the top of the Discovery Service Providers preference pane.
     */
    public static final Message DISCOVERY = new Message("Discovery");

    /**
     * Label for the Discovery Password field.
     */
    public static final Message DISCOVERY_PASSWORD = new Message("Discovery Password");

    /**
     * Description information associated with the Discovery Password for a
     * discovery service provider.
     */
    public static final Message DISCOVERY_PASSWORD_DESCRIPTION = new Message("Password to provide to the Discovery web service.");

    /**
     * Header text of the table displaying discovery service providers.
     */
    public static final Message DISCOVERY_SERVICE_PROVIDERS = new Message("Discovery Service Providers");

    /**
     * Label for Discovery URL.
     */
    public static final Message DISCOVERY_URL = new Message("Discovery URL");

    /**
     * Description information associated with the Discovery URL for a
     * discovery service provider.
     */
    public static final Message DISCOVERY_URL_DESCRIPTION = new Message("URL of the Discovery web service.");

    /**
     * Label for the Discovery Username field.
     */
    public static final Message DISCOVERY_USERNAME = new Message("Discovery Username");

    /**
     * Description information associated with the Discovery Username for a
     * discovery service provider.
     */
    public static final Message DISCOVERY_USERNAME_DESCRIPTION = new Message("Username to provide to the Discovery web service.");

    /**
     * Action text, the reverse of ASSOCIATE_BUSINESS_UNITS_WITH_USER.
     */
    public static final Message DISSOCIATE_BUSINESS_UNITS_FROM_THIS_USER = new Message("Dissociate Business Units from this user");

    /**
     * Labels for the data synchronization admin screens follow. Only those with a placeholder take
     * arguments.
     */
    public static final Message DATA_SYNC = new Message("Data Synchronization");
    /**
     * Name of the sync server for the contract application.
     */
    public static final Message DATA_SYNC_CONTRACTS = new Message("Contract Management Server");
    /**
     * Description of the data sync screen.
     */
    public static final Message DATA_SYNC_DESCRIPTION = new Message("This module provides monitoring and control of the data synchronization process.");
    /**
     * Tree node label.
     */
    public static final Message DATA_SYNC_ACTIVE_NODE = new Message("Active");
    /**
     * Tree node label.
     */
    public static final Message DATA_SYNC_AUDIT_NODE = new Message("Audit");
    /**
     * Heading for the sync audit screen.
     */
    public static final Message DATA_SYNC_AUDIT = new Message("Data Synchronization Audit");
    /**
     * Tree node label.
     */
    public static final Message DATA_SYNC_CONFIG = new Message("Configuration");
    /**
     * Tree node label.
     */
    public static final Message DATA_SYNC_DTO_CACHE = new Message("DTO Cache");
    /**
     * Tree node label.
     */
    public static final Message DATA_SYNC_DTO_MONITOR = new Message("DTO Monitor");
    /**
     * This has the same text as DATA_SYNC_ENTITY, so either name shows the same label.
     */
    public static final Message DATA_SYNC_Entity = new Message("Entity");
    /**
     * This has the same text as DATA_SYNC_Entity.
     */
    public static final Message DATA_SYNC_ENTITY = new Message("Entity");
    /**
     * Generic description that repeats the text of DATA_SYNC_DESCRIPTION.
     */
    public static final Message DATA_SYNC_GENERIC_DESCRIPTION = new Message("This module provides monitoring and control of the data synchronization process.");
    /**
     * Label for the sync ID.
     */
    public static final Message DATA_SYNC_ID = new Message("Synchronization ID");
    /**
     * Tree node label.
     */
    public static final Message DATA_SYNC_LOCAL_TRANSMITTERS = new Message("Local Transmitters");
    /**
     * Description for the local transmitters screen.
     */
    public static final Message DATA_SYNC_LOCAL_TRANSMITTERS_DESCRIPTION = new Message("This module provides monitoring and control of in-process synchronization activities.");
    /**
     * Tree node label.
     */
    public static final Message DATA_SYNC_MANAGEMENT = new Message("Management");
    /**
     * Description for the sync management screen.
     */
    public static final Message DATA_SYNC_MANAGEMENT_DESCRIPTION = new Message("This module provides administrative control of the data synchronization processes.");
    /**
     * Tree node label.
     */
    public static final Message DATA_SYNC_QUEUES = new Message("Queues");
    /**
     * Description for the sync queues screen.
     */
    public static final Message DATA_SYNC_QUEUES_DESCRIPTION = new Message("This module provides monitoring and control of the data synchronization queues.");
    /**
     * Label for a sync record's message.
     */
    public static final Message DATA_SYNC_RECORD_MESSAGE = new Message("Synchronization Record Message");
    /**
     * Recovers only the selected records. Its description is the next line.
     */
    public static final Message DATA_SYNC_RECOVER = new Message("Recover Selected");
    /**
     * Help text for DATA_SYNC_RECOVER.
     */
    public static final Message DATA_SYNC_RECOVER_DESCRIPTION = new Message("Resync Selected Records");
    /**
     * Recovers every failed record and ignores any selection.
     */
    public static final Message DATA_SYNC_RECOVER_ALL = new Message("Recover All");
    /**
     * Help text for DATA_SYNC_RECOVER_ALL.
     */
    public static final Message DATA_SYNC_RECOVER_ALL_DESCRIPTION = new Message("Resync All Failed Records");
    /**
     * Status shown after DATA_SYNC_RECOVER.
     */
    public static final Message DATA_SYNC_RECOVERY_INITIATED = new Message("Recovery initiated for all selected records.");
    /**
     * Status shown after DATA_SYNC_RECOVER_ALL.
     */
    public static final Message DATA_SYNC_RECOVER_ALL_INITIATED = new Message("Recovery initiated for all failed records.");
    /**
     * Shown when recovery cannot run because the recovery service is absent.
     */
    public static final Message DATA_SYNC_RECOVERY_SERVICE_MISSING = new Message("Synchronization recovery service missing.  Unable to recover records.");
    /**
     * Tree node label.
     */
    public static final Message DATA_SYNC_REMOTE_TRANSMITTERS = new Message("Remote Transmitters");
    /**
     * Description for the remote transmitters screen.
     */
    public static final Message DATA_SYNC_REMOTE_TRANSMITTERS_DESCRIPTION = new Message("This module provides monitoring and control of external synchronization activities.");
    /**
     * Argument 0 is the application name.
     */
    public static final Message DATA_SYNC_SPECIFIC_SERVER_DESCRIPTION = new Message("This module provides monitoring and control of the data synchronization process for the {0} application.");
    /**
     * Name of the sync server for spend analysis.
     */
    public static final Message DATA_SYNC_SPEND = new Message("Spend Analysis Server");
    /**
     * Heading for the sync recovery service.
     */
    public static final Message DATA_SYNC_SYNCHRONIZATION_RECOVERY_SERVICE = new Message("Synchronization Recovery Service");
    /**
     * Name of the sync server for this module.
     */
    public static final Message DATA_SYNC_VSM = new Message("Virtual Supply Master Server");

    /**
     * Dead Status.
     */
    public static final Message DEAD_STATUS = new Message("Dead Status");

    /**
     * Dead Date.
     */
    public static final Message DEAD_DATE = new Message("Dead Date");

    /**
     * Label for the Dun and Bradstreet preference shown on the Discovery Service Providers preference pane.
     */
    public static final Message DNB = new Message("D&B");

    /**
     * Label for the D&B Direct Key on the Discovery Service Providers preference pane.
     */
    public static final Message DNB_DIRECT_KEY = new Message("D&B Direct Key");

    /**
     * Label for the D&B Direct Password on the Discovery Service Providers preference pane.
     */
    public static final Message DNB_DIRECT_PASSWORD = new Message("D&B Direct Password");

    /**
     * Label for the D&B Direct URL on the Discovery Service Providers preference pane.
     */
    public static final Message DNB_DIRECT_URL = new Message("D&B Direct URL");

    /**
     * Label for the D&B Direct Username on the Discovery Service Providers preference pane.
     */
    public static final Message DNB_DIRECT_USERNAME = new Message("D&B Direct Username");

    /**
     * Label for the D-U-N-S number.
     */
    public static final Message DNB_DUNS_NUMBER = new Message("D-U-N-S Number");

    /**
     * Explanation displayed when trying to discover via D&B and it is not configured.
     */
    public static final Message DNB_NOT_CONFIGURED = new Message("The D&B discovery service is not fully configured.  Please contact your Administrator for help.");
    /**
     * The "..." marks an action that starts a file download.
     */
    public static final Message DOWNLOAD_SP_METADATA = new Message ("Download SP Metadata...");
    /**
     * Help text for DOWNLOAD_SP_METADATA.
     */
    public static final Message DOWNLOAD_SP_METADATA_HELPTEXT = new Message("Select this option to download SAML2 SP metadata.");

    /**
     * Plain field label.
     */
    public static final Message DUNS_NUMBER = new Message("Duns Number");
    /**
     * The nine-digit length is fixed in the text, so it must change along with the check it
     * describes.
     */
    public static final Message DUNS_NUMBER_ERROR = new Message("Error in DUNS number. The number should comprise of 9 digits.");

    /**
     * Plain label with no arguments.
     */
    public static final Message DUPLICATES = new Message("Duplicates");
    /**
     * Argument 0 is the singular object type, and "s" is added to make the plural.
     */
    public static final Message DUPLICATE_SUPPLIERS = new Message("Duplicate {0}s");
    /**
     * Argument 0 is the number of users affected.
     */
    public static final Message ECM_ACCESS_FOR_EXTERNAL_USERS_WARNING = new Message("Changing Access to Contract Management for External Users will affect {0} users.");
    /**
     * This states the rule that seeded users of the contract system cannot be deleted.
     */
    public static final Message ECM_SEEDED_USERS_CANNOT_BE_DELETED = new Message("Contract Management system seeded users cannot be deleted");

    /**
     * Employees Greater Than.
     */
    public static final Message EMPLOYEES_GREATER_THAN = new Message("Employees Greater Than");

    /**
     * Employees Less Than.
     */
    public static final Message EMPLOYEES_LESS_THAN = new Message("Employees Less Than");

    /**
     * Label for the preference allowing BvD discover.
     */
    public static final Message ENABLE_BVD_DISCOVERY = new Message("Enable BVD Discovery");

    /**
     * Description information associated with the preference allowing BvD discovery.
     */
    public static final Message ENABLE_BVD_DISCOVERY_DESCRIPTION = new Message("Set to true to enable discovery using Bureau Van Dijk web services");

    /**
     * Label for the preference allowing Equifax discover.
     */
    public static final Message ENABLE_EQUIFAX_DISCOVERY = new Message("Enable Equifax Discovery");

    /**
     * Description information associated with the preference allowing Equifax discovery.
     */
    public static final Message ENABLE_EQUIFAX_DISCOVERY_DESCRIPTION = new Message("Set to true to enable discovery using Equifax web services.");

    /* Tooltip to enable/disable the data source rule  */
    public static final Message ENABLE_DISABLE_DATA_SOURCE_RULE = new Message("Enable/Disable");

    /*  Tooltip or description  to enable/disable the data source rule  */
    public static final Message ENABLE_DISABLE_DATA_SOURCE_RULE_DESCRIPTION = new Message("Enable or Disable Data source Rules");

    /**
     * Label for the preference allowing D&B discover.
     */
    public static final Message ENABLE_DNB_DISCOVERY = new Message("Enable D&B Discovery");

    /**
     * Description information associated with the preference allowing D&B discovery.
     */
    public static final Message ENABLE_DNB_DISCOVERY_DESCRIPTION = new Message("Set to true to enable discovery using D&B web services.");

    /**
     * Property label. Its note is the next line.
     */
    public static final Message ENABLE_ECM_ACCESS_FOR_EXTERNAL_USERS = new Message("Enable Access to Contract Management for External Users");
    /**
     * Note for the property above. It warns that changing it triggers a sync of the external users
     * concerned.
     */
    public static final Message ENABLE_ECM_ACCESS_FOR_EXTERNAL_USERS_NOTE = new Message("Enable Access to Contract Management for External Users.  Changing this property syncs all external users who are enabled for Contract Management.");
    /**
     * The detailed tracking here costs more than the object-level tracking in the next line, which
     * is why the text warns about speed.
     */
    public static final Message ENABLE_FIELD_DETAIL_TRACKING_HELP_TEXT = new Message("Provide information about all object fields created or updated by batch upload. May slow performance");
    /**
     * Help text for object-level tracking of batch uploads.
     */
    public static final Message ENABLE_FIELD_TRACKING_HELP_TEXT = new Message("Provide information about which objects were created or updated by batch upload");
    /**
     * Checkbox label for turning SAML2 on.
     */
    public static final Message ENABLE_SAML2 = new Message("Enable SAML2");
    /**
     * Plain label with no arguments.
     */
    public static final Message ENABLED_MODULES = new Message("Enabled Modules");

    /**
     * Label for the enrich action.
     */
    public static final Message ENRICH = new Message("Enrich");

    /**
     * Description of an actionable option to enrich supplier data with one or more
     * discovery service providers.
     */
    public static final Message ENRICH_SUPPLIER_DESCRIPTION = new Message("Enrich this {0} with data from one or more Discovery Service Providers.");

    /**
     * Message displayed when no source suppliers found to enrich the master suppliers.
     */
    public static final Message ENRICH_SOURCE_SUPPLIER_NOT_FOUND = new Message("No {0} {1} found to enrich master data");

    // Enterprise search
    public static final Message ENTERPRISE_SEARCH = new Message("Enterprise Search");
    /**
     * Help text for ENTERPRISE_SEARCH.
     */
    public static final Message ENTERPRISE_SEARCH_DESCRIPTION = new Message("Search across all Supplyvista data");

    /**
     * Label for Equifax.
     */
    public static final Message EQUIFAX = new Message("Equifax");

    /**
     * Label for Equifax ID.
     */
    public static final Message EQUIFAX_NUMBER = new Message("Equifax Number");

    /**
     * Explanation displayed when trying to discover via Equifax and it is not configured.
     */
    public static final Message EQUIFAX_NOT_CONFIGURED = new Message("The Equifax discovery service is not fully configured.  Please contact your Administrator for help.");

    /**
     * Label for the rating returned by Equifax.
     */
    public static final Message EQUIFAX_RATING = new Message("Equifax Rating");
    /**
     * Plain label with no arguments.
     */
    public static final Message ERP_NUMBER = new Message("ERP Number");
    /**
     * Argument 0 is the object type. This states the rule that the chosen parent may not be a
     * descendant of the record.
     */
    public static final Message ERROR_CHILD_OBJECT_AS_PARENT = new Message("Parent child Cyclical relationship. The parent is a descendant of this {0}");
    /**
     * Argument 0 is the object type. This states the rule that a child and its parent must share
     * one data source.
     */
    public static final Message ERROR_CHILD_PARENT_DATA_SOURCE = new Message("Both {0} and its parent must belong to the same data source");

    /**
     * Shown when no parent Master is selected.
     */
    public static final Message ERROR_NO_MASTER_SUPPLIER_PARENT_SELECTED = new Message ("No parent Master {0} is selected!");

    /**
     * Error message when phone number object cannot be null
     */
    public static final Message ERROR_PHONE_NUMBER_CANNOT_BE_NULL = new Message ("{0} cannot be null. Please go to Phone Numbers tab for deletion.");
    /**
     * Generic error for a failed rule run. It takes no arguments.
     */
    public static final Message ERROR_PROCESSING_DATA_SOURCE_RULE = new Message("Error while processing data source rule");
    /**
     * Shown when the master data counts for a batch upload could not be updated.
     */
    public static final Message ERROR_UPDATING_BATCH_UPLOAD_MASTER_DATA_COUNTS = new Message("Error while updating master data counts");

    /**
     * Date Established After.  This is a date range prefix.
     */
    public static final Message ESTABLISHED_AFTER = new Message("Established After");

    /**
     * Date Established Before.  This is a date range prefix.
     */
    public static final Message ESTABLISHED_BEFORE = new Message("Established Before");

    /**
     * Evaluation.
     */
    public static final Message EVALUATION = new Message("Evaluation");

    /**
     * The "_0" suffix is only part of the name and does not mean the string takes an argument.
     */
    public static final Message EXTERNAL_0 = new Message("External");
    /**
     * Property label. Under SAML2 the same setting is shown as
     * EXTERNAL_AUTH_ERROR_URL_LABEL_FOR_SAML2.
     */
    public static final Message EXTERNAL_AUTH_ERROR_URL = new Message("External Authentication Error URL");

    /**
     * Help text for the error URL property.
     */
    public static final Message EXTERNAL_AUTH_ERROR_URL_DESC = new Message("URL to redirect the user to in case of any unexpected errors while using external authentication");

    /**
     * Label used for the error URL when SAML2 is on.
     */
    public static final Message EXTERNAL_AUTH_ERROR_URL_LABEL_FOR_SAML2 = new Message("IdP Error URL");

    /**
     * Property label. Under SAML2 it is shown as EXTERNAL_AUTH_LOGIN_URL_LABEL_FOR_SAML2.
     */
    public static final Message EXTERNAL_AUTH_LOGIN_URL = new Message("External Authentication Login URL");

    /**
     * Help text for the login URL. The trailing space is part of the string.
     */
    public static final Message EXTERNAL_AUTH_LOGIN_URL_DESC = new Message("URL of the external authentication provider to allow the user to log in ");

    /**
     * Label used for the login URL when SAML2 is on.
     */
    public static final Message EXTERNAL_AUTH_LOGIN_URL_LABEL_FOR_SAML2 = new Message("IdP Login URL");

    /**
     * Property label. Under SAML2 it is shown as EXTERNAL_AUTH_LOGOUT_URL_LABEL_FOR_SAML2.
     */
    public static final Message EXTERNAL_AUTH_LOGOUT_URL = new Message("External Authentication Logout URL");

    /**
     * Help text for the logout URL. It lists logout, session timeout and LTPA timeout as the cases
     * that use the redirect.
     */
    public static final Message EXTERNAL_AUTH_LOGOUT_URL_DESC = new Message("URL to redirect the user to when the user logs out of the application or the user session times out or a LTPA time out occurs");

    /**
     * Label used for the logout URL when SAML2 is on.
     */
    public static final Message EXTERNAL_AUTH_LOGOUT_URL_LABEL_FOR_SAML2 = new Message("IdP Logout URL");

    /**
     * Group title for the external authentication URLs.
     */
    public static final Message EXTERNAL_AUTH_REDIRECT_URLS = new Message("Redirect URLs for External Authentication");

    /**
     * Plain label with no arguments.
     */
    public static final Message EXTERNAL_CONTACT = new Message("External Contact");
    /**
     * Plain label with no arguments.
     */
    public static final Message EXTERNAL_CONTACTS = new Message("External Contacts");
    /**
     * Plain label with no arguments.
     */
    public static final Message EXTERNAL_IDENTIFIERS = new Message("External Identifiers");

    /**
     * Error message when Group type is missing
     */
    public static final Message EXTERNAL_REQUIRED = new Message("Group Type (Internal/External) is Required");

    /**
     * Error message to denote group type is required for Group
     */
    public static final Message GROUP_TYPE_REQUIRED = new Message ("Group type is required");

    /**
     * Error message to denote group type is invalid for Group
     */
    public static final Message GROUP_TYPE_INVALID = new Message ("Group type is not valid");

    /**
     * Field name of External Source  ID
     */
    public static final Message EXTERNAL_SOURCE_ID = new Message("External Source ID");

    /**
     * Field name of External Source  Name
     */
    public static final Message EXTERNAL_SOURCE_NAME = new Message("External Source Name");

    /**
     * Plain label with no arguments.
     */
    public static final Message EXTERNAL_USER = new Message("External User");
    /**
     * Plain label with no arguments.
     */
    public static final Message EXTERNAL_USERS = new Message("External Users");
    /**
     * Plain label with no arguments.
     */
    public static final Message EXTERNAL_USERS_AND_CONTACTS = new Message("External Users and Contacts");

    /**
     * Shown after an SSO logout. It tells the user to close the browser.
     */
    public static final Message EXTERNAL_SSO_LOGOUT = new Message("You have been logged out. Close the browser to end this session.");
    /**
     * Shown when SSO fails.
     */
    public static final Message EXTERNAL_SSO_ERROR = new Message("Authentication failed. Contact your system administrator.");

    /** Message for failing to apply data source rules to an object. */
    public static final Message FAILED_APPLY_DATA_SOURCE_RULES_FOR_OBJECT = new Message("Failed to apply data source rules for object ID - {0}");

    /** Message for Failed to commit the changes into DB.  **/
    public static final Message FAILED_TO_COMMIT_CAHNGES = new Message("Failed to commit changes");

    /** Label for the primary fax number. **/

    public static final Message FAX_NUMBER= new Message ("Primary Fax Number");

    /** Label for Fax number of Supplier. */
    public static final Message FAX_NUMBER_SUPPLIER= new Message ("Fax Number");

    /**
     * Field name of TaxId
     */
    public static final Message FEDERAL_TAX_ID = new Message("Federal Tax ID");

    /**
     * Female..
     */
    public static final Message FEMALE_ONLY = new Message("Female Only");

    /** Message when a field value is null. */
    public static final Message FIELD_CANNOT_BE_NULL= new Message ("Field {0} cannot be null");

    /**
     * Label for the first day of the week preference value
     */
    public static final Message FIRST_DAY_OF_THE_WEEK = new Message("First Day of the Week");

    /**
     * Plain label. The check on its value is reported by
     * SPECIFIED_FISCAL_YEAR_END_IS_INVALID_OBJECT.
     */
    public static final Message FISCAL_YEAR_END = new Message("Fiscal Year End");
    /**
     * Argument 0 is the username, and argument 1 is the supplier. The external form names the
     * supplier.
     */
    public static final Message FORGOT_USERNAME_BODY_EXTERNAL = new Message("Username: {0} - Supplier: {1}");
    /**
     * Argument 0 is the username, and argument 1 is the organization. The internal form names the
     * organization.
     */
    public static final Message FORGOT_USERNAME_BODY_INTERNAL = new Message("Username: {0} - Organization: {1}");
    /**
     * Instruction on the forgot password screen.
     */
    public static final Message FORGOT_PASSWORD_SCREEN_ENTER_INFO = new Message("Enter username and security answer to retrieve password.");
    /**
     * Validation text for the username field.
     */
    public static final Message FORGOT_PASSWORD_SCREEN_ENTER_VALID_USERNAME = new Message("Enter a valid username.");
    /**
     * Validation text for the security answer field.
     */
    public static final Message FORGOT_PASSWORD_SCREEN_ENTER_VALID_SECURITY_ANSWER = new Message("Enter a valid security answer.");
    /**
     * Placeholder for the username field.
     */
    public static final Message FORGOT_PASSWORD_SCREEN_USERNAME_PLACEHOLDER = new Message("Enter username");
    /**
     * Placeholder for the security answer field.
     */
    public static final Message FORGOT_PASSWORD_SCREEN_SECURITY_ANSWER_PLACEHOLDER = new Message("Enter your security answer");
    /**
     * The name says "screen", but the text shown is the button label "Continue".
     */
    public static final Message FORGOT_PASSWORD_USERNAME_SCREEN = new Message("Continue");
    /**
     * Placeholder for the email field.
     */
    public static final Message FORGOT_USERNAME_SCREEN_EMAIL_PLACEHOLDER = new Message("Enter your email");
    /**
     * Instruction on the forgot username screen.
     */
    public static final Message FORGOT_USERNAME_SCREEN_ENTER_EMAIL = new Message("Enter email address to retrieve your username.");
    /**
     * Validation text for the email field.
     */
    public static final Message FORGOT_USERNAME_SCREEN_ENTER_VALID_EMAIL = new Message("Enter a valid email address.");

    /**
     * Message displayed when closest matches found
     */
    public static final Message FOUND_CLOSEST_MATCHES_MESSAGE = new Message("Found {0} closest match(es) for {1}");

    /**prompt message if found closest matches */
    public static final Message FOUND_CLOSEST_MATCHES_PROMPT  = new Message("Found {0} Closest Matches for {1}. What do you want to do ?");
    /**
     * Argument 0 is the match count, and argument 1 is the object type, with "(s)" added after it.
     */
    public static final Message FOUND_CLOSEST_MATCHES_WARNING  = new Message("Warning! {0} similar {1}(s) found.  Do you want to add this record?");

    /**
     * More than one or more Supplier(s) found with trusted attributes
     */
    public static final Message FOUND_MORE_THAN_ONE_SUPPLIER_FOUND_WITH_TRUSTED_ATTRIBUTE_ERROR = new Message("Error! More than one {0}s found for a given trusted attributes");

    /**
     * Plain label with no arguments.
     */
    public static final Message FROM_ALL_SOURCES = new Message("From All Sources");
    /**
     * This is only argument 0, so the source name is shown exactly as passed.
     */
    public static final Message FROM_SOURCE = new Message("{0}");

    /**
     * Argument 0 is the elapsed time as the caller formats it.
     */
    public static final Message FULL_LUCENE_INDEX_COMPLETED_SUCESSFULLY= new Message("Lucene indexes created successfully in {0}");

    /**
     * URL of the Gateway web server.
     */
    public static final Message GATEWAY_URL = new Message ("Gateway Url");

    /**
     * Help text for GATEWAY_URL.
     */
    public static final Message GATEWAY_URL_DESCRIPTION = new Message("URL of the Gateway Web Server");

    /**
     * Plain label with no arguments.
     */
    public static final Message GENERAL_SEARCH = new Message("General Search");
    /*
     * Synchronization Recovery Service
     */
    public static final Message GET_OLDEST_FAILED_SYNC_REQUESTS = new Message("Get Oldest Failed Sync Requests");
    /**
     * Operation label. It has the same text as DSF_JMX_SYNC_RECOVERY_SERVICE_GET_RANGE_FAILED.
     */
    public static final Message GET_RANGE_FAILED_SYNC_REQUESTS = new Message("Get Range Failed Sync Requests");

    /**
     * Error message when Group name is missing
     */
    public static final Message GROUP_NAME_REQUIRED = new Message("Group Name is required");
    /**
     * The maximum length of the remote ID is {0} characters - Group
     */
    public static final Message GROUP_REMOTE_ID_MAX_LENGTH = new Message("Remote ID maximum length must not exceed {0} characters");

    /**
     * Shown to user whenever they attempt to activate an object that has children which aren't yet activated.
     */
    public static final Message HIERARCHY_ACTIVATE_CHILDREN_FIRST = new Message ("To activate selected {0} its Children must be activated first, Do you want to activate all the children?");

    /**
     * Label for the hierarchy default language.
     */
    public static final Message HIERARCHY_DEFAULT_LANGUAGE = new Message("Default Language");
    /**
     * Argument 0 is the hierarchy level name, which is joined to "Region".
     */
    public static final Message HIERARCHY_DEFAULT_LANGUAGE_DESCRIPTION = new Message("{0}/Region Default Language");


    /**
     * Shown to user whenever they attempt to discontinue an object that has an active children
     */
    public static final Message HIERARCHY_DISCONTINUE_CHILDREN_FIRST = new Message ("Children must be discontinued first, Do you want to discontinue all the children?");

    /**
     * The description for custom language name localized message.
     */
    public static final Message HIERARCHY_LANGUAGE = new Message("Language {0}");
    /**
     * Argument 0 is the level name, and argument 1 is the language slot.
     */
    public static final Message HIERARCHY_LANGUAGE_DESCRIPTION = new Message("{0}/Region Language {1}");
    /**
     * Argument 0 is the language slot.
     */
    public static final Message HIERARCHY_LANGUAGE_GROUP_TITLE = new Message("Language - {0} & Region");

    /**
     * This states the rule that a node cannot take itself or a descendant as its parent.
     */
    public static final Message HIERARCHY_PARENT_CANNOT_BE_DESCENDENT = new Message("Hierarchy parent cannot be self or one of the descendents.");

    /**
     * Hispanic.
     */
    public static final Message HISPANIC = new Message("Hispanic");

    /**
     * Homepage.
     */
    public static final Message HOMEPAGE = new Message("Homepage");
    /**
     * Plain label with no arguments.
     */
    public static final Message IDENTIFIER = new Message("Identifier");

    /** To differentiate the SAML2 property */
    public static final Message IDP_LOGIN = new Message("IdP Login");
    /**
     * Property label for the partner parameter name in the IdP URL.
     */
    public static final Message IDP_URL_PARTNER_PARAM_NAME = new Message("IdP URL Partner Param Name");
    /**
     * This states the rule that a translation needs a value in the default language first.
     */
    public static final Message IMPORT_BLANK_TRANSLATION_ERROR = new Message("Attempt to import translation for a field that does not have a default language value");
    /**
     * Inactive Currency error message
     */
    public static final Message INACTIVE_CURRENCY= new Message ("Inactive Currency: {0}.");
    /**
     * The property name for the inactivity timeout with countdown.
     */
    public static final Message INACTIVITY_TIMEOUT = new Message("Inactivity Timeout (in minutes)");
    /**
     * The unit is seconds, while INACTIVITY_TIMEOUT is in minutes.
     */
    public static final Message INACTIVITY_TIMEOUT_COUNTDOWN = new Message("Inactivity Timeout Countdown (in seconds)");
    /**
     * Help text for the countdown property. The countdown starts once the timeout is reached.
     */
    public static final Message INACTIVITY_TIMEOUT_COUNTDOWN_DESC = new Message("After inactivity timeout, number of seconds before user is automatically logged out");
    /**
     * Help text for INACTIVITY_TIMEOUT. The unit is minutes.
     */
    public static final Message INACTIVITY_TIMEOUT_DESC = new Message("Number of minutes of inactivity after which a user's session times out");
    /**
     * Link that keeps the session alive during the countdown.
     */
    public static final Message INACTIVITY_TIMEOUT_LINK = new Message("Click here to continue using this web page.");
    /**
     * Argument 0 is the seconds left. For example, an argument of 30 gives "... logged off in 30
     * seconds ...".
     */
    public static final Message INACTIVITY_TIMEOUT_MESSAGE = new Message("You will be logged off in {0} seconds due to inactivity");
    /**
     * error message displayed when the user type is not maching with group type
     */
    public static final Message INAPPROPRIATE_USER_TYPE_FOR_GROUP_TYPE = new Message("Inappropriate user type for the group type");


    /**
     * Search filter label.
     */
    public static final Message INCLUDE_OUT_OF_BUSINESS = new Message ("Include out of Business");
    /**
     * Plain label with no arguments.
     */
    public static final Message INDUSTRIES = new Message("Industries");
    /**
     * Job name for the industry code batch processor.
     */
    public static final Message INDUSTRY_CODE_BATCH_PROCESSOR = new Message("Industry Code Batch Processor");
    /**
     * Plain label with no arguments.
     */
    public static final Message INDUSTRY_CODE_DETAIL = new Message("Industry Code Detail");
    /**
     * Plain label with no arguments.
     */
    public static final Message INDUSTRY_CODES = new Message ("Industry Codes");
    /**
     * The six-digit limit is fixed in the text, so it must change along with the length check.
     */
    public static final Message INDUSTRY_CODES_LENGTH_VALIDATION= new Message("Error in Industry Code. Max length should not exceed 6 digits.");

    /**
     * Dialog title. Its body is INDUSTRY_CODE_TYPE_MISMATCH_ALERT.
     */
    public static final Message INDUSTRY_CODE_TYPE_MISMATCH = new Message ("Industry Codes Mismatch");
    /**
     * Argument 0 is the chosen type, and argument 1 is the parent's type. Going ahead deletes the
     * parent.
     */
    public static final Message INDUSTRY_CODE_TYPE_MISMATCH_ALERT = new Message("The type you selected ({0}) does not match the type of the parent ({1}). If you proceed, the parent will be deleted");
    /**
     * Validation text with no arguments.
     */
    public static final Message INDUSTRY_CODE_TYPE_MISMATCH_WITH_PARENT = new Message ("Industry Code type does not match the type of the parent.");
    /**
     * Validation text with no arguments.
     */
    public static final Message INDUSTRY_CODE_TYPE_VALIDATION= new Message("Invalid Industry Code type specified.");

    /**
     * Plain label with no arguments.
     */
    public static final Message INTERNAL = new Message("Internal");
    /**
     * Plain label with no arguments.
     */
    public static final Message INTERNAL_CONTACT = new Message("Internal Contact");
    /**
     * Plain label with no arguments.
     */
    public static final Message INTERNAL_CONTACTS = new Message("Internal Contacts");
    /**
     * Plain label with no arguments.
     */
    public static final Message INTERNAL_USER = new Message("Internal User");
    /**
     * Field label for the list of internal user IDs that can be administered.
     */
    public static final Message INTERNAL_USER_IDS = new Message("List of IDs of internal users that can be administered");
    /**
     * Plain label with no arguments.
     */
    public static final Message INTERNAL_USERS = new Message("Internal Users");
    /**
     * Plain label with no arguments.
     */
    public static final Message INTERNAL_USERS_AND_CONTACTS = new Message("Internal Users and Contacts");

    /**
     * Invalid address type error message
     */
    public static final Message INVALID_ADDRESS_TYPE = new Message("Invalid address type: {0} ");

    /**
     * Invalid state / country
     */
    public static final Message INVALID_STATE_AND_COUNTRY_COMBINATION = new Message("Invalid state and country combination specified.");
    /**
     * Argument 0 is the file name that was rejected.
     */
    public static final Message INVALID_EXT_OR_MIME_TYPE = new Message("Unsupported attachment type. The file {0} cannot be attached.");
    /**
     * error for Invalid group for user
     */
    public static final Message INVALID_GROUP_FOR_USER = new Message ("Invalid group {0} for user {1}");
    /**
     * Argument 0 is the group, argument 1 is the user, and argument 2 is the application.
     */
    public static final Message INVALID_GROUP_FOR_USER_FOR_APPLICATION = new Message ("Invalid group {0} for user {1} for application {2}");

    /**
     * Argument 0 is the code type, such as NAICS or SIC, and argument 1 is the code.
     */
    public static final Message INVALID_INDUSTRY_CODE = new Message ("Invalid {0} code: {1}");
    /**
     * Argument 0 is the application name.
     */
    public static final Message INVALID_LANDING_APPLICATION = new Message ("Invalid Landing Application {0}");
    /**
     * Argument 0 is the menu value.
     */
    public static final Message INVALID_MENU_SPECIFIED = new Message ("Invalid menu specified: {0}");
    /**
     * Argument 0 is the field, argument 1 is the value, and argument 2 is the application.
     */
    public static final Message INVALID_OBJECT_VALUE_FOR_APP = new Message("Invalid {0}: {1} for application: {2}");
    /**
     * Error message for Invalid phone type
     *
     */
    public static final Message INVALID_PHONE_TYPE = new Message ("Invalid phone type: {0}");
    /**
     * error for Invalid role for user
     */
    public static final Message INVALID_ROLE_FOR_USER = new Message ("Invalid role {0} for user {1}");
    /**
     * Argument 0 is the role, argument 1 is the user, and argument 2 is the application.
     */
    public static final Message INVALID_ROLE_FOR_USER_FOR_APPLICATION = new Message ("Invalid role {0} for user {1} for application {2}");
    /**
     * error message for supplier business type.
     */
    public static final Message INVALID_SUPPLIER_BUSINESS_TYPE = new Message("Invalid Supplier Business Type - {0}");

    /**
     * error message for ownership gender value.
     */
    public static final Message INVALID_OWNERSHIP_GENDER_VALUE = new Message("Invalid ownership gender value - {0}");

    /**
     * error message for state value.
     */
    public static final Message INVALID_STATE_FOR_COUNTRY_VALUE = new Message("Invalid State {0} for country {1}");

    /**
     * Invalid URI message
     */
    public static final Message INVALID_URI = new Message("Invalid URI [{0}]");

    /**
     * Argument 0 is the user, and argument 1 is the list of modules. The organization must contain
     * every module in the list.
     */
    public static final Message INVALID_VISIBILITY_MODULES_FOR_APPLICATION = new Message ("Organization assigned to the user {0} does not contain ALL the visibility modules specified {1}.");

    /**
     * Plain label with no arguments.
     */
    public static final Message ISSUE_TRACKING = new Message("Issue Tracking");
    /**
     * Plain label. It is written as one word like the other batch field names.
     */
    public static final Message ISO3_CODE = new Message("ISO3Code");

    /**
     * Argument 0 is the object type.
     */
    public static final Message JARO_SUPPLIER_MATCHING_ALGORITHM = new Message ("Jaro {0} Matching Algorithm");
    /**
     * The "_0" suffix is only part of the name and does not mean the string takes an argument.
     */
    public static final Message KEYWORDS_0 = new Message("Keywords");
    /**
     * The landing application is the application the user is taken to after sign on.
     */
    public static final Message LANDING_APPLICATION = new Message("Landing Application");
    /**
     * Argument 0 is the application, and argument 1 is the user.
     */
    public static final Message LANDING_APPLICATION_NOT_ENABLED_FOR_USER = new Message ("Landing Application {0} is not enabled for user {1}");
    /**
     * Plain label with no arguments.
     */
    public static final Message LANDING_PAGE = new Message("Landing Page");

    /**
     * This states the rule that the language setting is locked once translations exist.
     */
    public static final Message LANGUAGE_ALREADY_IN_USE = new Message("Translation is already in place. You can no longer change the language setting.");
    /**
     * Argument 0 is the language, which may be chosen only once.
     */
    public static final Message LANGUAGE_ALREADY_SELECTED = new Message("Language {0} is already selected. Please choose a different language.");

    /**
     * Notice with no arguments.
     */
    public static final Message LANGUAGE_SET = new Message("You set a value to one or more languages");
    /**
     * The "\n" splits the warning into two lines. The second line says a server restart is needed.
     */
    public static final Message LANGUAGE_SELECT_WARNING = new Message("Ensure that languages selected here are in synch with the languages and its order set in config of Sourcing. If not set correctly, category translations may not work correctly.\nThis change requires restart of the application server.");

    /**
     * Plain label with no arguments.
     */
    public static final Message LEGACY_EXTERNAL_ID = new Message("Legacy External ID");
    /**
     * Plain label with no arguments.
     */
    public static final Message LEGAL = new Message("Legal");
    /**
     * The legal address fields follow in line order: street 1 and 2, city, country code, postal
     * code and state.
     */
    public static final Message LEGAL_ADDRESS_STREET1 = new Message("Legal Address Street 1");
    /**
     * Legal address field label.
     */
    public static final Message LEGAL_ADDRESS_STREET2 = new Message("Legal Address Street 2");
    /**
     * Legal address field label.
     */
    public static final Message LEGAL_ADDRESS_CITY = new Message("Legal Address City");
    /**
     * Legal address field label.
     */
    public static final Message LEGAL_ADDRESS_COUNTRY_CODE = new Message("Legal Address Country Code");
    /**
     * Legal address field label.
     */
    public static final Message LEGAL_ADDRESS_POSTAL_CODE = new Message("Legal Address Postal Code");
    /**
     * Legal address field label.
     */
    public static final Message LEGAL_ADDRESS_STATE = new Message("Legal Address State");
    /**
     * Plain label with no arguments.
     */
    public static final Message LEGAL_NAME = new Message("Legal Name");
    /**
     * Argument 0 is the field, and argument 1 is the maximum length. For example, arguments "Name"
     * and 100 give "... maximum length of 100".
     */
    public static final Message LENGTH_TOO_LONG = new Message("The provided field {0} is too long. It can have a maximum length of {1}");

    /**
     * Argument 0 is the object type.
     */
    public static final Message LEVENSHTEIN_SUPPLIER_MATCHING_ALGORITHM = new Message ("Levenshtein {0} Matching Algorithm");
    /**
     * Short action text. Its description is LINK_SUPPLIER_TO_MASTER_DESCRIPTION.
     */
    public static final Message LINK_SUPPLIER_TO_MASTER = new Message("Link");
    /**
     * Argument 0 is the object type.
     */
    public static final Message LINK_SUPPLIER_TO_MASTER_CONFIRM = new Message("Do you want to Link this data source record to the selected Master {0}?");
    /**
     * Argument 0 is the object type and appears twice.
     */
    public static final Message LINK_SUPPLIER_TO_MASTER_DESCRIPTION = new Message("Link the selected source {0}(s) to Master {0}");
    /**
     * Argument 0 is the object type and appears twice.
     */
    public static final Message LINK_TO_MASTER_SUPPLIER_DESCRIPTION = new Message("Link the current source {0} to Master {0}");
    /**
     * Link wizard page 1 title. Argument 0 is the object type.
     */
    public static final Message LINK_TO_MASTER_WIZARD_PAGE1 = new Message("Select Master {0}");
    /**
     * Link wizard page 2 title, with the same text as CREATE_MASTER_WIZARD_PAGE4.
     */
    public static final Message LINK_TO_MASTER_WIZARD_PAGE2 = new Message("Select Parent {0}");
    /**
     * Generic confirmation with no arguments.
     */
    public static final Message LINK_TO_MASTER_SUPPLIER_CONFIRM = new Message ("Are you sure you want to continue ?");
    /**
     * Argument 0 is the singular object type, and "s" is added to make the plural.
     */
    public static final Message LINK_SUPPLIER_TO_MASTER_PROMPT = new Message ("Are you sure you want to link the selected {0}s?");
    /**
     * Plain label with no arguments.
     */
    public static final Message LINKAGE_TYPE = new Message("Linkage Type");

    //Link src suppliers to master with parent-child link operation
    public static final Message LINKED_SUPPLIER_TO_MASTER = new Message ("{0} {1}(s) have been linked to Master {2}.");

    /**
     * Static login footer text with no placeholders.
     */
    public static final Message LOGIN_SCREEN_COPYRIGHT = new Message("Licensed Materials - Property of Northwind Systems, Northwind Systems and other(s) 2012, 2015. Northwind Systems is a registered trademark of Northwind Systems, in the United States, other countries, or both.");
    /**
     * The text does not say whether the user ID or the password was wrong.
     */
    public static final Message LOGIN_SCREEN_ERROR = new Message("Invalid User ID or Password");
    /**
     * Shown when the feature is turned off.
     */
    public static final Message LOGIN_SCREEN_FEATURE_NOT_ACCESSIBLE = new Message("This feature is not accessible. Contact your system administrator.");
    /**
     * Button label.
     */
    public static final Message LOGIN_SCREEN_LOGIN = new Message("Log in");
    /**
     * Field label on the login screen.
     */
    public static final Message LOGIN_SCREEN_NAME = new Message("Name");
    /**
     * Link text for self-registration. The matching property is
     * SUPPLIER_SELF_REGISTRATION_ENABLED.
     */
    public static final Message LOGIN_SCREEN_NEED_TO_REGISTER = new Message("Need to register Supplier Organization?");
    /**
     * Field label on the login screen.
     */
    public static final Message LOGIN_SCREEN_PASSWORD = new Message("Password");
    /**
     * The trailing colon is part of the label.
     */
    public static final Message LOGIN_SCREEN_PASSWORD_RESET_SECURITY_ANS= new Message("Security Answer:");
    /**
     * Notice on the login screen about automatic sign-out.
     */
    public static final Message LOGIN_SCREEN_PLEASE_NOTE = new Message("Please note, after some time of inactivity, the system will sign you out automatically and ask you to sign in again.");

    //GET/POST login page fragment related messages
    public static final Message LOGIN_SCREEN_PROMPT = new Message("Enter your information.");
    /**
     * Link text for registering a supplier organization.
     */
    public static final Message LOGIN_SCREEN_REGISTER = new Message("Register Supplier Organization");
    /**
     * Link text for signing up.
     */
    public static final Message LOGIN_SCREEN_SIGN_UP_NOW = new Message("Sign up now!");
    /**
     * Shown on the login page after a timeout.
     */
    public static final Message LOGIN_SCREEN_TIMEOUT = new Message("Your session has expired.");
    /**
     * Argument 0 is the source environment.
     */
    public static final Message LOGIN_SCREEN_TRANSPORT_PROMPT = new Message ("Enter your information for Source Environment {0} to run the Transport job.");
    /**
     * Placeholder for the username field.
     */
    public static final Message LOGIN_SCREEN_ENTER_USERNAME = new Message("Enter username");
    /**
     * Placeholder for the password field.
     */
    public static final Message LOGIN_SCREEN_ENTER_PASSWORD= new Message("Enter password");

    /**
     * Validation text for the password field.
     */
    public static final Message LOGIN_SCREEN_INVALID_PSWD= new Message("Invalid password");
    /**
     * Shown when the new password and the retyped one differ.
     */
    public static final Message LOGIN_SCREEN_PSWD_NOT_MATCH= new Message("Passwords don't match.");
    /**
     * Property label. Its help text is the next line.
     */
    public static final Message LOGO_DIALOG = new Message("Contract Editor Logo");
    /**
     * Help text for LOGO_DIALOG.
     */
    public static final Message LOGO_DIALOG_HELP = new Message("Logo displayed on the upper right hand side of the Contract Editor.");
    /**
     * Property label. Its help text is the next line.
     */
    public static final Message LOGO_REPORT = new Message("PDF Report Logo");
    /**
     * Help text for LOGO_REPORT.
     */
    public static final Message LOGO_REPORT_HELP = new Message("Logo displayed on the upper right hand side of PDF reports.");
    /**
     * The name says "main number", but the text shown is "Primary Phone Number". MAIN_PHONE_NUMBER
     * is the one that reads "Main".
     */
    public static final Message MAIN_NUMBER = new Message ("Primary Phone Number");
    /**
     * Plain label with no arguments.
     */
    public static final Message MAIN_PHONE_NUMBER = new Message("Main Phone Number");

    /**
     * Manage All Applications.
     */
    public static final Message MANAGE_ALL_APPLICATIONS = new Message("Manage All Applications");

    /**
     * The immediate manager of a user/contact
     */
    public static final Message MANAGER = new Message("Manager");

    /**
     * Manually Entered.
     */
    public static final Message MANUALLY_ENTERED = new Message("Manually Entered");

    /**
     * Used as the label for the filter preference: Only Supply to the Manufacturing Sector.
     */
    public static final Message MANUFACTURING_INDUSTRY_GROUP_ONLY = new Message("Primary Industry is Manufacturing");

    /**
     * Action text for marking a record as a duplicate.
     */
    public static final Message MARK_AS_DUPLICATE = new Message ("Mark as Duplicate");
    /**
     * Action text for marking an item as primary.
     */
    public static final Message MARK_PRIMARY = new Message("Mark Primary");
    /**
     * Argument 0 is the singular object type, and "(s)" is added after it.
     */
    public static final Message MARK_AS_DUPLICATES_PROMPT = new Message ("Mark the selected {0}(s) as duplicates?");
    /**
     * Action text for marking the selected item as primary.
     */
    public static final Message MARK_SELECTED_AS_PRIMARY = new Message ("Mark selected as primary");
    /**
     * Explains that the item leaves this view once marked primary.
     */
    public static final Message MARK_SELECTED_ASS_PRIMARY_MESSAGE = new Message ("The selected item will be marked as Primary. It will be moved out of this view and be displayed in the General tab.");
    /**
     * Argument 0 is the singular object type, and "(s)" is added after it.
     */
    public static final Message MARK_THE_SELECTED_SUPPLIERS_AS_DUPLICATES = new Message ("Mark the selected {0}(s) as duplicates.");
    /**
     * Status label.
     */
    public static final Message MASTERED = new Message("Mastered");
    /**
     * Status label.
     */
    public static final Message MASTER_CREATED = new Message("Master Created");
    /**
     * Plain label with no arguments.
     */
    public static final Message MASTER_DATA = new Message ("Master Data");
    /**
     * Argument 0 is the name of the processed object.
     */
    public static final Message MASTER_DATA_BATCH_PROCESSOR = new Message ("{0} Batch Processor");

    /**
     * Used as the name of the master data copy job
     */
    public static final Message MASTER_DATA_COPY_JOB = new Message("Master Data Copy Job");

    /**
     * Used as the description of the master data copy job
     */
    public static final Message MASTER_DATA_COPY_JOB_DESCRIPTION = new Message("Copy/Clone Master Data for a selected data source");

    /**
     * Used when master data is being attempted to be copied to a publish only data source
     */
    public static final Message MASTER_DATA_COPY_JOB_VALIDATION = new Message("Master {0} data can't be copied to the publish only data source - {1}");
    /**
     * Plain label. It is the short display name of the master source.
     */
    public static final Message MASTER_DATA_SOURCE = new Message("Master");

    /**
     * Used when master data source is not found
     */
    public static final Message MASTER_DATA_SOURCE_NOT_FOUND = new Message("Master data source not found!");

    /**
     * Message is shown to user when master links were created for one source record.
     */
    public static final Message MASTER_RECORD_CREATED = new Message ("1 master record has been created and is now linked to this {0}.");

    /**
     * Message is shown to user when master links were created for many source records.
     */
    public static final Message MASTER_RECORDS_CREATED= new Message ("{0} master records have been created and are now linked to the selected {1}.");

    /**
     * Argument 0 is the object type, and argument 1 is the batch upload ID.
     */
    public static final Message MASTER_RECORD_CREATED_BY_THIS_BATCH_UPLOAD = new Message ("Master {0} is created by Batch Upload [Batch Upload ID= {1}]");

    /**
     * Shown when a master record has more than one source record in a data source.
     */
    public static final Message MASTER_RECORD_HAS_MORE_THAN_ONE_SOURCE_RECORD = new Message("Master record has more than one source record in data source {0}");

    /**
     * Shown when a master record has no source records in a data source.
     */
    public static final Message MASTER_RECORD_HAS_NO_SOURCE_RECORDS = new Message("Master record has no source records in data source {0}");

    /**
     * Select target display name for master link dialog.
     */
    public static final Message MASTER_DIALOG_TARGET = new Message ("Select master Target");

    /**
     * This is the top label in the master link selection dialog.
     */
    public static final Message MASTER_SELECT_TITLE = new Message ("Create Master {0}");

    /**
     * Message is shown to user when 1.creating multiple source records for master  2. VSM id column is not provided  3. Master ID column is NULL
     * Message #1: eg: test 1- Master ID is null. Source supplier records are not processed
     */
    public static final Message MASTER_SUPPLIER_VSM_ID_NULL_WARNING = new Message ("{0} - {1} Master ID is null. Source {2} records are not processed");

    /**
     * Message is shown to user if the all the specified rows in the input is mastered successfully
     */
    public static final Message MASTERED_OBJECTS_SUCESSFULLY = new Message("Mastered {0} {1} successfully in {2}");

    /**
     * Argument 0 is the attribute name.
     */
    public static final Message MATCH_BY_ATTRIBUTE = new Message("Match by {0}");

    /**
     * Shown when no matching algorithm has been chosen.
     */
    public static final Message MATCHING_ALGORITHM_NOT_SPECIFIED = new Message("Matching algorithm not specified!");

    /**
     * Plain label with no arguments.
     */
    public static final Message MATCHING_ALGORITHMS = new Message("Matching Algorithms");

    /**
     * Property label. Its help text is the next line.
     */
    public static final Message MATCHING_BOOST_ATTRIBUTE= new Message ("Matching Boost Attribute");
    /**
     * The boost attribute adds to the company name in matching. It does not replace it.
     */
    public static final Message MATCHING_BOOST_ATTRIBUTE_DESCRIPTION= new Message ("This attribute is used in addition to the Company Name for finding matching suppliers.");
    /**
     * Property label for the boost attribute's share of the score.
     */
    public static final Message MATCHING_BOOST_PERCENTAGE_SCORE= new Message ("Matching Boost Attribute % of Match Score");
    /**
     * The boost share and the company name share add up to 100. For example, a boost of 30 leaves
     * 70 for the name.
     */
    public static final Message MATCHING_BOOST_PERCENTAGE_SCORE_DESCRIPTION= new Message ("The percentage that is contributed by the Matching Boost Attribute to the closest matches score. The remaining percentage is contributed by the Company Name attribute.");
    // minimum matching confidence
    public static final Message MATCHING_CONFIDENCE = new Message("Matching Confidence %");
    /**
     * Argument 0 is the object type. The value set here is a percent.
     */
    public static final Message MATCHING_CONFIDENCE_DESCRIPTION = new Message ("The percent confidence that must be achieved in order to consider a {0} to be a match.");

    /**
     * Heading for attribute name in properties.
     */
    public static final Message MBEAN_ATTRIBUTE = new Message("Attribute");

    /**
     * Heading for attribute name's description in properties.
     */
    public static final Message MBEAN_ATTRIBUTE_DESCRIPTION = new Message("Description");

    /**
     * Heading for attribute name's value in properties.
     */
    public static final Message MBEAN_ATTRIBUTE_VALUE = new Message("Value");

    /**
     * Heading for table of attributes in properties.
     */
    public static final Message MBEAN_ATTRIBUTES = new Message("Attributes");

    /**
     * Heading for column of actions in table.
     */
    public static final Message MBEAN_ACTIONS = new Message("Actions");

    /**
     * Heading for table of operations in properties.
     */
    public static final Message MBEAN_OPERATIONS = new Message("Operations");

    /**
     * Heading for operations in table.
     */
    public static final Message MBEAN_OPERATION = new Message("Operation");

    /**
     * Heading for result of operation in table.
     */
    public static final Message MBEAN_OPERATION_RESULT = new Message("Result");

    /**
     * Textual reference for save command action.
     */
    public static final Message MBEAN_SAVE = new Message("Save");

    /**
     * Unable to load the MBean.  This can occur if the name is not correct, the MBean is
     * not found, or the MBean is busy.
     */
    public static final Message MBEAN_UNABLE_TO_LOAD = new Message("Unable to load MBean [{0}]");

    /**
     * Unable to get an attribute
     */
    public static final Message MBEAN_UNABLE_TO_GET_ATTRIBUTE = new Message("Unable to get attribute [{0}] from MBean [{1}]");
    /**
     * Argument 0 is the attribute, and argument 1 is the MBean.
     */
    public static final Message MBEAN_UNABLE_TO_SET_ATTRIBUTE = new Message("Unable to set attribute [{0}] from MBean [{1}]");

    /**
     * Textual reference for the value.
     */
    public static final Message MBEAN_VALUE = new Message("Value");
    /**
     * Argument 0 is the object type.
     */
    public static final Message MERGE_OBJECTS = new Message ("Merge {0}");
    /**
     * Argument 0 is the singular object type, and "s" is added to make the plural.
     */
    public static final Message MERGE_THE_SELECTED_SUPPLIERS_INTO_A_SINGLE_RECORD = new Message ("Merge the selected {0}s into a single record.");
    /**
     * Prompt form of the line above.
     */
    public static final Message MERGE_THE_SELECTED_SUPPLIERS_INTO_A_SINGLE_RECORD_PROMPT = new Message ("Merge the selected {0}s into a single record?");

    /**
     * Argument 0 is the object type.
     */
    public static final Message MERGE_DIALOG_SELECT_TARGET = new Message ("Please select a target {0} for the merge");

    /**
     * Dialog title.
     */
    public static final Message MERGE_DIALOG_TARGET = new Message ("Select merge Target");
    /**
     * Argument 0 is the singular object type, and "s" is added to make the plural.
     */
    public static final Message MERGE_SELECT_TITLE = new Message ("{0}s Merge");

    /**
     * Job name.
     */
    public static final Message MIGRATED_ORGANIZATIONS_SYNC_JOB = new Message("Migrated Organizations Sync Job");
    /**
     * Property label. Its choices are the four constants that follow its help text.
     */
    public static final Message MINIMUM_MATCHING_TERMS = new Message("Minimum Matching Terms");
    /**
     * Argument 0 is the object type. Stop words do not count toward the term total.
     */
    public static final Message MINIMUM_MATCHING_TERMS_DESCRIPTION = new Message ("Minimum terms in a supplier name that must match in order to consider a {0} to be a match, excluding stop words.");
    /**
     * These four are the choices for MINIMUM_MATCHING_TERMS, from the loosest to the full match.
     */
    public static final Message ANY_TERM_CAN_MATCH = new Message("Any term can match");
    /**
     * The strictest choice, where every term must match.
     */
    public static final Message ALL_TERMS_MUST_MATCH = new Message("All (100%) of the terms must match");
    /**
     * The 50% choice.
     */
    public static final Message FIFY_PERC_MUST_MATCH = new Message("50% of the terms must match");
    /**
     * The 75% choice.
     */
    public static final Message SEVENTY_FIVE_PERC_MUST_MATCH = new Message("75% of the terms must match");

    /**
     * Plain label with no arguments.
     */
    public static final Message MINORITY_OWNED = new Message("Minority Owned");
    /**
     * Argument 0 is the plural object type.
     */
    public static final Message MY_OBJECTS = new Message ("My {0}");
    /**
     * Plain label with no arguments.
     */
    public static final Message NAICS = new Message ("NAICS");
    /**
     * Plain label with no arguments.
     */
    public static final Message NAME = new Message("Name");
    /**
     * Plain label with no arguments.
     */
    public static final Message NATIVE_AMERICAN = new Message("Native American");
    /**
     * Plain label with no arguments.
     */
    public static final Message NARRATIVE_DESCRIPTION = new Message("Narrative Description");

    /** Label for the option without a boost attribute. */
    public static final Message NO_BOOST_ATTRIBUTE= new Message ("No boost attribute");

    /**
     * Message displayed when trying to access a discovery but there is no data available
     */
    public static final Message NO_DETAIL_AVAILABLE = new Message("No detail available for Equifax ID {0}!");

    /**
     * Message displayed when trying to access a discovery but there is no data available
     */
    public static final Message NO_DETAIL_AVAILABLE_FOR_DUNS = new Message("No detail available for DUNS {0}!");

    /**
     * Description explaining why a discover might not be available.
     */
    public static final Message NO_DISCOVERY_SERVICE_PROVIDERS_ENABLED_DESCRIPTION = new Message("No discovery service providers have been enabled.  Enable discovery via the Administration->Properties->Virtual Supply Master set of properties or contact your Administrator for help.");

    /**
     * Message displayed for empty master data.
     */
    public static final Message NO_MASTER_DEFINED = new Message("No master defined");

    /**
     * No maximum.
     */
    public static final Message NO_MAXIMUM = new Message("No Maximum");

    /**
     * No minimum.
     */
    public static final Message NO_MINIMUM = new Message("No Minimum");

    /**
     * non numeric attribute
     */
    public static final Message NON_NUMERIC = new Message("Please enter a whole number.");
    /**
     * This is the help tip of non translated field in translation management
     */
    public static final Message NON_TRANSLATED_FIELD_TIP = new Message("This language field is not translated yet");

    /**
     * This states the rule that an empty organization means a root association.
     */
    public static final Message NO_ORG_INDICATES_A_ROOT_ASSOCIATION = new Message ("No organization indicates a root association");
    /**
     * Shown when no product is installed.
     */
    public static final Message NO_PRODUCTS_INSTALLED = new Message("No products installed!");

    /**Used for displaying no setting description in Supplier Attribute Properties */
    public static final Message NO_SETTINGS_AVAILABLE = new Message ("No settings available");

    /**
     * Shown when a list of source records is empty.
     */
    public static final Message NO_SOURCE_RECORDS_FOUND = new Message ("No source records found");
    /**
     * Plain label with no arguments.
     */
    public static final Message NON_ETHNIC = new Message("Non-Ethnic");
    /**
     * Argument 0 is the number of hours.
     */
    public static final Message NUM_HOURS= new Message("{0} hours");
    /**
     * Argument 0 is a distance in miles. ANY_DISTANCE is the unbounded choice.
     */
    public static final Message NUM_MILES = new Message("{0} Miles");

    /**
     * Plain label with no arguments.
     */
    public static final Message NUMBER_OF_EMPLOYEES = new Message("Number of Employees");

    /**
     * Label & button text for Approving or Disapproving request from
     * Client Application by user.
     */
    public static final Message OAUTH_AUTHORIZATION_PROMPT = new Message("Do you want to allow client {0} to access your data?");

    /**
     * Argument 0 is the name of the object added.
     */
    public static final Message OBJECT_ADDED_DESCRIPTION = new Message ("{0} has been added to the VSM repository.");
    /**
     * Argument 0 is the object.
     */
    public static final Message OBJECT_ASSIGNED= new Message ("{0} Assigned");
    /**
     * Argument 0 is the object.
     */
    public static final Message OBJECT_COMMENTED= new Message ("{0} Commented");
    /**
     * Argument 0 is the object.
     */
    public static final Message OBJECT_CANNOT_BE_MODIFIED= new Message ("{0} cannot be modified");

    /**
     * Argument 0 is the required item, and argument 1 is the object that needs it.
     */
    public static final Message OBJECT_REQUIRED_FOR_OBJECT = new Message ("{0} is required for {1}.");

    /**
     * Showed to user for review, approval, acceptance or waiting or other required actions.
     */
    public static final Message OBJECT_STATUS_UPDATED_TO_STATUS = new Message ("{0} status updated to \"{1}\".");

    /**
     * Argument 0 is the object type.
     */
    public static final Message OBJECT_TRACKING = new Message("{0} Tracking");

    /**
     * Message is shown to user if the all the specified rows in the input is uploaded successfully
     */
    public static final Message OBJECTS_UPLOADED_SUCESSFULLY = new Message("Uploaded {0} {1} successfully in {2}");

    /**
     * Objective Management.
     */
    public static final Message OBJECTIVE_DETAILS = new Message("Objective Details");

    /**
     * Label for the option that opens the SLM window.
     */
    public static final Message OPENS_SLM_WINDOW = new Message ("Opens SLM Window");
    /**
     * Menu text. The "..." marks a further dialog.
     */
    public static final Message ONBOARD_DISCOVERED_SUPPLIER = new Message("Onboard...");
    /**
     * Argument 0 is the object type.
     */
    public static final Message ONBOARD_DISCOVERED_SUPPLIER_CONFIRM_PROMPT = new Message("Are you sure you want to onboard selected {0}?");
    /**
     * Argument 0 is the object type.
     */
    public static final Message ONBOARD_DISCOVERED_SUPPLIER_DESC = new Message("Onboard and enrich selected {0}");
    /**
     * Argument 0 is the count, and argument 1 is the object type, with "(s)" added after it.
     */
    public static final Message ONBOARD_DISCOVERED_SUPPLIER_SUCESSFULLY = new Message("Onboarded {0} {1}(s) successfully.");
    /**
     * Status label.
     */
    public static final Message ONGOING = new Message("Ongoing");

    /**
     * User Management - An organization has more than one PO BOX address
     */
    public static final Message ORGANIZATION_HAS_MORE_THAN_ONE_POBOX = new Message("Organization has more than one P.O.BOX address");

    /**
     * Message is shown to user if sync job processes the organizations
     */
    public static final Message ORGANIZATION_PROCESSED_IN_MS = new Message("Processed {0} Organizations in {1} ms");

    /**
     * Job description for the organization sync job.
     */
    public static final Message ORGANIZATION_SYNC_JOB_DESCRIPTION = new Message("Synchronize Organizations due to migrated Organization addresses");
    /**
     * Menu text. The "..." marks a further dialog.
     */
    public static final Message QUALIFY_SUPPLIER = new Message("Qualify...");
    /**
     * Argument 0 is the object.
     */
    public static final Message QUALIFY_SUPPLIER_DESC = new Message("Submit {0} to qualification");
    /**
     * Argument 0 is the object.
     */
    public static final Message QUALIFY_SUPPLIER_SUBMITTED_SUCESSFULLY = new Message("Submitted {0} for qualification successfully.");
    /**
     * This states the rule that an object can be submitted for qualification only once.
     */
    public static final Message QUALIFY_SUPPLIER_SUBMITTED_ERROR = new Message("{0} has already been submitted for qualification.");
    /**
     * Single-record form of the message, with no arguments. MASTER_RECORDS_CREATED covers more
     * than one record.
     */
    public static final Message ONE_MASTER_RECORD_HAS_BEEN_CREATED_AND_IS_NOW_LINKED_TO_THE_SUPPLIER_S = new Message ("1 master record has been created and is now linked to the Supplier(s).");
    /**
     * Argument 0 is the application. Only internal groups may be created for it.
     */
    public static final Message ONLY_INTERNAL_GROUPS_FOR_APP = new Message( "Only Internal User Groups can be created for {0}");
    /**
     * Plain label with no arguments.
     */
    public static final Message ORGANIZATION = new Message("Organization");
    /**
     * Job name.
     */
    public static final Message ORGANIZATION_BATCH_PROCESSOR = new Message("Organization Batch Processor");
    /**
     * Plain label with no arguments.
     */
    public static final Message ORGANIZATION_CODE = new Message("Organization Code");

    /**
     * Indicates that after migration, certain organizations will be linked to each other in illogical ways.
     * When the user attempts to save or re-link the orgs, this error message is thrown.
     */
    public static final Message ORGANIZATIONS_CANNOT_BE_MOVED_OUTSIDE_OF_THEIR_EXISTING_HIERARCHY = new Message("Organizations cannot be moved outside of their existing hierarchy.");

    /**
     * The text uses only argument 1.
     */
    public static final Message ORGANIZATION_CODE_CANNOT_BE_CREATED = new Message( "Another organization code with the same value(s) found [{1}].");
    /**
     * Plain label with no arguments.
     */
    public static final Message ORGANIZATION_DETAILS = new Message("Organization Details");
    /**
     * Plain label with no arguments.
     */
    public static final Message ORGANIZATION_NUMBER = new Message("Organization Number");

    /**
     * Organization wasn't found for seeded suite application
     */
    public static final Message ORGANIZATION_WASNT_FOUND_FOR_SUITE_APP = new Message("Organization {0} wasn't found for suite application {1}");

    /**
     * Owner attribute labels follow in line order.
     */
    public static final Message OWNER_CITIZENSHIP = new Message("Owner Citizenship");
    /**
     * Owner attribute label.
     */
    public static final Message OWNER_DISABLED = new Message("Owner Disabled");
    /**
     * Owner attribute label.
     */
    public static final Message OWNER_ETHINICITY = new Message("Owner Ethnicity");
    /**
     * Owner attribute label.
     */
    public static final Message OWNER_GENDER = new Message("Owner Gender");
    /**
     * Owner attribute label.
     */
    public static final Message OWNER_ISVETEREN = new Message("Owner Is Veteran");
    /**
     * Plain label with no arguments.
     */
    public static final Message OWNERSHIP = new Message("Ownership");
    /**
     * Argument 0 is the category name.
     */
    public static final Message OWNERSHIP_CATEGORY = new Message("Ownership {0}");

    /**
     * The label of the attribute sent to save the ownership category level.
     */
    public static final Message OWNERSHIP_CATEGORY_LEVEL = new Message("Certification/Classification Source");
    /**
     * Plain label with no arguments.
     */
    public static final Message OWNERSHIP_ETHNICITY = new Message("Ownership Ethnicity");
    /**
     * Plain label with no arguments.
     */
    public static final Message OWNERSHIP_GENDER = new Message("Ownership Gender");
    /**
     * Plain label with no arguments.
     */
    public static final Message PARENT_COMPANY_NAME = new Message("Parent Company Name");

    /**
     * Error message when user attempt to update parent with different parent
     */
    public static final Message PARENT_ERROR = new Message("Parent of supplier being updated cannot be different from existing supplier's parent");
    /**
     * This states the rule that a parent can only be set on a master, external or unmastered
     * record.
     */
    public static final Message PARENT_SOURCE_SUPPLIER_ERROR = new Message("The parent can only be set on a master supplier, external supplier, or an unmastered supplier.");

    /**
     * The parent cannot be discontinued while the child is active
     */
    public static final Message PARENT_DISCONTINUED_ERROR = new Message ("Parent cannot be in discontinued state while child is active");

    /**
     * The supplier has already been mastered and is deactivated through its master
     */
    public static final Message PARENT_MASTER_ERROR = new Message ("Supplier has been mastered already. It should be deactivated by deactivating the mastered supplier");

    /**
     * To let user stop the process and master the parent separately
     */
    public static final Message PARENT_MASTER_SUPPLIER_SELECT_STOP_MESSAGE = new Message ("Click Cancel to stop the process if you want to master the parent separately");

    /**
     * Message to let user what actions are allowed on the data source suppliers
     */
    public static final Message PARENT_SUPPLIER_SELECT_EXTERNAL_MESSAGE = new Message ("These options do not apply to Suppliers from External Data Sources. Parent Child relation in those Suppliers will remain intact ");

    /**
     * Message displayed when trying to link to master supplier and to master supplier which has linked parent
     */
    public static final Message PARENT_MASTER_SUPPLIER_LINK_PROMPT = new Message ("Parent of the Master record that you are linking to is different than your current parent. Do you want to set the parent of the Master record as the new parent?");

    /**
     * Prompt message to choose different options of mastering parent for any of hte active child of suppliers we are deactivating or its parent
     */
    public static final Message PARENT_MASTER_SUPPLIER_SELECT_PROMPT = new Message ("The immediate parent of the selected {0} is not mastered. What do you want to do ?");
    /**
     * Argument 0 is the object type and appears four times. This is the prompt form for more than
     * one selected record.
     */
    public static final Message PARENT_MASTER_SUPPLIER_SELECT_PROMPT_1 = new Message ("The immediate parent {0} of the selected data source {0}s are not mastered or linked to the same master {0}. What do you want to do ?");
    /**
     * An answer choice for the parent prompts above.
     */
    public static final Message SELECT_MASTER_PARENT_MANUALLY = new Message ("Search for existing masters manually to assign as a new parent");
    /**
     * An answer choice. Argument 0 is the object type.
     */
    public static final Message SELECT_MASTER_PARENT_FROM_LIST = new Message ("Select new parent master {0} from the existing master parents of selected source records");
    /**
     * An answer choice. Argument 0 is the master record.
     */
    public static final Message SELECT_MASTER_PARENT_FROM_LINKED_MASTER = new Message ("Set the parent of the Master record - {0} as the new parent");
    /**
     * An answer choice for the parent prompts.
     */
    public static final Message SUGGEST_CLOSEST_MASTER_PARENT = new Message ("Select from closest matched masters of the current parent to assign as a new parent");
    /**
     * An answer choice. Argument 0 is the object type. The same text appears in
     * ACTIVATE_SUPPLIER_WITH_CHILDREN_OPTION.
     */
    public static final Message CONVERT_TO_TOPLEVEL_SUPPLIER = new Message ("Convert to Top Level {0}/s (Removes the Current {0} Parent Relationship)");

    /**
     * Parent code.
     */
    public static final Message PARENT_CODE = new Message("Parent Code");

    /**
     * Filter label.
     */
    public static final Message PARENT_RECORDS_ONLY = new Message("Parent Records Only");

    /**
     ** Password For User {0} has been reset successfully !
     */
    public static final Message PASSWORD_FOR_USER_X_HAS_BEEN_RESET = new Message("Password for User {0} has been reset.");

    /** Label for the system admin to select the source of the password
	*/
    public static final Message PASSWORD_SOURCE = new Message("Password Source");

    /**
     * Pending Review.
     */
    public static final Message PENDING_REVIEW = new Message("Pending Review");

    /**
     * Argument 0 is the number, and "%" is added after it. For example, 85 gives "85%".
     */
    public static final Message PERCENT_CONFIDENCE = new Message("{0}%");

    /**
     * Phone number label.
     */
    public static final Message PHONE_NUMBE= new Message ("Phone Number");
    /**
     * Plain label with no arguments.
     */
    public static final Message PHONE_NUMBER_DETAILS = new Message("Phone Number Details");

    /**
     * Planning
     */
    public static final Message PLANNING = new Message("Planning");

    /**
     * Message displayed when Applications tab is selected without enabling applications for user
     */
    public static final Message PLEASE_ENABLE_APPLICATIONS_FOR_THIS_USER = new Message("Please enable applications for this user.");

    /**
     * Message displayed to go Applications tab and configure user
     */
    public static final Message PLEASE_GO_TO_APPLICATIONS_TO_CONFIGURE_USER = new Message("Please go to Applications tab to configure the user for other applications.");

    /**
     * Please Login message on deleted supplier page
     */
    public static final Message PLEASE_LOGIN = new Message("Please Login");

    /**
     * Please set an Organization
     */
    public static final Message PLEASE_SET_ORGANIZATION = new Message("Please set an Organization");

    /**
     * Please set an Organization and Save
     */
    public static final Message PLEASE_SET_ORGANIZATION_AND_SAVE = new Message("Please set Organization and Save");

    /**
     * Postal Radius.
     */
    public static final Message POSTAL_RADIUS = new Message("Postal Radius");

    /**
     * Field label for the P.O. box number. The contact form uses CONTACT_PO_BOX.
     */
    public static final Message PO_BOX_NUMBER = new Message("P.O. Box Number");
    /**
     * Field label for the P.O. box city.
     */
    public static final Message PO_CITY = new Message("P.O. Box City");
    /**
     * Field label for the P.O. box postal code.
     */
    public static final Message PO_ZIP = new Message("P.O. Box Postal Code");

    /**
     * The text shown is the word itself in capitals.
     */
    public static final Message PREFETCH = new Message("PREFETCH");

    /**
     * Primary Address.
     */
    public static final Message PRIMARY_ADDRESS = new Message("Primary Address");

    /**
     * Alternate email address of the primary contact.
     */
    public static final Message PRIMARY_CONTACT_ALTERNATE_EMAIL = new Message("Primary Contact Alternate Email");

    /**
     * Alternate phone number of the primary contact.
     */
    public static final Message PRIMARY_CONTACT_ALTERNATE_PHONE = new Message("Primary Contact Alternate Phone");

    /**
     * Display name of the primary contact.
     */
    public static final Message PRIMARY_CONTACT_DISPLAY_NAME = new Message("Primary Contact Display Name");

    /** Label for primary Contact Email. */
    public static final Message PRIMARY_CONTACT_EMAIL = new Message("Primary Contact Email");

    /**
     * Given name of the primary contact.
     */
    public static final Message PRIMARY_CONTACT_GIVEN_NAME = new Message("Primary Contact Given Name");

    /**
     * Surname of the primary contact.
     */
    public static final Message PRIMARY_CONTACT_SURNAME = new Message("Primary Contact Surname");

    /** Label for phone number. */
    public static final Message PRIMARY_CONTACT_PHONE = new Message("Primary Contact Phone");

    /**
     * Primary contact's title.
     */
    public static final Message PRIMARY_CONTACT_TITLE = new Message("Primary Contact Title");

    /**
     * Search filter label.
     */
    public static final Message PRIMARY_INDUSTRY_CODE_ONLY = new Message("Search Primary Industry Only");

    /**
     * Label for the primary NAICS code.
     */
    public static final Message PRIMARY_NAICS = new Message("Primary NAICS");

    /**
     * Primary ECM organization cannot be added as an associated organization.
     */
    public static final Message PRIMARY_ECM_ORG_CANNOT_BE_ADDED_AS_ASSOCIATED_ORG = new Message("The selected organization in the Organization field cannot be added as an associated organization.");

    /**
     * This states the rule that the primary organization must stay under the same top level.
     */
    public static final Message PRIMARY_ORG_CANNOT_BE_CHANGED_TO_ANOTHER_TOP_LEVEL = new Message ("Primary Organization cannot be changed to a different top level");

    /**
     * Label for the primary SIC code.
     */
    public static final Message PRIMARY_SIC = new Message("Primary SIC");

    /**
     * Processed the supplier records from source data source
     */
    public static final Message PROCESSED_DATA_SOURCE_SUPPLIERS = new Message ("Processed {0} data source suppliers in {1}ms");

    /**
     * Processed the supplier records from source data source
     */
    public static final Message PROCESSED_DATA_SOURCE_SUPPLIERS_STOP = new Message ("Processed {0} data source suppliers in {1}ms. Stopped the job on user request.");

    /**
     * Note shown over the product name fields.
     */
    public static final Message PRODUCT_NAME_NOTE = new Message("Product names entered in this section are displayed in the product header of each product, Terms of Use page (if enabled), and the message strings.");

    /**
     * Property label.
     */
    public static final Message PROPAGATE_MASTER_SUPPLIER_COMPANY_NAME_CHANGE_TO_PRIMARY_DS_SUPPLIERS = new Message("Propagate master supplier company name change to primary data source suppliers");
    /**
     * Explains that changes to stop words or name mappings only take effect after a reload, and
     * existing entries need re-indexing.
     */
    public static final Message PROPERTY_LABEL_REQUIRES_SEARCH_INDEXING_TO_TAKE_EFFECT = new Message("Changes to stop words or common name mappings require enabling Reload under Search->All Indices to take effect. Reloaded changes are available for new entries. Existing indices need to be re-indexed for changes to take effect.");


    /**
     * Put On Hold.
     */
    public static final Message PUT_ON_HOLD = new Message("Put On Hold");



    /**
     * Region
     */
    public static final Message REGION = new Message("Region");

    /**
     * This labels the drop down on the Admin->Properties page asking if the effected region
     * should be a base region or based on VSM region.
     */
    public static final Message REGION_TYPE_SELECTION = new Message ("Region Type Selection");



    /**
     * Regions
     */
    public static final Message REGIONS = new Message ("Regions");

    /**
     * The name of a region code.
     */
    public static final Message REGION_CODE = new Message ("RegionCode");

    /** Used on system properties tab*/
    public static final Message REACCEPT_TOU_ACTION = new Message ("Re-accept Terms of Use");
    /**
     * Help text for REACCEPT_TOU_ACTION.
     */
    public static final Message REACCEPT_TOU_ACTION_DESC = new Message ("Force user to re-accept the Terms of Use");
    /**
     * Confirmation shown before the action above. It applies to all users.
     */
    public static final Message REACCEPT_TOU_ACTION_PROMPT = new Message ("This will force all users to re-accept this Terms of Use. Are you sure you want to continue?");

    /**
     * Label for related records.
     */
    public static final Message RELATED_RECORDS = new Message("Related Records");

    /**
     * Relationship Id.
     */
    public static final Message RELATIONSHIP_ID = new Message("Relationship ID");

    /**
     * Used as button text to re-initialize the search indexes.
     */
    public static final Message RELOAD_SEARCH_INDEXES_ACTION= new Message ("Reload");
    /**
     * Help text for RELOAD_SEARCH_INDEXES_ACTION.
     */
    public static final Message RELOAD_SEARCH_INDEXES_ACTION_DESC = new Message ("Reload search configuration.");
    /**
     * Confirmation for the reload. Existing indices are not rebuilt by the reload itself.
     */
    public static final Message RELOAD_SEARCH_INDEXES_ACTION_CONFIRM = new Message ("Changes to search configuration are available for new entries. The existing indices need to be re-indexed for changes to take effect. Are you sure you want to reload search configurations?");

    /**
     * Error message when Remote Id is missing for an application group
     */
    public static final Message REMOTE_ID_IS_REQUIRED_FOR_APP_GROUP = new Message("Remote ID is required for {0} Group");
    /**
     * Error message when Remote Id is not unique
     */
    public static final Message REMOTE_ID_HAS_TO_BE_UNIQUE = new Message("Remote ID has to be unique");
    /**
     * Shown when a remote ID is given where none is allowed.
     */
    public static final Message REMOTE_ID_IS_NOT_SUPPORTED = new Message("Remote ID is not supported");

    /**
     * Remove Associated Organizations
     */
    public static final Message REMOVE_ASSOCIATED_ORGANIZATIONS = new Message("Remove Associated Organizations");

    /**
     * Remove Business Units
     */
    public static final Message REMOVE_BUSINESS_UNITS = new Message("Remove Business Units");

    /**
     * The message for control text to remove categories from the user
     */
    public static final Message REMOVE_CATEGORIES_FROM_THIS_USER = new Message("Remove categories from this user");

    /**
     * The message for control name to remove categories
     */
    public static final Message REMOVE_CATEGORIES = new Message("Remove Categories");

    /**
     * Remote ID label.
     */
    public static final Message REMOTE_ID = new Message("Remote ID");

    /**
     * Checkbox label.
     */
    public static final Message REPLACE_ANY_EXISTING_RULES = new Message("Replace existing rules (if any)");

    /** message for reset passwords for X number of internal users*/
    public static final Message RESET_PASSWORDS_FOR_X_USERS = new Message("Reset Passwords for {0} Users");

    /**
     * Generic failure text with no arguments.
     */
    public static final Message RESET_PASSWORDS_ERROR = new Message("Failed to process correctly");

    /**
     * Plain label with no arguments.
     */
    public static final Message RESTRICTED_TO = new Message("Restricted To");

    /**
     * Operation label. It has the same text as DSF_JMX_SYNC_RECOVERY_SERVICE_RESYNC_CLIENT.
     */
    public static final Message RESYNC_CLIENT = new Message ("Resync Client");

    /**
     * Revenue range filter label, paired with the next line.
     */
    public static final Message REVENUES_GREATER_THAN = new Message("Revenues Greater Than");
    /**
     * Revenue range filter label.
     */
    public static final Message REVENUES_LESS_THAN = new Message("Revenues Less Than");


    /**
     * Risk Index.
     */
    public static final Message RISK_INDEX = new Message("Risk index");

    /**
     * Likelihood of the risk.
     */
    public static final Message RISK_LIKELIHOOD = new Message("Likelihood");

    /**
     * Impact of the risk.
     */
    public static final Message RISK_IMPACT = new Message("Impact");


    /**
     * Role details label
     */
    public static final Message ROLE_DETAILS = new Message("Role Details");

    /**
     * The SAML2 labels and errors follow. Quoted arguments keep their \" escapes, which show as
     * quote marks.
     */
    public static final Message SAML2 = new Message("SAML2");
    /**
     * Help text for SAML2_BINDING.
     */
    public static final Message SAML2_BINDING_HELPTEXT = new Message("The IdP Binding from uploaded IdP Metadata file");
    /**
     * Argument 0 is the binding value, shown in quotes.
     */
    public static final Message SAML2_BINDING_NOT_VALID = new Message("Binding not valid: \"{0}\"");
    /**
     * Field label for the binding.
     */
    public static final Message SAML2_BINDING= new Message ("Binding");
    /**
     * Argument 0 is the algorithm name.
     */
    public static final Message SAML2_CERTIFICATE_ALGORITHM_NAME_NOT_VALID = new Message("Invalid certificate algorithm name: \"{0}\"");
    /**
     * Argument 0 is the not-before date, and argument 1 is the not-after date.
     */
    public static final Message SAML2_CERTIFICATE_IS_EXPIRED_OR_INVALID = new Message ("Signer certificate is expired or invalid. Valid Not Before Date: \"{0}\" After Date: \"{1}\"");
    /**
     * Section heading for certificate details.
     */
    public static final Message SAML2_CERTIFICATE_DETAILS = new Message("Certificate Details");

    /**
     * Error shown when the metadata cannot be set up.
     */
    public static final Message SAML2_COULD_NOT_INITIALIZE_METADATA=new Message ("Could not initialize Metadata.");
    /**
     * Error shown when the metadata cannot be fetched.
     */
    public static final Message SAML2_COULD_NOT_RETRIEVE_METADATA = new Message ("Could not retrieve Metadata.");
    /**
     * Error shown when properties or controls cannot be fetched.
     */
    public static final Message SAML2_COULD_NOT_RETRIEVE_PROPERTIES_CONTROLS= new Message ("Could not retrieve properties or controls.");
    /**
     * Help text for ENABLE_SAML2.
     */
    public static final Message SAML2_ENABLE_SAML2_AUTHENTICATION_HELPTEXT = new Message("Turning ON this property will enable SAML authentication.");
    /**
     * Field label for the entity ID.
     */
    public static final Message SAML2_ENTITY_ID = new Message("Entity ID");
    /**
     * Help text for SAML2_ENTITY_ID.
     */
    public static final Message SAML2_ENTITY_ID_HELPTEXT = new Message("The IdP Entity ID from uploaded IdP Metadata file");
    /**
     * Argument 0 is the entity ID that was rejected.
     */
    public static final Message SAML2_ENTITY_ID_NOT_VALID = new Message("Entity ID not valid: \"{0}\"");
    /**
     * Error shown when the signing certificate cannot be read.
     */
    public static final Message SAML2_ERROR_READING_SAML_CERTIFICATE = new Message("Error while reading SAML signing certificate");
    /**
     * Ends with a colon. The individual errors are listed after it.
     */
    public static final Message SAML2_ERRORS_PROCESSING_THE_FILE = new Message ("Errors while processing the file:");

    /** IdP details */
    public static final Message SAML2_IDP_ENTITY_ID = new Message("IdP Entity ID");
    /**
     * Section heading for the IdP login details.
     */
    public static final Message SAML2_IDP_LOGIN_DETAILS= new Message ("IdP Login Details");

    /**
     * Section heading for the IdP metadata.
     */
    public static final Message SAML2_IDP_METADATA= new Message ("IdP Metadata");
    /**
     * Field label for the metadata file.
     */
    public static final Message SAML2_IDP_METADATA_FILE = new Message ("IdP Metadata File");
    /**
     * Argument 0 is the file name.
     */
    public static final Message SAML2_IDP_METADATA_FILE_UPLOADED = new Message ("IdP Metadata File Uploaded: \"{0}\"");
    /**
     * Field label for the certificate's expiration date.
     */
    public static final Message SAML2_IDP_SIGNER_CERTIFICATE_EXPIRATION_DATE = new Message ("Signer certificate expiration date");
    /**
     * Argument 0 is the expiry date, argument 1 is the IdP entity ID, and argument 2 is the SP
     * entity ID. The "\n" marks split the email into lines.
     */
    public static final Message SAML2_IDP_SIGNER_CERTIFICATE_EXPIRATION_NOTIFICATION_BODY = new Message("IdP Signer Certificate will expire on: {0}\n\nIdP Entity ID: {1}\nSP Entity ID: {2}\n\nYou can update the signer certificate by uploading the IdP metadata from Administration->Properties->SAML 2.\nUsers will not be able to access the application if you fail to update the signer certificate prior to the expiration date.");
    /**
     * Argument 0 is placed before the subject text.
     */
    public static final Message SAML2_IDP_SIGNER_CERTIFICATE_EXPIRATION_NOTIFICATION_SUBJECT = new Message("{0} - IdP Signer Certificate is about to Expire");
    /**
     * Job name for the certificate expiry notice.
     */
    public static final Message SAML2_IDP_SIGNER_CERTIFICATE_EXPIRATION_NOTIFICATION_SYSTEM_JOB = new Message( "SAML 2 IdP Signer Certificate Expiration Notification System Job");
    /**
     * Field label for the certificate's end date.
     */
    public static final Message SAML2_IDP_SIGNER_CERTIFICATE_VALID_NOT_AFTER = new Message("Signer certificate valid not after");
    /**
     * Field label for the certificate's start date.
     */
    public static final Message SAML2_IDP_SIGNER_CERTIFICATE_VALID_NOT_BEFORE = new Message("Signer certificate valid not before");
    /**
     * Field label for the IdP URL.
     */
    public static final Message SAML2_IDP_URL = new Message("IdP URL");
    /**
     * Help text for SAML2_IDP_URL.
     */
    public static final Message SAML2_IDP_URL_HELPTEXT = new Message("The new login URL for external authentication from uploaded IdP Metadata file");
    /**
     * Argument 0 is the URL that was rejected.
     */
    public static final Message SAML2_IDP_URL_NOT_VALID = new Message("IdP URL not valid: \"{0}\"");
    /**
     * Field label for the issuer DN.
     */
    public static final Message SAML2_ISSUER_DN = new Message("Issuer DN");
    /**
     * Help text for SAML2_ISSUER_DN.
     */
    public static final Message SAML2_ISSUER_DN_HELPTEXT = new Message("Issuer Domain Name");
    /**
     * Argument 0 is the issuer DN.
     */
    public static final Message SAML2_ISSUER_DN_WITH_ARGS = new Message("Issuer DN: \"{0}\"");

    /**
     * Confirmation shown after the IdP metadata upload.
     */
    public static final Message SAML2_METADATA_UPLOAD_CONFIRM = new Message("You have confirmed and configured SAML SSO. Please turn on external authentication for internal and external users by unchecking from Administration -> Properties -> Authentication -> Authentication Provider -> Enable authentication for internal/external users. Do you want to continue?");
    /**
     * Field label for the name ID format.
     */
    public static final Message SAML2_NAME_ID_FORMAT = new Message("Name ID Format");
    /**
     * Argument 0 is the format that was rejected.
     */
    public static final Message SAML2_NAME_ID_FORMAT_NOT_VALID = new Message("Name ID Format is not valid: \"{0}\"");
    /**
     * Help text for SAML2_NAME_ID_FORMAT.
     */
    public static final Message SAML2_NAME_ID_HELPTEXT = new Message ("The IdP Name ID Format that will be used from uploaded IdP Metadata file");
    /**
     * Field label for the start of the validity period.
     */
    public static final Message SAML2_NOT_VALID_BEFORE = new Message("Not Valid Before");
    /**
     * Field label for the end of the validity period.
     */
    public static final Message SAML2_NOT_VALID_AFTER = new Message("Not Valid After");
    /**
     * This states the rule that only hyphen and underscore are allowed as special characters.
     */
    public static final Message SAML2_PARAM_NAME_CAN_ONLY_CONTAIN_THESE_SPECIAL_CHARACTERS = new Message ("Can only contain special characters '-' and '_' (Hyphen and underscore)");
    /**
     * The trailing "\n" keeps the next line of text separate.
     */
    public static final Message SAML2_PLEASE_SELECT_A_FILE = new Message ("Please select a file.\n");

    /**
     * Error message for SAML2
     */
    public static final Message SAML2_PLEASE_UPLOAD_A_VALID_IDP_METADATA_FILE = new Message("Please upload a valid IdP Metadata file.");
    /**
     * Field label for the signature algorithm.
     */
    public static final Message SAML2_SIGALGNAME = new Message("SigAlgName");
    /**
     * Help text for SAML2_SIGALGNAME.
     */
    public static final Message SAML2_SIGALGNAME_HELPTEXT= new Message ("Signature Algorithm Name");
    /**
     * Field label for the subject DN.
     */
    public static final Message SAML2_SUBJECT_DN = new Message("Subject DN");
    /**
     * Help text for SAML2_SUBJECT_DN.
     */
    public static final Message SAML2_SUBJECT_DN_HELPTEXT = new Message("Subject Domain Name");
    /**
     * Required-field error that depends on the Enable SAML2 checkbox.
     */
    public static final Message SAML2_THIS_FIELD_IS_REQUIRED_BECAUSE_ENABLE_SAML2_IS_CHECKED= new Message ("This field is required because the \"Enable SAML2\" check box is selected.");
    /**
     * Required-field error that depends on the Send SP Entity ID checkbox.
     */
    public static final Message SAML2_THIS_FIELD_IS_REQUIRED_BECAUSE_SEND_SP_ENTITY_ID_TO_IDP_IS_CHECKED = new Message ("This field is required because the \"Send SP Entity ID to IdP\" check box is selected.");
    /**
     * Help text for the certificate start date.
     */
    public static final Message SAML2_VALID_FROM_HELPTEXT = new Message("Signer certificate is not valid before this date");
    /**
     * Help text for the certificate end date.
     */
    public static final Message SAML2_VALID_TO_HELPTEXT = new Message("Signer certificate is not valid after this date");
    /**
     * Menu text. The "..." marks a file dialog.
     */
    public static final Message SAML2_UPLOAD_IDP_METADATA = new Message ("Upload IdP Metadata...");

    /**
     * Review the details of your SAML IdP server for accuracy. When you click Confirm, the certificate with the current details
     * will be uploaded to WebSphere and SAML SSO will be integrated. If you click Cancel, SAML SSO configurations will not be uploaded
     * and SAML SSO will not be integrated. \n
     */
    public static final Message SAML2_XML_FILE_DETAILS_HELPTEXT = new Message("\nReview the details of your SAML IdP server for accuracy. When you click Confirm, the certificate with the current details will be uploaded to WebSphere and SAML SSO will be integrated. If you click Cancel, SAML SSO configurations will not be uploaded and SAML SSO will not be integrated.\n");

    /**
     * Field name of Supplier ERP ID
     */
    public static final Message SAP_ID = new Message("SAP ID");

    /**
     * Save as draft label
     */
    public static final Message SAVE_AS_DRAFT = new Message("Save as Draft");

    /**
     * Status label.
     */
    public static final Message SAVED = new Message("Saved");
    /**
     * Status label.
     */
    public static final Message SAVING_DETAILS = new Message("Saving Details");

    /**
     * Search option with no arguments.
     */
    public static final Message SEARCH_ACROSS_ALL_INDUSTRIES = new Message("Search across all industries");
    /**
     * Search section label.
     */
    public static final Message SEARCH_BY_INDUSTRY = new Message("Search by Industry");
    /**
     * Search section label.
     */
    public static final Message SEARCH_BY_LOCATION = new Message("Search by Location");
    /**
     * Search section label.
     */
    public static final Message SEARCH_BY_OWNERSHIP = new Message("Search by Ownership");
    /**
     * Search section label.
     */
    public static final Message SEARCH_CRITERIA = new Message("Search Criteria");
    /**
     * Argument 0 is the entity name. The cause is added after "Caused By:".
     */
    public static final Message SEARCH_INDEX_ERROR_NOTIFICATION_BODY =  new Message("Entity Name: {0}\nCaused By:");
    /**
     * Argument 0 is the entity.
     */
    public static final Message SEARCH_INDEX_ERROR_NOTIFICATION_SUBJECT = new Message("Failed to index: {0} ");
    /**
     * Argument 0 is the number of results.
     */
    public static final Message SEARCH_RESULTS_COUNT = new Message("Results returned: {0}");
    /**
     * Search section label.
     */
    public static final Message SEARCH_SCOPE = new Message("Search Scope");
    /**
     * The list is split on commas.
     */
    public static final Message SEARCH_STOP_WORDS = new Message("Stop words (comma-separated)");
    /**
     * Help text for SEARCH_STOP_WORDS.
     */
    public static final Message SEARCH_STOP_WORDS_DESC = new Message("These are words that are removed from search.");

    /**
     * Select Data Sources.
     */
    public static final Message SELECT_DATA_SOURCES = new Message ("Data Sources");
    /**
     * Dialog label for choosing the metadata file.
     */
    public static final Message SELECT_IDP_METADATA_FILE= new Message("Select IdP Metadata File");
    /**
     * Prompt for choosing an industry.
     */
    public static final Message SELECT_INDUSTRY = new Message("Select Industry");
    /**
     * Prompt for choosing a provider.
     */
    public static final Message SELECT_PROVIDER = new Message("Select Provider");

    /**
     * Select language(s) to translate.
     */
    public static final Message SELECT_TRANSLATION_LANGUAGES = new Message("Select language(s) to Translate");
    /** Title for Supplier Classification. */
    public static final Message SELF_CLASSIFIED = new Message("Self-Classified");

    /** Label for self-registered. */
    public static final Message SELF_REGISTERED = new Message("Self-Registered");

    /**
     * Message displayed for property in Batch Processor Alert
     * Indicates whether to send email when a new inbox item arrives
     */
    public static final Message SEND_AN_E_MAIL_WHEN_A_NEW_INBOX_ITEM_ARRIVES_HELP_TEXT = new Message("In ECM this covers some emails related to Contract events and tasks. In PGM it covers Project Task emails. In Sourcing it covers RFx related emails.");


    /**
     * Checkbox label. When it is on,
     * SAML2_THIS_FIELD_IS_REQUIRED_BECAUSE_SEND_SP_ENTITY_ID_TO_IDP_IS_CHECKED applies.
     */
    public static final Message SEND_SP_ENTITY_ID_TO_IDP = new Message("Send SP Entity ID to IdP");
    /**
     * Help text for SEND_SP_ENTITY_ID_TO_IDP.
     */
    public static final Message SEND_SP_ENTITY_ID_TO_IDP_HELPTEXT = new Message("Send SP Entity ID parameter when redirecting to IdP");
    /**
     * Plain label with no arguments.
     */
    public static final Message SERVER_NAME = new Message("Server Name");

    /**
     * Server url prefix.
     */
    public static final Message SERVER_URL_PREFIX = new Message("Server URL Prefix");

    /** Label for SIC code. */
    public static final Message SIC = new Message("SIC");
     /**
     * Message to say few underlying objects are being discontinued with closing the forms.
     */
     public static final Message SOME_OF_THE_UNDERLYING_DEPENDENT_OBJECTS_GOT_DISCONTINUED_CLOSE_FORM = new Message ("Some of the underlying dependent objects got discontinued while discontinuing this {0}. Their respective forms will be closed.");

    /**
     * Message to say few underlying objects are being activated with closing the forms.
     */
    public static final Message SOME_OF_THE_UNDERLYING_DEPENDENT_OBJECTS_GOT_ACTIVATED_CLOSE_FORM = new Message ("Some of the underlying dependent objects got activated while activating this {0}. Their respective forms will be closed.");

    /** Message to denote the source records linked to master. (tab title) **/

    public static final Message SOURCE_RECORDS= new Message ("Source Records");

    /** Message "SOURCING" constant**/

    public static final Message SOURCING= new Message ("Sourcing");

    /**
     * Sourcing App Modules.
     */
    public static final Message SOURCING_APP_MODULES = new Message ("Sourcing Modules");

    /**
     * Sourcing Assigned Role.
     */
    public static final Message SOURCING_ASSIGNED_ROLE = new Message ("Sourcing Assigned Role");

    /** Label for the sourcing modules on organization properties
     */
    public static final Message SOURCING_MODULES =new Message("Modules");


    /**
     * Sourcing Modules.
     */
    public static final Message SOURCING_MODULES_BATCH = new Message ("Sourcing Modules");

    /**
     * Module Visibility.
     */
    public static final Message SOURCING_MODULE_VISIBILITY = new Message ("Module Visibility");

    /**
     * Plain label with no arguments.
     */
    public static final Message SOURCING_ORGANIZATION_ID = new Message("Sourcing Organization ID");
    /**
     * Plural form of the label above.
     */
    public static final Message SOURCING_ORGANIZATION_IDS = new Message("Sourcing Organization IDs");

    /**
     * Plain label with no arguments.
     */
    public static final Message SOURCING_ROLE = new Message("Sourcing Role");
    /**
     * Required-field error.
     */
    public static final Message SOURCING_ROLE_HAS_TO_BE_SPECIFIED = new Message("Sourcing Role has to be specified");


    /**
     * Descriptive label for sourcing visibility modules/events.
     */
    public static final Message SOURCING_VISIBILITY_BUYSER = new Message("Buyer Survey");
    /**
     * The sourcing visibility labels follow. The short codes in the names stay as they are.
     */
    public static final Message SOURCING_VISIBILITY_CRENEG = new Message("Creative negotiation");
    /**
     * Sourcing visibility label.
     */
    public static final Message SOURCING_VISIBILITY_DECSUP = new Message("Decision Support");
    /**
     * Sourcing visibility label.
     */
    public static final Message SOURCING_VISIBILITY_DEMAGG = new Message("Demand Aggregation");
    /**
     * Sourcing visibility label.
     */
    public static final Message SOURCING_VISIBILITY_EXEDAS = new Message("Executive Dashboard");
    /**
     * Sourcing visibility label.
     */
    public static final Message SOURCING_VISIBILITY_FORAUC = new Message("Forward Auctions");
    /**
     * Sourcing visibility label.
     */
    public static final Message SOURCING_VISIBILITY_FORAUD = new Message("Forward Auction Dutch");
    /**
     * Sourcing visibility label.
     */
    public static final Message SOURCING_VISIBILITY_FORAUJ = new Message("Forward Auction Japanese");
    /**
     * Sourcing visibility label.
     */
    public static final Message SOURCING_VISIBILITY_NOT    = new Message("Notices");
    /**
     * Sourcing visibility label.
     */
    public static final Message SOURCING_VISIBILITY_REVAUD = new Message("Reverse Auction Dutch");
    /**
     * Sourcing visibility label.
     */
    public static final Message SOURCING_VISIBILITY_REVAUE = new Message("Reverse Auction English");
    /**
     * Sourcing visibility label.
     */
    public static final Message SOURCING_VISIBILITY_REVAUJ = new Message("Reverse Auction Japanese");
    /**
     * Sourcing visibility label.
     */
    public static final Message SOURCING_VISIBILITY_RFI    = new Message("RFI");
    /**
     * Sourcing visibility label.
     */
    public static final Message SOURCING_VISIBILITY_RFP    = new Message("RFP");
    /**
     * Sourcing visibility label.
     */
    public static final Message SOURCING_VISIBILITY_RFQ    = new Message("RFQ");



    /**
     * SP Entity ID (Used with SAMl2)
     */
    public static final Message SP_ENTITY_ID = new Message("SP Entity ID");
    /**
     * Property label. Its help text is the next line.
     */
    public static final Message SP_ENTITY_ID_IDP_URL_PARAM_NAME = new Message ("SP Entity ID IdP URL Param Name");
    /**
     * Help text for SP_ENTITY_ID_IDP_URL_PARAM_NAME.
     */
    public static final Message SP_ENTITY_ID_IDP_URL_PARAM_NAME_HELPTEXT = new Message("Name of the parameter used for SP Entity ID when redirecting to IdP");

    // shown when the specified Fiscal Year End is invalid
    public static final Message SPECIFIED_FISCAL_YEAR_END_IS_INVALID_OBJECT = new Message("Specified Fiscal Year End is invalid: {0}");

    /**
     * Plain label with no arguments.
     */
    public static final Message SPEND = new Message("Spend");
    /**
     * Plain label with no arguments.
     */
    public static final Message SPEND_ANALYSIS = new Message("Spend Analysis");
    /**
     * Job name. Its description is the next line.
     */
    public static final Message SSM_INDEX_BUILDER_JOB = new Message("SSM Index Builder Job");
    /**
     * Description of the index builder job.
     */
    public static final Message SSM_INDEX_BUILDER_JOB_DESCRIPTION = new Message("Builds the search indexes for Enterprise Search and Closest Match Supplier Search");

    /**
     * Job name. Its description is the next line.
     */
    public static final Message SSM_INDEX_BUILDER_RECOVERY_JOB = new Message("SSM Index Builder Recovery Job");
    /**
     * Description of the recovery job.
     */
    public static final Message SSM_INDEX_BUILDER_RECOVERY_JOB_DESCRIPTION = new Message("Recovers the failed search indexes");

    /**
     * Job parameter description.
     */
    public static final Message SSM_INDEX_BUILDER_ENTITY_PARAM_DESCRIPTION = new Message("The entity to index");
    /**
     * Job parameter description.
     */
    public static final Message SSM_INDEX_BUILDER_UPGRADE_PARAM_DESCRIPTION= new Message("Job created upon upgrade");
    /**
     * Argument 0 is the object type.
     */
    public static final Message START_SUPPLIER_WORKFLOW = new Message("Start {0} Workflow");
       /**
        * Argument 0 is the object type.
        */
       public static final Message START_SUPPLIER_HIERARCHY_WORKFLOW = new Message("Start {0} Hierarchy Workflow");

    /**
     * State/Province/Subdivision Batch Processor.
     */
    public static final Message STATE_BATCH_PROCESSOR = new Message ("State/Province/Subdivision Batch Processor");

    /**
     * Argument 0 is the state, and argument 1 is the country.
     */
    public static final Message STATE_NOT_FOUND_FOR_COUNTRY = new Message ("State {0} not found for country {1}");
    /**
     * Argument 0 is the state that was entered without a country.
     */
    public static final Message STATE_REQUIRES_COUNTRY = new Message("You cannot enter state ({0}) without a country");
    /**
     * Status Updated.
     */
    public static final Message STATUS_UPDATED = new Message("Status Updated");

    /**
     * Stock exchange.
     */
    public static final Message STOCK_EXCHANGE = new Message("Stock Exchange");
    /**
     * Plain label with no arguments.
     */
    public static final Message STOCK_SYMBOL = new Message("Stock Symbol");
    /**
     * Plain label with no arguments.
     */
    public static final Message STREET_NAME = new Message("Street Name");
    /**
     * The name says max, and the text reads "less than". It is the upper bound.
     */
    public static final Message STREET_NUM_MAX = new Message("Street Number Less Than");
    /**
     * The name says min, and the text reads "greater than". It is the lower bound.
     */
    public static final Message STREET_NUM_MIN = new Message("Street Number Greater Than");
    /**
     * Prompt with no arguments.
     */
    public static final Message SUBMIT_OBJECT_OR_SAVE_AS_DRAFT = new Message ("Ready to submit or do you want to save as a draft?");

    /**
     * Suite group
     */
    public static final Message SUITE_GROUP = new Message("Suite");

    /**
     * Status text shown after activation.
     */
    public static final Message SUPPLIER_ACTIVATED = new Message("Supplier activated");

    /**
     * Status message when a supplier is discontinued.
     */
    public static final Message SUPPLIER_DISCONTINUED = new Message("Supplier discontinued");

    /**
     * Caused by not supplying a D&B number for an action reliant upon a D&B number.
     */
    public static final Message SUPPLIER_DOES_NOT_HAVE_A_DUNS_NUMBER = new Message("{0} does not have an D-U-N-S number!");

    /**
     * Caused by not supplying a Equifax number for an action reliant upon a Equifax number.
     */
    public static final Message SUPPLIER_DOES_NOT_HAVE_AN_EQUIFAX_NUMBER = new Message("{0} does not have an Equifax number!");

    /**
     * Plain label with no arguments.
     */
    public static final Message SUPPLIER_LIFECYCLE_MANAGEMENT = new Message("Supplier Lifecycle Management");
    /**
     * Plain label with no arguments.
     */
    public static final Message SUPPLIER = new Message ("Supplier");
    /**
     * Property label. Its help text is the next line.
     */
    public static final Message SUPPLIER_COMMON_NAME_MAPPING = new Message("Supplier Common Name Mapping");
    /**
     * Argument 0 is the object type. Each mapping is name=alias,alias, and mappings are separated
     * by ";".
     */
    public static final Message SUPPLIER_COMMON_NAME_MAPPING_DESCRIPTION = new Message("Common names that occur in {0} names that are mapped to a common name, e.g. company=corp,inc; such that corp and inc are treated equivalently in the search. Other such mappings are separated by a semi-colon.");
    /**
     * Plain label with no arguments.
     */
    public static final Message SUPPLIER_DATASOURCE = new Message("Supplier Data Source");
    /**
     * This label appears on the tab for the Supplier Details pane, as well as in the Supplier window title.
     */
    public static final Message SUPPLIER_DETAILS = new Message("Supplier Details");
    /**
     * The name says supplier financials, but the text shown is just "Financials".
     */
    public static final Message SUPPLIER_FINANCIALS = new Message("Financials");

    /**
     * Property label. Its help text is the next line.
     */
    public static final Message SUPPLIER_FUZZY_MATCH_EDIT_DISTANCE = new Message("Fuzzy Match Edit Distance");
    /**
     * Argument 0 is the object type. An edit distance of 0 means an exact match.
     */
    public static final Message SUPPLIER_FUZZY_MATCH_EDIT_DISTANCE_DESCRIPTION = new Message ("The maximum number of edits (insertion, deletion, or substitution) that are allowed for {0} to match, where 0 means an exact match.");

    /**
     * Property label. Its help text is the next line.
     */
    public static final Message SUPPLIER_FUZZY_MATCH_RESULT_SAMPLE_SIZE = new Message ("Fuzzy Match Result Sample Size");
    /**
     * Argument 0 is the object type.
     */
    public static final Message SUPPLIER_FUZZY_MATCH_RESULT_SAMPLE_SIZE_DESCRIPTION = new Message ("Maximum fuzzy match result samples included for finding the closest match {0}");
    /**
     * The valid range is 1 to 1000 inclusive, and it is fixed in the text.
     */
    public static final Message SUPPLIER_FUZZY_MATCH_RESULT_VALUE = new Message("The match result sample size can only be greater than 0 and less than or equal to 1000.");
/**
 * Error message displayed when creating/updating Supplier Address object
 */
    public static final Message SUPPLIER_ADDRESS_CREATE_OR_UPDATE_FAILED =
        new Message ("Failed to create / update {0} {1} - {2}");

 /**
 * Error message displayed when creating/updating Supplier object
 */
public static final Message SUPPLIER_CREATE_OR_UPDATE_FAILED =
        new Message ("Failed to create / update {0} - {1}");

/** Miscellaneous Information label**/
public static final Message SUPPLIER_MISCELLANEOUS_GROUP = new Message("Miscellaneous Information");

/**
 * Plain label with no arguments.
 */
public static final Message SUPPLIER_OWNERSHIP_CLASSIFICATION = new Message("Ownership Classification");

/**
* SupplierRegistration label for external party.
*/
public static final Message SUPPLIER_REGISTRATION = new Message("Supplier Registration");

/**
 * Property label for turning supplier self-registration on.
 */
public static final Message SUPPLIER_SELF_REGISTRATION_ENABLED = new Message("Supplier Self Registration");
/** Users/Contacts label**/
public static final Message SUPPLIER_USERS_CONTACTS = new Message("Contacts/Users");

/**
 * Error message when a supplier is not found for a data source.
 */
    public static final Message SUPPLIER_WASNT_FOUND_FOR_DATA_SOURCE = new Message("Supplier {0} wasn't found for data source {1}");

    /**
     * This states the import rule that a supplier row may only carry the Active or Discontinued
     * status.
     */
    public static final Message SUPPLIER_STATUS_INCORRECT = new Message("Only Active and Discontinued are valid status for Supplier when importing");

    /**
     * Action text, paired with UNSUSPEND_CONTACT.
     */
    public static final Message SUSPEND_CONTACT = new Message("Suspend Contact");
    /**
     * Plain label with no arguments.
     */
    public static final Message SUSPENDED_USERS_AND_CONTACTS = new Message("Suspended Users and Contacts");
    /**
     * Argument 0 is the application.
     */
    public static final Message SYNC_CREATE = new Message ("Created by {0} Application");
    /**
     * Argument 0 is the application.
     */
    public static final Message SYNC_UPDATE = new Message ("Updated by {0} Application");
    /**
     * Argument 0 is the number of users.
     */
    public static final Message SYNC_RECORDS_CREATED_FOR_X_USERS= new Message("Sync Records Created for {0} Users");
    /**
     * The text shown is the word itself in capitals.
     */
    public static final Message SYNCED = new Message("SYNCED");
    /**
     * This states the rule that the current system sourcing role is fixed.
     */
    public static final Message SYSTEM_SOURCING_ROLE_CANNOT_BE_CHANGED = new Message("The current System sourcing role cannot be changed");

    /**
     * Tax exempt.
     */
    public static final Message TAX_EXEMPT = new Message("Tax Exempt");

    /**
     * This states the rule that the due date is on or after the start date.
     */
    public static final Message THE_DUE_DATE_CANNOT_BE_BEFORE_THE_START_DATE= new Message ("The due date cannot be before the start date.");

    /**
     * The text uses only argument 1.
     */
    public static final Message THE_SELECTED_OBJECTS_HAS_BEEN_ASSIGNED_TO_USER= new Message ("The selection has been assigned to {1}.");
    /**
     * Argument 0 is the item, and argument 1 is the status. The status is wrapped in bold HTML
     * tags.
     */
    public static final Message THE_STATUS_OF_YOUR_REQUEST_HAS_CHANGED_TO_STATUS = new Message ("The status of your {0} has changed to <B>{1}</B>.");

    /**
     * Shown when someone tries to edit a system user.
     */
    public static final Message THIS_SYSTEM_USER_CANNOT_BE_EDITED = new Message ("This system user cannot be edited");

    /**
     * Time of max.
     */
    public static final Message TIME_OF_MAX = new Message("Time of max");

    /**
     * Argument 0 is N, the number of matches. For example, 5 gives "Top 5 Closest Matches".
     */
    public static final Message TOP_N_CLOSEST_MATCHES = new Message("Top {0} Closest Matches");

    //labels for screen components on Terms Of Use
    public static final Message TOU_SCREEN_ACCEPT = new Message("Accept");
    /**
     * Button label on the Terms of Use screen.
     */
    public static final Message TOU_SCREEN_DECLINE = new Message("Decline");
    /**
     * Heading on the Terms of Use screen.
     */
    public static final Message TOU_SCREEN_HEADER = new Message("Terms Of Use");
    /**
     * Button label.
     */
    public static final Message TRANSLATE = new Message("Translate");
    /**
     * Tooltip for a field that has been translated.
     */
    public static final Message TRANSLATED_FIELD_TIP = new Message("This language field translated");
    /**
     * Tooltip for the translate button.
     */
    public static final Message TRANSLATE_TIP = new Message("Click to select a language to Translate");

/**
  * Title of the default language warning
  */
    public static final Message TRANSLATION_WARNING = new Message("Default Language Warning");
    /**
     * Argument 0 is the data source.
     */
    public static final Message TRUSTEDATTRIBUTEAPPROVED_SLM_ERROR= new Message ("This attribute cannot be removed from {0} datasource");
    /**
     * Unaffiliated Contacts.
     */
    public static final Message UNAFFILIATED_CONTACTS = new Message("Unaffiliated Contacts");

    /**
     * Unapproved.
     */
    public static final Message UNAPPROVED = new Message("Unapproved");

    /**
     * Used as the description for the option to unappove an organization.
     */
    public static final Message UNAPPROVE_OBJECT = new Message("Unapprove - {0}");

    /**
     * Additional description information for the option to unappove an organization.
     */
    public static final Message UNAPPROVE_SUPPLIER = new Message("Unapprove supplier to do business with.");

    /**
     * The "\n" puts the question on its own line. The text warns that users will fall back to the
     * standard login page.
     */
    public static final Message DISABLE_SAML2_CONFIRM = new Message("You are disabling SAML authentication. By doing this, users will be redirected to the standard login page. Ensure that the internal authentication is enabled for users by configuring Administration -> Properties -> Authentication -> Authentication Provider -> Enable authentication for internal/external users.\nAre you sure you want to continue?");

    /**
     * Short action text. Its description is the next line.
     */
    public static final Message UNLINK_SUPPLIER_FROM_MASTER_SUPPLIER  = new Message ("UnLink");
    /**
     * Argument 0 is the source type, and argument 1 is the master type.
     */
    public static final Message UNLINK_SUPPLIER_FROM_MASTER_DESCRIPTION = new Message("Unlink Source {0}(s) from Master {1}");
    /**
     * Argument 0 is the singular object type, and "(s)" is added after it.
     */
    public static final Message UNLINK_SUPPLIER_FROM_MASTER_PROMPT = new Message ("Are you sure you want to unlink the selected {0}(s)?");
    /**
     * Argument 0 is the count, argument 1 is the type, and argument 2 is the master.
     */
    public static final Message UNLINKED_SUPPLIER_FROM_MASTER = new Message ("{0} {1}(s) have been unlinked from Master {2}.");
    /**
     * Argument 0 is the record, and argument 1 is the object type. The mastered children must be
     * unlinked first.
     */
    public static final Message UNLINKED_SUPPLIER_WITH_CHILDREN_FROM_MASTER_ERROR = new Message ("{0} has mastered children {1}. Please unlink the mastered children {1} and try again");
    /**
     * Plain label with no arguments.
     */
    public static final Message UNMASTERED_DATA = new Message("Unmastered Data");
    /**
     * Action text for unmarking a duplicate.
     */
    public static final Message UNMARK_DUPLICATE = new Message("Unmark Duplicate");
    /**
     * Argument 0 is the object type.
     */
    public static final Message UNMARK_DUPLICATE_CONFIRM = new Message ("Are you sure you want to unmark the selected duplicate {0}?");
    /**
     * Argument 0 is the object type.
     */
    public static final Message UNMARK_DUPLICATE_DESCRIPTION = new Message("Unmark duplicate {0}");
    /**
     * Argument 0 is the entity type.
     */
    public static final Message UNRECOGNIZED_SEARCH_INDEX_ENTITY_TYPE = new Message("Unrecognized entity type: {0}");
    /**
     * Plain label with no arguments.
     */
    public static final Message UNRELATED_COMPANIES = new Message("Unrelated Companies");
    /**
     * Action text, paired with SUSPEND_CONTACT.
     */
    public static final Message UNSUSPEND_CONTACT = new Message("Unsuspend Contact");

    /**
     * Correct title for translation dialog
     *
     */

    public static final Message UPDATE_TRANSLATED_FIELDS = new Message ("Update Translated Fields");
    /**
     * Plain label with no arguments.
     */
    public static final Message UPGRADE = new Message("Upgrade");
    /**
     * Confirmation shown after metadata upload.
     */
    public static final Message UPLOAD_METADATA_CONFIRM = new Message("You are turning on SAML2 SSO. Clear the appropriate properties in Authentication.");
    /**
     * Checkbox label. Its help text is the next line.
     */
    public static final Message URL_ENCODE_SP_ENTITY_ID_VALUE = new Message("URL Encode SP Entity ID value");
    /**
     * Help text for URL_ENCODE_SP_ENTITY_ID_VALUE.
     */
    public static final Message URL_ENCODE_SP_ENTITY_ID_VALUE_HELPTEXT = new Message("URL Encode the SP Entity ID value when redirecting to IdP");


    /**
     * A short form of the state label.
     */
    public static final Message US_STATE_SHORT = new Message("State");

    /**
     * Message shown to user when a user using supplier deleting
     */
    public static final Message USERS_ARE_ASSOCIATED_WITH_SUPPLIER_AND_ACTIVE = new Message ("There are users linked to this {0} in {1}. Please disable those users for the Supplier in this Data source and try again");
    /**
     * This states the rule that a user has at most one sourcing role.
     */
    public static final Message USER_CAN_BE_ASSOCIATED_ONLY_WITH_ONE_SOURCING_ROLE = new Message("User can be associated only with one Sourcing role");
    /**
     * This states the rule that a user cannot be their own manager.
     */
    public static final Message USER_CANT_BE_A_MANAGER_OF_THEMSELVES = new Message("User cannot be a manager of themselves");

    /**
     * Error message on performing an operation on Supplier User in Deactivate/Deleted state
     */
    public static final Message USER_CONTACT_DISCONTINUE_SUPPLIER = new Message ("Users/Contacts operation not allowed for discontinued supplier: {0}");
    /**
     * Argument 0 is the supplier. This is the deleted-supplier form of
     * USER_CONTACT_DISCONTINUE_SUPPLIER.
     */
    public static final Message USER_CONTACT_DELETED_SUPPLIER = new Message ("Users/Contacts operation not allowed for deleted supplier: {0}");

    /**
     * Label for the current user's internal data source IDs.
     */
    public static final Message USER_DATASOURCE_IDS=new Message("Current user's internal data source IDs");
    /**
     * Plain label with no arguments.
     */
    public static final Message USER_DISPLAY_NAME = new Message("Display Name");

    /**
     * Given name.
     */
    public static final Message USER_GIVEN_NAME = new Message("Given Name");

    /**
     * Users Groups.
     */
    public static final Message USER_GROUP = Message.GROUP;

    /**
     * message for suspend owner when associated supplier is discontinued
     */
    public static final Message USER_HAS_BEEN_SUSPENDED_BECAUSE_SUPPLIER_DEACTIVATED = new Message("User has been suspended because the associated supplier was deactivated.");

    /**
     * This states the rule that the sourcing group is fixed.
     */
    public static final Message GROUP_FOR_SOURCING_APPLICATION_CANNOT_BE_UPDATED= new Message("Group for Sourcing application cannot be updated");

    /**
     * User IDs in Assigned Sourcing Organization IDs
     */

    public static final Message USER_IDS_IN_ASSIGNED_SOURCING_ORGANIZATION_IDS = new Message("User IDs in Assigned Sourcing Organization IDs");

    /**
     * Getting value of id of the organization/current user.
     */

    public static final Message USER_INTERNAL_ORG_ID=new Message("Current user's internal organization ID");
    /**
     * Plain label with no arguments.
     */
    public static final Message USER_IS_EXTERNAL = new Message("Is External");
    /**
     * This states the rule that the user must be enabled for the application that owns the group.
     */
    public static final Message USER_IS_NOT_ENABLED_FOR_APPLICATION_ASSOCIATED_WITH_GROUP = new Message ("User is not enabled for the application associated with the group");
    /**
     * Shown when a required user is absent.
     */
    public static final Message USER_IS_NULL = new Message("User is null");


    /**
     * Last/surname.
     */
    public static final Message USER_SURNAME = new Message("Surname");
    /**
     * Status text shown on login.
     */
    public static final Message USER_LOGGED_IN= new Message ("User logged in.");
    /**
     * Plain label with no arguments.
     */
    public static final Message USER_MANAGEMENT = new Message ("User Management");
    /**
     * This states the rule that external users may only manage external people.
     */
    public static final Message USER_MANAGER_EXTERNAL_ERROR = new Message("External user cannot manage an Internal User or Contact");
    /**
     * This states the rule that internal users may only manage internal people.
     */
    public static final Message USER_MANAGER_INTERNAL_ERROR = new Message("Internal user cannot manage an External User or Contact");
    /**
     * Plain label with no arguments.
     */
    public static final Message USER_MIDDLE_NAME = new Message("Middle Name");

    /** User name field name */
    public static final Message USER_NAME = new Message("User Name");
    /**
     * Field label for the current user's organization IDs.
     */
    public static final Message USER_ORGANIZATION_IDS=new Message("Current user's internal organization IDs");

    /**
     * Primary group can't be removed from the user groups.
     */
    public static final Message USER_PRIMARY_GROUP_CANT_BE_REMOVED_FROM_GROUPS= new Message("The user's primary group can't be removed from the user's groups. Primary Group:{0}");

    /**
     * User role label.
     */
    public static final Message USER_ROLE = Message.ROLE;

    /**
     * Argument 0 is the object type.
     */
    public static final Message USER_SUPPLIER_ID=new Message("Current user's {0} ID");
    /**
     * Argument 0 is the object type.
     */
    public static final Message USER_SUPPLIER_IDS = new Message("Current user's {0} IDs");

    /**Users (External users) message for dialog*/
    public static final Message USERS_OR_CONTACTS = new Message ("Users or Contacts");

    /**
     * error message for Invalid values of Approved
     */

    public static final Message VALID_VALUES_FOR_APPROVED_ATTRIBUTE = new Message("Valid values for Approved are {0} or {1}");
    /**
     * Argument 0 is the field. The accepted values are YES, Y, NO and N.
     */
    public static final Message VALID_VALUES_YES_NO= new Message ("Valid values for {0} are YES/Y or NO/N");

    /**
     * Argument 0 is the field.
     */
    public static final Message VALUE_CONFLICTS_WITH_THAT_OF_PARENT= new Message ("Value of {0} conflicts with that of parent");

    /**VAT NUMBER for Supplier.*/
    public static final Message VAT_NUMBER = new Message("VAT Number");
    /**
     * Plain label with no arguments.
     */
    public static final Message VIEW = new Message("View");
    /**
     * Menu text. The "..." marks a further dialog.
     */
    public static final Message VIEW_UPDATE_DATA_RULE = new Message("View/Update Data Rule...");
    /**
     * Plain label with no arguments.
     */
    public static final Message VIRTUAL_SUPPLIER_MASTER = new Message("Virtual Supply Master");
    /**
     * Plain label with no arguments.
     */
    public static final Message VSM = new Message("VSM");
    /**
     * The VSM ID generator properties follow. Each label is followed by its description.
     */
    public static final Message VSM_ID_ENABLE_PADDING = new Message("Enable Padding");
    /**
     * Description of VSM_ID_ENABLE_PADDING.
     */
    public static final Message VSM_ID_ENABLE_PADDING_DESCRIPTION = new Message("Enable padding for VSM Identifier");
    /**
     * Property label for the generator class.
     */
    public static final Message VSM_ID_GENERATOR_CLASS = new Message ("Class Name");
    /**
     * Description of VSM_ID_GENERATOR_CLASS.
     */
    public static final Message VSM_ID_GENERATOR_CLASS_DESCRIPTION = new Message("VSM Identifier Generator Class for generating the VSM ID");
    /**
     * Group title for the ID generator properties.
     */
    public static final Message VSM_ID_GENERATOR_PREFERENCES = new Message("VSM Identifier Generator");
    /**
     * Property label for the ID length.
     */
    public static final Message VSM_ID_LENGTH = new Message("Length");
    /**
     * The length is a maximum, not an exact length.
     */
    public static final Message VSM_ID_LENGTH_DESCRIPTION = new Message("VSM Identifier Maximum Length");
    /**
     * Argument 0 is the object type.
     */
    public static final Message VSM_ID_PREFIX = new Message ("{0} Prefix");
    /**
     * Argument 0 is the object type.
     */
    public static final Message VSM_ID_PREFIX_DESCRIPTION = new Message ("{0} Prefix for VSM Identifier");
    /**
     * This states the rule that the prefix must be alphanumeric.
     */
    public static final Message VSM_ID_PREFIX_VALIDATION_ALPHANUMERIC = new Message("VSM Identifier prefix can only contain alphanumeric characters");
    /**
     * Plain label with no arguments.
     */
    public static final Message VSM_INDEX_BUILDER = new Message("VSM Index Builder");

    /**
     * Property label. Its help text is the next line.
     */
    public static final Message WEBSERVICES_ENABLE_FIELD_TRACKING = new Message("Enable field tracking for Webservice updates to suppliers");
    /**
     * Help text for WEBSERVICES_ENABLE_FIELD_TRACKING. It warns about speed.
     */
    public static final Message WEBSERVICES_ENABLE_FIELD_TRACKING_HELPTEXT = new Message("Enable field tracking for Webservice updates to suppliers. May slow performance.");
    /**
     * Plain label with no arguments.
     */
    public static final Message WEBSITE = new Message("Website");
    /**
     * Plain label with no arguments.
     */
    public static final Message WOMEN_OWNED = new Message("Women Owned");
    /**
     * Plain label with no arguments.
     */
    public static final Message W9_BUSINESS_NAME = new Message("W9 Business name");
    /**
     * Plain label with no arguments.
     */
    public static final Message W9_NAME = new Message("W9 Name");
    /**
     * Status text shown after saving.
     */
    public static final Message YOUR_CHANGES_HAVE_BEEN_SAVED = new Message ("Your changes have been saved.");
    /**
     * Used when changes apply only until a restart, unlike YOUR_CHANGES_HAVE_BEEN_SAVED.
     */
    public static final Message YOUR_CHANGES_HAVE_BEEN_SAVED_NOT_PERSISTED = new Message ("Your changes have been applied, but are not persisted.  Changes will be reverted when the server is restarted.");

    /**
     * Error message if user attempts to remove own role
     */
    public static final Message YOU_CAN_T_REMOVE_USER_ROLE = new Message ("You can't remove the {0} role.");
    /**
     * Argument 0 is the preference value.
     */
    public static final Message VALIDATION_INVALID_DEFAULT_MODULE= new Message ("The default module preference value {0} is invalid.");
    /**
     * Argument 0 is the field, argument 1 is the actual value, and argument 2 is the limit. For
     * example, 120 against 100 gives "(actual: 120, maximum: 100)".
     */
    public static final Message VALUE_TOO_LARGE_OBJECT = new Message ("Value too large for {0}. (actual: {1}, maximum: {2})");


    // Terms Of Use
    public static final Message TERMS_OF_USE = new Message ("Terms of Use");
    /**
     * Argument 0 is the date.
     */
    public static final Message TERMS_OF_USE_ACCEPTED_ON = new Message ("Terms of Use accepted on {0}");
    /**
     * Button label.
     */
    public static final Message TERMS_OF_USE_ACCEPT = new Message("Accept");
    /**
     * Note pointing to the attachments tab for uploaded files.
     */
    public static final Message TERMS_OF_USEE_ATTACHMENTS_TAB_TO_SEE_THE_LIST_OF_UPLOADED_FILES= new Message ("Please use the attachments tab to see the list of uploaded files.");
    /**
     * Heading for the content preview.
     */
    public static final Message TERMS_OF_USE_CONTENT_PREVIEW = new Message ("Terms of Use Content Preview");
    /**
     * Button label.
     */
    public static final Message TERMS_OF_USE_DECLINE = new Message("Decline");
    /**
     * Argument 0 is the date.
     */
    public static final Message TERMS_OF_USE_DECLINE_ON = new Message ("Terms of Use declined on {0}");

    //Menu option for Terms Of Use
    public static final Message TERMS_OF_USE_DEPLOY_CONTENTS = new Message("Deploy");
    /**
     * Help text for TERMS_OF_USE_DEPLOY_CONTENTS.
     */
    public static final Message TERMS_OF_USE_DEPLOY_CONTENTS_DESC = new Message ("Deploy Terms of Use contents");
    /**
     * Status text shown after deploying.
     */
    public static final Message TERMS_OF_USE_DEPLOY_CONTENTS_INFO = new Message("Deployed Terms of Use contents successfully.");

    //Text node group name
    public static final Message TERMS_OF_USE_HTML_TEXT_DISPLAY_GROUP = new Message ("Html Text");

    /**
     * Labels to be diaplayed for properties used to enable Terms Of Use page.
     */
    public static final Message TERMS_OF_USE_ENABLE_FOR_EXTERNAL_USER_PROPERTY = new Message ("Enable for External User");
    /**
     * Property label for the internal user setting.
     */
    public static final Message TERMS_OF_USE_ENABLE_FOR_INTERNAL_USER_PROPERTY= new Message ("Enable for Internal User");
    /**
     * Property label.
     */
    public static final Message TERMS_OF_USE_ENABLE_FOR = new Message ("Enable for");
    /**
     * Help text for the enable properties.
     */
    public static final Message TERMS_OF_USE_ENABLE_PROPERTY_DESC= new Message ("Select option to show the Terms of Use page upon successful user login into the application.");

    /**
     * This states the rule that the end date comes after the start date.
     */
    public static final Message TERMS_OF_USE_END_DATE_ERROR= new Message ("End date should be after start date.");
    /**
     * This states the rule that the content date ranges may not overlap.
     */
    public static final Message TERMS_OF_USE_OVERLAP_ERROR = new Message ("Found more than one Terms of Use contents for given start date and end date.");
    /**
     * Property label. Its help text is the next line.
     */
    public static final Message TERMS_OF_USE_SHOW_EACHTIME_FOR_EXTERNAL_USER_PROPERTY= new Message ("Show Each time for External User");
    /**
     * Help text for the external show-each-time property.
     */
    public static final Message TERMS_OF_USE_SHOW_EACHTIME_FOR_EXTERNAL_USER_PROPERTY_DESC= new Message ("Select option to show the Terms of Use page each time external user login into the application.");
    /**
     * Property label. Its help text is the next line.
     */
    public static final Message TERMS_OF_USE_SHOW_EACHTIME_FOR_INTERNAL_USER_PROPERTY= new Message ("Show Each time for Internal User");
    /**
     * Help text for the internal show-each-time property.
     */
    public static final Message TERMS_OF_USE_SHOW_EACHTIME_FOR_INTERNAL_USER_PROPERTY_DESC= new Message ("Select option to show the Terms of Use page each time internal user login into the application.");
    /**
     * Group title for the content URLs.
     */
    public static final Message TERMS_OF_USE_URL_GROUP = new Message ("Terms of use contents Url.");
    /**
     * Job name.
     */
    public static final Message CATEGORY_BATCH_PROCESSOR= new Message("Category Batch Processor");

    /**
     * Job name.
     */
    public static final Message COUNTRY_BATCH_PROCESSOR =  new Message("Country Batch Processor");

    /**
     * Job name.
     */
    public static final Message ORGANIZATION_ADDRESS_BATCH_PROCESSOR =  new Message("Organization Address Batch Processor");
    /**
     * Job name.
     */
    public static final Message REGION_BATCH_PROCESSOR = new Message ("Region Batch Processor");
    /**
     * Job name.
     */
    public static final Message SUPPLIER_BATCH_PROCESSOR = new Message ("Supplier Batch Processor");

    /**
     * Job name.
     */
    public static final Message SUPPLIER_ADDRESS_BATCH_PROCESSOR = new Message ("Supplier Address Batch Processor");
    /**
     * Job name.
     */
    public static final Message SUPPLIER_PHONE_NUMBER_BATCH_PROCESSOR= new Message ("Supplier Phone Number Batch Processor");
    /**
     * The JMX cache provider labels follow, for attributes and operations.
     */
    public static final Message DSF_JMX_CACHE_PROVIDER_ATTRIBUTE_CACHE_DEEP_SIZE = new Message("Cache deep size");
    /**
     * Cache attribute label.
     */
    public static final Message DSF_JMX_CACHE_PROVIDER_ATTRIBUTE_CACHE_ENABLED = new Message("Cache enabled?");
    /**
     * Cache attribute label.
     */
    public static final Message DSF_JMX_CACHE_PROVIDER_ATTRIBUTE_CACHE_EVICTIONS = new Message("Eviction count");
    /**
     * Cache attribute label.
     */
    public static final Message DSF_JMX_CACHE_PROVIDER_ATTRIBUTE_CACHE_HIT_RATIO = new Message("Hit ratio");
    /**
     * Cache attribute label.
     */
    public static final Message DSF_JMX_CACHE_PROVIDER_ATTRIBUTE_CACHE_HITS = new Message("Cache hit count");
    /**
     * Cache attribute label.
     */
    public static final Message DSF_JMX_CACHE_PROVIDER_ATTRIBUTE_CACHE_MAX_L2_SIZE = new Message("Maximum level two size");
    /**
     * Cache attribute label.
     */
    public static final Message DSF_JMX_CACHE_PROVIDER_ATTRIBUTE_CACHE_MAX_SIZE = new Message("Maximum size");
    /**
     * Cache attribute label.
     */
    public static final Message DSF_JMX_CACHE_PROVIDER_ATTRIBUTE_CACHE_MISSES = new Message("Miss count");
    /**
     * Cache attribute label.
     */
    public static final Message DSF_JMX_CACHE_PROVIDER_ATTRIBUTE_CACHE_NAME = new Message("Name");
    /**
     * Cache attribute label.
     */
    public static final Message DSF_JMX_CACHE_PROVIDER_ATTRIBUTE_CACHE_SIZE = new Message("Cache size");
    /**
     * The unit is milliseconds.
     */
    public static final Message DSF_JMX_CACHE_PROVIDER_ATTRIBUTE_CACHE_TTL = new Message("Cache entry time to live (milliseconds)");
    /**
     * Cache operation label.
     */
    public static final Message DSF_JMX_CACHE_PROVIDER_CLEAR = new Message("Clear");
    /**
     * Cache operation label.
     */
    public static final Message DSF_JMX_CACHE_PROVIDER_DISABLE = new Message("Disable");
    /**
     * Cache operation label.
     */
    public static final Message DSF_JMX_CACHE_PROVIDER_ENABLE = new Message("Enable");
    /**
     * The age is counted in the unit chosen by DSF_JMX_CONFIG_ATTRIBUTE_AUDIT_PURGE_UNITS.
     */
    public static final Message DSF_JMX_CONFIG_ATTRIBUTE_AUDIT_PURGE = new Message("Data synchronization audit records older than this many units will be purged");
    /**
     * Switch that turns the periodic purge on or off.
     */
    public static final Message DSF_JMX_CONFIG_ATTRIBUTE_AUDIT_PURGE_ENABLE = new Message("Enable or disable periodic purging of data synchronization audit records");
    /**
     * The choices are the Days, Weeks, Months and Years constants.
     */
    public static final Message DSF_JMX_CONFIG_ATTRIBUTE_AUDIT_PURGE_UNITS = new Message("Unit of time indicated by 'com.ibm.melnenix.dsf.audit.table.purge.age'");
    /**
     * DTO monitor attribute label.
     */
    public static final Message DSF_JMX_DTO_MONITOR_ATTRIBUTE_ACCESS_STATS = new Message("Data lookup time");
    /**
     * DTO monitor attribute label.
     */
    public static final Message DSF_JMX_DTO_MONITOR_ATTRIBUTE_NAME = new Message("Monitor Name");
    /**
     * Operation label.
     */
    public static final Message DSF_JMX_EXECUTE = new Message("Execute");
    /**
     * The transmitter attributes follow.
     */
    public static final Message DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_AUTORESTART = new Message("Automatically restart transmitter?");
    /**
     * Transmitter attribute label.
     */
    public static final Message DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_CLIENT_NODE_STICKINESS = new Message("Client node stickiness");
    /**
     * The unit is bytes.
     */
    public static final Message DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_COMPRESSION_THRESHOLD = new Message("Compression threshold (bytes)");
    /**
     * Transmitter attribute label.
     */
    public static final Message DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_DESTINATION = new Message("Destination client");
    /**
     * Transmitter attribute label.
     */
    public static final Message DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_DO_COMPRESS = new Message("Compress synchronization messages?");
    /**
     * Transmitter attribute label.
     */
    public static final Message DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_DO_DTO_PREFETCH = new Message("Data prefetch enabled?");
    /**
     * Transmitter attribute label.
     */
    public static final Message DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_DO_LOG_MESSAGES = new Message("Synchronization message logging enabled?");
    /**
     * Transmitter attribute label.
     */
    public static final Message DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_FAILED_SYNC_COUNT = new Message("Failed synchronization count");
    /**
     * The transmitter pauses once this many sync errors occur.
     */
    public static final Message DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_MAX_SYNC_ERRORS = new Message("Maximum synchronization errors before pause");
    /**
     * The transmitter pauses once this many transient errors occur.
     */
    public static final Message DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_MAX_TRANSIENT_ERRORS = new Message("Maximum transient errors before pause");
    /**
     * Transmitter attribute label.
     */
    public static final Message DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_NAME = new Message("Transmitter name");
    /**
     * The unit is milliseconds.
     */
    public static final Message DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_PAUSE_TIME = new Message("Max pause duration (milliseconds)");
    /**
     * Transmitter attribute label.
     */
    public static final Message DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_PAUSED = new Message("Is transmitter paused?");
    /**
     * Transmitter attribute label.
     */
    public static final Message DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_PENDING_RESPONSES_COUNT = new Message("Pending response count");
    /**
     * Transmitter attribute label.
     */
    public static final Message DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_PREFETCHES = new Message("Prefetch count");
    /**
     * Transmitter attribute label.
     */
    public static final Message DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_RUNNING = new Message("Is transmitter running?");
    /**
     * Transmitter attribute label.
     */
    public static final Message DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_SHUTDOWN_UNEXPECTED = new Message("Unexpected transmitter shutdown?");
    /**
     * Transmitter attribute label.
     */
    public static final Message DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_SYNCED_COUNT = new Message("Successful synchronization count");
    /**
     * Transmitter attribute label.
     */
    public static final Message DSF_JMX_MESSAGE_TRANSMITTER_ATTRIBUTE_UNKNOWN_STATUS_COUNT = new Message("Unknown status synchronization count");
    /**
     * Transmitter operation label.
     */
    public static final Message DSF_JMX_MESSAGE_TRANSMITTER_PAUSE = new Message("Pause");
    /**
     * Transmitter operation label.
     */
    public static final Message DSF_JMX_MESSAGE_TRANSMITTER_PING = new Message("Ping");
    /**
     * Transmitter operation label.
     */
    public static final Message DSF_JMX_MESSAGE_TRANSMITTER_START = new Message("Start");
    /**
     * Transmitter operation label.
     */
    public static final Message DSF_JMX_MESSAGE_TRANSMITTER_STOP = new Message("Stop");
    /**
     * Transmitter operation label.
     */
    public static final Message DSF_JMX_MESSAGE_TRANSMITTER_WAKEUP = new Message("Wake Up");
    /**
     * Recovery service attribute label.
     */
    public static final Message DSF_JMX_RECOVERY_SERVICE_ATTRIBUTE_OLDEST_FAILED_SYNCS = new Message("Oldest failed synchronization requests");
    /**
     * The sync queue attributes follow.
     */
    public static final Message DSF_JMX_SYNC_QUEUE_ATTRIBUTE_FAILED_SYNC_COUNT = new Message("Failed synchronization count");
    /**
     * Queue attribute label.
     */
    public static final Message DSF_JMX_SYNC_QUEUE_ATTRIBUTE_NAME = new Message("Queue name");
    /**
     * Queue attribute label.
     */
    public static final Message DSF_JMX_SYNC_QUEUE_ATTRIBUTE_PENDING_COUNT = new Message("Pending synchronization count");
    /**
     * Queue attribute label.
     */
    public static final Message DSF_JMX_SYNC_QUEUE_ATTRIBUTE_RECORD_FETCH_SIZE = new Message("Record fetch size");
    /**
     * Queue attribute label.
     */
    public static final Message DSF_JMX_SYNC_QUEUE_ATTRIBUTE_RUNNING_SYNC_COUNT = new Message("Running synchronization count");
    /**
     * Queue attribute label.
     */
    public static final Message DSF_JMX_SYNC_QUEUE_ATTRIBUTE_SIZE = new Message("Queue size");
    /**
     * Queue attribute label.
     */
    public static final Message DSF_JMX_SYNC_QUEUE_ATTRIBUTE_SYNCED_COUNT = new Message("Successful synchronization count");
    /**
     * Queue attribute label.
     */
    public static final Message DSF_JMX_SYNC_QUEUE_ATTRIBUTE_UNKNOWN_STATUS_COUNT = new Message("Unknown status synchronization count");
    /**
     * Same text as GET_OLDEST_FAILED_SYNC_REQUESTS.
     */
    public static final Message DSF_JMX_SYNC_RECOVERY_SERVICE_GET_OLDEST_FAILED = new Message("Get Oldest Failed Sync Requests");
    /**
     * Same text as GET_RANGE_FAILED_SYNC_REQUESTS.
     */
    public static final Message DSF_JMX_SYNC_RECOVERY_SERVICE_GET_RANGE_FAILED = new Message("Get Range Failed Sync Requests");
    /**
     * Recovery service operation label.
     */
    public static final Message DSF_JMX_SYNC_RECOVERY_SERVICE_RECOVER = new Message("Recover");
    /**
     * Recovery service operation label.
     */
    public static final Message DSF_JMX_SYNC_RECOVERY_SERVICE_RECOVER_ALL_CLIENTS = new Message("Recover All Clients");
    /**
     * Same text as RESYNC_CLIENT.
     */
    public static final Message DSF_JMX_SYNC_RECOVERY_SERVICE_RESYNC_CLIENT = new Message("Resync Client");
    /**
     * Resync operation label.
     */
    public static final Message DSF_JMX_SYNC_RECOVERY_SERVICE_RESYNC_CONTRACTS = new Message("Resync Contracts");
    /**
     * Resync operation label.
     */
    public static final Message DSF_JMX_SYNC_RECOVERY_SERVICE_RESYNC_SLM = new Message("Resync Supplier Lifecycle Management");
    /**
     * Resync operation label.
     */
    public static final Message DSF_JMX_SYNC_RECOVERY_SERVICE_RESYNC_SOURCING = new Message("Resync Sourcing");
    /**
     * Resync operation label.
     */
    public static final Message DSF_JMX_SYNC_RECOVERY_SERVICE_RESYNC_SPEND = new Message("Resync Spend");
    /**
     * A purge unit choice.
     */
    public static final Message DSF_JMX_CONFIG_ATTRIBUTE_AUDIT_PURGE_UNIT_DAYS = new Message("Days");
    /**
     * A purge unit choice.
     */
    public static final Message DSF_JMX_CONFIG_ATTRIBUTE_AUDIT_PURGE_UNIT_WEEKS = new Message("Weeks");
    /**
     * A purge unit choice.
     */
    public static final Message DSF_JMX_CONFIG_ATTRIBUTE_AUDIT_PURGE_UNIT_MONTHS = new Message("Months");
    /**
     * A purge unit choice.
     */
    public static final Message DSF_JMX_CONFIG_ATTRIBUTE_AUDIT_PURGE_UNIT_YEARS = new Message("Years");
    /**
     * MBean description.
     */
    public static final Message DSF_JMX_CACHE_PROVIDER_DESCRIPTION = new Message("Synchronization server cache configuration");
    /**
     * MBean description.
     */
    public static final Message DSF_JMX_RECOVERY_SERVICE_DESCRIPTION = new Message("Synchronization server recovery service");
    /**
     * MBean description.
     */
    public static final Message DSF_JMX_SERVER_CONFIG_DESCRIPTION = new Message("Synchronization server configuration properties");
    /**
     * MBean description.
     */
    public static final Message DSF_JMX_DTO_MONITOR_DESCRIPTION = new Message("Synchronization server DTO performance monitor");
    /**
     * MBean description.
     */
    public static final Message DSF_JMX_MESSAGE_TRANSMITTER_DESCRIPTION = new Message("Synchronization server message transmitter");
    /**
     * MBean description.
     */
    public static final Message DSF_JMX_QUEUE_DESCRIPTION = new Message("Synchronization server queue configuration");

    /**
     * Message used when master addresses are created.
     */
    public static final Message CREATE_MASTER_ADDRESS = new Message("Create Master Address");

    /**
     * Message used when master addresses are delete.
     */
    public static final Message DELETE_MASTER_ADDRESS = new Message("Delete Master Address");

    /**
     * Message used when master phone numbers are created.
     */
    public static final Message CREATE_MASTER_PHONE_NUMBER = new Message("Create Master Phone Number");

    /**
     * Message that for stopping phone numbers moving to the different suppliers
     */
    public static final Message PHONE_NUMBERS_CAN_NOT_MOVE_TO_DIFFERENT_SUPPLIER = new Message("Phone numbers can not be moved to a different supplier. Phone number:{0}/{1}");

    /**
     * Message for stopping addresses moving to a different supplier
     */
    public static final Message ADDRESSES_CAN_NOT_MOVE_TO_DIFFERENT_SUPPLIER = new Message("Addresses can not be moved to a different supplier. Address{0}/{1} ({2})");

    /**
     * Message used when master phone numbers are deleted.
     */
    public static final Message DELETE_MASTER_PHONE_NUMBER = new Message("Delete Master Phone Number");

    /**
     * Message displayed when enterprise search validation error occurs.
     */
    public static final Message ENTERPRISE_SEARCH_VALIDATION_ERROR = new Message("Invalid search criteria.");
    /**
     * Argument 0 is the list of stop words. The "\n" splits the message into two lines.
     */
    public static final Message ENTERPRISE_SEARCH_STOPWORDS_VALIDATION_ERROR =new Message("Invalid search criteria. The following stop words are not allowed: {0}.\nPlease change your search criteria and try again.");
    /**
     * Plain label with no arguments.
     */
    public static final Message MANUALLY_ENTERED_DATA_SOURCE= new Message ("Manually Entered Data Source");

    /**
     * Message displayed in header zone of closest match supplier dialog when index is disabled.
     */
    public static final Message CLOSEST_MATCHES_SUPPLIER_INDEX_DISABLED_WARNING = new Message("Supplier search index is not enabled. This list may not reflect all closest match suppliers in the system.");

    /**
     * Message displayed when user is attempting to add a new supplier and index is disabled.
     */
    public static final Message CLOSEST_MATCHES_SUPPLIER_INDEX_DISABLED_CONFIRM = new Message("Supplier search index is not enabled. This supplier will not be indexed and not available for closest match suppliers search.\nDo you want to continue?");

    /**
     * Message displayed when attempting to create a supplier that needs to apply a rule for closest matches and index is not enabled.
     */
    public static final Message APPLY_THRESHOLD_RULE_SUPPLIER_INDEX_DISABLED_ERROR = new Message("Supplier search index is not enabled. Create Master supplier threshold rules can not be applied at this time.\nPlease enable the supplier search index and try again.");

    /**
     * Message displayed when a rule for closest matches cannot be applied because the index is not enabled.
     */
    public static final Message APPLY_THRESHOLD_RULE_SUPPLIER_INDEX_DISABLED_WARNING = new Message("Supplier search index is not enabled. Create master supplier threshold rules cannot be applied: {0}");

    /**
     * Message displayed when trying to submit a batch upload job and another one is already running.
     */
    public static final Message BATCHUPLOAD_JOB_SUBMIT_ERROR = new Message("You can run only one job for this processor. Please check for an existing job for this processor in Administration->Batch Uploads and resubmit when it is over.");

    /**
     * Message displayed when trying to submit data source rule processor job and another one is already running.
     */
    public static final Message DATASOURCE_RULE_JOB_SUBMIT_ERROR = new Message("You can run only one data source rule processor job. Please check for an existing job for this processor in Administration->Jobs and resubmit when it is over.");

    /**
     * Message displayed when trying to submit batch upload job for supplier related objects and data source rule job is running.
     */
    public static final Message BATCHUPLOAD_DATASOURCE_RULE_JOB_SUBMIT_ERROR = new Message("You can run only one job for this processor if there are no data source rule processor jobs or supplier related object batch upload jobs running. Please check for an existing processor jobs in Administration->Jobs and resubmit when it is over.");

    /**
     * Message displayed when trying to submit batch upload job but another one has already been submitted or is running.
     */
    public static final Message BATCHUPLOAD_JOB_SUBMIT_CONFIRM = new Message("You can run only one job for this processor. There is already a job submitted or running for this processor.\nAre you sure you want to continue?");

    /**
     * Message displayed when trying to submit data source rule job and another one has already been submitted or is running.
     */
    public static final Message DATASOURCE_RULE_JOB_CONFIRM = new Message("You can run only one job for this data source rule. There is already a data source rule job submitted or running.\nAre you sure you want to continue?");

    /**
     * Message displayed when trying to submit batch upload job for supplier related objects and data source job has already been submitted or is running.
     */
    public static final Message BATCHUPLOAD_DATASOURCE_RULE_JOB_CONFIRM = new Message("You can run only one job for this processor with data source rule. There is already a data source rule or supplier related object batch upload processor job submitted or running.\nAre you sure you want to continue?");

    /**
     * Message used to indicate that certain data / feature is supplier exclusive.
     */
    public static final Message SUPPLIER_DATA = new Message ("Supplier Data");

    /**
     * Field label for the certificate alias.
     */
    public static final Message WS_SECURITY_CERTIFICATE_ALIAS = new Message("Alias Name");
    /**
     * This states the rule that an alias may only contain alphanumerics, "-" and "_".
     */
    public static final Message WS_SECURITY_CERTIFICATE_ALIAS_INVALID = new Message("Invalid alias name. The alias name can only contain alpha numeric and the special characters '-' and '_'");
    /**
     * Argument 0 is the alias. Confirming replaces the existing certificate.
     */
    public static final Message WS_SECURITY_CERTIFICATE_ALIAS_FOUND = new Message("WS-Security Certificate alias name already exists in system: {0}.\nAre you sure you want to overwrite the existing certificate?");
    /**
     * Field label for the certificate file.
     */
    public static final Message WS_SECURITY_CERTIFICATE_FILE = new Message("WS-Security Certificate File");
    /**
     * Required-field error.
     */
    public static final Message WS_SECURITY_CERTIFICATE_FILE_REQUIRED = new Message ("Certificate file is required.");
    /**
     * Menu text. The "..." marks a file dialog.
     */
    public static final Message WS_SECURITY_CERTIFICATE_IMPORT_FILE = new Message("Import WS-Security Certificate...");
    /**
     * Prompt to choose a certificate file.
     */
    public static final Message WS_SECURITY_CERTIFICATE_SELECT_A_FILE = new Message("Please select a certificate file");
    /**
     * Argument 0 is the failure detail.
     */
    public static final Message WS_SECURITY_CERTIFICATE_FILE_IMPORT_FAILED = new Message ("Failed to import WS-Security Certificate:{0}");
    /**
     * Status text shown after a successful import.
     */
    public static final Message WS_SECURITY_CERTIFICATE_FILE_IMPORTED_SUCCESSFULLY = new Message ("Imported WS-Security Certificate successfully");

    /**
       *Message displayed when more than one token found for provided user in Oauth service
       */
    public static final Message OAUTH_MULTIPLE_TOKEN_FOUND = new Message("More than one token found for provided user : {0}");

    /**
     * Button label for downloading the WSDL and schema files.
     */
    public static final Message BUTTON_DOWNLOAD_WSDL_AND_SCHEMA_FILE = new Message("Download WSDL & Schema files");
    /**
     * Used as the download file name rather than as display text.
     */
    public static final Message FILE_IBM_MELNENIX_WSDL_SCHEMA = new Message("Northwind_Supplyvista_SSM-WSDL-Schemas");
    /**
     * Error text. The underlying fault is attached alongside it.
     */
    public static final Message WSDL_GENERATION_ERROR = new Message("Unable to generate the wsdl files. See the nested fault for the reason.");
    /**
     * Argument 0 is the version.
     */
    public static final Message WEB_SERVICE_VERSION = new Message("Version {0}");

    /**
     * Message displayed when Selected Operator is not supported in the expression.
     */
    public static final Message DATASOURCE_RULE_CONDITION_OPERATOR_NOT_SUPPORTED = new Message("Selected Operator is not supported in the expression. Operator: {0}, Attribute:{1} ");

    /**
     * These are the internationalized strings use to reference the row level security model.
     */
    public static final Message APPLY_RLS_TO_CLOSETMATCH_SUPPLIER = new Message("Apply Row level security");
    /**
     * Help text for APPLY_RLS_TO_CLOSETMATCH_SUPPLIER.
     */
    public static final Message APPLY_RLS_TO_CLOSETMATCH_SUPPLIER_DESC = new Message("if this property is enabled, then row level security is applied to the closet match suppliers");

    /**
     * Plain label with no arguments.
     */
    public static final Message PRIVACY_NOTICE = new Message("Privacy Notice");

    public static final Message SEARCH_SCOPE_HEADQUARTERS = new Message("Headquarters");
    public static final Message SEARCH_SCOPE_BRANCHES = new Message("Branches");
    public static final Message SEARCH_SCOPE_SINGLE_LOCATIONS = new Message("Single Locations");
    public static final Message LINKAGE_TYPE_ULTIMATE_PARENT = new Message("Ultimate Parent");
    public static final Message LINKAGE_TYPE_PARENT = new Message("Parent");
    public static final Message LINKAGE_TYPE_SUBSIDIARY = new Message("Subsidiary");
    public static final Message OWNERSHIP_CATEGORY_LEVEL_CERTIFIED = new Message("Certified");
    public static final Message OWNERSHIP_CATEGORY_LEVEL_SELF_REPORTED = new Message("Self-Reported");
    public static final Message ADMINISTER_USERS = new Message("Administer Users");
    public static final Message ADMINISTER_CONTACTS = new Message("Administer Contacts");
    public static final Message ENABLE_RULE = new Message("Enable");
    public static final Message ENABLE_RULE_DESCRIPTION = new Message("Enable the selected data rules");
    public static final Message ECM_SHARED_SECRET = new Message("ECM Shared Secret");
    public static final Message ECM_SHARED_SECRET_DESCRIPTION = new Message("Secret shared with Contract Management (ECM) to sign the requests exchanged between the applications");
}
