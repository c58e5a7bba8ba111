/*
 * Defines the required SMTP read and write time limit in the server group of the email category,
 * with its own label and description keys.
 */
package com.jalvolio.config.property.mail;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Time in milliseconds that reading from or writing to the mail server may take.
 */
public class MailSocketIOTimeoutProperty extends PropertyDefinition {

    public MailSocketIOTimeoutProperty() {
        // 60000 milliseconds is one minute, the same default as the connection time limit; the
        // minimum is 0.
        super("LOTS.event.MAIL_SOCKET_IO_TIMEOUT", Integer.valueOf(60000));
        setCategory(Message.EMAIL);
        setGroup(Message.SERVER);
        setLabel(MessageAdministration.SMTP_SOCKET_IO_TIME_OUT);
        setDescription(MessageAdministration.SOCKET_IO_TIMEOUT_VALUE);
        setMinimumValue(0);
        setRequired(true);
    }
}
