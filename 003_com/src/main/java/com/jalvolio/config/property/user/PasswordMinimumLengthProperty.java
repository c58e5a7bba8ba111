/*
 * Declares the required minimum password length, 8 characters by default, under user security in
 * the password group.
 */
package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Least number of characters of a password.
 */
public class PasswordMinimumLengthProperty extends PropertyDefinition {

    public PasswordMinimumLengthProperty() {
        super("LOTS.client.PASSWORD_MINIMUM_LENGTH", Integer.valueOf(8), true);
        setCategory(MessageAdministration.USER_SECURITY);
        setGroup(Message.PASSWORD);
        // The floor here is 1, whereas the per-class minimums for lowercase, uppercase and digits
        // use 0.
        setMinimumValue(1);
        setRequired(true);
    }
}
