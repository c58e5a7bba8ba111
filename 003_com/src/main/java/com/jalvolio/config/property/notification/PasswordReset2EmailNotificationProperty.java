/*
 * Defines the configurable pair of password reset emails, in the notifications category and
 * password reset group, as editable message bodies that are each tied to the application user
 * definition.
 */
package com.jalvolio.config.property.notification;

import com.jalvolio.config.message.MessagePropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;

/**
 * The two emails a user is sent when an administrator resets the user's password and the user
 * name and the new password go out separately.
 */
public class PasswordReset2EmailNotificationProperty extends MessagePropertyDefinition {

    public PasswordReset2EmailNotificationProperty() {
        super(MessageAdministration.PASSWORD_RESET_TWO_EMAILS, Message.NOTIFICATIONS,
              MessageAdministration.PASSWORD_RESET, MessageAdministration.PASSWORD_RESET_TWO_EMAILS_DESCRIPTION);
        // The user name body and the password body are registered as separate messages, one for
        // each email.
        addConfigurableMessage(MessageAdministration.USERNAME_EMAIL_BODY,
                MessageAdministration.YOUR_PASSWORD_HAS_BEEN_RESET_MAIL_USERNAME, ApplicationUser.DEFINITION);
        // Only bodies are registered here; unlike the single email definition, no subject message
        // is added.
        addConfigurableMessage(MessageAdministration.PASSWORD_EMAIL_BODY,
                MessageAdministration.YOUR_PASSWORD_HAS_BEEN_RESET_MAIL_PASSWORD, ApplicationUser.DEFINITION);
        // Used instead of the password email body when temporary passwords expire.
        addConfigurableMessage(MessageAdministration.PASSWORD_EMAIL_BODY_EXPIRATION,
                MessageAdministration.YOUR_PASSWORD_HAS_BEEN_RESET_MAIL_PASSWORD_EXPIRATION, ApplicationUser.DEFINITION);
    }
}
