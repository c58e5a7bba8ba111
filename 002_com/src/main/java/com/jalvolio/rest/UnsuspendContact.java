/*
 * Unsuspends the contact whose email is posted in the "username" form field, acting as the
 * authenticated principal. The principal's name creates an application instance, which supplies
 * the acting user. The contact is then found by email, and the actor must be allowed to administer
 * it. Only a suspended contact runs ContactUnsuspendAction. The reply is plain text: "OK", or an
 * RMException's message, both with HTTP 200.
 */
package com.jalvolio.rest;

import com.jalvolio.app.mdm.user.ContactUnsuspendAction;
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
 * REST service for unsuspending contacts.
 */
@Path( "/unsuspendContact" )
public class UnsuspendContact
{
   @Context
   private SecurityContext securityContext;

   /**
    * REST action to unsuspend contacts.
    */
   @POST
   public Response unsuspendContact( @FormParam( "username" ) String contactEmail ) throws IOException
   {

      // Declared before the try so the finally block can pass it to cleanup; it is still null if
      // the failure came before creation.
      Application appInstance = null;
      try
      {
         String actorName = null;
         // A missing SecurityContext or principal leaves actorName null, which is reported as an
         // RMException.
         if( securityContext != null && securityContext.getUserPrincipal( ) != null )
         {
            actorName = securityContext.getUserPrincipal( ).getName( );
         }
         if( actorName == null )
         {
            throw new RMException( new Message( "Missing User Principal!" ) );
         }

         appInstance = DoAction.createApplicationInstance( actorName );
         // The cast assumes the instance's user is an ApplicationUser. A ClassCastException is not
         // caught below and propagates after cleanup.
         ApplicationUser actor = (ApplicationUser)appInstance.getApplicationUser( );

         // find contact
         ApplicationUser contact = DoAction.findContactByEmail( contactEmail );

         if( !DoAction.canActorAdministerUser( actor, contact ) )
         {
            throw new RMException( new Message( "User: " + actorName + " is not authorized to administer: " + contactEmail ) );
         }

         // An already active contact skips the action and still returns "OK", so repeated calls
         // give the same reply.
         if( contact.isSuspended( ) )
         {
            BaseForm form = DoAction.createForm( ApplicationUser.DEFINITION );
            form.setObject( contact );
            DataAction action = new ContactUnsuspendAction( );
            action.setForm( form );
            // Pending persistence work is committed before the action runs, not after it.
            PersistenceService.getInstance().commit();
            action.doAction( );
         }

         return Response.ok( ).entity( "OK" ).type( MediaType.TEXT_PLAIN_TYPE ).build( );
      }
      catch( RMException e )
      {
         // Errors also use status 200, so callers must compare the body with "OK" to detect
         // success.
         return Response.ok( ).entity( e.getMessage( ) ).type( MediaType.TEXT_PLAIN_TYPE ).build( );
      }
      finally
      {
         DoAction.cleanupApplication( appInstance );
      }
   }
}
