/*
 * Checks the state of a newly installed system: after the shared test start, the system reports
 * itself initialised and the built-in administrator authenticates through the configured provider.
 * The right password yields the admin user with an expired password, and a wrong one is refused
 * with InvalidLoginException. The persistence service is set up for the test and torn down in a
 * finally block, so later tests in the same JVM start without it.
 */
package com.jalvolio.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvolio.exception.InvalidLoginException;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.security.auth.AuthenticationProvider;
import com.jalvolio.security.auth.AuthenticationProviderFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A new install starts (schema, seed data, registries, jobs, groups, services) and the built-in
 * administrator can log in with the initial password "admin", which must be changed at the first
 * login.
 */
public class SystemStartTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        TestSystem.init();
    }

    @Test
    public void adminAuthenticatesWithInitialPassword() throws Exception
    {
        // TestSystem.init must have run SystemInitializer to completion.
        assertTrue(SystemInitializer.isInitialized());
        // The account lookup and the provider below need a persistence service in place.
        PersistenceService.setInstance(new PersistenceService());
        try
        {
            // Authentication is scoped to an application account, here the administrator's default
            // one.
            String aaId = AdminUser.getInstance().getUser().getDefaultApplicationAccount().getId();
            AuthenticationProvider provider = AuthenticationProviderFactory.getInstance().getAuthenticationProvider();

            ApplicationUser admin = provider.authenticate(aaId, "admin", "admin");
            assertEquals("admin", admin.getUsername());
            assertTrue("the initial password must be changed at the first login", admin.hasPasswordExpired());
            try
            {
                provider.authenticate(aaId, "admin", "not-the-password");
                fail("a wrong password was accepted");
            }
            catch (InvalidLoginException expected)
            {
                // the code's answer to a wrong password
            }
        }
        finally
        {
            // Always disconnected and cleared, even when an assertion fails, so no persistence
            // service stays behind.
            PersistenceService.disconnectInstance();
            PersistenceService.clearInstance();
        }
    }
}
