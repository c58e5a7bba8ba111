/*
 * Static helpers for the REST calls made before login. They set headers that prevent caching,
 * create an administrator application to work in, check a property and a user's state, and send
 * e-mail. They also pick a security question from the user name; apart from that, most methods
 * only forward to ApplicationProperties or LoginWorkflowUtility.
 */
package com.jalvolio.rest;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.security.AdminUser;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.LoginWorkflowUtility;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Helpers of the REST calls that serve users who are not logged in (forgot user name, forgot
 * password, change of an expired password, translations).
 */
public class ForgotUsernamePasswordUtility
{
    // The questions a user chooses the security question from (SecurityQuestionPreference):
    private static final Message[] SECURITY_QUESTIONS = { MessageAdministration.SECURITY_QUESTION_OPTION_1,
        MessageAdministration.SECURITY_QUESTION_OPTION_2, MessageAdministration.SECURITY_QUESTION_OPTION_3,
        MessageAdministration.SECURITY_QUESTION_OPTION_4, MessageAdministration.SECURITY_QUESTION_OPTION_5 };

    /**
     * Private so the class, which holds only static methods, cannot be instantiated.
     */
    private ForgotUsernamePasswordUtility()
    {
    }

    /**
     * Keeps the browser and proxies from caching the response.
     */
    public static void resetCache(HttpServletResponse response)
    {
        response.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
        response.setHeader("Pragma", "no-cache");
        response.setDateHeader("Expires", 0);
    }

    /**
     * @return an application instance of the administrator for the work of a request made before
     * login; release it with DoAction.cleanupApplication
     */
    public static Application initApplication(HttpServletRequest request) throws RMException
    {
        // The instance is authenticated as the AdminUser instance, so work done in it has that
        // user's rights rather than those of the caller, who is not logged in.
        return Application.createAuthenticatedInstance(AdminUser.getInstance());
    }

    public static boolean isUserSecurityQuestionAnswerEnabled()
    {
        return ApplicationProperties.isUserSecurityQuestionAnswerEnabled();
    }

    public static boolean isUserActive(ApplicationUser user)
    {
        return LoginWorkflowUtility.isUserActive(user);
    }

    /**
     * @return the security question shown for a user name that has none (or is no user): always
     * the same for the same name, so the answer does not tell whether the user exists
     */
    public static String getPreselectedSecurityQuestion(String username)
    {
        // Lowercasing with Locale.ROOT gives the same question for names that differ only in case,
        // whatever the server locale; null counts as hash 0 and so gets the first question.
        int hash = username == null ? 0 : username.toLowerCase(Locale.ROOT).hashCode();
        // The remainder keeps the sign of the hash and lies between -4 and 4, so Math.abs gives an
        // index from 0 to 4; a hash of -7, for example, leaves -2 and so picks the third question.
        return SECURITY_QUESTIONS[Math.abs(hash % SECURITY_QUESTIONS.length)].getUnTranslatedText();
    }

    public static void sendEmail(String subject, String body, String emailAddress) throws RMException
    {
        LoginWorkflowUtility.sendEmail(subject, body, emailAddress);
    }
}
