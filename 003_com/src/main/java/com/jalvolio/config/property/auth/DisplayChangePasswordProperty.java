/*
 * Defines the switch for offering password changes, under the authentication category and password
 * group, with one message key used as both label and description.
 */
package com.jalvolio.config.property.auth;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether users are offered to change their password in the application.
 */
public class DisplayChangePasswordProperty extends PropertyDefinition {

    public DisplayChangePasswordProperty() {
        // Boolean.TRUE shows the option unless an administrator turns it off.
        super("LOTS.auth.DISPLAY_CHANGE_PASSWORD", Boolean.TRUE);
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(Message.PASSWORD);
        setLabel(MessageAdministration.DISPLAY_CHANGE_PASSWORD);
        setDescription(MessageAdministration.DISPLAY_CHANGE_PASSWORD);
    }
}
