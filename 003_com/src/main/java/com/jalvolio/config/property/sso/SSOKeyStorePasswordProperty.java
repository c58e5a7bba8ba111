/*
 * Keeps the SAML key store password encrypted at rest and out of the change history. Values are
 * encrypted with TEA when stored and decrypted for the password form control, and both tracked
 * values are masked.
 */
package com.jalvolio.config.property.sso;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.util.TEA;

/**
 * Password of the key store that holds the certificate SAML assertions are checked with; it is
 * stored encrypted.
 */
public class SSOKeyStorePasswordProperty extends PropertyDefinition {

    public SSOKeyStorePasswordProperty() {
        super("LOTS.sso.KEYSTORE_PASSWORD", null, true);
        setCategory(Message.SINGLE_SIGN_ON);
        setGroup(Message.SAML);
        setControlType(ControlType.PASSWORD);
    }

    /**
     * The secret is not written to the change history.
     */
    @Override
    protected Object getOldValueForTracking() {
        return mask(super.getOldValueForTracking());
    }

    /**
     * The incoming value is masked the same way, so neither side of a history entry holds the
     * secret.
     */
    @Override
    protected Object getNewValueForTracking(Object newValue) {
        return mask(newValue);
    }

    /**
     * Null stays null, so the history still shows whether a password was set or cleared. Any other
     * value becomes the same asterisks whatever its length.
     */
    private static Object mask(Object value) {
        return value == null ? null : "********";
    }

    /**
     * The control shows the decrypted value, so saving it unchanged stores the same secret.
     */
    @Override
    public FormControl createControl() {
        FormControl ctrl = super.createControl();
        Object value = getValue();
        // This runs after super.createControl, so it replaces the value the parent put in the
        // control. A null value skips decrypt.
        ctrl.setValue(value == null ? null : TEA.getInstance().decrypt(value.toString()));
        return ctrl;
    }

    /**
     * The value is stored encrypted with TEA.
     */
    @Override
    protected String getCurrentValue(Object newValue) {
        String value = super.getCurrentValue(newValue);
        // Only a non-null value is encrypted, so clearing the password stores null rather than
        // cipher text.
        return value == null ? null : TEA.getInstance().encrypt(value);
    }
}
