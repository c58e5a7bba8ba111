/*
 * Registers the key store location as a setting in the SAML group of the single sign on category,
 * with a null default and no label or description set in this class.
 */
package com.jalvolio.config.property.sso;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;

/**
 * Location of the key store that holds the certificate SAML assertions are checked with.
 */
public class SSOKeyStoreLocationProperty extends PropertyDefinition {

    public SSOKeyStoreLocationProperty() {
        super("LOTS.sso.KEYSTORE_LOCATION", null, true);
        setCategory(Message.SINGLE_SIGN_ON);
        setGroup(Message.SAML);
    }
}
