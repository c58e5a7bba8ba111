/*
 * Defines the gateway's system administrator role on top of the security module's role of the same
 * simple name. The constructor flags the role as a base group and adds a named query of
 * matching-algorithm implementations. It grants the organization, data-sync monitor and
 * terms-of-use sub-modules under one shared administration module and revokes the
 * application-account one. It also grants organization and terms-of-use CRUD plus user data
 * actions. shouldGrantToAdministrator keeps the show-login action out of the role. grantObjects
 * runs the inherited grants, then adds row-level security over all users and ten named base
 * queries built from filter expressions kept on InternalUserAdministratorRole.
 */
package com.jalvolio.app.gateway.role;

import com.jalvolio.app.applicationaccount.ApplicationAccountSubModule;
import com.jalvolio.app.gateway.org.OrganizationSubModule;
import com.jalvolio.app.gateway.tou.TermsOfUseSubModule;
import com.jalvolio.app.mdm.datasyncserver.monitor.DsfMonitorSubModule;
import com.jalvolio.app.mdm.user.AddCategoriesToUserAction;
import com.jalvolio.app.mdm.user.AddChildOrgsToUserAction;
import com.jalvolio.app.mdm.user.RemoveCategoriesFromUserAction;
import com.jalvolio.app.mdm.user.RemoveChildOrgsFromUserAction;
import com.jalvolio.app.module.GatewayAdministrationModule;
import com.jalvolio.app.user.EnableShowLoginAction;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.Implementation;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.tou.TermsOfUse;
import com.jalvolio.model.tou.TermsOfUseContent;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.action.DataAction;

/**
 * The superclass has the same simple name, so it is written fully qualified here; importing it
 * would clash with this class.
 */
public class SystemAdministratorRole extends com.jalvolio.app.security.role.SystemAdministratorRole {
  
  public static final String NAME = "System Administrator";
  
  /**
   * Ends with the same text as NAME but is a separate literal, so renaming the role means changing
   * both.
   */
  public static final String ROLE_REF = "Roles.Root.System Administrator";

  public SystemAdministratorRole() {
    // Sets the base flag and stores "N" as the EXTERNAL custom value before any query or grant is
    // added.
    initGroup("N");

    // find all the implementations of the matching algorithm interface
    ObjectQuery<Implementation> matchingAlgorithms = Implementation.select().where(Implementation.INTERFACE_IMPLEMENTED.isEqualTo("com.jalvolio.app.mdm.matching.MatchingAlgorithm")).orderBy(Implementation.NAME);
    // Labelled with a message constant, so the query shows under a localizable name.
    matchingAlgorithms.setName(MessageVSM.MATCHING_ALGORITHMS);
    addBaseQuery(matchingAlgorithms);
    
    // This one module instance is passed to every sub-module below, so all of them hang off the
    // same administration module.
    GatewayAdministrationModule admin = new GatewayAdministrationModule();
    
    grantSubModule(new OrganizationSubModule(admin));
    
    // The application-account sub-module is the only one here that is revoked instead of granted.
    revokeSubModule(new ApplicationAccountSubModule(admin));
    
    grantSubModule(new DsfMonitorSubModule(admin));
    
    // There is no where clause, so row-level security spans every organization, ordered by name.
    ObjectQuery<Organization> rlsOrg = Organization.select().orderBy(Organization.NAME);
    rlsOrg.setName(MessageVSM.ALL_ORGANIZATIONS);
    setRowLevelSecurity(rlsOrg);
    grantCRUD(Organization.DEFINITION);
    
    // User data actions are granted in add/remove pairs, one pair for child organizations and one
    // for categories.
    grantDataAction(new AddChildOrgsToUserAction());
    grantDataAction(new RemoveChildOrgsFromUserAction());
    grantDataAction(new AddCategoriesToUserAction());
    grantDataAction(new RemoveCategoriesFromUserAction());
    
    // Both terms-of-use entities get CRUD along with the sub-module that works on them.
    grantCRUD(TermsOfUse.DEFINITION);
    grantCRUD(TermsOfUseContent.DEFINITION);
    grantSubModule(new TermsOfUseSubModule(admin));
    
  }
  
  /**
   * Only called from the constructor; external is stored as a plain string custom value.
   */
  private void initGroup(String external) {
    setBase(true);
    setCustomValue("EXTERNAL", external);
  }
  
  @Override
  protected boolean shouldGrantToAdministrator(DataAction dataAction) {

    // instanceof also matches subclasses of EnableShowLoginAction, so they are withheld too; every
    // other action falls through to the inherited decision.
    if (dataAction instanceof EnableShowLoginAction) {
      return false;

    }

    return super.shouldGrantToAdministrator(dataAction);
  }

  @Override
  protected void grantObjects() {
    // Inherited grants run first, and the user queries below are added on top of them.
    super.grantObjects();
    
    // Unfiltered row-level security over every application user, sorted by display name ascending;
    // select() is called on the mdm ApplicationUser class while the declared type is the imported
    // ApplicationUser.
    ObjectQuery<ApplicationUser> allUsersAndContacts = com.jalvolio.model.mdm.ApplicationUser.select().orderBy(com.jalvolio.model.mdm.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
    allUsersAndContacts.setName(MessageVSM.ALL_USERS_AND_CONTACTS);
    setRowLevelSecurity(allUsersAndContacts);
    
    // Each query from here on follows one pattern: a static filter expression from
    // InternalUserAdministratorRole, the same display-name ordering, a message-constant label and
    // addBaseQuery, so editing one of those expressions changes both roles.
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
    
    // Last in the list; suspended users and contacts get their own query through suspendedExpr.
    ObjectQuery<ApplicationUser> suspendedUsersAndContacts = com.jalvolio.model.mdm.ApplicationUser.select().where(InternalUserAdministratorRole.suspendedExpr).orderBy(com.jalvolio.model.mdm.ApplicationUser.DISPLAY_NAME, SortDirection.ASCENDING);
    suspendedUsersAndContacts.setName(MessageVSM.SUSPENDED_USERS_AND_CONTACTS);
    addBaseQuery(suspendedUsersAndContacts);
    
  }
  
}
