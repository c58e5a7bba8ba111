/*
 * Registers the name of the request parameter that carries the SAML assertion, as a text setting
 * in the SAML group of the single sign on category.
 */
package com.jalvolio.config.property.sso;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Name of the request parameter that carries the SAML assertion at single sign on.
 */
public class SamlAssertionParamNameProperty extends PropertyDefinition {

    public SamlAssertionParamNameProperty() {
        // The SAMLResponse default matches the parameter name used by the SAML HTTP POST binding,
        // so it only needs changing when the identity provider uses another name.
        super("LOTS.sso.SAML_ASSERTION_PARAM_NAME", "SAMLResponse", true);
        setCategory(Message.SINGLE_SIGN_ON);
        setGroup(Message.SAML);
        setLabel(MessageAdministration.SAML_ASSERTION_PARAMETER_NAME);
        setDescription(MessageAdministration.IT_CONTAINS_THE_NAME_OF_THE_PARAMETER_USED_FOR_SAML_ASSERTION_DURING_SINGLE_SIGN_ON);
    }
}
