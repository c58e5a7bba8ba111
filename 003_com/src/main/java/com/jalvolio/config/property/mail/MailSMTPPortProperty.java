/*
 * Defines the required SMTP port in the server group of the email category, with its own label and
 * description keys.
 */
package com.jalvolio.config.property.mail;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Port of the SMTP server.
 */
public class MailSMTPPortProperty extends PropertyDefinition {

    public MailSMTPPortProperty() {
        // The default, 25, is the standard SMTP port.
        super("LOTS.event.MAIL_SMTP_PORT", "25", true);
        setCategory(Message.EMAIL);
        setGroup(Message.SERVER);
        setLabel(MessageAdministration.MAIL_SMTP_PORT);
        setDescription(MessageAdministration.SMTP_MAIL_PORT_DESCRIPTION);
        // Bounds of 1 to 65535 cover the valid TCP port numbers and leave out 0.
        setMinimumValue(1);
        setMaximumValue(65535);
        setRequired(true);
    }
}
