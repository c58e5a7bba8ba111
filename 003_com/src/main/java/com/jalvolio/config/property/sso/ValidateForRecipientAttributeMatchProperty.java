/*
 * Registers the switch for matching an assertion's recipient against the URL it was sent to, as a
 * boolean in the SAML group of the single sign on category.
 */
package com.jalvolio.config.property.sso;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether the recipient named in a SAML assertion must match the URL it was sent to.
 */
public class ValidateForRecipientAttributeMatchProperty extends PropertyDefinition {

    public ValidateForRecipientAttributeMatchProperty() {
        // The TRUE default means the recipient check runs unless an administrator turns it off.
        super("LOTS.sso.VALIDATE_FOR_RECIPIENT_ATTRIBUTE_MATCH", Boolean.TRUE, true);
        setCategory(Message.SINGLE_SIGN_ON);
        setGroup(Message.SAML);
        setLabel(MessageAdministration.VALIDATE_FOR_RECIPIENT_ATTRIBUTE_MATCH);
        setDescription(MessageAdministration.VALIDATE_FOR_RECIPIENT_ATTRIBUTE_MATCH);
    }
}
