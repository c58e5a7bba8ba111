/*
 * Registers the switch for refusing reused SAML assertions, as a boolean in the SAML group of the
 * single sign on category.
 */
package com.jalvolio.config.property.sso;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether a SAML assertion that was already used is refused.
 */
public class ValidateForConsumedAssertionProperty extends PropertyDefinition {

    public ValidateForConsumedAssertionProperty() {
        // The TRUE default means replayed assertions are refused unless this is turned off.
        super("LOTS.sso.VALIDATE_FOR_CONSUMED_ASSERTION", Boolean.TRUE, true);
        setCategory(Message.SINGLE_SIGN_ON);
        setGroup(Message.SAML);
        setLabel(MessageAdministration.VALIDATE_FOR_CONSUMED_ASSERTION);
        setDescription(MessageAdministration.VALIDATE_FOR_CONSUMED_ASSERTION);
    }
}
