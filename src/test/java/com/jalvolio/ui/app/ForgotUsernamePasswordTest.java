/*
 * Tests the forgot-username and forgot-password pages of the security application end to end.
 * Class setup starts the system and a local mail server, gives the admin's contact an e-mail
 * address by direct SQL, and creates a user with a known address. Teardown stops the server and
 * clears the mail host and port properties. Each test submits the dialog, checks the info message,
 * and then calls deliver to run the mail job and read what arrived. Mailboxes are purged at the
 * end of each test so that the next test counts only its own mail.
 */
package com.jalvolio.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalvolio.app.GatewayApplication;
import com.jalvolio.app.SecurityApplication;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.security.role.DataStewardRole;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.job.system.MailSystemJob;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.system.TestSystem;
import com.jalvolio.thread.TestJobs;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.dialog.ChangePasswordDialog;
import com.jalvolio.ui.dialog.ForgetUserNamePasswordDialog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import nextapp.echo2.app.TextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Forgot user name and forgot password on the security application's pages
 * (target=forgotUsername / forgotPassword): the answer goes out by e-mail, which the mail job
 * delivers to a local SMTP server (GreenMail).
 */
public class ForgotUsernamePasswordTest
{
    /**
     * Local SMTP server shared by every test of the class; it is started in start and stopped in
     * stop.
     */
    private static GreenMail s_mail;

    @BeforeClass
    public static void start() throws Exception
    {
        TestSystem.init();
        s_mail = TestJobs.startMailServer();
        // the features need the administrator's e-mail address (his profile)
        try (Connection c = TestSystem.getDataSource().getConnection();
             PreparedStatement ps = c.prepareStatement("UPDATE CONTACT SET CONTACT_EMAIL = ? WHERE C_ID = (SELECT C_ID FROM APPLICATION_USER WHERE USERNAME = 'admin')"))
        {
            ps.setString(1, "admin@example.com");
            ps.executeUpdate();
        }
        TestUI.createUser("fpuser", "Start#Pass11", "fpuser@example.com", DataStewardRole.ROLE_REF);
    }

    @AfterClass
    public static void stop() throws Exception
    {
        s_mail.stop();
        TestUI.setProperty(PropertyDefinition.MAIL_HOST, null);
        TestUI.setProperty(PropertyDefinition.MAIL_SMTP_PORT, null);
    }

    @After
    public void close()
    {
        TestUI.close();
    }

    /** Runs the mail job, as the scheduler does, and returns the messages the SMTP server has. */
    private static MimeMessage[] deliver() throws Exception
    {
        // The test's UI is closed before a gateway application authenticated as AdminUser is
        // created for the job.
        TestUI.close();
        GatewayApplication.createAuthenticatedInstance(AdminUser.getInstance());
        try
        {
            new MailSystemJob().execute(null);
        }
        finally
        {
            // Runs even when the job throws, so the persistence service and application instance
            // created for the job are closed and cleared before the next UI is opened.
            PersistenceService.closeInstance(true);
            PersistenceService.clearInstance();
            com.jalvolio.ui.app.Application.clearInstance();
        }
        // Returns every message received since the last purge, not only those from this run; each
        // test purges at its end to keep the counts exact.
        return s_mail.getReceivedMessages();
    }

    @Test
    public void forgotUsernameMailsTheUserName() throws Exception
    {
        TestUI.open(SecurityApplication.class, "target", "forgotUsername");
        ForgetUserNamePasswordDialog dialog = TestUI.find(ForgetUserNamePasswordDialog.class);
        assertNotNull(TestUI.messages().toString(), dialog);
        // An invalid address gives an error, and the one-mail count further down also shows that
        // it queued nothing.
        TestUI.type(TestUI.find(dialog, TextField.class, null), "not-an-address");
        TestUI.press(Message.OK.getTranslatedText());
        assertEquals("Error: " + Message.PLEASE_ENTER_A_VALID_EMAIL_ADDRESS.getTranslatedText(), TestUI.dismiss());

        TestUI.type(TestUI.find(dialog, TextField.class, null), "FPUSER@example.com");
        TestUI.press(Message.OK.getTranslatedText());
        assertEquals(Message.INFO.getTranslatedText() + ": " + MessageAdministration.YOUR_USER_NAME_HAS_BEEN_SENT_IF_NO_EMAIL_CHECK_OR_CALL.getTranslatedText(), TestUI.dismiss());

        // Nothing reaches the SMTP server until deliver runs the job; exactly one mail is
        // expected.
        MimeMessage[] mails = deliver();
        assertEquals(1, mails.length);
        assertEquals("fpuser@example.com", mails[0].getAllRecipients()[0].toString().toLowerCase());
        assertTrue(GreenMailUtil.getBody(mails[0]), GreenMailUtil.getBody(mails[0]).contains("fpuser"));
        s_mail.purgeEmailFromAllMailboxes();
    }

    @Test
    public void forgotPasswordMailsATemporaryPassword() throws Exception
    {
        TestUI.open(SecurityApplication.class, "target", "forgotPassword");
        ForgetUserNamePasswordDialog dialog = TestUI.find(ForgetUserNamePasswordDialog.class);
        TestUI.type(TestUI.find(dialog, TextField.class, null), "fpuser");
        TestUI.press(Message.OK.getTranslatedText());
        assertEquals(Message.INFO.getTranslatedText() + ": " + MessageAdministration.YOUR_PASSWORD_HAS_BEEN_RESET_IF_NO_EMAIL_CHECK_OR_CALL.getTranslatedText(), TestUI.dismiss());

        MimeMessage[] mails = deliver();
        assertEquals(1, mails.length);
        // Unlike the username test, the recipient is compared here without lower-casing.
        assertEquals("fpuser@example.com", mails[0].getAllRecipients()[0].toString());
        String body = GreenMailUtil.getBody(mails[0]);
        // Captures the shortest non-space run after "reset to " that ends in a period followed by
        // whitespace or the end of the text; for "reset to Ab1#x9. Please" the group is "Ab1#x9",
        // and a period inside the password followed by a non-space is kept in the group.
        Matcher m = Pattern.compile("reset to (\\S+?)\\.(\\s|$)").matcher(body);
        assertTrue(body, m.find());
        s_mail.purgeEmailFromAllMailboxes();

        // the old password is gone; the mailed one logs in and must be changed at once
        Application app = TestUI.open(VSMApplication.class);
        TestUI.login("fpuser", "Start#Pass11");
        assertFalse(app.isLoggedIn());
        TestUI.close();
        app = TestUI.open(VSMApplication.class);
        // m.group(1) is the temporary password captured from the mail above.
        TestUI.login("fpuser", m.group(1));
        assertTrue(TestUI.messages().toString(), app.isLoggedIn());
        assertNotNull(TestUI.find(ChangePasswordDialog.class));
    }
}
