/*
 * Exercises password changes through the UI against a system prepared once by TestSystem.init. The
 * first test creates a user, logs in and opens the change-password dialog from My Profile. It
 * checks three rejected attempts before a successful one, then proves through fresh logins that
 * only the new password works. The second test opens the security application as a remote user
 * with target=passwordExpired, changes the password there and expects a browser redirect to
 * post_login.jsp. fill is shared by both tests and drives whichever ChangePasswordDialog is
 * currently shown.
 */
package com.jalvolio.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.SecurityApplication;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.security.role.DataStewardRole;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.system.TestSystem;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.dialog.ChangePasswordDialog;

import nextapp.echo2.app.Command;
import nextapp.echo2.webcontainer.command.BrowserRedirectCommand;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Changing one's password: from the own profile (My Profile, Change Password) with the policy's
 * checks, and on the security application's page for an expired password (target=passwordExpired,
 * reached after the container's login).
 */
public class ChangePasswordTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        TestSystem.init();
    }

    @After
    public void close()
    {
        TestUI.close();
    }

    /**
     * Fields are taken by position (current password, new password, confirmation), so the dialog's
     * field order is a precondition; an assertion fails when no ChangePasswordDialog is open.
     */
    private static void fill(String current, String newPassword, String confirmed)
    {
        ChangePasswordDialog dialog = TestUI.find(ChangePasswordDialog.class);
        assertNotNull("no change password dialog", dialog);
        java.util.List<nextapp.echo2.app.PasswordField> fields = TestUI.findAll(dialog, nextapp.echo2.app.PasswordField.class);
        TestUI.type(fields.get(0), current);
        TestUI.type(fields.get(1), newPassword);
        TestUI.type(fields.get(2), confirmed);
        TestUI.press(TestUI.find(dialog, nextapp.echo2.app.button.AbstractButton.class, "Change Password"));
    }

    @Test
    public void userChangesPasswordFromProfile() throws Exception
    {
        TestUI.createUser("pwuser", "Start#Pass11", "pwuser@example.com", DataStewardRole.ROLE_REF);
        Application app = TestUI.open(VSMApplication.class);
        TestUI.login("pwuser", "Start#Pass11");
        assertTrue(TestUI.messages().toString(), app.isLoggedIn());

        TestUI.press("My Profile");
        TestUI.press("Change Password");
        fill("Start#Pass11", "Next#Pass22", "Other#Pass33");
        // A mismatched confirmation is an error, and the next fill still finds the dialog, so a
        // rejected attempt leaves it open for another try.
        assertEquals("Error: " + MessageAdministration.PASSWORDS_DO_NOT_MATCH.getTranslatedText(), TestUI.dismiss());
        // Reusing the current password is rejected even when the new password and its confirmation
        // match.
        fill("Start#Pass11", "Start#Pass11", "Start#Pass11");
        assertEquals("Error: " + MessageAdministration.NEW_PASSWORD_MUST_DIFFER_FROM_THE_CURRENT_PASSWORD.getTranslatedText(), TestUI.dismiss());
        fill("Wrong#Pass11", "Next#Pass22", "Next#Pass22");
        // For a wrong current password only the Error prefix is checked, not the exact wording.
        assertTrue(TestUI.messages().toString(), TestUI.dismiss().startsWith("Error"));
        fill("Start#Pass11", "Next#Pass22", "Next#Pass22");
        assertEquals(Message.PASSWORD_CHANGED.getTranslatedText() + ": " + Message.YOUR_PASSWORD_HAS_BEEN_SUCCESSFULLY_CHANGED.getTranslatedText(), TestUI.dismiss());
        assertNull(TestUI.find(ChangePasswordDialog.class));

        // Each login attempt gets a newly opened application: the old password must leave that
        // instance logged out, and a separate instance then accepts the new one.
        TestUI.close();
        app = TestUI.open(VSMApplication.class);
        TestUI.login("pwuser", "Start#Pass11");
        assertFalse(app.isLoggedIn());
        TestUI.close();
        app = TestUI.open(VSMApplication.class);
        TestUI.login("pwuser", "Next#Pass22");
        assertTrue(TestUI.messages().toString(), app.isLoggedIn());
    }

    @Test
    public void expiredPasswordIsChangedOnTheSecurityPage() throws Exception
    {
        TestUI.createUser("expuser", "Start#Pass11", "expuser@example.com", DataStewardRole.ROLE_REF);
        // No login dialog is used here; the user name comes from the remote user set before
        // opening, as the container's login would supply it.
        TestUI.setRemoteUser("expuser");
        TestUI.open(SecurityApplication.class, "target", "passwordExpired");
        fill("Start#Pass11", "Next#Pass22", "Next#Pass22");
        assertEquals(Message.PASSWORD_CHANGED.getTranslatedText() + ": " + Message.YOUR_PASSWORD_HAS_BEEN_SUCCESSFULLY_CHANGED.getTranslatedText(), TestUI.dismiss());
        String redirect = null;
        // Keeps the URI of the last BrowserRedirectCommand; if none was queued, redirect stays
        // null and the startsWith call below throws.
        for (Command c : TestUI.commands())
        {
            if (c instanceof BrowserRedirectCommand)
            {
                redirect = ((BrowserRedirectCommand) c).getUri();
            }
        }
        assertTrue(redirect, redirect.startsWith("post_login.jsp"));

        TestUI.close();
        // The password changed on the security page is the one the main application then accepts.
        Application app = TestUI.open(VSMApplication.class);
        TestUI.login("expuser", "Next#Pass22");
        assertTrue(TestUI.messages().toString(), app.isLoggedIn());
    }
}
