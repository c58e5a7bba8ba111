/*
 * Declares the required lifetime, in minutes, of a temporary password. It is 0 by default, so such
 * passwords do not expire unless a lifetime is set, and it sits under user security in the
 * password group.
 */
package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Number of minutes after a password reset in which the user has to log in; 0 means the temporary
 * password does not expire.
 */
public class TemporaryPasswordLifetimeProperty extends PropertyDefinition {

    public TemporaryPasswordLifetimeProperty() {
        super("LOTS.client.TEMPORARY_PASSWORD_LIFETIME", Integer.valueOf(0), true);
        setCategory(MessageAdministration.USER_SECURITY);
        setGroup(Message.PASSWORD);
        setLabel(MessageAdministration.TEMPORARY_PASSWORD_LIFETIME);
        setDescription(MessageAdministration.TEMPORARY_PASSWORD_LIEFTIME_DESC);
        // The floor of 0 keeps the no-expiry default in range; for example, 60 gives the user one
        // hour after a reset to log in.
        setMinimumValue(0);
        setRequired(true);
    }
}
