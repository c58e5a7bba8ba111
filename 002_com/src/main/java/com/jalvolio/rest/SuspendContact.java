/*
 * Suspends a contact, identified by email, for the authenticated caller. The steps follow the user
 * endpoints: principal check, application setup, permission check, the action on a form, and
 * cleanup in finally. Refusals and lookup errors come back as 200 text replies carrying the
 * exception message.
 */
package com.jalvolio.rest;

import com.jalvolio.app.mdm.user.ContactSuspendAction;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;

import java.io.IOException;

import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

/**
 * REST service for suspending a contact on behalf of the authenticated actor.
 */
@Path("/suspendContact")
public class SuspendContact {

  /**
   * Injected by JAX-RS; without a principal, no lookup happens.
   */
  @Context
  private SecurityContext securityContext;

  /**
   * Assign a POST method for suspending a contact. The only parameter that needs to be passed is the contact's email address
   * 
   * @param contactEmail
   */
  @POST
  public Response suspendContact(@FormParam("username") String contactEmail) throws IOException {

    Application appInstance = null;
    try {
      String actorName = null;
      if (securityContext != null && securityContext.getUserPrincipal() != null) {
        actorName = securityContext.getUserPrincipal().getName();
      }
      if (actorName == null) {
        throw new RMException(new Message("Missing User Principal!"));
      }

      appInstance = DoAction.createApplicationInstance(actorName);

      // Get the business user.
      ApplicationUser actor = (ApplicationUser) appInstance.getApplicationUser();
      // The form parameter is named username but carries the email. No match, or more than one
      // contact, ends the call with the matching error text.
      com.jalvolio.model.mdm.ApplicationUser contact = DoAction.findContactByEmail(contactEmail);
      if (!DoAction.canActorAdministerUser(actor, contact)) {
        throw new RMException(new Message("User: " + actorName + " is not authorized to administer: " + contactEmail));
      }

      // Only an active contact is suspended. The lookups are committed before the action runs, as
      // in ResetPassword.
      if (contact.isActive()) {
        BaseForm form = DoAction.createForm(ApplicationUser.DEFINITION);
        form.setObject(contact);
        DataAction action = new ContactSuspendAction();
        action.setForm(form);
        PersistenceService.getInstance().commit();
        action.doAction();
      }

      return Response.ok().entity("OK").type(MediaType.TEXT_PLAIN_TYPE).build();
    } catch (RMException e) {
      return Response.ok().entity(e.getMessage()).type(MediaType.TEXT_PLAIN_TYPE).build();
    } finally {
      DoAction.cleanupApplication(appInstance);
    }
  }
}
