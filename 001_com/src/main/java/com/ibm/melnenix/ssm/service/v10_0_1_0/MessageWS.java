/*
 * Holds the fixed texts that this version's web service layer uses for its faults and download
 * labels. Each is a shared static Message whose {n} placeholders the caller fills, as
 * ServiceUtility does with args(new Object[] {actorName}) for the access check.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0;

import com.jalvolio.i18n.Message;

/**
 * The texts fall into groups: lookup results, assignment rules, access checks, uniqueness of
 * primary entries, key validation, supplier datasource rules, user updates and download labels.
 */
public class MessageWS {
	/**
	 * Zero matches on a lookup: {0} is the object type and {1} the criteria used. The next message
	 * covers the more-than-one case with the same arguments, so a single-object lookup can report
	 * either outcome.
	 */
	public static final Message LOCATED_0_OBJECTS_EXCEPTION = new Message("No {0} found using {1}.");
	public static final Message LOCATED_MANY_OBJECTS_EXCEPTION = new Message("More than one {0} found using {1}.");
	/**
	 * {0} is the name of the rejected group, and the role text below has the same shape.
	 * Apostrophes are written doubled, which is the MessageFormat quoting form for a literal
	 * apostrophe.
	 */
	public static final Message CANNOT_ASSIGN_GROUPS_2_USER_EXCEPTION = new Message("{0} is not a unaffiliated group so it can''t be assigned to the user.");
	public static final Message CANNOT_ASSIGN_ROLES_2_USER_EXCEPTION = new Message("{0} is not a unaffiliated role so it can''t be assigned to the user.");
	public static final Message UNABLE_2_CONVERT_POJO_EXCEPTION = new Message("Unable to convert the business object to web service data.");
	/**
	 * Raised by ServiceUtility.createApplicationInstance when the WebServiceContext is null or has
	 * no user principal name.
	 */
	public static final Message NO_USER_PRINCIPAL_EXCEPTION = new Message("No user principal found.");
	public static final Message NO_WHERE_CLAUSE_VALUE = new Message("No value specified for attribute:{0} in the where clause.");
	/**
	 * Raised by ServiceUtility.createApplicationInstance with the actor name as {0}. It fires when
	 * the user lacks the web services access role and the requested type is not the code list.
	 */
	public static final Message WEB_SERVICES_NOT_ENABLED_FOR_USER = new Message("Web Services Access not authorized for user:{0}");
	/**
	 * {0} is the action, {1} the object type and {2} its identifier. The next message takes the
	 * same three arguments for an action that is switched off rather than forbidden.
	 */
	public static final Message WEB_SERVICES_ACTION_NOT_AUTHORIZED = new Message("The {0} action is not authorized on {1} identified by:{2}.");
	public static final Message WEB_SERVICES_ACTION_NOT_ENABLED = new Message("The {0} action is not enabled on {1} identified by:{2}.");
	/**
	 * Each of the four messages starting here takes no arguments and reports a second primary
	 * entry of one kind of address or phone number.
	 */
	public static final Message SINGLE_PRIMARY_POBOX_ADDRESS_ALLOWED = new Message("Only a single primary POBox address is allowed.");
	public static final Message SINGLE_PRIMARY_STREET_ADDRESS_ALLOWED = new Message("Only a single primary street address is allowed.");
	public static final Message SINGLE_PRIMARY_FAX_PHONE_NUMBER_ALLOWED = new Message("Only a single primary fax phone number is allowed.");
	public static final Message SINGLE_PRIMARY_PHONE_NUMBER_ALLOWED = new Message("Only a single primary phone number is allowed.");
	/**
	 * Used by createApplicationInstance to wrap any failure that is not already an RMException,
	 * with the original throwable attached.
	 */
	public static final Message UNABLE_CREATE_WEB_SERVICE_CONTEXT = new Message("Unable to create a web service context.");
	public static final Message VALIDATION_SUPPLIER_KEY_NO_ATTRIBUTE = new Message("No key attribute value is defined for supplier.");
	/**
	 * {0} is the key field name and {1} the object type it belongs to.
	 */
	public static final Message VALIDATION_KEY_ATTRIBUTE_UNDEFINED = new Message("'{0}' is a key field for a {1} and can''t be null or empty.");
	/**
	 * Takes four arguments: {0} is the object whose attributes are being resolved, {1} the type
	 * looked up, {2} the lookup value and {3} the attribute name.
	 */
	public static final Message RESOLVE_ATTRIBUTE_ERROR = new Message("An error occurred while resolving the {0} attributes. Unable to find a {1} using:{2} for attribute:{3}.");
	public static final Message CREATE_ALREADY_EXISTS_ERROR = new Message("A {0} identified by {1} already exists.");
	/**
	 * The supplier messages that follow concern datasources. A master datasource is refused, a
	 * missing datasource is refused, and the primary contact named by {0} must be external.
	 */
	public static final Message SUPPLIER_MASTER_ERROR = new Message("Web service operations on a Supplier with a 'Master' datasource is not supported.");
	public static final Message SUPPLIER_DATASOURCE_NULL_ERROR = new Message("A datasource is required for operations on a Supplier.");
	public static final Message SUPPLIER_PRIMARY_CONTACT_EXTERNAL_ERROR = new Message("The supplier primary contact must be an external usee or external contact. ApplicationUser identified by {0}");
	public static final Message DATASOURCE_DOES_NOT_SUPPORT_BO_ERROR = new Message("The datasource identified by {0} can''t be used on the {1}.");
	/**
	 * Each user update message here states that processing stops, with {0} or {1} naming the user.
	 */
	public static final Message USER_CREATE_UPDATE_PREFERENCE_EXCEPTION = new Message("An error occurred updating the user preferences on User identified by {0}. Processing will cease.");
	public static final Message USER_CREATE_UPDATE_ATTRIBUTE_EXCEPTION = new Message("An error occurred updating {0} on User identified by {1}. Processing will cease.");
	public static final Message USER_CREATE_UPDATE_ACTIVATE_EXCEPTION_CREATE = new Message("An error occurred activating the User identified by {0}. Processing will cease.");
	public static final Message USER_CREATE_UPDATE_DEACTIVATE_EXCEPTION_CREATE = new Message("An error occurred deactivating the User identified by {0}. Processing will cease.");
	public static final Message VALIDATION_NULL_USER = new Message("The User can''t be resolve, because the required attribute, username can''t be null.");
	public static final Message USER_TYPE_NOT_SUPPORTED_FOR_THIS_ACTION = new Message("The user, type {0} can''t perform a category action. An internal user that is not an Contract Management system user is required for category actions..");
	public static final Message VALIDATION_INVALID_DEFAULT_MODULE = new Message("The default module preference value is invalid.");
	public static final Message INTERNAL_ERROR_CREATING_UPLOAD = new Message("Internal error. Definition not found for:{0}");
	public static final Message PARENT_CHILD_DATASOURCE_NOT_SAME = new Message("The parent and child datasources must be the same.");
	public static final Message UNABLE_2_UPDATE_BO = new Message("Unable to update the {0}, see the nested fault for the reason.");
	public static final Message ERROR_CATEGORY_STATE_AND_CHILDREN = new Message("An Error occurred while attempting to set the Category identified by {0} and its children to {1}.");
	public static final Message SUPPLIER_FOR_USER_DATASOURCE_ERROR = new Message("The supplier specified can''t be assign to the {0}. The supplier must use the master datasource or be unmastered with using an internal datasource." );
	/**
	 * This line and the next give a button label and a file name for downloading the WSDL and
	 * schema files. The third reports a failed open of that file, named as {0}.
	 */
	public static final Message BUTTON_DOWNLOAD_WSDL_AND_SCHEMA_FILE = new Message("Download WSDL & Schema files");
	public static final Message FILE_IBM_MELNENIX_WSDL_SCHEMA = new Message("IBM_Melnenix_SSM-WSDL-Schemas");
	public static final Message UNABLE_TO_OPEN_WSDL_ZIP_FILE = new Message("Unable to open {0} for download.");	
	public static final Message SUPPLIER_CREATED_EXCEPTION_DURING_MASTERING = new Message("The supplier was created but an exception occurred during the mastering process.");
	public static final Message SUPPLIER_USING_ITSELF_AS_PARENT = new Message("The supplier identified by {0} can''t reference itself as a parent. Parent attribute identified by {1}");
	public static final Message SPECIFIED_UNIQUE_ATTRIBUTE_NOT_IN_KEY = new Message("The specified datasource {0} unique attribute {1} is not an avaiable SupplierKey attribute {2}");
	public static final Message VALIDATION_SUPPLIER_PARENT = new Message("An error occurred while validating the supplier parent.");
	public static final Message PREFERENCE_NULL = new Message("Preference {0} can''t be set to null.");
	public static final Message INVALID_SOURCE_VISIBILITY_MODULE = new Message("Could not convert sourcing visibility module index:{0} to a valid value.");
}
