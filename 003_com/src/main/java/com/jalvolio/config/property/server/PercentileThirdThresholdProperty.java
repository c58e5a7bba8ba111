/*
 * Registers the third response time threshold, in milliseconds, as a required integer in the
 * response time group, with a floor of 0 and a description shared with the other three thresholds.
 */
package com.jalvolio.config.property.server;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;

/**
 * Response time in milliseconds that bounds the third bucket of the response time monitoring; the
 * thresholds go up from the first to the fourth.
 */
public class PercentileThirdThresholdProperty extends PropertyDefinition {

    public PercentileThirdThresholdProperty() {
        super("LOTS.server.PERCENTILE_THRESHOLD_THIRD", Integer.valueOf(5000));
        setCategory(Message.SYSTEM);
        setGroup(MessageAdministration.RESPONSE_TIME);
        setLabel(MessageAdministration.PERCENTILE_THRESHOLD_3);
        setDescription(MessageAdministration.PERCENTILE_THRESHOLD);
        setMinimumValue(0);
        setRequired(true);
        // Index 2 places it third in its group, and its default of 5000 falls between the second's
        // 3000 and the fourth's 10000.
        setPreferredOrderWithinGroup(2);
    }
}
