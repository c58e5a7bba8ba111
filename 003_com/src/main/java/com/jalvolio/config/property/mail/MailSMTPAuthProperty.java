/*
 * Defines the SMTP login switch in the server group of the email category, with its own label and
 * description keys.
 */
package com.jalvolio.config.property.mail;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether the application logs in to the SMTP server before sending.
 */
public class MailSMTPAuthProperty extends PropertyDefinition {

    public MailSMTPAuthProperty() {
        // Off by default, so mail is sent without logging in.
        super("LOTS.event.MAIL_SMTP_AUTH", Boolean.FALSE, true);
        setCategory(Message.EMAIL);
        setGroup(Message.SERVER);
        setLabel(MessageAdministration.MAIL_SMTP_AUTH);
        setDescription(MessageAdministration.SMTP_MAIL_AUTH_DESCRIPTION);
    }
}
