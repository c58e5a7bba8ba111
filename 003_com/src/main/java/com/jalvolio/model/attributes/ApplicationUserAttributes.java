/*
 * Builds typed attribute paths rooted at, or passing through, an application user. A path starts
 * from the no-argument constructor or from another class's path, and each navigation method
 * appends one attribute of ApplicationUser.DEFINITION, looked up by its exact string name. The
 * result is a new path whose left part is the current object. Methods that return another typed
 * attributes class let a caller keep chaining into the related entity; for example, new
 * ApplicationUserAttributes().manager().contact() gives root, then manager, then contact. Nothing
 * is cached or mutated, so every call builds a fresh path object.
 */
package com.jalvolio.model.attributes;

import com.jalvolio.i18n.attributes.LanguageAttributes;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.metadata.attributes.ApplicationUserGroupAttributes;

/**
 * Extends AttributePath, so every instance is itself a usable path and can be passed wherever an
 * AttributePath is expected, as well as extended further with the methods below.
 */
public class ApplicationUserAttributes extends AttributePath { 
	/**
	 * Starts a path with no left part; use it when ApplicationUser is the entity the whole path
	 * begins from.
	 */
	public ApplicationUserAttributes() { 
		super(); 
	}
	/**
	 * Used when a user is reached through another entity's attribute, as
	 * ConfigurationTrackingAttributes.user() and ReportStatsAttributes.user() do, so the user
	 * segment hangs off that caller's path.
	 */
	public ApplicationUserAttributes(AttributePath left, Attribute attr) { 
		super(left, attr); 
	}
	/**
	 * Each plain accessor like this one ends typed navigation: the result is typed only as
	 * AttributePath, so this class's named methods are not available on it. The string passed to
	 * getAttribute must match the attribute name registered in ApplicationUser.DEFINITION;
	 * renaming the Java method does not change the lookup.
	 */
	public AttributePath id() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("id")); 
	}
	public AttributePath adfGroupId() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("adfGroupId")); 
	}
	public AttributePath adminLoggedIn() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("adminLoggedIn")); 
	}
	/**
	 * Returns a typed path so that navigation can continue into the account entity's own
	 * attributes.
	 */
	public ApplicationUserAccountAttributes applicationUserAccounts() { 
		return new ApplicationUserAccountAttributes(this, ApplicationUser.DEFINITION.getAttribute("applicationUserAccounts")); 
	}
	/**
	 * The returned class comes from the model.metadata.attributes package, unlike the other typed
	 * results here, which share this class's package; the import above must track it.
	 */
	public ApplicationUserGroupAttributes applicationUserGroups() { 
		return new ApplicationUserGroupAttributes(this, ApplicationUser.DEFINITION.getAttribute("applicationUserGroups")); 
	}
	public BatchUploadAttributes batchUpload() { 
		return new BatchUploadAttributes(this, ApplicationUser.DEFINITION.getAttribute("batchUpload")); 
	}
	public AttributePath cdrManagerURL() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("cdrManagerURL")); 
	}
	public AttributePath changePasswordApplicable() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("changePasswordApplicable")); 
	}
	public AttributePath compensation() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("compensation")); 
	}
	/**
	 * Wrapping the attribute in ContactAttributes lets a caller write contact() followed by one of
	 * that class's methods, and the full chain keeps this user path as its prefix.
	 */
	public ContactAttributes contact() { 
		return new ContactAttributes(this, ApplicationUser.DEFINITION.getAttribute("contact")); 
	}
	public AttributePath costCenter() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("costCenter")); 
	}
	/**
	 * Returns this same class, so user-to-user links can nest to any depth, e.g.
	 * createdBy().manager().username() appends three attributes in turn to the current path.
	 */
	public ApplicationUserAttributes createdBy() { 
		return new ApplicationUserAttributes(this, ApplicationUser.DEFINITION.getAttribute("createdBy")); 
	}
	public AttributePath creationDate() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("creationDate")); 
	}
	public AttributePath dateFormat() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("dateFormat")); 
	}
	/**
	 * The lookup name differs from the returned type's name: the attribute is called
	 * defaultApplicationAccount, but the path continues as ApplicationAccountAttributes.
	 */
	public ApplicationAccountAttributes defaultApplicationAccount() { 
		return new ApplicationAccountAttributes(this, ApplicationUser.DEFINITION.getAttribute("defaultApplicationAccount")); 
	}
	public AttributePath defaultModule() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("defaultModule")); 
	}
	public AttributePath defaultScreenParameters() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("defaultScreenParameters")); 
	}
	public AttributePath displayName() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("displayName")); 
	}
	public AttributePath emailReporting() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("emailReporting")); 
	}
	public AttributePath expirationDate() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("expirationDate")); 
	}
	public AttributePath grantedDataActions() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("grantedDataActions")); 
	}
	public AttributePath grantedGroups() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("grantedGroups")); 
	}
	public AttributePath grantedRoles() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("grantedRoles")); 
	}
	public AttributePath groups() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("groups")); 
	}
	public HrInfoAttributes hrInfo() { 
		return new HrInfoAttributes(this, ApplicationUser.DEFINITION.getAttribute("hrInfo")); 
	}
	public AttributePath hrStatus() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("hrStatus")); 
	}
	public AttributePath isServiceRep() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("isServiceRep")); 
	}
	/**
	 * LanguageAttributes is imported from the i18n.attributes package; the call shape is the same
	 * as for the model classes.
	 */
	public LanguageAttributes language() { 
		return new LanguageAttributes(this, ApplicationUser.DEFINITION.getAttribute("language")); 
	}
	public AttributePath lastAccessDate() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("lastAccessDate")); 
	}
	public AttributePath loginFailedAttemptsCount() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("loginFailedAttemptsCount")); 
	}
	/**
	 * The numbered manager accessors each look up their own attribute name and all return
	 * ApplicationUserAttributes, so any of them can be chained into further user attributes.
	 */
	public ApplicationUserAttributes manager() { 
		return new ApplicationUserAttributes(this, ApplicationUser.DEFINITION.getAttribute("manager")); 
	}
	public ApplicationUserAttributes manager2() { 
		return new ApplicationUserAttributes(this, ApplicationUser.DEFINITION.getAttribute("manager2")); 
	}
	public ApplicationUserAttributes manager3() { 
		return new ApplicationUserAttributes(this, ApplicationUser.DEFINITION.getAttribute("manager3")); 
	}
	public ApplicationUserAttributes manager4() { 
		return new ApplicationUserAttributes(this, ApplicationUser.DEFINITION.getAttribute("manager4")); 
	}
	public ApplicationUserAttributes manager5() { 
		return new ApplicationUserAttributes(this, ApplicationUser.DEFINITION.getAttribute("manager5")); 
	}
	public ApplicationUserAttributes manager6() { 
		return new ApplicationUserAttributes(this, ApplicationUser.DEFINITION.getAttribute("manager6")); 
	}
	public ApplicationUserAttributes manager7() { 
		return new ApplicationUserAttributes(this, ApplicationUser.DEFINITION.getAttribute("manager7")); 
	}
	/**
	 * Uses the same ReportHierarchyAttributes type as reportHierarchies(); the two differ only in
	 * the attribute name looked up.
	 */
	public ReportHierarchyAttributes managerHierarchies() { 
		return new ReportHierarchyAttributes(this, ApplicationUser.DEFINITION.getAttribute("managerHierarchies")); 
	}
	public AttributePath modificationDate() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("modificationDate")); 
	}
	/**
	 * Another self-typed link, like createdBy(), so the chain can keep moving through users.
	 */
	public ApplicationUserAttributes modifiedBy() { 
		return new ApplicationUserAttributes(this, ApplicationUser.DEFINITION.getAttribute("modifiedBy")); 
	}
	public AttributePath numberFormat() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("numberFormat")); 
	}
	public AttributePath numListLines() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("numListLines")); 
	}
	public AttributePath password() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("password")); 
	}
	/**
	 * Continues into ApplicationGroupAttributes, so group attributes are reached through this
	 * user's path.
	 */
	public ApplicationGroupAttributes primaryApplicationGroup() { 
		return new ApplicationGroupAttributes(this, ApplicationUser.DEFINITION.getAttribute("primaryApplicationGroup")); 
	}
	public AttributePath recordState() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("recordState")); 
	}
	public ReportHierarchyAttributes reportHierarchies() { 
		return new ReportHierarchyAttributes(this, ApplicationUser.DEFINITION.getAttribute("reportHierarchies")); 
	}
	public AttributePath resetPasswordApplicable() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("resetPasswordApplicable")); 
	}
	public AttributePath resetPasswordUponReactivationApplicable() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("resetPasswordUponReactivationApplicable")); 
	}
	public AttributePath roles() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("roles")); 
	}
	public AttributePath securityQuestionAndAnswerApplicable() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("securityQuestionAndAnswerApplicable")); 
	}
	public AttributePath seeContracts() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("seeContracts")); 
	}
	public AttributePath seeGte() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("seeGte")); 
	}
	public AttributePath sortOrderList() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("sortOrderList")); 
	}
	public AttributePath statusFrameRefresh() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("statusFrameRefresh")); 
	}
	public AttributePath supervisorCuid() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("supervisorCuid")); 
	}
	public AttributePath temporaryPassword() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("temporaryPassword")); 
	}
	/**
	 * Typed as TimeZoneAttributes, so the time-zone entity's own attributes can be appended.
	 */
	public TimeZoneAttributes timeZone() { 
		return new TimeZoneAttributes(this, ApplicationUser.DEFINITION.getAttribute("timeZone")); 
	}
	public AttributePath userAuthorization() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("userAuthorization")); 
	}
	public AttributePath userCharacteristic() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("userCharacteristic")); 
	}
	public AttributePath userDisplayProfile() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("userDisplayProfile")); 
	}
	public AttributePath username() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("username")); 
	}
	public AttributePath userProviders() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("userProviders")); 
	}
	public AttributePath userReports() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("userReports")); 
	}
	public AttributePath userServices() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("userServices")); 
	}
	public AttributePath userStatus() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("userStatus")); 
	}
	/**
	 * The accessors from here on follow the same pattern; a new attribute needs its name
	 * registered in ApplicationUser.DEFINITION as well as a method here.
	 */
	public AttributePath activateUserApplicable() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("activateUserApplicable")); 
	}
	public AttributePath sendEmailOnCompletionStatus() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("sendEmailOnCompletionStatus")); 
	}
	public AttributePath calculateRowCountsBesideQueryFolders() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("calculateRowCountsBesideQueryFolders")); 
	}
	public AttributePath defaultPageSize() { 
		return new AttributePath(this, ApplicationUser.DEFINITION.getAttribute("defaultPageSize")); 
	}
}
