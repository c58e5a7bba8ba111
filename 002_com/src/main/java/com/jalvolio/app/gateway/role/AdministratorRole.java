/*
 * Extends the generic administrator role with gateway-specific grants. Both constructors mark the
 * role as a base role with EXTERNAL set to "N"; the named constructor also grants view and grant
 * on this role class. grantObjects adds row-level security and named queries over users and
 * contacts, row-level security and CRUD for organizations, and four user data actions.
 * grantModules swaps the application-account submodule for the organization submodule, and
 * shouldGrantToAdministrator withholds EnableShowLoginAction.
 */
package com.jalvolio.app.gateway.role;

import com.jalvolio.app.applicationaccount.ApplicationAccountSubModule;
import com.jalvolio.app.gateway.org.OrganizationSubModule;
import com.jalvolio.app.mdm.user.AddCategoriesToUserAction;
import com.jalvolio.app.mdm.user.AddChildOrgsToUserAction;
import com.jalvolio.app.mdm.user.RemoveCategoriesFromUserAction;
import com.jalvolio.app.mdm.user.RemoveChildOrgsFromUserAction;
import com.jalvolio.app.module.GatewayAdministrationModule;
import com.jalvolio.app.user.EnableShowLoginAction;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.action.DataAction;

public class AdministratorRole extends com.jalvolio.app.security.role.AdministratorRole {

   public AdministratorRole() {
      super();
      
      // Both constructors call initGroup after the superclass constructor, so the base flag and
      // the EXTERNAL value are set on every instance.
      initGroup("N");
   }

   public AdministratorRole(String name) {
      super(name);
      
      initGroup("N");


      
      // Only the named constructor grants view and grant on this role class; the no-argument
      // constructor grants neither.
      grantView(AdministratorRole.class);
      grantGrant(AdministratorRole.class);
   }
   
   private void initGroup(String external) {
      setBase(true);
      setCustomValue("EXTERNAL", external);
   }

   protected boolean shouldGrantToAdministrator(DataAction dataAction) {
      // EnableShowLoginAction is never granted to this role; every other action is left to the
      // parent rule.
      if (dataAction instanceof EnableShowLoginAction) {
         return false;
      }
      return super.shouldGrantToAdministrator(dataAction);
   }

   protected void grantObjects() {
      // The parent grants come first, and the queries and actions below are added to them.
      super.grantObjects();
      
      // The row-level security query for users has no filter, so it covers every user and contact,
      // sorted by display name ascending.
      ObjectQuery<ApplicationUser> allUsersAndContacts = com.jalvolio.model.mdm.ApplicationUser.select().orderBy(com.jalvolio.model.mdm.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
      allUsersAndContacts.setName(MessageVSM.ALL_USERS_AND_CONTACTS);
      setRowLevelSecurity(allUsersAndContacts);

      // Each named query below takes its filter from an expression defined on
      // InternalUserAdministratorRole and uses the same display-name sort, so changing one of
      // those expressions also changes the matching query here.
      ObjectQuery<ApplicationUser> allUsers = com.jalvolio.model.mdm.ApplicationUser.select().where(InternalUserAdministratorRole.userExpr).orderBy(com.jalvolio.model.mdm.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
      allUsers.setName(MessageVSM.ALL_USERS);
      addBaseQuery(allUsers);

      ObjectQuery<ApplicationUser> allContacts = com.jalvolio.model.mdm.ApplicationUser.select().where(InternalUserAdministratorRole.contactExpr).orderBy(com.jalvolio.model.mdm.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
      allContacts.setName(MessageVSM.ALL_CONTACTS);
      addBaseQuery(allContacts);

      ObjectQuery<ApplicationUser> internalUsersAndContacts = com.jalvolio.model.mdm.ApplicationUser.select().where(InternalUserAdministratorRole.internalExpr).orderBy(com.jalvolio.model.mdm.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
      internalUsersAndContacts.setName(MessageVSM.INTERNAL_USERS_AND_CONTACTS);
      addBaseQuery(internalUsersAndContacts);

      ObjectQuery<ApplicationUser> internalUsers = com.jalvolio.model.mdm.ApplicationUser.select().where(InternalUserAdministratorRole.internalUserExpr).orderBy(com.jalvolio.model.mdm.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
      internalUsers.setName(MessageVSM.INTERNAL_USERS);
      addBaseQuery(internalUsers);

      ObjectQuery<ApplicationUser> internalContacts = com.jalvolio.model.mdm.ApplicationUser.select().where(InternalUserAdministratorRole.internalContactExpr).orderBy(com.jalvolio.model.mdm.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
      internalContacts.setName(MessageVSM.INTERNAL_CONTACTS);
      addBaseQuery(internalContacts);

      ObjectQuery<ApplicationUser> externalUsersAndContacts = com.jalvolio.model.mdm.ApplicationUser.select().where(InternalUserAdministratorRole.externalExpr).orderBy(com.jalvolio.model.mdm.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
      externalUsersAndContacts.setName(MessageVSM.EXTERNAL_USERS_AND_CONTACTS);
      addBaseQuery(externalUsersAndContacts);

      ObjectQuery<ApplicationUser> externalUsers = com.jalvolio.model.mdm.ApplicationUser.select().where(InternalUserAdministratorRole.externalUserExpr).orderBy(com.jalvolio.model.mdm.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
      externalUsers.setName(MessageVSM.EXTERNAL_USERS);
      addBaseQuery(externalUsers);

      ObjectQuery<ApplicationUser> externalContacts = com.jalvolio.model.mdm.ApplicationUser.select().where(InternalUserAdministratorRole.externalContactExpr).orderBy(com.jalvolio.model.mdm.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
      externalContacts.setName(MessageVSM.EXTERNAL_CONTACTS);
      addBaseQuery(externalContacts);

      ObjectQuery<ApplicationUser> uaffiliatedContacts = com.jalvolio.model.mdm.ApplicationUser.select().where(InternalUserAdministratorRole.unaffiliatedContactExpr).orderBy(com.jalvolio.model.mdm.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
      uaffiliatedContacts.setName(MessageVSM.UNAFFILIATED_CONTACTS);
      addBaseQuery(uaffiliatedContacts);

      ObjectQuery<ApplicationUser> suspendedUsersAndContacts = com.jalvolio.model.mdm.ApplicationUser.select().where(InternalUserAdministratorRole.suspendedExpr).orderBy(com.jalvolio.model.mdm.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
      suspendedUsersAndContacts.setName(MessageVSM.SUSPENDED_USERS_AND_CONTACTS);
      addBaseQuery(suspendedUsersAndContacts);

      // A separate row-level security query covers organizations; it has no filter and is sorted
      // by name.
      ObjectQuery<Organization> rlsOrg = Organization.select().orderBy(Organization.NAME);
      rlsOrg.setName(MessageVSM.ALL_ORGANIZATIONS);

      setRowLevelSecurity(rlsOrg);

      // Full create, read, update and delete rights on organizations go with the unrestricted
      // organization query above.
      grantCRUD(Organization.DEFINITION);

      // Actions that add or remove child organizations on users, followed by the matching pair for
      // categories.
      grantDataAction(new AddChildOrgsToUserAction());
      grantDataAction(new RemoveChildOrgsFromUserAction());

      grantDataAction(new AddCategoriesToUserAction());
      grantDataAction(new RemoveCategoriesFromUserAction());
   }

   protected void grantModules() {
      super.grantModules();
      // A single GatewayAdministrationModule instance is the parent of both submodules. Revoking
      // after super.grantModules removes the application-account submodule even if the parent call
      // granted it.
      GatewayAdministrationModule admin = new GatewayAdministrationModule();
      revokeSubModule(new ApplicationAccountSubModule(admin));
      grantSubModule(new OrganizationSubModule(admin));
   }

}
