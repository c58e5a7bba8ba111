/*
 * Defines the editable email sent to a locked-out user, filed under the notifications category
 * with a subject part and a body part.
 */
package com.jalvolio.config.property.notification;

import com.jalvolio.config.message.MessagePropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;

/**
 * The email a user is sent when the user is locked out after too many failed logins.
 */
public class UserLockoutNotificationProperty extends MessagePropertyDefinition {

    public UserLockoutNotificationProperty() {
        super(MessageAdministration.USER_LOCKOUT, Message.NOTIFICATIONS,
              MessageAdministration.USER_LOCKOUT, MessageAdministration.USER_LOCKOUT_DESC);
        // Subject and body both pass ApplicationUser.DEFINITION, so the two parts are configured
        // against the same model definition and differ only in their message key and default text.
        addConfigurableMessage(Message.SUBJECT, MessageAdministration.USER_LOCKOUT_SUBJECT, ApplicationUser.DEFINITION);
        addConfigurableMessage(Message.BODY, MessageAdministration.USER_LOCKOUT_BODY, ApplicationUser.DEFINITION);
    }
}
