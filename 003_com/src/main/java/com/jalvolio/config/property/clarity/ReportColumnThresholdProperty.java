/*
 * Defines the required report column limit in the general group of the reporting category.
 */
package com.jalvolio.config.property.clarity;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;

/**
 * Number of columns of a report above which the report does not run.
 */
public class ReportColumnThresholdProperty extends PropertyDefinition {

    public ReportColumnThresholdProperty() {
        super("LOTS.enterprise.REPORT_COLUMN_THRESHOLD", Integer.valueOf(100));
        setCategory(Message.REPORTING);
        setGroup(Message.GENERAL);
        setLabel(MessageReport.REPORT_COLUMN_THRESHOLD);
        setDescription(MessageReport.THE_NUMBER_OF_COLUMNS_ON_REPORT_ABOVE_WHICH_THE_REPORT_WILL_NOT_EXECUTE);
        // The minimum of 1 keeps at least one column allowed; with the default of 100, a report of
        // 101 columns is over the limit.
        setMinimumValue(1);
        setRequired(true);
    }
}
