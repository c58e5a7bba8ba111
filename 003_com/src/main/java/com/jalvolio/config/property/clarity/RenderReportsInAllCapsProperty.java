/*
 * Defines the switch for capital letter report output in the general group of the reporting
 * category, with one message key used as both label and description.
 */
package com.jalvolio.config.property.clarity;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;

/**
 * Whether report output is rendered in capital letters.
 */
public class RenderReportsInAllCapsProperty extends PropertyDefinition {

    public RenderReportsInAllCapsProperty() {
        // Off by default, so reports keep their normal case.
        super("LOTS.enterprise.RENDER_REPORTS_IN_ALL_CAPS", Boolean.FALSE, true);
        setCategory(Message.REPORTING);
        setGroup(Message.GENERAL);
        setLabel(MessageReport.RENDER_REPORTS_IN_ALL_CAPS);
        setDescription(MessageReport.RENDER_REPORTS_IN_ALL_CAPS);
    }
}
