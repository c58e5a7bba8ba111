/*
 * Defines a boolean setting in the email category's server group, keyed by a fixed string and
 * defaulting to false.
 */
package com.jalvolio.config.property.mail;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;

public class MailSMTPStartTLSEnableProperty extends PropertyDefinition {

    public MailSMTPStartTLSEnableProperty() {
        super("LOTS.event.MAIL_SMTP_STARTTLS", Boolean.valueOf(false), true);
        setCategory(Message.EMAIL);
        setGroup(Message.SERVER);
        // Shown as a checkbox, which fits the Boolean default passed up to the superclass
        // constructor.
        setControlType(ControlType.CHECKBOX);
        setLabel(MessageAdministration.MAIL_SMTP_STARTTLS_UPDATED);
        setDescription(MessageAdministration.SMTP_MAIL_STARTTLS_DESCIPTION);
    } // end constructor -------------------------------------------------------------

} // End class MailSMTPStartTLSEnableProperty
