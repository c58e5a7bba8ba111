/*
 * Defines the reporting switch in the general group of the reporting category; a description key
 * is set, but no label.
 */
package com.jalvolio.config.property.clarity;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;

/**
 * Whether the reporting features are enabled.
 */
public class ClarityEnabledProperty extends PropertyDefinition {

    public ClarityEnabledProperty() {
        // Boolean.TRUE leaves reporting on by default.
        super("LOTS.enterprise.CLARITY_ENABLED", Boolean.TRUE, true);
        setCategory(Message.REPORTING);
        setGroup(Message.GENERAL);
        setDescription(MessageReport.DETERMINES_WHETHER_CLARITY_IS_ENABLED_OR_NOT);
    }
}
