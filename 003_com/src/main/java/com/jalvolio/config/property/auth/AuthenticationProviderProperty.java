/*
 * Declares the required authentication provider class name, defaulting to
 * DefaultAuthenticationProvider. A change needs an application server restart, and one message
 * serves as group, label and description.
 */
package com.jalvolio.config.property.auth;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Class name of the authentication provider that checks user names and passwords.
 */
public class AuthenticationProviderProperty extends PropertyDefinition {

    public AuthenticationProviderProperty() {
        super("LOTS.auth.AUTHENTICATION_PROVIDER", "com.jalvolio.security.auth.DefaultAuthenticationProvider");
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(Message.AUTHENTICATION_PROVIDER);
        setLabel(Message.AUTHENTICATION_PROVIDER);
        setDescription(Message.AUTHENTICATION_PROVIDER);
        setRequired(true);
        setAppServerRestartReqd(true);
    }
}
