/*
 * Implements the two-phase JAAS login over the user registry. login gathers the name and password
 * through the callback handler and checks them in a headless request context, which it always
 * tears down afterwards. On an OK answer login only remembers a UserPrincipal; commit then adds it
 * to the Subject, and abort or logout take it back out. The _committed flag lets logout remove the
 * principal only when commit has added it.
 */
package com.melnenix.framework.sso;

import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.sso.UserRegistryImpl;
import com.jalvolio.ui.servlet.RequestContext;

import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import com.sun.security.auth.UserPrincipal;

/**
 * The container's login over the application's own users, as the user registry answers it
 * (UserRegistryServlet's checkPassword): the web container authenticates the callers of the
 * SOAP and REST services with it (on Tomcat a JAASRealm naming this module in jaas.config).
 * The authenticated user is a {@link UserPrincipal} with the user name; what a user may do is
 * checked by the services themselves.
 */
public class UserRegistryLoginModule implements LoginModule
{
    private static final Logger s_log = Logger.getLogger(UserRegistryLoginModule.class.getName());

    private Subject _subject;
    private CallbackHandler _callbackHandler;
    private UserPrincipal _principal;
    private boolean _committed;

    public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState, Map<String, ?> options)
    {
        _subject = subject;
        _callbackHandler = callbackHandler;
    }

    public boolean login() throws LoginException
    {
        NameCallback name = new NameCallback("username");
        PasswordCallback password = new PasswordCallback("password", false);
        try
        {
            // Any callback failure, including an unsupported callback, becomes a LoginException
            // with the original exception as its cause.
            _callbackHandler.handle(new Callback[] { name, password });
        }
        catch (Exception e)
        {
            throw (LoginException) new LoginException(e.toString()).initCause(e);
        }
        String username = name.getName();
        String result;
        // A headless request context is set up for the registry call and cleared in the finally
        // block below.
        RequestContext.createHeadlessInstance();
        SSMUserRegistryImpl registry = new SSMUserRegistryImpl();
        try
        {
            // A null password char array is passed on as null, not as an empty string.
            result = registry.checkPassword(username, password.getPassword() == null ? null : new String(password.getPassword()));
        }
        catch (RuntimeException e)
        {
            s_log.error(e);
            throw (LoginException) new LoginException(e.toString()).initCause(e);
        }
        finally
        {
            // Wipes the password chars and releases the registry, the persistence service and the
            // request context even when the check throws, so none of them stays set after login
            // returns or throws.
            password.clearPassword();
            registry.disposeApplicationInstance();
            PersistenceService.clearInstance();
            RequestContext.clearInstance();
        }
        // Any answer other than OK, including null, fails the login with that answer as the
        // message.
        if (!UserRegistryImpl.OK.equals(result))
        {
            throw new FailedLoginException(result);
        }
        _principal = new UserPrincipal(username);
        return true;
    }

    public boolean commit()
    {
        // Returns false when login did not succeed, telling JAAS that this module takes no part.
        if (_principal == null)
        {
            return false;
        }
        _subject.getPrincipals().add(_principal);
        _committed = true;
        return true;
    }

    public boolean abort()
    {
        // There is nothing to undo when login failed; otherwise logout clears the principal and
        // removes it from the Subject only if commit already ran.
        if (_principal == null)
        {
            return false;
        }
        logout();
        return true;
    }

    public boolean logout()
    {
        if (_committed)
        {
            _subject.getPrincipals().remove(_principal);
        }
        _principal = null;
        _committed = false;
        return true;
    }
}
