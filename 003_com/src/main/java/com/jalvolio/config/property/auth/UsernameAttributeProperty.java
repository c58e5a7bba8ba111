/*
 * Defines the login name attribute under the authentication category and authentication provider
 * group.
 */
package com.jalvolio.config.property.auth;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Directory attribute that holds the user name that users log in with.
 */
public class UsernameAttributeProperty extends PropertyDefinition {

    public UsernameAttributeProperty() {
        // The default, uid, is the usual LDAP attribute for login names.
        super("LOTS.auth.LDAP_USERNAME_ATTRIBUTE", "uid");
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(Message.AUTHENTICATION_PROVIDER);
    }
}
