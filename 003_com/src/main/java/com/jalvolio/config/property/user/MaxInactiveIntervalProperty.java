/*
 * Declares the session idle timeout in seconds, required, 1800 by default (30 minutes), under user
 * security in the general group.
 */
package com.jalvolio.config.property.user;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Number of seconds without activity after which the session of a user ends.
 */
public class MaxInactiveIntervalProperty extends PropertyDefinition {

    public MaxInactiveIntervalProperty() {
        super("LOTS.client.MAX_INACTIVE_INTERVAL", Integer.valueOf(1800));
        setCategory(MessageAdministration.USER_SECURITY);
        setGroup(Message.GENERAL);
        // With a floor of 60, the shortest timeout that can be set is one minute of inactivity.
        setMinimumValue(60);
        setRequired(true);
    }
}
