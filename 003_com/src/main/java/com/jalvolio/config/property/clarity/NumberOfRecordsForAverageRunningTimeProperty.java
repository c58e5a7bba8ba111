/*
 * Defines the reporting statistics setting for how many of a report's last executions are averaged
 * into its running time, defaulting to 10. It overrides createControl so the value is picked from
 * a fixed drop-down of counts instead of being typed in.
 */
package com.jalvolio.config.property.clarity;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

import java.util.ArrayList;
import java.util.List;

public class NumberOfRecordsForAverageRunningTimeProperty extends PropertyDefinition {

	public NumberOfRecordsForAverageRunningTimeProperty() {
		super("LOTS.enterprise.NUMBER_OF_RECORDS_FOR_AVERAGE_RUNNING_TIME", Integer.valueOf(10), true);
		setCategory(Message.REPORTING);
		setGroup(MessageReport.STATS);
		setLabel(MessageReport.NUMBER_OF_REPORT_LAST_EXECUTIONS_INCLUDED_IN_AVERAGE_TIME_CALCULATION);
		setDescription(MessageReport.NUMBER_OF_REPORT_LAST_EXECUTIONS_INCLUDED_IN_AVERAGE_TIME_CALCULATION);
		setControlType(ControlType.SELECT);
	}


	@Override
	public FormControl createControl() {
		SelectControl ctrl = new SelectControl(MessageReport.NUMBER_OF_REPORT_LAST_EXECUTIONS_INCLUDED_IN_AVERAGE_TIME_CALCULATION, false);
		// No empty entry is offered, so the user must pick one of the listed counts.
		ctrl.setDisplayNullOption(false);
		ctrl.setOptions(getOptions());
		ctrl.setMode(FormMode.EDIT);
		ctrl.setHelpText(getDescription());
		// The stored value is parsed from its string form into an Integer so it matches the
		// Integer options; a non-numeric stored value makes parseInt throw NumberFormatException
		// here.
		ctrl.setValue(Integer.valueOf(Integer.parseInt(getValue().toString())));
		return ctrl;
	}


	private List<Integer> getOptions() {
		List<Integer> list = new ArrayList<Integer>();
		// Yields 10, 20, 30, 40 and 50, so the default of 10 is the first option.
		for (int i = 10; i <= 50; i += 10) {
			list.add(Integer.valueOf(i));
		}
		return list;
	}
}
