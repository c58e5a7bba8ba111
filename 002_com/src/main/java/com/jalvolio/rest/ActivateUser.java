/*
 * Exposes a POST endpoint that reactivates a suspended user, named by the `username` form field.
 * The caller is identified from the request's security principal, and an application instance is
 * built for that caller. `DoAction` checks that the caller may administer the target before
 * `ActivateUserAction` runs on a form bound to the user. Every outcome caught here is returned as
 * text/plain with status 200: the body is "OK" or an error message. The application instance is
 * released in `finally`.
 */
package com.jalvolio.rest;

import com.jalvolio.app.user.ActivateUserAction;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.mdm.ApplicationUser;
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

@Path("/activateUser")
public class ActivateUser
{
    /**
     * Injected per request by JAX-RS. It is null-checked below before its principal is read.
     */
    @Context private SecurityContext securityContext;

    @SuppressWarnings("javadoc")
    @POST
    public Response activateUser(@FormParam("username") String username) throws IOException
    {
        Application appInstance = null;
        try
        {
            String actorName = null;
            if (securityContext != null && securityContext.getUserPrincipal() != null )
            {
                actorName = securityContext.getUserPrincipal().getName();
            }
            // Raising RMException here routes a missing principal into the plain-text error reply
            // instead of a server error.
            if(actorName == null)
            {
                throw new RMException(new Message("Missing User Principal!"));
            }
            appInstance = DoAction.createApplicationInstance(actorName);
            ApplicationUser actor = (ApplicationUser)appInstance.getApplicationUser();
            ApplicationUser user = (ApplicationUser)ApplicationUser.findByUsername(username);
            // Authorization is checked before any change is made to the target user.
            if(!DoAction.canActorAdministerUser(actor, user))
            {
                throw new RMException(new Message("User: " + actorName + " is not authorized to administer: " + username));
            }
            // Only a suspended user triggers the action. An already active user still gets "OK"
            // with nothing changed.
            if(user.isSuspended())
            {
                // The action works on a form, so the form is bound to the user and handed to the
                // action before `doAction`.
                BaseForm form = DoAction.createForm(ApplicationUser.DEFINITION);                
                form.setObject(user);
                DataAction action = new ActivateUserAction();
                action.setForm(form);
                action.doAction();
            }
            return Response.ok().entity("OK").type(MediaType.TEXT_PLAIN_TYPE).build();
        }
        catch(RMException e)
        {
            // Failures also return status 200, so a client has to compare the body with "OK" to
            // tell success from failure.
            return Response.ok().entity(e.getMessage()).type(MediaType.TEXT_PLAIN_TYPE).build();
        }
        finally
        {
            // Runs on every path. `appInstance` is still null if the failure happened before it
            // was created.
            DoAction.cleanupApplication(appInstance);
        }
    }
}
