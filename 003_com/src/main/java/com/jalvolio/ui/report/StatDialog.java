/*
 * Shows, in a dialog with an OK button and no forced row selection, the ReportStats entries of one
 * report, newest execution first, in a table with its options hidden.
 */
package com.jalvolio.ui.report;

import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.model.ReportStats;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;

/**
 * A dialog to show a report stats table. 
 */
public class StatDialog extends BaseDialog {
	
	/**
	 * Constructs a StatDialog.
	 * @param report
	 *            The report.
	 */
	public StatDialog(ReportDefinition report) {
		// The title joins the stats definition's name and the report's name through the
		// OBJECT_0_DASH_OBJECT_1 message.
		super(MessageCommon.OBJECT_0_DASH_OBJECT_1.args(ReportStats.DEFINITION.getName(), report.getName()),
				700, 400, true, Buttons.OK);
		setEnforceRowSelection(false);
		StatTable table = new StatTable();
		// The filter on the report's ref is set before the default query runs, so the table only
		// ever loads this report's stats.
		table.setRowLevelSecurity(getQuery(report.getRef()));
		table.executeDefaultQuery();
		table.setOptionsVisible(false);
		setContent(table);
	}
	
	/*
	 * Query for the report stat table.
	 */
	private ObjectQuery<? extends Persistent> getQuery(String reportRef) {
		ObjectQuery<? extends Persistent> query = ReportStats.select().where(ReportStats.REF.isEqualTo(reportRef));
		// Newest executions come first.
		query.setOrderBy(ReportStats.EXECUTION_DATE, SortDirection.DESCENDING);
		return query;
	}

}
