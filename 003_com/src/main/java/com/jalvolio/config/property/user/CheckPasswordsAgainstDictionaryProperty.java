/*
 * Declares the dictionary check on new passwords as a boolean setting that is off by default. It
 * is filed under user security in the password group and sets no label or description of its own.
 */
package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether new passwords are refused when they are words of the dictionary.
 */
public class CheckPasswordsAgainstDictionaryProperty extends PropertyDefinition {

    public CheckPasswordsAgainstDictionaryProperty() {
        super("LOTS.client.CHECK_PASSWORDS_AGAINST_DICTIONARY", Boolean.FALSE, true);
        setCategory(MessageAdministration.USER_SECURITY);
        setGroup(Message.PASSWORD);
    }
}
