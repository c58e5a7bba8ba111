/*
 * Defines the task update frequency setting, kept as a plain number string with default "30" and
 * chosen from a fixed drop-down.
 */
package com.jalvolio.config.property.programmanagement;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

/*
 * Defines a task update frequency configuration property
 */
public class TaskUpdateFrequencyProperty extends PropertyDefinition {
    public TaskUpdateFrequencyProperty() {
        super("LOTS.pm.TASK_UPDATE_FREQUENCY", "30", true);
        setCategory(MessagePGM.PROGRAM_MANAGEMENT);
        setGroup(MessagePGM.TASK_MANAGEMENT);
        setLabel(MessagePGM.TASK_UPDATE_FREQUENCY);
        setDescription(MessagePGM.TASK_UPDATE_FREQUENCY_DESC);
    }

    /**
     * Creates a control for the property.
     *
     * @return the control
     */
    @Override
    public FormControl createControl() {
        SelectControl ctrl = new SelectControl(getLabel(), false);
        ctrl.setHelpText(getDescription());
        // Builds 0, 10, … 100 as option values, each labelled with a trailing percent sign; i = 30
        // yields value "30" and label "30%", which is the default.
        for (int i = 0; i <= 100; i += 10) {
            String pct = String.valueOf(i);
            final String msg = pct + "%";
            ctrl.addOption(pct, new Message(msg));
        }
        // Selects the current stored value before the control is put in edit mode.
        ctrl.setValue(getValue());
        ctrl.setMode(FormMode.EDIT);
        return ctrl;
    }
}
