/*
 * Sets up the directory connection password as a masked entry whose old and new tracked values are
 * both replaced before they reach the change history.
 */
package com.jalvolio.config.property.auth;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.ControlType;

/**
 * Password of the principal the application connects to the directory server with.
 */
public class SecurityCredentialsProperty extends PropertyDefinition {

    public SecurityCredentialsProperty() {
        super("LOTS.auth.SECURITY_CREDENTIALS", null);
        setCategory(MessageAdministration.AUTHENTICATION);
        setGroup(Message.AUTHENTICATION_PROVIDER);
        // The password control type has the value typed into a masked field.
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
     * A null value stays null, so a first entry records null then eight asterisks, while a later
     * change records eight asterisks on both sides and hides what either value was.
     */
    private static Object mask(Object value) {
        return value == null ? null : "********";
    }
}
