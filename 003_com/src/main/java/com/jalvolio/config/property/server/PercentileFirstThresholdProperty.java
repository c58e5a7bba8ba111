/*
 * Registers the first response time threshold, in milliseconds, as a required integer in the
 * response time group, with a floor of 0 and a description shared with the other three thresholds.
 */
package com.jalvolio.config.property.server;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Response time in milliseconds that bounds the first bucket of the response time monitoring; the
 * thresholds go up from the first to the fourth.
 */
public class PercentileFirstThresholdProperty extends PropertyDefinition {

    public PercentileFirstThresholdProperty() {
        super("LOTS.server.PERCENTILE_THRESHOLD_FIRST", Integer.valueOf(1000));
        setCategory(Message.SYSTEM);
        setGroup(MessageAdministration.RESPONSE_TIME);
        setLabel(MessageAdministration.PERCENTILE_THRESHOLD_1);
        setDescription(MessageAdministration.PERCENTILE_THRESHOLD);
        setMinimumValue(0);
        setRequired(true);
        // Order index 0 of the range 0 to 3 places it first in its group, and its default of 1000
        // sits below the second threshold's default of 3000.
        setPreferredOrderWithinGroup(0);
    }
}
