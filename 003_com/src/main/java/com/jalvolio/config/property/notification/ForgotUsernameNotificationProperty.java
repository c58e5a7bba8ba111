package com.jalvolio.config.property.notification;

import com.jalvolio.config.message.MessagePropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;

/**
 * Property that maintains the message that is sent to the user when the user has forgotten their username
 */
public class ForgotUsernameNotificationProperty extends MessagePropertyDefinition {

    public ForgotUsernameNotificationProperty() {
        // Shares the group key with the password message so both appear together.
        super(MessageAdministration.FORGOT_USERNAME, Message.NOTIFICATIONS,
              MessageAdministration.FORGOT_USERNAME_PASSWORD, MessageAdministration.FORGOT_USERNAME_DESCRIPTION);

        // Only a subject and body are configured here; unlike the password message there is no
        // expiration part.
        addConfigurableMessage(Message.SUBJECT, MessageAdministration.FORGOT_USERNAME_NOTIFICATION, ApplicationUser.DEFINITION);
        addConfigurableMessage(Message.BODY, MessageAdministration.FORGOT_USERNAME_BODY_TEXT, ApplicationUser.DEFINITION);
    } // end constructor ------------------------------------------------------------

} // End class ForgotUsernameNotificationProperty
