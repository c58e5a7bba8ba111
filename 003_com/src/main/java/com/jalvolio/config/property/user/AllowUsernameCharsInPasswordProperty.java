/*
 * Registers the switch that allows user name characters in passwords, as a boolean in the password
 * group of the user security category.
 */
package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether a password may contain three or more characters in a row from the user name.
 */
public class AllowUsernameCharsInPasswordProperty extends PropertyDefinition {

    public AllowUsernameCharsInPasswordProperty() {
        // The key uses the client prefix, not the system one, even though the class sits in the
        // user package. With the TRUE default, such passwords are allowed unless an administrator
        // turns this off.
        super("LOTS.client.ALLOW_USERNAME_CHARS_IN_PASSWORD", Boolean.TRUE, true);
        setCategory(MessageAdministration.USER_SECURITY);
        setGroup(Message.PASSWORD);
        setLabel(MessageAdministration.ALLOW_THREE_OR_MORE_CHARACTERS_FROM_USERNAME_IN_PASSWORD);
        setDescription(MessageAdministration.CONFIGURE_PASSWORD_USERNAME_CHARACTER_SEQUENCE);
    }
}
