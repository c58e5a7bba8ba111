package com.jalvolio.rest;

import com.jalvolio.app.user.ResetPasswordAction;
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
 * REST service for resetting a user's password on behalf of the authenticated actor.
 */
@Path("/resetPassword")
public class ResetPassword {

  @Context
  private SecurityContext securityContext;

  /**
   * Assign a POST method for resetting someone's password
   * The only parameter that needs to be passed is the username
   * @param username
   */
  @POST
  public Response resetPassword(@FormParam("username") String username) throws IOException {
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

      ApplicationUser actor = (ApplicationUser) appInstance.getApplicationUser();
      ApplicationUser user = (ApplicationUser) ApplicationUser.findByUsername(username);

      if (!DoAction.canActorAdministerUser(actor, user)) {
        throw new RMException(new Message("User: " + actorName + " is not authorized to administer: " + username));
      }

      if (user.isActive()) {
        BaseForm form = DoAction.createForm(ApplicationUser.DEFINITION);
        form.setObject(user);
        DataAction action = new ResetPasswordAction();
        action.setForm(form);
        // the look-ups' transaction ends here, so that the action runs in one of its own, as from the screen
        PersistenceService.getInstance().commit();
        action.performAction();
      }

      return Response.ok().entity("OK").type(MediaType.TEXT_PLAIN_TYPE).build();
    } catch (RMException e) {
      return Response.ok().entity(e.getMessage()).type(MediaType.TEXT_PLAIN_TYPE).build();
    } finally {
      DoAction.cleanupApplication(appInstance);
    }
  }
}
