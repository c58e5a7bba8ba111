package com.jalvolio.config.property.sso;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;

/**
 *
 * Property to set whether or not SAML1 or SAML2 is used when sending the information to the application
 */
public class SSOSamlVersionProperty extends PropertyDefinition {

    public SSOSamlVersionProperty() {
        // False means SAML 2.0; ticking the checkbox selects SAML 1.0, so the checked state is the
        // older version.
        super("LOTS.sso.SAML_VERSION", false, true);
        setCategory(Message.SINGLE_SIGN_ON);
        setGroup(Message.SAML);
        setControlType(ControlType.CHECKBOX);
        setLabel(MessageAdministration.SAML_VERSION);
        setDescription(MessageAdministration.USED_TO_SET_SAML1_0_VERSION_SHOULD_BE_SELECTED_IF_USING_SAML_VERSION_1_0_AND_CLEARED_IF_USING_SAML_2_0_VERSION);
    } // end constructor ------------------------------------------------------------

} // End class SSOSamlVersionProperty
