/*
 * Defines the directory server URL under the authentication category and authentication provider
 * group.
 */
package com.jalvolio.config.property.auth;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * URL of the directory server, such as ldap://host:389, used by an LDAP authentication provider.
 */
public class ProviderURLProperty extends PropertyDefinition {

    public ProviderURLProperty() {
        // The null default means no directory server is set until one is entered.
        super("LOTS.auth.PROVIDER_URL", null);
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(Message.AUTHENTICATION_PROVIDER);
    }
}
