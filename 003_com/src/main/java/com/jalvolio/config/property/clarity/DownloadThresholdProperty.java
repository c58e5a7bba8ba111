/*
 * Defines the required reporting setting for the row count above which reports must be downloaded
 * rather than shown in the browser when results are not paged; it defaults to 300.
 */
package com.jalvolio.config.property.clarity;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;

public class DownloadThresholdProperty extends PropertyDefinition {

	public DownloadThresholdProperty() {
		super("LOTS.enterprise.DOWNLOAD_THRESHOLD", Integer.valueOf(300));
		setCategory(Message.REPORTING);
		setGroup(Message.GENERAL);
		setLabel(MessageReport.VIEW_REPORT_THRESHOLD);
		setDescription(MessageReport.THE_NUMBER_OF_ROWS_ABOVE_WHICH_THE_USER_WILL_BE_REQUIRED_TO_DOWNLOAD_REPORTS_RATHER_THAN_DISPLAYING_THEM_IN_THE_BROWSER_WHEN_RESULTS_ARE_NOT_PAGED);
		// Accepted values run from 0 to 500, so the 300 default lies inside the range.
		setMinimumValue(0);
		setMaximumValue(500);
		setRequired(true);
	}
}
