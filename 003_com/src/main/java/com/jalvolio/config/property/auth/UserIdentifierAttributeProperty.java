/*
 * Defines the directory attribute that picks out user entries, in the authentication provider
 * group, with one message key used as both label and description.
 */
package com.jalvolio.config.property.auth;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Directory attribute that, together with the user identifier value, marks the entries that are
 * users.
 */
public class UserIdentifierAttributeProperty extends PropertyDefinition {

    public UserIdentifierAttributeProperty() {
        // With the defaults objectClass and person, user entries are those whose objectClass
        // includes person.
        super("LOTS.auth.LDAP_USER_IDENTIFIER_ATTRIBUTE", "objectClass");
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(Message.AUTHENTICATION_PROVIDER);
        setLabel(MessageAdministration.USER_IDENTIFIER_ATTRIBUTE);
        setDescription(MessageAdministration.USER_IDENTIFIER_ATTRIBUTE);
    }
}
