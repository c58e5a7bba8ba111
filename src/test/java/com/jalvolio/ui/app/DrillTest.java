/*
 * Checks deep links into the main application. openAndLogin opens the application with the given
 * request parameters and then logs in as admin with the password that TestUI reports. A class name
 * plus the key of an existing user must open a FormDialog that holds that user. An unknown key or
 * menu name must yield a message and no form.
 */
package com.jalvolio.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.form.FormDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A deep link (/vsm?className=...&amp;key=...) opens the object's form as soon as the user has
 * logged in; a link to an object that does not exist, or to a menu entry that does not, shows an
 * error instead.
 */
public class DrillTest
{
    @BeforeClass
    public static void firstLogin() throws Exception
    {
        // the admin's first login changes the initial password
        TestUI.loginAdmin(VSMApplication.class);
        TestUI.close();
    }

    @After
    public void close()
    {
        TestUI.close();
    }

    /**
     * drill is read as alternating parameter names and values, e.g. ("menu", "No Such Menu").
     */
    private static void openAndLogin(String... drill) throws Exception
    {
        TestUI.open(VSMApplication.class, drill);
        TestUI.login("admin", TestUI.adminPassword());
    }

    @Test
    public void deepLinkOpensTheObjectsFormAfterLogin() throws Exception
    {
        openAndLogin("className", ApplicationUser.class.getName(), "key", "AU-admin");
        FormDialog form = TestUI.find(FormDialog.class);
        assertNotNull("no form: " + TestUI.messages(), form);
        assertEquals("admin", ((ApplicationUser) form.getForm().getObject()).getUsername());
    }

    @Test
    public void deepLinksToNothingShowAnError() throws Exception
    {
        openAndLogin("className", ApplicationUser.class.getName(), "key", "AU-nobody");
        // The whole message list is compared, so this one error must be the only message.
        assertEquals("[Error: No ApplicationUser found with key AU-nobody.]", TestUI.messages().toString());
        assertNull(TestUI.find(FormDialog.class));
        // Closed before the second link, so that messages from the first one are not counted in
        // the next check.
        TestUI.close();

        openAndLogin("menu", "No Such Menu");
        // For the menu link only the message count is checked, not its wording.
        assertEquals(1, TestUI.messages().size());
        assertNull(TestUI.find(FormDialog.class));
    }
}
