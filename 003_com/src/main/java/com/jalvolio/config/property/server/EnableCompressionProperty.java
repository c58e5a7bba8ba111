/*
 * Registers the compression switch as a boolean in the system performance group, on by default,
 * with no label or description set in this class.
 */
package com.jalvolio.config.property.server;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;

/**
 * Whether responses to the browser are compressed.
 */
public class EnableCompressionProperty extends PropertyDefinition {

    public EnableCompressionProperty() {
        super("LOTS.server.ENABLE_COMPRESSION", Boolean.TRUE);
        setCategory(Message.SYSTEM);
        setGroup(Message.PERFORMANCE);
    }
}
