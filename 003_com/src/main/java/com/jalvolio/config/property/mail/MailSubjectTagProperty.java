/*
 * Defines the optional email subject prefix in the send email group of the email category, without
 * label or description keys.
 */
package com.jalvolio.config.property.mail;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Text put in front of the subject of every email the application sends; none for no tag.
 */
public class MailSubjectTagProperty extends PropertyDefinition {

    public MailSubjectTagProperty() {
        super("LOTS.event.MAIL_SUBJECT_TAG", null, true);
        setCategory(Message.EMAIL);
        setGroup(MessageAdministration.SEND_EMAIL);
    }
}
