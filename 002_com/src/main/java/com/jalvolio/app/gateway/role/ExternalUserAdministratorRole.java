/*
 * Sets up, all in its constructor, the role that administers external users and contacts. It names
 * the roles it may view and grant and adds the application-user screen under administration. It
 * limits visible rows to external records linked to the caller's suppliers, then adds named base
 * lists, CRUD on users and the user actions, including creation of external users and contacts.
 * The type and status filters are the shared static expressions on InternalUserAdministratorRole,
 * so changing those changes both roles.
 */
package com.jalvolio.app.gateway.role;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.mdm.user.AdministerContactsAction;
import com.jalvolio.app.mdm.user.AdministerUsersAction;
import com.jalvolio.app.mdm.user.ConvertContactToUserAction;
import com.jalvolio.app.mdm.user.CreateExternalContactAction;
import com.jalvolio.app.mdm.user.CreateExternalUserAction;
import com.jalvolio.app.mdm.user.ManageAllApplicationsAction;
import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.app.user.ActivateUserAction;
import com.jalvolio.app.user.ApplicationUserSubModule;
import com.jalvolio.app.user.EditRolesAction;
import com.jalvolio.app.user.ResetPasswordAction;
import com.jalvolio.app.user.SuspendUserAction;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;

public class ExternalUserAdministratorRole extends GatewayRole {

	public static final String NAME = "External User Administrator";
	public static final String ROLE_REF = "Roles.Root.External User Administrator";

	public ExternalUserAdministratorRole() {
		// Passes the role name and a second flag to GatewayRole, whereas
		// InternalUserAdministratorRole's protected constructor passes the name alone.
		super(NAME, "Y");

		//child roles
		grantView(InternalUserAdministratorRole.class);
		grantGrant(InternalUserAdministratorRole.class);
		grantView(ExternalUserAdministratorRole.class);
		grantGrant(ExternalUserAdministratorRole.class);
		grantView(AdministratorRole.class);
		grantGrant(AdministratorRole.class);

		grantSubModule(new ApplicationUserSubModule(new AdministrationModule()));
		// A record is a peer when its own supplier id, or the supplier id reached through its
		// applications, is in the runtime parameter USER_SUPPLIER_IDS. For example, with supplier
		// ids {7}, a user whose application belongs to supplier 7 matches even if the user's own
		// supplier is different.
		Expression peers = ApplicationUser.supplier().id().isContainedIn(GatewayRuntimeParameter.USER_SUPPLIER_IDS).or(
				ApplicationUser.applications().supplier().id().isContainedIn(GatewayRuntimeParameter.USER_SUPPLIER_IDS));
		// Row-level security needs both parts: the type must be External_User or External_Contact,
		// and the record must be a peer. Internal users and unaffiliated Contact records therefore
		// never pass.
		ObjectQuery<com.jalvolio.model.ApplicationUser> allUsersAndContacts = ApplicationUser.select().where(
				InternalUserAdministratorRole.externalExpr).and(peers).orderBy(ApplicationUser
				.DISPLAY_NAME, SortDirection.ASCENDING);
		allUsersAndContacts.setName(MessageVSM.ALL_USERS_AND_CONTACTS);
		setRowLevelSecurity(allUsersAndContacts);


		// Uses externalUserExpr, the same filter as externalUsers below, so in this role the
		// all-users and external-users lists select the same records; allContacts and
		// externalContacts match each other in the same way.
		ObjectQuery<com.jalvolio.model.ApplicationUser> allUsers = ApplicationUser.select().where(
				InternalUserAdministratorRole.externalUserExpr).orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		allUsers.setName(MessageVSM.ALL_USERS);
		addBaseQuery(allUsers);

		ObjectQuery<com.jalvolio.model.ApplicationUser> allContacts = ApplicationUser.select().where(
				InternalUserAdministratorRole.externalContactExpr).orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		allContacts.setName(MessageVSM.ALL_CONTACTS);
		addBaseQuery(allContacts);

		ObjectQuery<com.jalvolio.model.ApplicationUser> externalUsersAndContacts = ApplicationUser.select().where(
				InternalUserAdministratorRole.externalExpr).orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		externalUsersAndContacts.setName(MessageVSM.EXTERNAL_USERS_AND_CONTACTS);
		addBaseQuery(externalUsersAndContacts);

		ObjectQuery<com.jalvolio.model.ApplicationUser> externalUsers = ApplicationUser.select().where(
				InternalUserAdministratorRole.externalUserExpr).orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		externalUsers.setName(MessageVSM.EXTERNAL_USERS);
		addBaseQuery(externalUsers);

		ObjectQuery<com.jalvolio.model.ApplicationUser> externalContacts = ApplicationUser.select().where(
				InternalUserAdministratorRole.externalContactExpr).orderBy(ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		externalContacts.setName(MessageVSM.EXTERNAL_CONTACTS);
		addBaseQuery(externalContacts);

		// Filters on status alone (suspended or inactive), with no type condition in this query's
		// own where clause.
		ObjectQuery<com.jalvolio.model.ApplicationUser> suspendedUsersAndContacts = ApplicationUser.select()
				.where(InternalUserAdministratorRole.suspendedExpr).orderBy(
						ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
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

		// Only the external create actions are granted here; the internal and unaffiliated create
		// actions are not.
		grantDataAction(new CreateExternalUserAction());
		grantDataAction(new CreateExternalContactAction());
	}
}
