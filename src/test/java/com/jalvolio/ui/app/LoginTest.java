/*
 * Drives the suite's login page through TestUI and checks what each attempt leaves behind: the
 * logged-in user, the window content, the modules, the rendered header and the message list. Each
 * test opens or logs into an application, inspects it, and relies on the @After close to end the
 * last session. A test that needs a second application closes the first itself, so only one is
 * open at a time. Module membership is compared by class through the modules helper, so no module
 * instance has to be held.
 */
package com.jalvolio.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.module.ProgramManagementModule;
import com.jalvolio.app.module.RequestManagementModule;
import com.jalvolio.app.module.VirtualSupplierMasterModule;
import com.jalvolio.app.security.role.DataStewardRole;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.dialog.LoginDialog;
import com.jalvolio.ui.module.Module;
import com.jalvolio.util.JDBCUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Form login through the login page of the applications: the admin's first login (which makes
 * him change the initial password) shows the suite's modules and the suite header, whose title
 * opens the navigation between the suite's applications; wrong or missing credentials are
 * refused with the login page kept.
 */
public class LoginTest
{
    @After
    public void close()
    {
        // Runs after every test, pass or fail, so a session left open by a failed assertion does
        // not carry into the next test.
        TestUI.close();
    }

    /**
     * Maps each module of the application to its class, keeping order and duplicates, so an
     * assertion can ask for a module type with contains. An application with no modules gives an
     * empty list.
     */
    private static List<Class<?>> modules(ApplicationWithModules app)
    {
        List<Class<?>> modules = new ArrayList<Class<?>>();
        for (Module module : app.getModules())
        {
            modules.add(module.getClass());
        }
        return modules;
    }

    @Test
    public void adminLogsInToTheSuiteApplications() throws Exception
    {
        // loginAdmin opens the application and logs in as admin in one step, returning it typed so
        // its modules can be read.
        ApplicationWithModules vsm = TestUI.loginAdmin(VSMApplication.class);
        assertEquals("admin", vsm.getUsername());
        assertTrue(vsm.getWindow().getContent() instanceof ApplicationContentPane);
        assertTrue(modules(vsm).contains(VirtualSupplierMasterModule.class));
        // the suite header's title is the link that opens the navigation dialog (navigation.jsp)
        String header = TestUI.render(TestUI.find(ApplicationHeader.class));
        // The (?s) flag lets the dot cross line breaks in the rendered markup, so the anchor may
        // sit anywhere in the header. The [^>]* parts keep the data-target attribute inside that
        // one a tag.
        assertTrue(header, header.matches("(?s).*<a [^>]*data-target=\"#navigation\"[^>]*>.*"));
        // its skip link (Message.BLANK) shows no text
        assertFalse(header, header.contains("Blank"));
        // Closed before the second login so the PGM application starts in a fresh session, which
        // the @After close then ends.
        TestUI.close();

        ApplicationWithModules pgm = TestUI.loginAdmin(PGMApplication.class);
        assertTrue(modules(pgm).contains(ProgramManagementModule.class));
        assertTrue(modules(pgm).contains(RequestManagementModule.class));
    }

    @Test
    public void wrongOrMissingCredentialsAreRefused() throws Exception
    {
        Application app = TestUI.open(VSMApplication.class);
        TestUI.login("admin", "not-the-password");
        assertFalse(app.isLoggedIn());
        // The message list prints as [Error: text]. Comparing the whole string also proves no
        // other message was added.
        assertEquals("[Error: " + Message.INVALID_USERNAME_PASSWORD.getTranslatedText() + "]", TestUI.messages().toString());
        assertNotNull(TestUI.find(LoginDialog.class));

        // Closing and reopening gives the second attempt an empty message list, so its assertion
        // sees only its own error.
        TestUI.close();
        app = TestUI.open(VSMApplication.class);
        // A username of one space counts as missing, so the missing-username message is expected
        // rather than the invalid-credentials one.
        TestUI.login(" ", "x");
        assertFalse(app.isLoggedIn());
        assertEquals("[Error: " + Message.YOU_MUST_SUPPLY_A_VALUE_FOR_USERNAME.getTranslatedText() + "]", TestUI.messages().toString());
    }

    /** A user whose temporary-password flag was never set (NULL in the table) logs in like any other. */
    @Test
    public void userWithoutTemporaryPasswordFlagLogsIn() throws Exception
    {
        TestUI.createUser("noflag", "Start#Pass11", "noflag@example.com", DataStewardRole.ROLE_REF);
        // Sets the column to NULL straight in the table after createUser has made the row, with
        // the username bound as the single parameter.
        JDBCUtil.executeUpdate("UPDATE APPLICATION_USER SET IS_TEMP_PASSWD = NULL WHERE USERNAME = ?", "noflag");
        Application app = TestUI.open(VSMApplication.class);
        TestUI.login("noflag", "Start#Pass11");
        // The messages are the failure text, so a refused login shows why. The next line then
        // requires the list to be empty.
        assertTrue(TestUI.messages().toString(), app.isLoggedIn());
        assertEquals("[]", TestUI.messages().toString());
    }
}
