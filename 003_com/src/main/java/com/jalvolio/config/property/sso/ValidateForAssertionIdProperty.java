/*
 * Registers the switch that requires an assertion id in SAML assertions, as a boolean in the SAML
 * group of the single sign on category.
 */
package com.jalvolio.config.property.sso;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether a SAML assertion must carry an assertion id.
 */
public class ValidateForAssertionIdProperty extends PropertyDefinition {

    public ValidateForAssertionIdProperty() {
        // The TRUE default means assertions are checked for an id unless an administrator turns
        // this off.
        super("LOTS.sso.VALIDATE_FOR_ASSERTION_ID", Boolean.TRUE, true);
        setCategory(Message.SINGLE_SIGN_ON);
        setGroup(Message.SAML);
        setLabel(MessageAdministration.VALIDATE_FOR_ASSERTION_ID);
        setDescription(MessageAdministration.GOVERNS_IF_THE_ASSERTION_ID_WITHIN_THE_SAML_AUTHENTICATION_PARAMETERS_SHOULD_BE_VALIDATED_IF_SAML_SSO_AUTHENTICATION_IS_ENABLED);
    }
}
