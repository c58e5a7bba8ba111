/*
 * Declares the required minimum count of digits in a password. It is 0 by default and sits under
 * user security in the password group.
 */
package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Least number of digits of a password.
 */
public class PasswordMinimumNumericCharactersProperty extends PropertyDefinition {

    public PasswordMinimumNumericCharactersProperty() {
        super("LOTS.client.PASSWORD_MINIMUM_NUMERIC_CHARACTERS", Integer.valueOf(0), true);
        setCategory(MessageAdministration.USER_SECURITY);
        setGroup(Message.PASSWORD);
        setLabel(MessageAdministration.PASSWORD_MINIMUM_NUMERIC_CHARACTERS);
        setDescription(MessageAdministration.MINIMUM_NUMBER_OF_NUMERIC_CHARACTERS_IN_PASSWORD);
        // With a floor and default of 0, no digit is demanded until it is raised; for example, 1
        // makes "secret" fail and "secret7" pass.
        setMinimumValue(0);
        setRequired(true);
    }
}
