/*
 * Defines the internal user administrator role, together with the shared type and status filters
 * that ExternalUserAdministratorRole also uses. The protected constructor does the main work: it
 * grants the user and organization screens and sets row-level security on users and on
 * organizations from the caller's internal organization ids. It also registers named base lists
 * and grants CRUD, user and organization actions, and read on suppliers. The public constructor
 * runs it and then adds view and grant rights on AdministratorRole and on this role; subclasses
 * that call the protected constructor do not get those rights.
 */
package com.jalvolio.app.gateway.role;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.gateway.org.MarkAddressPrimaryAction;
import com.jalvolio.app.gateway.org.OrganizationSubModule;
import com.jalvolio.app.mdm.user.AddCategoriesToUserAction;
import com.jalvolio.app.mdm.user.AddChildOrgsToUserAction;
import com.jalvolio.app.mdm.user.AdministerContactsAction;
import com.jalvolio.app.mdm.user.AdministerUsersAction;
import com.jalvolio.app.mdm.user.ContactSuspendAction;
import com.jalvolio.app.mdm.user.ContactUnsuspendAction;
import com.jalvolio.app.mdm.user.ConvertContactToUserAction;
import com.jalvolio.app.mdm.user.CreateContactAction;
import com.jalvolio.app.mdm.user.CreateExternalContactAction;
import com.jalvolio.app.mdm.user.CreateExternalUserAction;
import com.jalvolio.app.mdm.user.CreateInternalContactAction;
import com.jalvolio.app.mdm.user.CreateInternalUserAction;
import com.jalvolio.app.mdm.user.ManageAllApplicationsAction;
import com.jalvolio.app.mdm.user.RemoveCategoriesFromUserAction;
import com.jalvolio.app.mdm.user.RemoveChildOrgsFromUserAction;
import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.app.user.ActivateUserAction;
import com.jalvolio.app.user.ApplicationUserSubModule;
import com.jalvolio.app.user.EditRolesAction;
import com.jalvolio.app.user.ResetPasswordAction;
import com.jalvolio.app.user.SuspendUserAction;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.OrganizationAddress;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;

import java.util.Arrays;

public class InternalUserAdministratorRole extends GatewayRole {

	public static final String ROLE_REF= "Roles.Root.Internal User Administrator";
	public static final Expression internalUserExpr = ApplicationUser.TYPE.isEqualTo(
			com.jalvolio.model.mdm.ApplicationUser.UserType.Internal_User.name());
	public static final Expression externalUserExpr = ApplicationUser.TYPE.isEqualTo(
			com.jalvolio.model.mdm.ApplicationUser.UserType.External_User.name());
	public static final Expression internalContactExpr = ApplicationUser.TYPE.isEqualTo(
			com.jalvolio.model.mdm.ApplicationUser.UserType.Internal_Contact.name());
	public static final Expression externalContactExpr = ApplicationUser.TYPE.isEqualTo(
			com.jalvolio.model.mdm.ApplicationUser.UserType.External_Contact.name());
	public static final Expression unaffiliatedContactExpr = ApplicationUser.TYPE.isEqualTo(
			com.jalvolio.model.mdm.ApplicationUser.UserType.Contact.name());
	public static final Expression internalExpr = ApplicationUser.TYPE.isContainedIn(Arrays.asList(
			com.jalvolio.model.mdm.ApplicationUser.UserType.Internal_User.name(),
			com.jalvolio.model.mdm.ApplicationUser.UserType.Internal_Contact.name()));
	public static final Expression externalExpr = ApplicationUser.TYPE.isContainedIn(Arrays.asList(
			com.jalvolio.model.mdm.ApplicationUser.UserType.External_User.name(),
			com.jalvolio.model.mdm.ApplicationUser.UserType.External_Contact.name()));
	/**
	 * Lists the three non-internal types explicitly instead of negating internalExpr, so a record
	 * whose TYPE is none of the five names matches neither expression.
	 */
	public static final Expression notInternalExpr = ApplicationUser.TYPE.isContainedIn(Arrays.asList(
			com.jalvolio.model.mdm.ApplicationUser.UserType.External_User.name(),
			com.jalvolio.model.mdm.ApplicationUser.UserType.External_Contact.name(),
			com.jalvolio.model.mdm.ApplicationUser.UserType.Contact.name()));
	/**
	 * Covers the contact types outside the internal group: External_Contact and the unaffiliated
	 * Contact.
	 */
	public static final Expression notInternalContactExpr = ApplicationUser.TYPE.isContainedIn(Arrays.asList(
			com.jalvolio.model.mdm.ApplicationUser.UserType.External_Contact.name(),
			com.jalvolio.model.mdm.ApplicationUser.UserType.Contact.name()));
	/**
	 * userExpr and contactExpr split the five types into users (two types) and contacts (three
	 * types), regardless of whether they are internal or external.
	 */
	public static final Expression userExpr = ApplicationUser.TYPE.isContainedIn(Arrays.asList(
			com.jalvolio.model.mdm.ApplicationUser.UserType.Internal_User.name(),
			com.jalvolio.model.mdm.ApplicationUser.UserType.External_User.name()));
	public static final Expression contactExpr = ApplicationUser.TYPE.isContainedIn(Arrays.asList(
			com.jalvolio.model.mdm.ApplicationUser.UserType.Internal_Contact.name(),
			com.jalvolio.model.mdm.ApplicationUser.UserType.External_Contact.name(),
			com.jalvolio.model.mdm.ApplicationUser.UserType.Contact.name()));
	/**
	 * Tests USER_STATUS rather than TYPE, so it spans users and contacts of every type.
	 */
	public static final Expression suspendedExpr = ApplicationUser.USER_STATUS.isContainedIn(Arrays.asList(
			ApplicationUser.SUSPENDED, ApplicationUser.INACTIVE));

	public InternalUserAdministratorRole() {
		// Delegates to the protected constructor first, so the grants below are added after all of
		// its setup.
		this("Internal User Administrator");
		// These view and grant rights exist only in this public constructor; a subclass that calls
		// the protected one must add its own.
		grantView(AdministratorRole.class);
		grantGrant(AdministratorRole.class);
		grantView(InternalUserAdministratorRole.class);
		grantGrant(InternalUserAdministratorRole.class);
	}

	protected InternalUserAdministratorRole(String name) {
		// Calls the one-argument GatewayRole constructor, unlike the other roles here, which also
		// pass a second flag.
		super(name);

		// One AdministrationModule instance is shared by both sub-modules.
		AdministrationModule admin = new AdministrationModule();
		grantSubModule(new ApplicationUserSubModule(admin));
		grantSubModule(new OrganizationSubModule(admin));

		// True when the caller's USER_INTERNAL_ORG_ID runtime parameter is null. Because it is
		// OR-ed into both row-level security queries, a caller with no internal organization is
		// not narrowed by either query.
		Expression nullOrg = new Expression(GatewayRuntimeParameter.USER_INTERNAL_ORG_ID, Operator.IS_NULL, null);
		// Every non-internal record is a peer. An internal record is a peer only when its
		// organization id, or the organization id reached through its applications, is in
		// USER_INTERNAL_ORG_IDS. For example, with ids {10}, an internal user in organization 10
		// passes, one in organization 20 with no application in 10 does not, and any external
		// contact passes.
		Expression peers = notInternalExpr.or(
				internalExpr.and(
						ApplicationUser.organization().id().isContainedIn(
								GatewayRuntimeParameter.USER_INTERNAL_ORG_IDS).or(
								ApplicationUser.applications()
										.organization()
										.id()
										.isContainedIn(
												GatewayRuntimeParameter.USER_INTERNAL_ORG_IDS))));
		ObjectQuery<com.jalvolio.model.ApplicationUser> allUsersAndContacts = ApplicationUser.select().where(
				nullOrg).or(peers).orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		allUsersAndContacts.setName(MessageVSM.ALL_USERS_AND_CONTACTS);
		setRowLevelSecurity(allUsersAndContacts);

		// Each base list below applies one of the static filters; unlike the external
		// administrator, this role also lists internal and unaffiliated records.
		ObjectQuery<com.jalvolio.model.ApplicationUser> allUsers = ApplicationUser.select().where(
				userExpr).orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		allUsers.setName(MessageVSM.ALL_USERS);
		addBaseQuery(allUsers);

		ObjectQuery<com.jalvolio.model.ApplicationUser> allContacts = ApplicationUser.select().where(
				contactExpr).orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		allContacts.setName(MessageVSM.ALL_CONTACTS);
		addBaseQuery(allContacts);

		ObjectQuery<com.jalvolio.model.ApplicationUser> internalUsersAndContacts = ApplicationUser.select().where(
				internalExpr).orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		internalUsersAndContacts.setName(MessageVSM.INTERNAL_USERS_AND_CONTACTS);
		addBaseQuery(internalUsersAndContacts);

		ObjectQuery<com.jalvolio.model.ApplicationUser> internalUsers = ApplicationUser.select().where(
				internalUserExpr).orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		internalUsers.setName(MessageVSM.INTERNAL_USERS);
		addBaseQuery(internalUsers);

		ObjectQuery<com.jalvolio.model.ApplicationUser> internalContacts = ApplicationUser.select().where(
				internalContactExpr).orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		internalContacts.setName(MessageVSM.INTERNAL_CONTACTS);
		addBaseQuery(internalContacts);

		ObjectQuery<com.jalvolio.model.ApplicationUser> externalUsersAndContacts = ApplicationUser.select().where(
				externalExpr).orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		externalUsersAndContacts.setName(MessageVSM.EXTERNAL_USERS_AND_CONTACTS);
		addBaseQuery(externalUsersAndContacts);

		ObjectQuery<com.jalvolio.model.ApplicationUser> externalUsers = ApplicationUser.select().where(
				externalUserExpr).orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		externalUsers.setName(MessageVSM.EXTERNAL_USERS);
		addBaseQuery(externalUsers);

		ObjectQuery<com.jalvolio.model.ApplicationUser> externalContacts = ApplicationUser.select().where(
				externalContactExpr).orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		externalContacts.setName(MessageVSM.EXTERNAL_CONTACTS);
		addBaseQuery(externalContacts);

		ObjectQuery<com.jalvolio.model.ApplicationUser> unaffiliatedContacts = ApplicationUser.select().where(
				unaffiliatedContactExpr).orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		unaffiliatedContacts.setName(MessageVSM.UNAFFILIATED_CONTACTS);
		addBaseQuery(unaffiliatedContacts);


		// No type filter: every suspended or inactive record of any type matches this list's own
		// where clause.
		ObjectQuery<com.jalvolio.model.ApplicationUser> suspendedUsersAndContacts = ApplicationUser.select()
				.where(suspendedExpr).orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		suspendedUsersAndContacts.setName(MessageVSM.SUSPENDED_USERS_AND_CONTACTS);
		addBaseQuery(suspendedUsersAndContacts);



		//capabilities
		grantCRUD(ApplicationUser.DEFINITION);
		//actions
		grantDataAction(new ActivateUserAction());
		grantDataAction(new AdministerUsersAction());
		grantDataAction(new AdministerContactsAction());
		grantDataAction(new ConvertContactToUserAction());
		grantDataAction(new EditRolesAction());
		grantDataAction(new ManageAllApplicationsAction());
		grantDataAction(new ResetPasswordAction());
		grantDataAction(new SuspendUserAction());
		// Contact suspend and unsuspend are granted here but not in ExternalUserAdministratorRole.
		grantDataAction(new ContactSuspendAction());
		grantDataAction(new ContactUnsuspendAction());

		// All five create actions are granted, covering internal, external and unaffiliated
		// records.
		grantDataAction(new CreateInternalUserAction());
		grantDataAction(new CreateInternalContactAction());
		grantDataAction(new CreateContactAction());
		grantDataAction(new CreateExternalUserAction());
		grantDataAction(new CreateExternalContactAction());

		// Organization row-level security follows the user rule: with a null internal org id every
		// organization passes, otherwise only those whose id is in USER_INTERNAL_ORG_IDS. For
		// example, with ids {10, 12}, organization 11 is hidden.
		Expression orgWhere = Organization.ID.isContainedIn(GatewayRuntimeParameter.USER_INTERNAL_ORG_IDS);
		ObjectQuery<Organization> rlsOrg = Organization.select().where(nullOrg).or(orgWhere).orderBy(
				Organization.NAME, SortDirection.ASCENDING);
		rlsOrg.setName(MessageVSM.ALL_ORGANIZATIONS);
		// A second row-level security query, this time over Organization, set after the user
		// query.
		setRowLevelSecurity(rlsOrg);
		grantCRUD(Organization.DEFINITION);
		grantCRUD(OrganizationAddress.DEFINITION);
		grantDataAction(new AddChildOrgsToUserAction());
		grantDataAction(new RemoveChildOrgsFromUserAction());
		grantDataAction(new MarkAddressPrimaryAction());
		grantDataAction(new AddCategoriesToUserAction());
		grantDataAction(new RemoveCategoriesFromUserAction());

		// Suppliers are read only, unlike the CRUD granted on users, organizations and addresses.
		grantRead(Supplier.DEFINITION);
	}
}
