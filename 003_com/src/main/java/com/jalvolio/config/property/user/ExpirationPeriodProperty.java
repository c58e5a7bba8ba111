/*
 * Declares password expiry as a required whole number of days, 90 by default, under user security
 * in the password group.
 */
package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Number of days after which a password must be changed; 0 means passwords do not expire.
 */
public class ExpirationPeriodProperty extends PropertyDefinition {

    public ExpirationPeriodProperty() {
        super("LOTS.client.EXPIRATION_PERIOD", Integer.valueOf(90), true);
        setCategory(MessageAdministration.USER_SECURITY);
        setGroup(Message.PASSWORD);
        // A floor of 0 rather than 1 keeps the no-expiry value within the allowed range.
        setMinimumValue(0);
        setRequired(true);
    }
}
