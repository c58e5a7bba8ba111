/*
 * Defines the name used for the directory connection under the authentication category and
 * authentication provider group.
 */
package com.jalvolio.config.property.auth;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Distinguished name the application connects to the directory server with.
 */
public class SecurityPrincipalProperty extends PropertyDefinition {

    public SecurityPrincipalProperty() {
        // The null default leaves the name unset until one is entered.
        super("LOTS.auth.SECURITY_PRINCIPAL", null);
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(Message.AUTHENTICATION_PROVIDER);
    }
}
