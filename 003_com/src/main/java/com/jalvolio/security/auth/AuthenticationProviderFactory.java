/*
 * Keeps one shared factory that creates the authentication provider named by configuration. It
 * caches each provider by class name, so later calls return the same instance.
 */
package com.jalvolio.security.auth;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.util.ClassUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the authentication provider configured for the data set (property
 * LOTS.auth.AUTHENTICATION_PROVIDER, a class name); one instance is kept per class.
 */
public class AuthenticationProviderFactory
{
    private static final AuthenticationProviderFactory s_instance = new AuthenticationProviderFactory();

    private final Map<String, AuthenticationProvider> _providers = new HashMap<String, AuthenticationProvider>();

    private AuthenticationProviderFactory()
    {
    }

    public static AuthenticationProviderFactory getInstance()
    {
        return s_instance;
    }

    /**
     * Synchronized so that concurrent first calls neither create two providers for one class name
     * nor update the HashMap at the same time.
     */
    public synchronized AuthenticationProvider getAuthenticationProvider()
    {
        // The property is read on every call, so after a change the next call creates and caches a
        // provider of the new class.
        String className = ApplicationProperties.getAuthenticationProvider();
        AuthenticationProvider provider = _providers.get(className);
        if (provider == null)
        {
            try
            {
                provider = (AuthenticationProvider) ClassUtil.newInstance(className);
            }
            catch (RMException e)
            {
                // A class that cannot be instantiated is not cached, so every later call tries
                // again and throws again.
                throw new RMRuntimeException(e);
            }
            _providers.put(className, provider);
        }
        return provider;
    }
}
