/*
 * Registers the switch that lets users change the row count display for themselves, as a boolean
 * in the system performance group.
 */
package com.jalvolio.config.property.server;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether users may turn the row counts beside query folders on or off for themselves.
 */
public class EnableRowCountPreferenceProperty extends PropertyDefinition {

    public EnableRowCountPreferenceProperty() {
        // With the FALSE default, users cannot change the row count display themselves until an
        // administrator turns this on.
        super("LOTS.server.ENABLE_ROWCOUNT_PREFERENCE", Boolean.FALSE, true);
        setCategory(Message.SYSTEM);
        setGroup(Message.PERFORMANCE);
        setLabel(MessageAdministration.ENABLE_ROWCOUNT);
        setDescription(MessageAdministration.ENABLES_DISABLES_ROWCOUNT_USER_PREFERENCE);
    }
}
