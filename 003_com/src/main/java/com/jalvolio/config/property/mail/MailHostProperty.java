/*
 * Defines the required SMTP server host name in the server group of the email category, with its
 * own label and description keys.
 */
package com.jalvolio.config.property.mail;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Host name of the SMTP server that emails are sent through.
 */
public class MailHostProperty extends PropertyDefinition {

    public MailHostProperty() {
        // The default, localhost, sends mail through a server on the same machine.
        super("LOTS.event.MAIL_HOST", "localhost");
        setCategory(Message.EMAIL);
        setGroup(Message.SERVER);
        setLabel(MessageAdministration.SMTP_PRIMARY_MAIL_SERVER);
        setDescription(MessageAdministration.THE_MAILSERVER_THAT_EMAIL_NOTIFICATIONS_SHOULD_BE_SENT_TO);
        setRequired(true);
    }
}
