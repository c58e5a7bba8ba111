package com.jalvolio.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.admin.audit.UserAuditEventService;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.system.TestSystem;
import com.jalvolio.ui.TestUI;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import nextapp.echo2.app.Command;
import nextapp.echo2.webcontainer.command.BrowserRedirectCommand;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Logout from the user menu, which opens over the page: the session's application is logged out
 * and disposed, the browser is sent back to the login page, and the logout is written to the user
 * audit log when that log is on.
 */
public class LogoutTest
{
    @After
    public void close() throws Exception
    {
        TestUI.close();
        TestUI.setProperty(PropertyDefinition.USER_AUDIT_EVENT_LOG_ENABLE, null);
        TestUI.setProperty(PropertyDefinition.USER_AUDIT_EVENT_FILTER, null);
    }

    @BeforeClass
    public static void start() throws Exception
    {
        TestSystem.init();
    }

    @Test
    public void logoutEndsTheSessionAndIsAudited() throws Exception
    {
        TestUI.setProperty(PropertyDefinition.USER_AUDIT_EVENT_LOG_ENABLE, "true");
        TestUI.setProperty(PropertyDefinition.USER_AUDIT_EVENT_FILTER, "USER_LOGIN,USER_LOGOUT");
        // the service reads the filters once, when it starts
        UserAuditEventService.getInstance();
        UserAuditEventService.setEventFilters(ApplicationProperties.getUserAuditEventLogFilters());
        Application app = TestUI.loginAdmin(VSMApplication.class);

        // the user menu opens (its face: the user's name) over the page, not inside the header
        TestUI.press(app.getApplicationUser().getDisplayName());
        String menu = TestUI.render(TestUI.find(UserMenuBar.class));
        assertTrue(menu, menu.matches("(?s).*position:fixed[^>]*>.*>Logout<.*"));
        TestUI.press("Logout");

        assertFalse(app.isLoggedIn());
        assertTrue(app.isDisposed());
        String redirect = null;
        for (Command c : TestUI.commands())
        {
            if (c instanceof BrowserRedirectCommand)
            {
                redirect = ((BrowserRedirectCommand) c).getUri();
            }
        }
        assertEquals("/melnenix/vsm", redirect);
        try (Connection c = TestSystem.getDataSource().getConnection(); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("SELECT EVENT_STATUS, REQUEST_URL FROM USER_AUDIT_EVENT_LOG WHERE EVENT_TYPE = 'USER_LOGOUT' AND USER_NAME = 'admin'"))
        {
            assertTrue("no logout event in the audit log", rs.next());
            assertEquals("SUCCESS", rs.getString(1));
        }
    }
}
