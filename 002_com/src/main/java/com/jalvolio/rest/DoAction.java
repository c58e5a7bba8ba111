/*
 * Registers the REST resource classes and supplies the static helpers they share. A resource call
 * runs createApplicationInstance for the authenticated principal, looks up its target, checks the
 * change with canActorAdministerUser, runs a data action on a form from createForm, and ends with
 * cleanupApplication in finally. createApplicationInstance starts a web-service request context
 * that cleanupApplication ends, so the two must be used as a pair.
 */
package com.jalvolio.rest;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.UserId;
import com.jalvolio.service.ServiceRequestContext;
import com.jalvolio.ui.app.FormManager;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.DoNothingFormCloseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.ws.rs.core.Application;

/**
 * JAX-RS application that registers the REST resources and provides the shared helpers the REST calls use
 * to set up the application, build forms and check whether an actor may administer a user.
 */
public class DoAction extends Application {
  /**
   * Classes rather than instances are returned, so JAX-RS by default builds a new resource object
   * per request, and instance fields hold the state of one call only.
   */
  public Set<Class<?>> getClasses() {
    Set<Class<?>> classes = new HashSet<Class<?>>();

    // register various resources
    classes.add(SessionTimeoutConfig.class);
    classes.add(ActivateUser.class);
    classes.add(AngularPreRenderResource.class);
    classes.add(ChangePasswordResource.class);
    classes.add(ForgotPasswordResource.class);
    classes.add(ForgotUsernameResource.class);
    classes.add(ResetPassword.class);
    classes.add(SuspendContact.class);
    classes.add(SuspendUser.class);
    classes.add(TranslationResource.class);
    classes.add(UnsuspendContact.class);

    return classes;
  }
  
  protected static void initPersistenceService() throws RMException{
    if(PersistenceService.getInstance() == null){
      PersistenceService.setInstance(new PersistenceService());
    }
  }
  
  /**
   * Disconnects and clears the persistence singleton, then has the pool reclaim connections that
   * were never returned. It runs after the user lookup and again at the end of every request.
   */
  protected static void cleanupPersistenceService() {
    PersistenceService.disconnectInstance();
    PersistenceService.clearInstance();
    ConnectionPoolFactory.getInstance().getConnectionPool().returnLeakedConnections();
  }
  
  /**
   * The user lookup runs in its own persistence session, which is torn down before the
   * authenticated application is created from the UserId. The request context starts only once
   * that creation succeeds.
   */
  protected static com.jalvolio.ui.app.Application createApplicationInstance(String username) throws RMException{
    //get User object from user and create UserId
    initPersistenceService();
    ApplicationUser user = (ApplicationUser)ApplicationUser.findByUsername(username);
    ApplicationAccount applicationAccount = user.getApplicationAccount();
    
    UserId userId = new UserId(applicationAccount.getId(), applicationAccount.getCompanyName(), user.getId(), username, null);
    cleanupPersistenceService();
    
    com.jalvolio.ui.app.Application application = com.jalvolio.ui.app.Application.createAuthenticatedInstance(userId);
    ServiceRequestContext.startWebServiceRequest();
    return application;
  }
  
  /**
   * Takes null because resources call it in finally even when application creation failed or never
   * ran. The context end and the persistence cleanup happen in every case.
   */
  protected static void cleanupApplication(com.jalvolio.ui.app.Application app) {
    if (app != null) {
      app.dispose();
    }
    ServiceRequestContext.endWebServiceRequest();
    cleanupPersistenceService();
  }
  
  /**
   * Matches only internal and external contacts, compares the email ignoring case, and needs
   * exactly one hit. No match gives the not-found error, and two contacts whose emails differ only
   * in letter case give the multiple-contacts error.
   */
  public static ApplicationUser findContactByEmail(String contactEmail) throws RMException {
    ObjectList<com.jalvolio.model.ApplicationUser> contacts = ApplicationUser.select()
        .where(ApplicationUser.TYPE.isContainedIn(Arrays.asList(ApplicationUser.UserType.Internal_Contact.name(), ApplicationUser.UserType.External_Contact.name()))
        .and(ApplicationUser.contact().email().isEqualToIgnoreCase(contactEmail)))
        .execute();
    if (contacts.isEmpty()) {
      throw new RMException(new Message("Contact not found with email address: " + contactEmail));
    }
    if (contacts.size() > 1) {
      throw new RMException(new Message("Multiple contacts found with email address: " + contactEmail));
    }
    return (ApplicationUser) contacts.get(0);
  }
  
  // Creates forms for REST calls (such as creating Users).
  public static BaseForm createForm(BusinessObjectDefinition bod) {
    // Callers set the target object on this form and pass it to a DataAction.
    FormManager formManager = FormManager.getFormManager(bod);
    BaseForm form = formManager.createDefaultForm();
    form.setCloseHandler(new DoNothingFormCloseHandler()); // there's no form for the controller to finish
    form.setPostInsertAction(BaseForm.PostInsertAction.DO_NOTHING); // nothing happens after the insert / edit
    form.setPostUpdateAction(BaseForm.PostUpdateAction.DO_NOTHING);
    form.setSkipRequiredFieldsValidation(true); // no required field validation
    
    return form;
  }
  
  /**
   * Admins pass for anyone, themselves included. Other actors need a target other than themselves
   * that canAdministerUsers accepts, and then a shared domain. External actors reach external
   * users of their own supplier or of a supplier tied to one of their applications. Internal
   * actors reach internal users in their organization or a descendant of it. An actor and target
   * of different kinds get false.
   */
  public static boolean canActorAdministerUser(ApplicationUser actor, ApplicationUser user) {
    boolean canActorAdministerUser = false;
    if (actor.isAdminUser()) {
      canActorAdministerUser = true;
    } else if (!actor.getId().equals(user.getId()) && actor.canAdministerUsers(user)) {
      if (actor.isExternal()) {
        Supplier userSupplier = user.getSupplier();
        if (user.isExternal() && userSupplier != null) {
          List<Long> supplierIds = new ArrayList<Long>();
          Supplier supplier = actor.getSupplier();
          if (supplier != null) {
            supplierIds.add(supplier.getId());
          }
          for (SuiteApplication suiteApp : actor.getApplications()) {
            supplier = suiteApp.getSupplier();
            if (supplier != null) {
              supplierIds.add(supplier.getId());
            }
          }
          if (supplierIds.contains(userSupplier.getId())) {
            canActorAdministerUser = true;
          }
        }
      } else if (actor.isInternal()) {
        Organization userOrganization = user.getOrganization();
        if (user.isInternal() && userOrganization != null) {
          List<Long> organizationIds = new ArrayList<Long>();
          Organization organization = actor.getOrganization();
          if (organization != null) {
            organizationIds.add(organization.getId());
            // An actor with no organization therefore reaches no internal user. Example: an actor
            // in organization 10 with descendants 11 and 12 may administer a user in 12, but not
            // one in 9.
            for (Organization childOrg : organization.getDescendants()) {
              organizationIds.add(childOrg.getId());
            }
          }
          if (organizationIds.contains(userOrganization.getId())) {
            canActorAdministerUser = true;
          }
        }
      }
    }
    return canActorAdministerUser;
  }
  
}
