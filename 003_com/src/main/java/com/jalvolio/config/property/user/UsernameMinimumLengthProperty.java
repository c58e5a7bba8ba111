/*
 * Declares the required minimum user name length, 1 character by default, under user security in
 * the username group.
 */
package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Least number of characters of a user name.
 */
public class UsernameMinimumLengthProperty extends PropertyDefinition {

    public UsernameMinimumLengthProperty() {
        super("LOTS.client.USERNAME_MINIMUM_LENGTH", Integer.valueOf(1), true);
        setCategory(MessageAdministration.USER_SECURITY);
        setGroup(Message.USERNAME);
        // The default already equals the floor of 1, so it is the lowest value allowed.
        setMinimumValue(1);
        setRequired(true);
    }
}
