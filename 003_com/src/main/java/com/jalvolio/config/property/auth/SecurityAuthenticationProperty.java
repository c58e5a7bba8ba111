/*
 * Defines the security level of the directory connection under the authentication category and
 * authentication provider group.
 */
package com.jalvolio.config.property.auth;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Security level of the connection to the directory server ("none", "simple" or a SASL
 * mechanism).
 */
public class SecurityAuthenticationProperty extends PropertyDefinition {

    public SecurityAuthenticationProperty() {
        // The default, simple, means a plain login to the directory with principal and
        // credentials.
        super("LOTS.auth.SECURITY_AUTHENTICATION", "simple");
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(Message.AUTHENTICATION_PROVIDER);
    }
}
