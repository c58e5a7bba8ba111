/*
 * Declares the required minimum count of uppercase letters in a password. It is 0 by default and
 * sits under user security in the password group.
 */
package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Least number of uppercase letters of a password.
 */
public class PasswordMinimumUppercaseProperty extends PropertyDefinition {

    public PasswordMinimumUppercaseProperty() {
        super("LOTS.client.PASSWORD_MINIMUM_UPPER_CASE", Integer.valueOf(0), true);
        setCategory(MessageAdministration.USER_SECURITY);
        setGroup(Message.PASSWORD);
        setLabel(MessageAdministration.PASSWORD_MINIMUM_UPPER_CASE);
        setDescription(MessageAdministration.MINIMUM_NUMBER_OF_UPPER_CASE_CHARACTERS_IN_PASSWORD);
        // A floor and default of 0 leave uppercase optional; for example, setting 1 makes "pass1"
        // fail and "Pass1" pass.
        setMinimumValue(0);
        setRequired(true);
    }
}
