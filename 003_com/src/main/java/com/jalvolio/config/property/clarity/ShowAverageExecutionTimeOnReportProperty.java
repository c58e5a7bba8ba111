/*
 * Defines the reporting statistics checkbox setting
 * LOTS.enterprise.AVERAGE_EXECUTION_TIME_ON_REPORT, which decides whether a report shows its
 * average execution time; it is off by default.
 */
package com.jalvolio.config.property.clarity;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.metadata.ControlType;

public class ShowAverageExecutionTimeOnReportProperty extends PropertyDefinition {

	public ShowAverageExecutionTimeOnReportProperty() {
		super("LOTS.enterprise.AVERAGE_EXECUTION_TIME_ON_REPORT", Boolean.valueOf(false), true);
		setCategory(Message.REPORTING);
		setGroup(MessageReport.STATS);
		setLabel(MessageReport.SHOW_AVERAGE_EXECUTION_TIME_ON_REPORT);
		setDescription(MessageReport.SHOW_AVERAGE_EXECUTION_TIME_ON_REPORT);
		setControlType(ControlType.CHECKBOX);
	}
}
