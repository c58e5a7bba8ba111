/*
 * Runs an action either directly or as a JAAS subject. createLoginContext decides which: it
 * returns null when there is no usable login configuration, or else a LoginContext whose callback
 * handler supplies the administrator name and password from PasswordService. runAsAdminUser logs
 * in, runs the action through Subject.doAs and unwraps its checked exception. It always logs out
 * afterwards, and a failed logout is only logged.
 */
package com.jalvolio.util;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * Runs server administration (stopping the server, reading its configuration) as the server's
 * administrator. When the JVM has a JAAS login configuration named {@value #LOGIN_CONFIGURATION},
 * the administrator of {@link PasswordService} is logged in with it and the action runs as that
 * subject; without one the server does not guard its management calls and the action runs as the
 * current caller.
 */
public final class AdminService
{
    private static final Logger s_log = Logger.getLogger(AdminService.class.getName());

    /**
     * The name looked up in the JVM's JAAS configuration.
     */
    public static final String LOGIN_CONFIGURATION = "JalvolioServerAdmin";

    /**
     * Only static methods, so the class is never instantiated.
     */
    private AdminService()
    {
    }

    /**
     * Runs the action as the administrator.
     *
     * @return what the action returns
     * @throws Exception what the action throws, or a failed login
     */
    public static <T> T runAsAdminUser(PrivilegedExceptionAction<T> action) throws Exception
    {
        LoginContext login = createLoginContext();
        if (login == null)
        {
            // Without a login the action runs as the current caller, and its exceptions propagate
            // unchanged.
            return action.run();
        }
        // Done before the try, so a failed login throws LoginException and no logout is attempted.
        login.login();
        try
        {
            return Subject.doAs(login.getSubject(), action);
        }
        catch (PrivilegedActionException e)
        {
            // Rethrows the action's own checked exception, so callers see the same exceptions as
            // in the direct path; runtime exceptions from the action are not wrapped by doAs.
            throw e.getException();
        }
        finally
        {
            try
            {
                // In finally, so the subject is logged out whether the action returns or throws.
                login.logout();
            }
            catch (LoginException e)
            {
                // Only logged, so a logout failure never hides the action's result or exception.
                s_log.warn("Logout of the server administrator failed: " + e);
            }
        }
    }

    /**
     * @return the login of the administrator, or null when no login configuration is set up
     */
    private static LoginContext createLoginContext()
    {
        javax.security.auth.login.Configuration configuration;
        try
        {
            // Not being allowed to read the configuration counts as having none, and the action
            // then runs as the caller.
            configuration = javax.security.auth.login.Configuration.getConfiguration();
        }
        catch (SecurityException e)
        {
            return null;
        }
        // An entry missing under LOGIN_CONFIGURATION also means running as the caller.
        if (configuration == null || configuration.getAppConfigurationEntry(LOGIN_CONFIGURATION) == null)
        {
            return null;
        }
        try
        {
            // The handler is called by the login modules during login, not here, so the name and
            // password are read from PasswordService only when login needs them.
            return new LoginContext(LOGIN_CONFIGURATION, new CallbackHandler()
            {
                public void handle(Callback[] callbacks) throws UnsupportedCallbackException
                {
                    for (Callback callback : callbacks)
                    {
                        if (callback instanceof NameCallback)
                        {
                            ((NameCallback) callback).setName(PasswordService.getAdminUser());
                        }
                        else if (callback instanceof PasswordCallback)
                        {
                            ((PasswordCallback) callback).setPassword(PasswordService.getAdminPassword().toCharArray());
                        }
                        else
                        {
                            // Any other callback is refused, which makes the login fail.
                            throw new UnsupportedCallbackException(callback);
                        }
                    }
                }
            });
        }
        catch (LoginException e)
        {
            // A configuration that exists but cannot be used is turned into an unchecked failure
            // instead of falling back to the caller.
            throw new RMRuntimeException("Could not set up the login of the server administrator", e);
        }
    }
}
