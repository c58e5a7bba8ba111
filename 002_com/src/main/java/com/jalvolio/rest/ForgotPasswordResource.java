/*
 * Serves the two-step forgot-password flow as a JSON POST. The first pass returns the username's
 * security question. The second checks the question and answer and, when they match or none is
 * needed, resets the password and emails the new one. forgotPassword looks the user up once into
 * _user, which the workflow methods and setSecurityQuestionAndAnswer then read, and the
 * application built from the request is cleaned up in finally.
 */
package com.jalvolio.rest;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.rest.model.ForgotPasswordRequest;
import com.jalvolio.rest.model.ForgotPasswordResponse;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.LoginWorkflowUtility;
import com.jalvolio.util.StringUtil;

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
 * Invoke action on ForgotPasswordRequest API call.
 */
@Path("/forgotPassword")
public class ForgotPasswordResource {
  private static final Logger s_log = Logger.getLogger(ForgotPasswordResource.class.getName());
  /**
   * Null when no user matches the username; every later step checks for that.
   */
  private ApplicationUser _user = null;

  public ForgotPasswordResource() {}

  @POST
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  public ForgotPasswordResponse forgotPassword(ForgotPasswordRequest forgotPasswordInput, @Context HttpServletRequest request,
      @Context HttpServletResponse response) {
    ForgotUsernamePasswordUtility.resetCache(response);
    ForgotPasswordResponse forgotPasswordResponse = new ForgotPasswordResponse();
    Application app = null;
    try {
      app = ForgotUsernamePasswordUtility.initApplication(request);
      String username = forgotPasswordInput.getUsername();
      boolean isFirstPass = forgotPasswordInput.isFirstPass();

      if (!StringUtil.isEmptyString(username)) {
        forgotPasswordResponse.setUsername(username);
        _user = LoginWorkflowUtility.getFirstMatchingUserFromUsername(username);
        if (isFirstPass) {
          workflowForFirstPass(forgotPasswordResponse);
        } else {
          workflowForSecondPass(forgotPasswordResponse, forgotPasswordInput);
        }
      } else {
        forgotPasswordResponse.setIsSuccess(false);
        forgotPasswordResponse.setErrorMessage(MessageAdministration.PLEASE_ENTER_A_VALID_USERNAME.getTranslatedText());
      }
    } catch (Exception exception) {
      // Marks the response failed with a generic message, keeping fields already set, such as the
      // username. The finally block still runs after this return.
      s_log.error(exception);
      forgotPasswordResponse.setIsSuccess(false);
      forgotPasswordResponse.setErrorMessage("Failed to process correctly");
      return forgotPasswordResponse;
    } finally {
      DoAction.cleanupApplication(app);
    }
    return forgotPasswordResponse;
  }

  /**
   * Does nothing while security questions are disabled, leaving only the username in the reply. If
   * there is no stored question or the lookup failed, a preselected question for the username
   * takes its place.
   */
  private void workflowForFirstPass(ForgotPasswordResponse response) {
    if (ForgotUsernamePasswordUtility.isUserSecurityQuestionAnswerEnabled()) {
      setSecurityQuestionAndAnswer(response);
      if (StringUtil.isEmptyString(response.getSecurityQuestion())) {
        response.setSecurityQuestion(ForgotUsernamePasswordUtility.getPreselectedSecurityQuestion(response.getUsername()));
      }
    }
  }

  /**
   * The expected answer is read only while security questions are enabled and stays null
   * otherwise. A user who still requires a question then fails, because equalsIgnoreCase(null) is
   * false.
   */
  private void workflowForSecondPass(ForgotPasswordResponse response, ForgotPasswordRequest forgotPasswordInput) {
    String securityAnswer = null;
    String userAnsweredSecurityQuestion = forgotPasswordInput.getSecurityQuestion();
    String userAnsweredSecurityAnswer = forgotPasswordInput.getSecurityAnswer();

    if (ForgotUsernamePasswordUtility.isUserSecurityQuestionAnswerEnabled()) {
      securityAnswer = setSecurityQuestionAndAnswer(response);
    }
    // Needs a matched, active user for whom a reset applies. The question must match the one just
    // sent exactly, while the answer ignores case: a stored Blue accepts blue.
    if (_user != null && ForgotUsernamePasswordUtility.isUserActive(_user) && _user.isResetPasswordApplicable()) {
      // without a question to answer the password is reset at once, as in ForgetUserNamePasswordDialog
      if (!_user.isSecurityQuestionAndAnswerApplicable()
          || userAnsweredSecurityQuestion.equals(response.getSecurityQuestion()) && userAnsweredSecurityAnswer.equalsIgnoreCase(securityAnswer)) {
        try {
          String newPassword = _user.resetPasswordForUser();
          String emailBody = _user.getForgetPasswordBodyText(newPassword);
          ForgotUsernamePasswordUtility.sendEmail(MessageAdministration.FORGOT_PASSWORD_NOTIFICATION.getTranslatedText(_user), emailBody, _user.getEmail());
          // The wording depends on whether security questions are enabled.
          response.setResponseMessage(ForgotUsernamePasswordUtility.isUserSecurityQuestionAnswerEnabled()
              ? MessageAdministration.YOUR_PASSWORD_HAS_BEEN_RESET_IF_NO_EMAIL_CALL.getTranslatedText()
              : MessageAdministration.YOUR_PASSWORD_HAS_BEEN_RESET_IF_NO_EMAIL_CHECK_OR_CALL.getTranslatedText());
        } catch (Exception e1) {
          // A failure in either the reset or the email is reported as an email error.
          s_log.error("Exception while resetting password for user " + _user.getDisplayName(), e1);
          response.setIsSuccess(false);
          response.setErrorMessage(MessageAdministration.ERROR_OCCURRED_WHILE_SENDING_EMAIL.getTranslatedText());
        }
      } else {
        response.setIsSuccess(false);
        response.setErrorMessage(MessageAdministration.USERNAME_OR_SECURITY_ANSWER_INCORRECT.getTranslatedText());
      }
    } else {
      // With questions disabled, an unknown, inactive or non-resettable user gets the same message
      // as a real reset. With questions enabled, that user gets the same error as a wrong answer.
      if (!ForgotUsernamePasswordUtility.isUserSecurityQuestionAnswerEnabled()) {
        response.setResponseMessage(MessageAdministration.YOUR_PASSWORD_HAS_BEEN_RESET_IF_NO_EMAIL_CHECK_OR_CALL.getTranslatedText());
      } else {
        response.setIsSuccess(false);
        response.setErrorMessage(MessageAdministration.USERNAME_OR_SECURITY_ANSWER_INCORRECT.getTranslatedText());
      }
    }
  }

  /**
   * Puts the user's stored question in the response and returns the stored answer from the user's
   * preferences. If reading the preferences throws, the question is cleared and null is returned.
   * With no matched user, a preselected question is still sent, but there is no answer.
   */
  private String setSecurityQuestionAndAnswer(ForgotPasswordResponse response) {
    String securityAnswer = null;
    if (_user != null) {
      try {
        UserPreferences userPref = UserPreferences.getInstance(_user);
        response.setSecurityQuestion(userPref.getString(ApplicationUser.SECURITY_QUESTION));
        securityAnswer = userPref.getString(ApplicationUser.SECURITY_ANSWER);
      } catch (Exception e) {
        s_log.debug(e);
        response.setSecurityQuestion(null);
      }
    } else {
      response.setSecurityQuestion(ForgotUsernamePasswordUtility.getPreselectedSecurityQuestion(response.getUsername()));
    }
    return securityAnswer;
  }
}
