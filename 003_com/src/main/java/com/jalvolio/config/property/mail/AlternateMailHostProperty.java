package com.jalvolio.config.property.mail;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Property to set the name of a secondary (backup) SMTP mail server
 */
public class AlternateMailHostProperty extends PropertyDefinition {

    /**
     * The empty default means no secondary server is configured until an administrator sets one.
     * The key string is how the stored value is found, so renaming it orphans existing settings.
     */
    public AlternateMailHostProperty() {
        super("LOTS.event.ALTERNATE_MAIL_HOST", "");
        setCategory(Message.EMAIL);
        setGroup(Message.SERVER);
        setLabel(MessageAdministration.SMTP_SECONDARY_MAIL_SERVER);
        setDescription(MessageAdministration.ALTERNATE_MAIL_SERVER_THAT_EMAIL_NOTIFICATIONS_SHOULD_BE_SENT_TO_UPDATED);
    } // end constructor ------------------------------------------------------------

} // End class AlternateMailHostProperty
