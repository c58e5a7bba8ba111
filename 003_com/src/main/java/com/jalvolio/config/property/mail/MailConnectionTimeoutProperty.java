/*
 * Defines the required SMTP connection time limit in the server group of the email category, with
 * its own label and description keys.
 */
package com.jalvolio.config.property.mail;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Time in milliseconds that connecting to the mail server may take.
 */
public class MailConnectionTimeoutProperty extends PropertyDefinition {

    public MailConnectionTimeoutProperty() {
        // 60000 milliseconds is one minute; the minimum of 0 keeps negative values out.
        super("LOTS.event.MAIL_CONNECTION_TIMEOUT", Integer.valueOf(60000));
        setCategory(Message.EMAIL);
        setGroup(Message.SERVER);
        setLabel(MessageAdministration.SMTP_CONNECTION_TIME_OUT);
        setDescription(MessageAdministration.SOCKET_CONNECTION_TIMEOUT_VALUE);
        setMinimumValue(0);
        setRequired(true);
    }
}
