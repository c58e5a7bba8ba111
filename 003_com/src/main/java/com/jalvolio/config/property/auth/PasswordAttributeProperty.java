/*
 * Defines the name of the directory attribute for stored passwords under the authentication
 * category and authentication provider group.
 */
package com.jalvolio.config.property.auth;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Directory attribute that holds the password of a user, for providers that compare passwords
 * themselves.
 */
public class PasswordAttributeProperty extends PropertyDefinition {

    public PasswordAttributeProperty() {
        // userPassword is the standard LDAP attribute for user passwords.
        super("LOTS.auth.PASSWORD_ATTRIBUTE", "userPassword");
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(Message.AUTHENTICATION_PROVIDER);
    }
}
