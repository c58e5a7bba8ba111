/*
 * Registers the switch for checking an assertion's validity period against server time, as a
 * boolean in the SAML group of the single sign on category.
 */
package com.jalvolio.config.property.sso;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether the validity period of a SAML assertion is checked against the time of the server.
 */
public class ValidateAgainstSystemTimeProperty extends PropertyDefinition {

    public ValidateAgainstSystemTimeProperty() {
        // The TRUE default means the time check runs unless an administrator turns it off.
        super("LOTS.sso.VALIDATE_AGAINST_SYSTEM_TIME", Boolean.TRUE, true);
        setCategory(Message.SINGLE_SIGN_ON);
        setGroup(Message.SAML);
        setLabel(MessageAdministration.VALIDATE_AGAINST_SYSTEM_TIME);
        setDescription(MessageAdministration.VALIDATE_AGAINST_SYSTEM_TIME);
    }
}
