/*
 * Declares the switch that sends a new user's name and password in two separate emails. It is off
 * by default and sits under user security in the notifications group.
 */
package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether a new user gets the user name and the password in two separate emails.
 */
public class UserActivationEmailProperty extends PropertyDefinition {

    public UserActivationEmailProperty() {
        // The class name differs from the key, which reads SEND_SEPARATE_USER_ACTIVATION_EMAIL, so
        // search by the key when tracing where the value is read.
        super("LOTS.client.SEND_SEPARATE_USER_ACTIVATION_EMAIL", Boolean.FALSE, true);
        setCategory(MessageAdministration.USER_SECURITY);
        setGroup(Message.NOTIFICATIONS);
        setLabel(MessageAdministration.SEND_SEPARATE_USER_ACTIVATION_EMAIL_FOR_USERNAME_AND_PASSWORD);
        setDescription(MessageAdministration.SHOULD_SEND_SEPARATE_USER_ACTIVATION_EMAIL_FOR_USERNAME_AND_PASSWORD);
    }
}
