/*
 * Registers the compression threshold as a required integer setting in the system performance
 * group, with a default of 1024.
 */
package com.jalvolio.config.property.server;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;

/**
 * Size in bytes above which responses to the browser are compressed.
 */
public class CompressionThresholdProperty extends PropertyDefinition {

    public CompressionThresholdProperty() {
        super("LOTS.server.COMPRESSION_THRESHOLD", Integer.valueOf(1024));
        setCategory(Message.SYSTEM);
        setGroup(Message.PERFORMANCE);
        // A floor of 0 keeps negative byte counts out, while 0 itself is still allowed.
        setMinimumValue(0);
        setRequired(true);
    }
}
