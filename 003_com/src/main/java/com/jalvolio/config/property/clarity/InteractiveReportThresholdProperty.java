/*
 * Defines the required reporting setting for the row count above which a report runs as a job
 * instead of interactively, defaulting to 25000.
 */
package com.jalvolio.config.property.clarity;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;

public class InteractiveReportThresholdProperty extends PropertyDefinition {

	public InteractiveReportThresholdProperty() {
		super("LOTS.enterprise.INTERACTIVE_REPORT_THRESHOLD", Integer.valueOf(25000));
		setCategory(Message.REPORTING);
		setGroup(Message.GENERAL);
		setLabel(MessageReport.INTERACTIVE_REPORT_THRESHOLD);
		setDescription(MessageReport.THE_MAXIMUM_NUMBER_OF_ROWS_RETURNED_ABOVE_WHICH_THE_REPORT_WILL_EXECUTE_VIA_JOB);
		// The allowed range is 1 to 250000; zero is excluded, unlike the download threshold.
		setMinimumValue(1);
		setMaximumValue(250000);
		setRequired(true);
	}
}
