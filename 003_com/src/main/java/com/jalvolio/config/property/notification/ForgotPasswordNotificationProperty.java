package com.jalvolio.config.property.notification;

import com.jalvolio.config.message.MessagePropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.model.ApplicationUser;

/**
 * Property that maintains the message that is sent to the user when the user needs to temporarily reset their password
 */
public class ForgotPasswordNotificationProperty extends MessagePropertyDefinition {

    public ForgotPasswordNotificationProperty() {
        // The arguments give the name, category, group and description of the message property.
        super(MessageAdministration.FORGOT_PASSWORD, Message.NOTIFICATIONS,
              MessageAdministration.FORGOT_USERNAME_PASSWORD, MessageAdministration.FORGOT_PASSWORD_DESCRIPTION);

        // Each configurable message takes ApplicationUser.DEFINITION, so its text is built against
        // the user record being notified.
        addConfigurableMessage(Message.SUBJECT, MessageAdministration.FORGOT_PASSWORD_NOTIFICATION, ApplicationUser.DEFINITION);
        addConfigurableMessage(Message.BODY, MessageAdministration.FORGOT_PASSWORD_BODY, ApplicationUser.DEFINITION);
        // This third part carries the expiration wording that only the password message has.
        addConfigurableMessage(MessageAdministration.PASSWORD_BODY_EXPIRATION, MessageAdministration.FORGOT_PASSWORD_BODY_EXPIRATION, ApplicationUser.DEFINITION);
    } // end constructor ------------------------------------------------------------

} // End class ForgotPasswordNotificationProperty
