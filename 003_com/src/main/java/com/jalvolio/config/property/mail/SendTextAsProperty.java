package com.jalvolio.config.property.mail;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;

/**
 * Property that indicates that texts should be sent as.
 */
public class SendTextAsProperty extends PropertyDefinition {

    /**
     * This sender address sits in the messages group, not the send email group, and has no format
     * validation or post update registration.
     */
    public SendTextAsProperty() {
        super("LOTS.event.TEXTDEFAULT", "txt@company.example", true);

        setCategory(Message.EMAIL);
        setGroup(Message.MESSAGES);
        setLabel(Message.SEND_TEXT_AS);
        setDescription(Message.THE_EMAIL_ADDRESS_TO_USE_AS_THE_FROM_ADDRESS_FOR_TEXTS_SENT_BY_APPLICATION);
    } // end constructor ------------------------------------------------------------

} // End class SendTextAsProperty
