package com.jalvolio.app.gateway;

import com.jalvolio.config.PropertyManager;

/**
 * The property manager of the suite (see GatewayRegistry): it knows the platform's property
 * definitions and those of the suite ({@link GatewayPropertyDefinitions}).
 */
class GatewayPropertyManager extends PropertyManager
{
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
    }
}
