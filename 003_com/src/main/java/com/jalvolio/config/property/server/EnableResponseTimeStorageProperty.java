/*
 * Registers the switch for storing request response times as a boolean in the response time group
 * of the system category, off by default.
 */
package com.jalvolio.config.property.server;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Whether the response times of requests are stored for the response time monitoring.
 */
public class EnableResponseTimeStorageProperty extends PropertyDefinition {

    public EnableResponseTimeStorageProperty() {
        super("LOTS.server.ENABLE_RESPONSE_TIME_STORAGE", Boolean.FALSE);
        setCategory(Message.SYSTEM);
        setGroup(MessageAdministration.RESPONSE_TIME);
        setLabel(MessageAdministration.ENABLE_RESPONSE_TIME_STORAGE);
        // Label and description are given the same message, so both show the same text.
        setDescription(MessageAdministration.ENABLE_RESPONSE_TIME_STORAGE);
    }
}
