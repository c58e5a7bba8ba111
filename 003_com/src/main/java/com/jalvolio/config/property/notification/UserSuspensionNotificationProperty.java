/*
 * Defines the editable email sent to a user whose account is suspended, filed under the
 * notifications category with a subject part and a body part.
 */
package com.jalvolio.config.property.notification;

import com.jalvolio.config.message.MessagePropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;

/**
 * The email a user is sent when the user's account is suspended.
 */
public class UserSuspensionNotificationProperty extends MessagePropertyDefinition {

    public UserSuspensionNotificationProperty() {
        super(MessageAdministration.USER_SUSPENSION, Message.NOTIFICATIONS,
              MessageAdministration.USER_SUSPENSION, MessageAdministration.USER_SUSPENSION_DESC);
        // Subject and body both pass ApplicationUser.DEFINITION, so the two parts are configured
        // against the same model definition and differ only in their message key and default text.
        addConfigurableMessage(Message.SUBJECT, MessageAdministration.USER_SUSPENSION_SUBJECT, ApplicationUser.DEFINITION);
        addConfigurableMessage(Message.BODY, MessageAdministration.USER_SUSPENSION_BODY, ApplicationUser.DEFINITION);
    }
}
