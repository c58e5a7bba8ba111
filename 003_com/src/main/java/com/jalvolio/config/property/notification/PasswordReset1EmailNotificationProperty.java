/*
 * Defines the configurable single password reset email, in the notifications category and password
 * reset group, as a set of editable messages that are each tied to the application user
 * definition.
 */
package com.jalvolio.config.property.notification;

import com.jalvolio.config.message.MessagePropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;

/**
 * The email a user is sent when an administrator resets the user's password and the user name and
 * the new password go out in one email.
 */
public class PasswordReset1EmailNotificationProperty extends MessagePropertyDefinition {

    public PasswordReset1EmailNotificationProperty() {
        super(MessageAdministration.PASSWORD_RESET_SINGLE_EMAIL, Message.NOTIFICATIONS,
              MessageAdministration.PASSWORD_RESET, MessageAdministration.PASSWORD_RESET_DESCRIPTION);
        // The subject is paired with the same PASSWORD_RESET message that also names the group.
        addConfigurableMessage(Message.SUBJECT, MessageAdministration.PASSWORD_RESET, ApplicationUser.DEFINITION);
        // Two body messages are registered: the plain one here and the expiration variant below.
        addConfigurableMessage(Message.BODY, MessageAdministration.YOUR_PASSWORD_HAS_BEEN_RESET_AS_FOLLOWS,
                ApplicationUser.DEFINITION);
        // Used instead of the body when temporary passwords expire.
        addConfigurableMessage(MessageAdministration.PASSWORD_BODY_EXPIRATION,
                MessageAdministration.YOUR_PASSWORD_HAS_BEEN_RESET_AS_FOLLOWS_EXPIRATION, ApplicationUser.DEFINITION);
    }
}
