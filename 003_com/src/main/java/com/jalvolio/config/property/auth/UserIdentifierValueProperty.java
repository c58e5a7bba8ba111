/*
 * Defines the value that picks out user entries, in the authentication provider group, with one
 * message key used as both label and description.
 */
package com.jalvolio.config.property.auth;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Value of the user identifier attribute that marks the entries that are users.
 */
public class UserIdentifierValueProperty extends PropertyDefinition {

    public UserIdentifierValueProperty() {
        // The default, person, is the standard LDAP object class for people.
        super("LOTS.auth.LDAP_USER_IDENTIFIER_VALUE", "person");
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(Message.AUTHENTICATION_PROVIDER);
        setLabel(MessageAdministration.USER_IDENTIFIER_VALUE);
        setDescription(MessageAdministration.USER_IDENTIFIER_VALUE);
    }
}
