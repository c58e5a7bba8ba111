/*
 * Holds the web-service message texts as public static final Message constants, one for each
 * error, validation or label text. Each constant is created once when the class loads and is
 * shared by every caller. Many texts carry numbered placeholders such as {0} and {1}, and it is
 * the index, not the position in the sentence, that picks the value. The class formats and throws
 * nothing itself; User.validate, for example, passes a constant to RMException.
 */
package com.ibm.melnenix.ssm.service.common;

import com.jalvolio.i18n.Message;

/**
 * For web-services messages.
 */
public class MessageWS {
    /**
     * Both lookup texts take two values: {0} for what was sought and {1} for what it was sought
     * with. One is for no match and the other for more than one.
     */
    public static final Message LOCATED_0_OBJECTS_EXCEPTION = new Message("No {0} found using {1}.");
    public static final Message LOCATED_MANY_OBJECTS_EXCEPTION = new Message("More than one {0} found using {1}.");

    /**
     * {0} is the group or role whose assignment to a user was refused because it is not an
     * unaffiliated one.
     */
    public static final Message CANNOT_ASSIGN_GROUPS_2_USER_EXCEPTION = new Message("{0} is not a unaffiliated group so it cannot be assigned to the user.");
    public static final Message CANNOT_ASSIGN_ROLES_2_USER_EXCEPTION = new Message("{0} is not a unaffiliated role so it cannot be assigned to the user.");
    /**
     * Conversion and missing-principal texts have no placeholders, so they read the same for every
     * caller.
     */
    public static final Message UNABLE_2_CONVERT_POJO_EXCEPTION = new Message("Unable to convert the business object to web service data.");
    public static final Message NO_USER_PRINCIPAL_EXCEPTION = new Message("No user principal found.");
    /**
     * {0} is the attribute of a where entry that was given no value.
     */
    public static final Message NO_WHERE_CLAUSE_VALUE = new Message("No value specified for attribute:{0} in the where clause.");
    /**
     * The access text takes one value, the user. The two action texts take three values in order:
     * the action, the object type and its identifier. For example, update, Supplier and an
     * identifier read "The update action is not authorized on Supplier identified by:" followed by
     * that identifier.
     */
    public static final Message WEB_SERVICES_NOT_ENABLED_FOR_USER = new Message("Web Services Access not authorized for user:{0}");
    public static final Message WEB_SERVICES_ACTION_NOT_AUTHORIZED = new Message("The {0} action is not authorized on {1} identified by:{2}.");
    public static final Message WEB_SERVICES_ACTION_NOT_ENABLED = new Message("The {0} action is not enabled on {1} identified by:{2}.");
    /**
     * These fixed cardinality texts cover one fax, one phone and one primary address or number of
     * each kind, and carry no placeholders.
     */
    public static final Message SINGLE_FAX_ALLOWED = new Message("Only a single fax is allowed.");
    public static final Message SINGLE_PHONE_ALLOWED = new Message("Only a single phone number is allowed.");
    public static final Message SINGLE_PRIMARY_ADDRESS_ALLOWED = new Message("Only a single primary address is allowed.");
    public static final Message SINGLE_PRIMARY_POBOX_ADDRESS_ALLOWED = new Message("Only a single primary POBox address is allowed.");
    public static final Message SINGLE_PRIMARY_STREET_ADDRESS_ALLOWED = new Message("Only a single primary street address is allowed.");
    public static final Message SINGLE_PRIMARY_FAX_PHONE_NUMBER_ALLOWED = new Message("Only a single primary fax phone number is allowed.");
    public static final Message SINGLE_PRIMARY_PHONE_NUMBER_ALLOWED = new Message("Only a single primary phone number is allowed.");
    public static final Message UNABLE_CREATE_WEB_SERVICE_CONTEXT = new Message("Unable to create a web service context.");
    /**
     * Key and field validation texts. The first takes one value; the other two take the field as
     * {0} and the object type as {1}.
     */
    public static final Message VALIDATION_OBJECT_KEY_NO_ATTRIBUTE = new Message("No key attribute value is defined for {0}.");
    public static final Message VALIDATION_KEY_ATTRIBUTE_UNDEFINED = new Message("'{0}' is a key field for a {1} and cannot be null or empty.");
    public static final Message VALIDATION_ATTRIBUTE_UNDEFINED = new Message("The '{0}' field for {1} cannot be null or empty.");
    /**
     * Takes four values: the object whose attributes were being resolved, the type that was not
     * found, the value used, and the attribute.
     */
    public static final Message RESOLVE_ATTRIBUTE_ERROR = new Message("An error occurred while resolving the {0} attributes. Unable to find a {1} using:{2} for attribute:{3}.");
    /**
     * Existence texts for create and lookup: {0} is the object type and {1} its identifier.
     */
    public static final Message CREATE_ALREADY_EXISTS_ERROR = new Message("A {0} identified by {1} already exists.");
    public static final Message OBJECT_DOESNT_EXISTS_ERROR = new Message("A {0} identified by {1} doesn't exists.");
    /**
     * Supplier datasource texts. Only the primary-contact text takes a value, the user's
     * identifier.
     */
    public static final Message SUPPLIER_CREATE_MASTER_ERROR = new Message("Calling SupplierService.create with a 'Master' datasource is not supported.");
    public static final Message SUPPLIER_DATASOURCE_NULL_ERROR = new Message("A datasource is required for operations on a Supplier.");
    public static final Message SUPPLIER_PRIMARY_CONTACT_EXTERNAL_ERROR = new Message("The supplier primary contact must be an external user or external contact. ApplicationUser identified by {0}");
    /**
     * {0} is the datasource identifier and {1} the object type it cannot serve.
     */
    public static final Message DATASOURCE_DOES_NOT_SUPPORT_BO_ERROR = new Message("The datasource identified by {0} cannot be used on the {1}.");
    /**
     * User update failure texts, each stating that processing stops. The attribute text takes the
     * attribute as {0} and the user as {1}; the others take only the user.
     */
    public static final Message USER_CREATE_UPDATE_PREFERENCE_EXCEPTION = new Message("An error occurred updating the user preferences on User identified by {0}. Processing will cease.");
    public static final Message USER_CREATE_UPDATE_ATTRIBUTE_EXCEPTION = new Message("An error occurred updating {0} on User identified by {1}. Processing will cease.");
    public static final Message USER_CREATE_UPDATE_ACTIVATE_EXCEPTION_CREATE = new Message("An error occurred activating the User identified by {0}. Processing will cease.");
    public static final Message USER_CREATE_UPDATE_DEACTIVATE_EXCEPTION_CREATE = new Message("An error occurred deactivating the User identified by {0}. Processing will cease.");
    /**
     * User.validate throws this text when internal id, username and uuid are all empty, though the
     * text names only username.
     */
    public static final Message VALIDATION_NULL_USER = new Message("The User cannot be resolved, because the required attribute, username cannot be null.");
    /**
     * {0} is the user type that cannot perform category actions.
     */
    public static final Message USER_TYPE_NOT_SUPPORTED_FOR_THIS_ACTION = new Message("The user, type {0} cannot perform a category action. An internal user that is not a Contract Management system user is required for category actions.");
    public static final Message INTERNAL_ERROR_CREATING_UPLOAD = new Message("Internal error. Definition not found for:{0}");
    public static final Message PARENT_CHILD_DATASOURCE_NOT_SAME = new Message("The parent and child datasources must be the same.");

    /**
     * Points the reader to a nested fault; {0} is the object type that failed to update.
     */
    public static final Message UNABLE_2_UPDATE_BO = new Message("Unable to update the {0}, see the nested fault for the reason.");

    /**
     * {0} identifies the category and {1} is the state being set on it and its children.
     */
    public static final Message ERROR_CATEGORY_STATE_AND_CHILDREN = new Message("An Error occurred while attempting to set the Category identified by {0} and its children to {1}.");
    public static final Message SUPPLIER_FOR_USER_DATASOURCE_ERROR = new Message("The supplier specified cannot be assigned to the {0}. The supplier must use the master datasource or be unmastered with using an internal datasource.");

    /**
     * These three are a button label, a file name and a download error rather than validation
     * texts; only the last one takes a value, the file.
     */
    public static final Message BUTTON_DOWNLOAD_WSDL_AND_SCHEMA_FILE = new Message("Download WSDL & Schema files");
    public static final Message FILE_IBM_MELNENIX_WSDL_SCHEMA = new Message("IBM_Melnenix_SSM-WSDL-Schemas");
    public static final Message UNABLE_TO_OPEN_WSDL_ZIP_FILE = new Message("Unable to open {0} for download.");
    
    /**
     * Reports a supplier that was created even though mastering then failed.
     */
    public static final Message SUPPLIER_CREATED_EXCEPTION_DURING_MASTERING = new Message("The supplier was created but an exception occurred during the mastering process.");
    
    /**
     * The self-parent text takes the supplier and the parent attribute. The unique-attribute text
     * takes three values: datasource, attribute and key attribute.
     */
    public static final Message SUPPLIER_USING_ITSELF_AS_PARENT = new Message("The supplier identified by {0} cannot reference itself as a parent. Parent attribute identified by {1}");
    public static final Message SPECIFIED_UNIQUE_ATTRIBUTE_NOT_IN_KEY = new Message("The specified datasource {0} unique attribute {1} is not an avaiable SupplierKey attribute {2}");
    public static final Message VALIDATION_SUPPLIER_PARENT = new Message("An error occurred while validating the supplier parent.");
    /**
     * {0} is the preference that was given a null value.
     */
    public static final Message PREFERENCE_NULL = new Message("Preference {0} cannot be set to null.");
    /**
     * A phrase rather than a full sentence; {0} is the identifier it reads out.
     */
    public static final Message IDENTIFIED_BY = new Message("identified by {0}");
    /**
     * {0} sits inside brackets and holds the default groups or roles that may not be removed.
     */
    public static final Message VALIDATION_CANT_REMOVE_GROUP = new Message("Can't remove default Group(s) [{0}]");
    public static final Message VALIDATION_CANT_REMOVE_ROLE = new Message("Can't remove default Role(s) [{0}]");
    /**
     * {0} is the object type whose object or key was null.
     */
    public static final Message VALIDATION_BUSINESS_OBJECT_NULL = new Message("The {0} object or key can't be null.");
    
    public static final Message WSDL_GENERATION_ERROR = new Message("Unable to generate the wsdl files. See the nested fault for the reason.");
    
    /**
     * Request supplier texts. Only the datasource text takes a value, the supplier identifier.
     */
    public static final Message VALIDATION_REQUEST_SUPPLIER = new Message("Suppliers on a Request must include a datasource. Incorrect supplier identified by {0}.");
    public static final Message SINGLE_PRIMARY_SUPPLIER_ALLOWED = new Message("Only a single primary supplier is allowed.");
    public static final Message SINGLE_PRIMARY_CONTRACT_ALLOWED = new Message("Only a single primary contract is allowed.");
    /**
     * {0} is the custom attribute whose content could not be parsed; the nested fault holds the
     * cause.
     */
    public static final Message XML_PARSING_ERROR = new Message("An exception occurred while parsing ustom attribute {0}. See the nested fault for the reason.");
    /**
     * Placeholder order is reversed here. Example: {0}=Date and {1}=startDate read
     * "Attribute:startDate, Type:Date".
     */
    public static final Message NOT_SUPPORTED_BY_WEB_SERVICES = new Message("Attribute:{1}, Type:{0}");
    public static final Message NOT_SUPPORTED_TYPE_BY_WEB_SERVICES = new Message("Web services don't support custom attributes of this type. Type:{0}");
    /**
     * Used as a summary with no values, unlike the two per-type texts above it.
     */
    public static final Message SKIPPED_CUSTOM_ATTRIBUTES = new Message("Web services xsd creation encounter unsupported custom attribute types.");
    /**
     * Each of these three texts echoes one rejected parameter value as {0}.
     */
    public static final Message INVALID_REQUEST_TYPE = new Message("Invalid Request type. Type:{0}");
    public static final Message INVALID_REQUEST_STATUS = new Message("Invalid Request save as. SaveAs:{0}");
    public static final Message INVALID_PROJECT_STATUS = new Message("Invalid operation parameter value. createAs:{0}");
    
    /**
     * Cross-system transport texts: the first of each pair names the group or organization that
     * lacks a UUID, and the second gives the UUID not found in the source.
     */
    public static final Message TUC_MISSING_GROUP_UUID = new Message("No UUID found on group {0}");
    public static final Message TUC_NO_SOURCE_GROUP = new Message("Unable to find any group with UUID {0} in the source system");
    
    public static final Message TUC_MISSING_ORG_UUID = new Message("No UUID found on organization {0}");
    public static final Message TUC_NO_SOURCE_ORG = new Message("Unable to find any org with UUID {0} in the source system");
    
    /**
     * A label text; {0} is the version value.
     */
    public static final Message WEB_SERVICE_VERSION = new Message("Version {0}");
    
    /**
     * Token lookup texts for zero and for several matches; {0} is the user.
     */
    public static final Message OAUTH_NO_TOKEN_FOUND = new Message("No token found for provided user : {0}");
    public static final Message OAUTH_MULTIPLE_TOKEN_FOUND = new Message("More than one token found for provided user : {0}");
    /**
     * Despite the constant name, this text is about roles not allowing a create or delete.
     */
    public static final Message SUPPLIER_PHONE_ADDRESSES = new Message("The user's roles do not allow a create or delete.");
    public static final Message SUPPLIER_DELETE_PHONE_ADDRESSES = new Message("The primary addresses or phones can't be deleted.");
    public static final Message SUPPLIER_ACTIVE_TO_UPDATE = new Message("The Supplier status must be active for the update operation.");
    /**
     * Takes the supplier as {0} and the supplier found on the primary contact as {1}.
     */
    public static final Message SUPPLIER_DOES_NOT_MATCH_PRIMARY_CONTACT_SUPPLIER = new Message("The primary contact is referencing a different supplier. This supplier[{0}] and primaryContact.supplier[{1}]");
    public static final Message CAN_NOT_CREATE_SUPPLIER_WITH_AN_EXISTING_CONTACT = new Message("Can not create a supplier with an existing user or contact. User/Contact:{0}");
    public static final Message MASTERED_SUPPLIER_MUST_USE_MASTER_PRIMARY_CONTACT = new Message("When the supplier is specified on the primaryContact of a master or source record the data source specified must be the master data source: Datasource:{0}");
    public static final Message PRIMARY_CONTACT_NOT_VALID_FOR_SUPPLIER = new Message("The primary contact:{0} is not available for assignment to the supplier:{1}");
    /**
     * Create-time texts; only the last one takes a value, the field.
     */
    public static final Message WEB_SERVICES_CREATE_ACTION_NOT_AUTHORIZED = new Message("The create operation is not authorized.");
    public static final Message INTERNAL_ID_NOT_VALID_ONCREATE = new Message("The internalId is not valid on a create.");
    public static final Message BAD_GET_ON = new Message("Unable to get the value for the attribute. Attribute:{0}");
    public static final Message DATASOURCE_NOT_MASTER_SUPPLIER_ERROR = new Message("Only a 'Master' datasource supplier can be assigned.");
    /**
     * Takes three values: two supplier keys and the single supplier that both resolve to.
     */
    public static final Message SAME_SUPPLIER_ERROR = new Message("A supplier can only appear once in the supplier list. SupplierKey:{0} and SupplierKey:{1} represent Supplier:{2}.");
    public static final Message INVALID_VALUE_ON_CREATE = new Message("A value is not valid on a create. Field:{0}");
    public static final Message INVALID_SOURCE_PROJECT = new Message("The source project can not be copied because it is deleted.");
    public static final Message MISSING_PROJECT_NAME = new Message("The override values must include a name for the new Project.");
    
    /**
     * Assignment type texts: {0} is the rejected type or application.
     */
    public static final Message CONTRACT_REQUIRES_CONTRACT_TYPE = new Message("Invalid type for contract assignment. Type:{0}");
    public static final Message SOURCING_EVENT_REQUIRES_SOURCING_TYPE = new Message("Invalid type for sourcing event assignment. Type:{0}.");
    public static final Message BAD_APPLICATION = new Message("The application specified in applications is not applicable for the user. Application:{0}.");
    public static final Message PARAMETER_CANNOT_BE_NULL = new Message("The parameter cannot be null. Parameter:{0}.");
    /**
     * Ownership texts take the specified owner as {0} and the owner recorded on the address or
     * phone as {1}.
     */
    public static final Message ORGANIZATION_ADDRESS_NOT_ORGANIZATION = new Message("The address is not on the specifed organization. Organization:{0} Address.Organization:{1}.");
    public static final Message SUPPLIER_ADDRESS_NOT_SUPPLIER = new Message("The address is not on the specifed supplier. Supplier:{0} Address.Supplier:{1}.");
    /**
     * Declared as final static instead of static final, which means the same thing in Java.
     */
    public final static Message SUPPLIER_PHONER_NUMBER_NOT_SUPPLIER = new Message("The phoneNumber is not on the specifed supplier. Supplier:{0} PhoneNumber.Supplier:{1}.");
    /**
     * {0} is the current type and {1} the requested type of a primary address or phone.
     */
    public final static Message PRIMARY_ADDRESS_PHONE_TYPE_CANNOT_BE_CHANGED = new Message("A primary address or phone can not change its type. Current type:{0}, New Type:{1}");
    public final static Message NO_SUPPLIER_FOR_ADDRESS = new Message("Unable to resolve a supplier for the specified address.");
    public final static Message NO_SUPPLIER_FOR_PHONE_NUMBER = new Message("Unable to resolve a supplier for the specified phone number.");
    public static final Message PRIMARY_ADDRESS_PHONE_CANNOT_BE_UPDATED_NOT_PRIMARY = new Message("A primary address or phone can't be updated to not primary.");
    /**
     * {0} identifies the attachment that was asked for.
     */
    public static final Message REQUESTED_ATTACHMENT_DOES_NOT_EXIST = new Message("The requested attachment does not exist. Attachment:{0}");
   
    /**
     * Attachment operation texts. Most take no value; the size text takes the maximum as {0}, and
     * its unit is not stated in the text.
     */
    public static final Message FILE_ALREADY_EXISTS = new Message("Unable to add file because the file already exists.");
    public static final Message FILE_DOES_NOT_EXISTS = new Message("Unable to replace file because the file does not exist.");
    public static final Message MISSING_REQUIRED_FIELD = new Message("Required field is missing. Field:{0}");
    public static final Message ID_OR_NAME_IS_REQUIRED = new Message("The internalId or name is required for attachment operations.");
    public static final Message ATTACHMENT_FILE_IS_EMPTY = new Message("The attachment data can not be empty.");
    public static final Message ACTION_IS_NOT_ALLOWED = new Message("The action is not allowed.");
    public static final Message BUSINESS_OBJECT_DOES_NOT_SUPPORT_ATTACHMENTS = new Message("The business object does not support attachments.");
    public static final Message ATTACHMENT_EXCEEDS_MAX_SIZE = new Message("The attachment exceeds the maximinum allowed attachment size. Maximum size:{0}");
    public static final Message EXCEPTION_WHILE_DELETING_DURING_REPLACE = new Message("An en exception while deleting the existing file");

    
    
}
