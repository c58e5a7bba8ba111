/*
 * Extends the platform's property manager so that loading the definitions also brings in the
 * suite's own, and makes the suite's authentication provider the default one.
 */
package com.jalvolio.app.gateway;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.config.PropertyManager;
import com.jalvolio.security.auth.SSMAuthenticationProvider;

/**
 * The property manager of the suite (see GatewayRegistry): it knows the platform's property
 * definitions and those of the suite ({@link GatewayPropertyDefinitions}).
 */
class GatewayPropertyManager extends PropertyManager
{
    /**
     * Package-private, so only code in this package, such as the registry's createPropertyManager,
     * can create it.
     */
    GatewayPropertyManager()
    {
        super();
    }

    @Override
    protected void loadDefinitions()
    {
        super.loadDefinitions();
        // Reading a constant runs the static initializer of GatewayPropertyDefinitions, which builds
        // and registers every definition of the suite.
        GatewayPropertyDefinitions.SEARCH_STOP_WORDS.getName();
        // the suite's users log in through its own provider (its password sources; the user registry casts to it)
        PropertyDefinition.AUTHENTICATION_PROVIDER.setDefaultValue(SSMAuthenticationProvider.class.getName());
    }
}
