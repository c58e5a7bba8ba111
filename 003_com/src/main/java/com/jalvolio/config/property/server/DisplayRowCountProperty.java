/*
 * Registers the row count display switch as a boolean in the system performance group, with its
 * own label and description messages.
 */
package com.jalvolio.config.property.server;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether the number of rows is calculated and shown beside query folders.
 */
public class DisplayRowCountProperty extends PropertyDefinition {

    public DisplayRowCountProperty() {
        // The TRUE default means row counts are shown unless an administrator turns them off.
        super("LOTS.server.DISPLAY_ROWCOUNT", Boolean.TRUE, true);
        setCategory(Message.SYSTEM);
        setGroup(Message.PERFORMANCE);
        setLabel(MessageAdministration.DISPLAY_ROWCOUNT);
        setDescription(MessageAdministration.DISPLAY_ROWCOUNT_DESCRIPTION);
    }
}
