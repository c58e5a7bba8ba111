/*
 * Emails every active username registered to a given address, in answer to a JSON POST. The
 * address must be a valid email. All matched users are gathered into one message, with a subject
 * and body built from the whole list, and that message is sent to the address. The application
 * built from the servlet request is cleaned up in finally on every path, including the early
 * return after a failure.
 */
package com.jalvolio.rest;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.rest.model.ForgotUsernameRequest;
import com.jalvolio.rest.model.ForgotUsernameResponse;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.LoginWorkflowUtility;
import com.jalvolio.util.StringUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.apache.log4j.Logger;

/**
 * Interact with service and process API calls
 * Invoke action on ForgotUsernameRequest API call.
 */
@Path("/forgotUsername")
public class ForgotUsernameResource {
  private static final Logger s_log = Logger.getLogger(ForgotUsernameResource.class.getName());

  public ForgotUsernameResource() {}

  @POST
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  public ForgotUsernameResponse forgotUsername(ForgotUsernameRequest emailAddressJson, @Context HttpServletRequest request,
      @Context HttpServletResponse servletResponse) {

    ForgotUsernamePasswordUtility.resetCache(servletResponse);
    ForgotUsernameResponse response = new ForgotUsernameResponse();
    Application app = null;
    try {
      app = ForgotUsernamePasswordUtility.initApplication(request);
      String emailAddress = emailAddressJson.getEmailAddress();
      if (StringUtil.isValidEmailAddress(emailAddress)) {
        List<ApplicationUser> activeUsers = LoginWorkflowUtility.getMatchingActiveUsers(emailAddress); // suspended / inactive user not allowed to retrieve forgotUserName
        // All matches go into one email, so an address shared by several active users lists each
        // of them.
        if (activeUsers.size() != 0) {
          try {
            Message subject = MessageAdministration.FORGOT_USERNAME_NOTIFICATION;
            String emailSubject = LoginWorkflowUtility.prepareEmailSubject(activeUsers, subject);
            StringBuilder emailBody = LoginWorkflowUtility.prepareEmailBody(activeUsers);
            ForgotUsernamePasswordUtility.sendEmail(emailSubject, emailBody.toString(), emailAddress);
            response.setResponseMessage(MessageAdministration.YOUR_USER_NAME_HAS_BEEN_SENT_IF_NO_EMAIL_CHECK_OR_CALL.getTranslatedText());
          } catch (RMException e) {
            // Only an RMException from building or sending the email is reported as a send error;
            // other failures fall through to the outer handler.
            s_log.error(e);
            response.setSuccess(false);
            response.setErrorMessage(MessageAdministration.ERROR_OCCURRED_WHILE_SENDING_EMAIL.getTranslatedText());
          }
        } else {
          // We want to send the same message irrespective of the username being found or not for security reasons
          response.setResponseMessage(MessageAdministration.YOUR_USER_NAME_HAS_BEEN_SENT_IF_NO_EMAIL_CHECK_OR_CALL.getTranslatedText());
        }
      } else {
        // An invalid address is rejected before any user lookup.
        response.setSuccess(false);
        response.setErrorMessage(Message.PLEASE_ENTER_A_VALID_EMAIL_ADDRESS.getTranslatedText());
      }
    } catch (Exception exception) {
      // Logs the submitted address with the exception and answers with a generic failure. The
      // finally cleanup still runs after the early return.
      s_log.error("Exception occured while executing forgot username for " + emailAddressJson.getEmailAddress(), exception);
      response.setSuccess(false);
      response.setErrorMessage("Failed to process correctly");
      return response;
    } finally {
      DoAction.cleanupApplication(app);
    }
    return response;

  }
}
