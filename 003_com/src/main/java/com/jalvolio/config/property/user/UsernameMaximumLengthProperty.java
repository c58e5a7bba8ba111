/*
 * Declares the required maximum user name length, 50 characters by default, under user security in
 * the username group.
 */
package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Greatest number of characters of a user name.
 */
public class UsernameMaximumLengthProperty extends PropertyDefinition {

    public UsernameMaximumLengthProperty() {
        super("LOTS.client.USERNAME_MAXIMUM_LENGTH", Integer.valueOf(50), true);
        setCategory(MessageAdministration.USER_SECURITY);
        setGroup(Message.USERNAME);
        // The floor of 1 matches the floor of the minimum-length setting.
        setMinimumValue(1);
        setRequired(true);
    }
}
