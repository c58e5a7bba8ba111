/*
 * Property manager that only calls the no-argument PropertyManager constructor and adds nothing of
 * its own.
 */
package com.jalvolio.app.platform;

import com.jalvolio.config.PropertyManager;

/**
 * The property manager used when no registry supplies one: it knows the platform's property
 * definitions only.
 */
public class PlatformPropertyManager extends PropertyManager
{
    public PlatformPropertyManager()
    {
        super();
    }
}
