/*
 * Defines the time a task workday ends, stored as minutes since midnight (default 960, which is
 * 4:00pm), and picked from 48 half-hour options labelled on a 12-hour clock.
 */
package com.jalvolio.config.property.programmanagement;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

/**
 * Defines a configuration property for when a Task workday ends.
 */
public class TaskWorkDaysEndAtProperty extends PropertyDefinition {
    public TaskWorkDaysEndAtProperty() {
        super("LOTS.pm.TASK_WORK_HOURS_END_AT", String.valueOf(16 * 60), true); // 4:00pm
        setCategory(MessagePGM.PROGRAM_MANAGEMENT);
        setGroup(MessagePGM.TASK_MANAGEMENT);
        setLabel(MessagePGM.WORK_DAYS_END_AT);
        setDescription(MessagePGM.SPECIFIES_WHEN_A_WORK_DAY_ENDS);
    }

    /**
     * Creates a control for the property.
     *
     * @return the control
     */
    @Override
    public FormControl createControl() {
        SelectControl hourCtrl = new SelectControl(getLabel(), false);
        hourCtrl.setHelpText(getDescription());

        // Populate am values (option values are minutes since midnight)
        for (int i = 0; i <= 11; i++) {
            // Shows hour 0 as 12 on the 12-hour clock: i = 0 gives values "0" and "30" labelled
            // 12:00am and 12:30am, and i = 11 gives 660 and 690.
            hourCtrl.addOption(String.valueOf(i * 60), new Message((i == 0 ? 12 : i) + ":00" + "am"));
            hourCtrl.addOption(String.valueOf(i * 60 + 30), new Message((i == 0 ? 12 : i) + ":30" + "am"));
        }

        // Populate pm values
        for (int i = 0; i <= 11; i++) {
            // Adds 12 hours to the value but not to the label: i = 4 gives 960 as "4:00pm" and 990
            // as "4:30pm", while i = 0 gives 720 shown as 12:00pm.
            hourCtrl.addOption(String.valueOf((i + 12) * 60), new Message((i == 0 ? 12 : i) + ":00" + "pm"));
            hourCtrl.addOption(String.valueOf((i + 12) * 60 + 30), new Message((i == 0 ? 12 : i) + ":30" + "pm"));
        }

        hourCtrl.setValue(getValue());
        hourCtrl.setMode(FormMode.EDIT);
        return hourCtrl;
    }
}
