/*
 * Defines the class name of the password comparator under the authentication category and password
 * group.
 */
package com.jalvolio.config.property.auth;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Class name of the comparator that checks an entered password against the stored one.
 */
public class PasswordComparatorProperty extends PropertyDefinition {

    public PasswordComparatorProperty() {
        // The null default leaves the comparator class unset until one is configured.
        super("LOTS.auth.PASSWORD_COMPARATOR", null);
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(Message.PASSWORD);
    }
}
