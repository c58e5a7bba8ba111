package com.jalvolio.config.property.sso;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;

/**
 * Property to set whether or not the x509 certificate is included in the SAML sent out
 */
public class CertificateEmbeddedWithSamlProperty extends PropertyDefinition {

    public CertificateEmbeddedWithSamlProperty() {
        // By default the certificate is left out of the SAML that is sent.
        super("LOTS.sso.CERTIFICATE_EMBEDDED_WITH_SAML", false, true);
        setCategory(Message.SINGLE_SIGN_ON);
        setControlType(ControlType.CHECKBOX);
        setGroup(Message.SAML);
        setLabel(MessageAdministration.CERTIFICATE_EMBEDDED_WITH_SAML);
        setDescription(MessageAdministration.INDICATE_CERTIFICATE_INCLUDED_WITH_SAML);
    } // end constructor ------------------------------------------------------------

} // End class CertificateEmbeddedWithSamlProperty
