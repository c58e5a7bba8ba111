/*
 * Keeps the Spring context in a static field once Spring calls setApplicationContext on this class
 * as a bean, and hands it to callers through a static getter. Until that happens, or if it never
 * does, the getter asks ContextLoader for the current web application context. It fails with
 * RMRuntimeException when neither context exists.
 */
package com.jalvolio.util;

import com.jalvolio.exception.RMRuntimeException;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.context.ContextLoader;

/**
 * Gives code that is not a Spring bean the application's Spring context: the one set on it as a
 * bean of that context (ApplicationContextAware), else the web application context that
 * ContextLoaderListener started for the web application.
 */
public class ContextProvider implements ApplicationContextAware
{
    private static ApplicationContext s_applicationContext;

    /**
     * @return the Spring application context
     * @throws RMRuntimeException when no context has been started
     */
    public static ApplicationContext getApplicationContext()
    {
        // The field is read once into a local so that the null check and the return see the same
        // value.
        ApplicationContext context = s_applicationContext;
        if (context == null)
        {
            context = ContextLoader.getCurrentWebApplicationContext();
        }
        if (context == null)
        {
            throw new RMRuntimeException("The Spring application context has not been started");
        }
        return context;
    }

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException
    {
        s_applicationContext = applicationContext;
    }
}
