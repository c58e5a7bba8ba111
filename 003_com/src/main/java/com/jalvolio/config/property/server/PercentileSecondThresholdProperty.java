/*
 * Registers the second response time threshold, in milliseconds, as a required integer in the
 * response time group, with a floor of 0 and a description shared with the other three thresholds.
 */
package com.jalvolio.config.property.server;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Response time in milliseconds that bounds the second bucket of the response time monitoring;
 * the thresholds go up from the first to the fourth.
 */
public class PercentileSecondThresholdProperty extends PropertyDefinition {

    public PercentileSecondThresholdProperty() {
        super("LOTS.server.PERCENTILE_THRESHOLD_SECOND", Integer.valueOf(3000));
        setCategory(Message.SYSTEM);
        setGroup(MessageAdministration.RESPONSE_TIME);
        setLabel(MessageAdministration.PERCENTILE_THRESHOLD_2);
        setDescription(MessageAdministration.PERCENTILE_THRESHOLD);
        setMinimumValue(0);
        setRequired(true);
        // Index 1 places it second in its group, and its default of 3000 falls between the first's
        // 1000 and the third's 5000.
        setPreferredOrderWithinGroup(1);
    }
}
