/*
 * Defines the required reporting setting for the row count above which a report will not execute
 * at all, defaulting to 50000.
 */
package com.jalvolio.config.property.clarity;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;

public class JobReportThresholdProperty extends PropertyDefinition {

	public JobReportThresholdProperty() {
		super("LOTS.enterprise.JOB_REPORT_THRESHOLD", Integer.valueOf(50000));
		setCategory(Message.REPORTING);
		setGroup(Message.GENERAL);
		setLabel(MessageReport.JOB_REPORT_THRESHOLD);
		setDescription(MessageReport.THE_MAXIMUM_NUMBER_OF_ROWS_RETURNED_ABOVE_WHICH_THE_REPORT_WILL_NOT_EXECUTE);
		// The range is 1 to 1000000, four times the interactive threshold's upper bound.
		setMinimumValue(1);
		setMaximumValue(1000000);
		setRequired(true);
	}
}
