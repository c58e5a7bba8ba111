/*
 * Builds the Contact Administrator gateway role entirely in its constructor. The role can view and
 * grant the internal-user administrator and gateway administrator roles, and it gets the
 * application-user submodule. A row-level security query limits which users and contacts are
 * visible, based on the administrator's internal organization. Three named contact queries, CRUD
 * rights on ApplicationUser and four contact actions complete the grants.
 */
package com.jalvolio.app.gateway.role;

import com.jalvolio.app.gateway.GatewayRuntimeParameter;
import com.jalvolio.app.mdm.user.AdministerContactsAction;
import com.jalvolio.app.mdm.user.CreateContactAction;
import com.jalvolio.app.mdm.user.CreateExternalContactAction;
import com.jalvolio.app.mdm.user.CreateInternalContactAction;
import com.jalvolio.app.module.AdministrationModule;
import com.jalvolio.app.user.ApplicationUserSubModule;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;

public class ContactAdministratorRole  extends GatewayRole {
	
	public static final String ROLE_REF = "Roles.Root.Contact Administrator";

	public ContactAdministratorRole() {
		super("Contact Administrator");
		
		// Grant view and grant on the InternalUserAdministratorRole and AdministratorRole
		grantView(InternalUserAdministratorRole.class);
		grantGrant(InternalUserAdministratorRole.class);

      grantView(AdministratorRole.class);
      grantGrant(AdministratorRole.class);

		// SubModules
      grantSubModule(new ApplicationUserSubModule(new AdministrationModule()));
		
		// Global queries
		Expression nullOrg = new Expression(GatewayRuntimeParameter.USER_INTERNAL_ORG_ID, Operator.IS_NULL, null);
		// Both expressions test the USER_INTERNAL_ORG_ID runtime parameter rather than a column,
		// so the branch taken depends on the administrator running the query.
		Expression hasOrg = new Expression(GatewayRuntimeParameter.USER_INTERNAL_ORG_ID, Operator.IS_NOT_NULL, null);
		// If the administrator has no internal organization id, visible rows are those matching
		// contactExpr. If the administrator has one, visible rows are non-internal contacts plus
		// internal contacts whose own organization id, or the organization id of one of their
		// applications, is in USER_INTERNAL_ORG_IDS. For example, an internal contact whose
		// organization and application organizations are all outside that id list is hidden from
		// an administrator who has an organization.
		ObjectQuery<ApplicationUser> allContacts = com.jalvolio.model.mdm.ApplicationUser.select().where(nullOrg.and(InternalUserAdministratorRole.contactExpr)).or(hasOrg.and(
			InternalUserAdministratorRole.notInternalContactExpr.or(				
				InternalUserAdministratorRole.internalContactExpr.and(
					com.jalvolio.model.mdm.ApplicationUser.organization().id().isContainedIn(GatewayRuntimeParameter.USER_INTERNAL_ORG_IDS).or(com.jalvolio.model.mdm.ApplicationUser.applications().organization().id().isContainedIn(GatewayRuntimeParameter.USER_INTERNAL_ORG_IDS)))))).
			orderBy(com.jalvolio.model.mdm.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		allContacts.setName(MessageVSM.ALL_USERS_AND_CONTACTS);

		setRowLevelSecurity(allContacts);
		
		// The named contact queries reuse the shared expressions from
		// InternalUserAdministratorRole, so changes there also change these lists.
		ObjectQuery<ApplicationUser> internalContacts = com.jalvolio.model.mdm.ApplicationUser.select().where(InternalUserAdministratorRole.internalContactExpr).orderBy(com.jalvolio.model.mdm.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		internalContacts.setName(MessageVSM.INTERNAL_CONTACTS);
		addBaseQuery(internalContacts);
		
		ObjectQuery<ApplicationUser> externalContacts = com.jalvolio.model.mdm.ApplicationUser.select().where(InternalUserAdministratorRole.externalContactExpr).orderBy(com.jalvolio.model.mdm.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		externalContacts.setName(MessageVSM.EXTERNAL_CONTACTS);
		addBaseQuery(externalContacts);
		
		ObjectQuery<ApplicationUser> uaffiliatedContacts = com.jalvolio.model.mdm.ApplicationUser.select().where(InternalUserAdministratorRole.unaffiliatedContactExpr).orderBy(com.jalvolio.model.mdm.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
		uaffiliatedContacts.setName(MessageVSM.UNAFFILIATED_CONTACTS);
      addBaseQuery(uaffiliatedContacts);
	
      // Objects
      grantCRUD(com.jalvolio.model.mdm.ApplicationUser.DEFINITION);
		
      // Data Actions
      grantDataAction(new AdministerContactsAction());
      // Three separate create actions are granted: a general one, one for internal contacts and
      // one for external contacts.
      grantDataAction(new CreateContactAction());							
      grantDataAction(new CreateInternalContactAction());
      grantDataAction(new CreateExternalContactAction());
	}
}
