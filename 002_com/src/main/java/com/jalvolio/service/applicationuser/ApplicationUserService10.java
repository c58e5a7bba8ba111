/*
 * Exposes create, read, update and delete on application users as methods that take only String
 * arguments. Each method passes every argument to the inherited setValue under a field key, then
 * calls the matching no-argument doCreate, doRead, doUpdate or doDelete and returns its String
 * result unchanged. The contact* parameters go to keys with a contact. prefix, one parameter to
 * one key. All setValue calls run before the do call on the same instance, because the do call
 * takes no arguments. Create takes no locator, while read, update and delete each stage one right
 * after the credentials.
 */
package com.jalvolio.service.applicationuser;

import com.jalvolio.model.ApplicationUser;
import com.jalvolio.service.AbstractWebService;

public class ApplicationUserService10 extends AbstractWebService<ApplicationUser> {
	public ApplicationUserService10() {
		// Binds the service to the mdm ApplicationUser definition and to a form class named by a
		// fully qualified String, so renaming that form class is not caught by the compiler.
		super(com.jalvolio.model.mdm.ApplicationUser.DEFINITION,"com.jalvolio.app.mdm.user.ApplicationUserForm");
	}

	/**
	 * Every parameter is a positional String, so callers must match this exact order; swapping
	 * neighbours such as contactfirstName and contactlastName still compiles and writes each value
	 * under the other key.
	 */
	public String createUser(String user,String password,String contactaddressLine1,String contactaddressLine2,String contactalternateEmail,String contactalternatePhone,String contactalternatePhoneExt,String contactcity,String contactcountryObject,String contactemail,String contactfax,String contactfirstName, String contactlastName, String contactmiddleName,String contactpager,String contactphone,String contactphoneExt,String contactpoBoxNumber,String contactpoCity,String contactpoZip,String contactpostalCode,String contactsalutation,String contactstateObject,String contacttitle, String displayName,String expirationDate,String externalSourceId, String externalSourceName,String hrInfo,String lastAccessDate,String loginFailedAttemptsCount,String manager,String organization,String supplier,String type,String userIdentifier,String userStatus,String username, String additionalData) {
		// The credentials are staged like any other field and are not checked in this method.
		setValue("user", user);
		setValue("password", password);
		// Each contact* parameter maps to the key with a dot after contact, for example
		// contactaddressLine1 to contact.addressLine1; the key text, not the parameter name, is
		// what reaches setValue.
		setValue("contact.addressLine1", contactaddressLine1);
		setValue("contact.addressLine2", contactaddressLine2);
		setValue("contact.alternateEmail", contactalternateEmail);
		setValue("contact.alternatePhone", contactalternatePhone);
		setValue("contact.alternatePhoneExt", contactalternatePhoneExt);
		setValue("contact.city", contactcity);
		setValue("contact.countryObject", contactcountryObject);
		setValue("contact.email", contactemail);
		setValue("contact.fax", contactfax);
		setValue("contact.firstName", contactfirstName);
		setValue("contact.lastName", contactlastName);
		setValue("contact.middleName", contactmiddleName);
		setValue("contact.pager", contactpager);
		setValue("contact.phone", contactphone);
		setValue("contact.phoneExt", contactphoneExt);
		setValue("contact.poBoxNumber", contactpoBoxNumber);
		setValue("contact.poCity", contactpoCity);
		setValue("contact.poZip", contactpoZip);
		setValue("contact.postalCode", contactpostalCode);
		setValue("contact.salutation", contactsalutation);
		setValue("contact.stateObject", contactstateObject);
		setValue("contact.title", contacttitle);
		setValue("displayName", displayName);
		// Dates and loginFailedAttemptsCount arrive as plain Strings and go to setValue without
		// parsing, so a malformed date or count is not caught here.
		setValue("expirationDate", expirationDate);
		setValue("externalSourceId", externalSourceId);
		setValue("externalSourceName", externalSourceName);
		setValue("hrInfo", hrInfo);
		setValue("lastAccessDate", lastAccessDate);
		setValue("loginFailedAttemptsCount", loginFailedAttemptsCount);
		setValue("manager", manager);
		setValue("organization", organization);
		setValue("supplier", supplier);
		setValue("type", type);
		setValue("userIdentifier", userIdentifier);
		setValue("userStatus", userStatus);
		setValue("username", username);
		// additionalData is staged last, after all named fields, under its own key.
		setValue("additionalData", additionalData);
		// doCreate has no parameters, so it can work only from what the setValue calls above left
		// on this instance.
		return doCreate();
	}
	
	/**
	 * Takes the same fields as createUser, adds a locator after the credentials, and uses
	 * additionalAttributesToReturn where createUser uses additionalData; the values are staged the
	 * same way before doRead runs.
	 */
	public String readUsers(String user,String password,String locator,String contactaddressLine1,String contactaddressLine2,String contactalternateEmail,String contactalternatePhone,String contactalternatePhoneExt,String contactcity,String contactcountryObject,String contactemail,String contactfax,String contactfirstName, String contactlastName, String contactmiddleName,String contactpager,String contactphone,String contactphoneExt,String contactpoBoxNumber,String contactpoCity,String contactpoZip,String contactpostalCode,String contactsalutation,String contactstateObject,String contacttitle, String displayName,String expirationDate,String externalSourceId, String externalSourceName,String hrInfo,String lastAccessDate,String loginFailedAttemptsCount,String manager,String organization,String supplier,String type,String userIdentifier, String userStatus,String username,String additionalAttributesToReturn) {
		setValue("user", user);
		setValue("password", password);
		// The locator is staged right after the credentials and ahead of the field values, the
		// same order that updateUser and deleteUser use.
		setValue("locator", locator);
		setValue("contact.addressLine1", contactaddressLine1);
		setValue("contact.addressLine2", contactaddressLine2);
		setValue("contact.alternateEmail", contactalternateEmail);
		setValue("contact.alternatePhone", contactalternatePhone);
		setValue("contact.alternatePhoneExt", contactalternatePhoneExt);
		setValue("contact.city", contactcity);
		setValue("contact.countryObject", contactcountryObject);
		setValue("contact.email", contactemail);
		setValue("contact.fax", contactfax);
		setValue("contact.firstName", contactfirstName);
		setValue("contact.lastName", contactlastName);
		setValue("contact.middleName", contactmiddleName);
		setValue("contact.pager", contactpager);
		setValue("contact.phone", contactphone);
		setValue("contact.phoneExt", contactphoneExt);
		setValue("contact.poBoxNumber", contactpoBoxNumber);
		setValue("contact.poCity", contactpoCity);
		setValue("contact.poZip", contactpoZip);
		setValue("contact.postalCode", contactpostalCode);
		setValue("contact.salutation", contactsalutation);
		setValue("contact.stateObject", contactstateObject);
		setValue("contact.title", contacttitle);
		setValue("displayName", displayName);
		setValue("expirationDate", expirationDate);
		setValue("externalSourceId", externalSourceId);
		setValue("externalSourceName", externalSourceName);
		setValue("hrInfo", hrInfo);
		setValue("lastAccessDate", lastAccessDate);
		setValue("loginFailedAttemptsCount", loginFailedAttemptsCount);
		setValue("manager", manager);
		setValue("organization", organization);
		setValue("supplier", supplier);
		setValue("type", type);
		setValue("userIdentifier", userIdentifier);
		setValue("userStatus", userStatus);
		setValue("username", username);
		// This method stages additionalAttributesToReturn and never sets the additionalData key.
		setValue("additionalAttributesToReturn", additionalAttributesToReturn);
		return doRead();
	}
	
	/**
	 * Takes the same positional arguments as readUsers, except that additionalData replaces
	 * additionalAttributesToReturn, and ends in doUpdate.
	 */
	public String updateUser(String user,String password,String locator,String contactaddressLine1,String contactaddressLine2,String contactalternateEmail,String contactalternatePhone,String contactalternatePhoneExt,String contactcity,String contactcountryObject,String contactemail,String contactfax,String contactfirstName, String contactlastName, String contactmiddleName,String contactpager,String contactphone,String contactphoneExt,String contactpoBoxNumber,String contactpoCity,String contactpoZip,String contactpostalCode,String contactsalutation,String contactstateObject,String contacttitle, String displayName,String expirationDate,String externalSourceId, String externalSourceName,String hrInfo,String lastAccessDate,String loginFailedAttemptsCount,String manager,String organization,String supplier,String type,String userIdentifier, String userStatus,String username, String additionalData) {
		setValue("user", user);
		setValue("password", password);
		setValue("locator", locator);
		setValue("contact.addressLine1", contactaddressLine1);
		setValue("contact.addressLine2", contactaddressLine2);
		setValue("contact.alternateEmail", contactalternateEmail);
		setValue("contact.alternatePhone", contactalternatePhone);
		setValue("contact.alternatePhoneExt", contactalternatePhoneExt);
		setValue("contact.city", contactcity);
		setValue("contact.countryObject", contactcountryObject);
		setValue("contact.email", contactemail);
		setValue("contact.fax", contactfax);
		setValue("contact.firstName", contactfirstName);
		setValue("contact.lastName", contactlastName);
		setValue("contact.middleName", contactmiddleName);
		setValue("contact.pager", contactpager);
		setValue("contact.phone", contactphone);
		setValue("contact.phoneExt", contactphoneExt);
		setValue("contact.poBoxNumber", contactpoBoxNumber);
		setValue("contact.poCity", contactpoCity);
		setValue("contact.poZip", contactpoZip);
		setValue("contact.postalCode", contactpostalCode);
		setValue("contact.salutation", contactsalutation);
		setValue("contact.stateObject", contactstateObject);
		setValue("contact.title", contacttitle);
		setValue("displayName", displayName);
		setValue("expirationDate", expirationDate);
		setValue("externalSourceId", externalSourceId);
		setValue("externalSourceName", externalSourceName);
		setValue("hrInfo", hrInfo);
		setValue("lastAccessDate", lastAccessDate);
		setValue("loginFailedAttemptsCount", loginFailedAttemptsCount);
		setValue("manager", manager);
		setValue("organization", organization);
		setValue("supplier", supplier);
		setValue("type", type);
		setValue("userIdentifier", userIdentifier);
		setValue("userStatus", userStatus);
		setValue("username", username);
		setValue("additionalData", additionalData);
		// Like doCreate, doUpdate takes no arguments and sees only the values staged above.
		return doUpdate();
	}
	
	/**
	 * Stages only the credentials and the locator, so this method sets no field keys before
	 * doDelete runs.
	 */
	public String deleteUser(String user,String password,String locator) {
		setValue("user", user);
		setValue("password", password);
		setValue("locator", locator);
		return doDelete();
	}
}
