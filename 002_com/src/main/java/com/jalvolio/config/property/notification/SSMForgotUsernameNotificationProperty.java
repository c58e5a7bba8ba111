package com.jalvolio.config.property.notification;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.mdm.ApplicationUser;

/**
 * Defines a property for supplier-specific messages sent for forgotten username requests.
 */
public class SSMForgotUsernameNotificationProperty extends ForgotUsernameNotificationProperty {
    /**
     * Creates a new supplier username reminder message property.
     */
    public SSMForgotUsernameNotificationProperty() {
        // The single body message is replaced by separate external and internal bodies, so each
        // audience gets its own text.
        removeConfigurableMessage(Message.BODY);
        // "{0}" is kept as a literal placeholder for later substitution. The bracketed token names
        // the supplier company field.
        addConfigurableMessage(MessageVSM.BODY_EXTERNAL,
                MessageVSM.FORGOT_USERNAME_BODY_EXTERNAL.args("{0}", "[supplier.companyName]"),
                ApplicationUser.DEFINITION);
        addConfigurableMessage(MessageVSM.BODY_INTERNAL,
                MessageVSM.FORGOT_USERNAME_BODY_INTERNAL.args("{0}", "[organization.name]"),
                ApplicationUser.DEFINITION);
    }
}
