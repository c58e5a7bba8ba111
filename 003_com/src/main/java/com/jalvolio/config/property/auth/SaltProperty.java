/*
 * Sets up the password hash key under the authentication category and password group, with both of
 * its tracked values masked.
 */
package com.jalvolio.config.property.auth;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;

/**
 * Key mixed into password hashes.
 */
public class SaltProperty extends PropertyDefinition {

    public SaltProperty() {
        super("LOTS.auth.SALT", "jalvolio");
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(Message.PASSWORD);
        // The password control type has the key typed into a masked field.
        setControlType(ControlType.PASSWORD);
    }

    /**
     * The secret is not written to the change history.
     */
    @Override
    protected Object getOldValueForTracking() {
        return mask(super.getOldValueForTracking());
    }

    @Override
    protected Object getNewValueForTracking(Object newValue) {
        return mask(newValue);
    }

    /**
     * Null stays null, so the history still shows when the key was set or cleared; a change from
     * unset to a key records null then eight asterisks, and a later change records asterisks on
     * both sides.
     */
    private static Object mask(Object value) {
        return value == null ? null : "********";
    }
}
