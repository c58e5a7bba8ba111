/*
 * Defines the task jeopardy zone percentage setting, stored as a bare number with default "20" and
 * edited through a drop-down of fixed percentages.
 */
package com.jalvolio.config.property.programmanagement;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

/*
 * Defines a task jeopardy zone percentage configuration property
 */
public class TaskJeopardyZonePercentageProperty extends PropertyDefinition {
    public TaskJeopardyZonePercentageProperty() {
        super("LOTS.pm.TASK_JEOPARDY_ZONE_PERCENTAGE", "20", true);
        setCategory(MessagePGM.PROGRAM_MANAGEMENT);
        setGroup(MessagePGM.TASK_MANAGEMENT);
        setLabel(MessagePGM.TASK_JEOPARDY_ZONE_PERCENTAGE);
        setDescription(MessagePGM.TASK_JEOPARDY_ZONE_PERCENTAGE_DESC);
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
        // Makes eleven options from 0 to 100 in steps of 10. The stored value is the bare number
        // and only the label carries the sign, so i = 20 gives value "20" shown as "20%".
        for (int i = 0; i <= 100; i += 10) {
            String pct = String.valueOf(i);
            final String msg = pct + "%";
            ctrl.addOption(pct, new Message(msg));
        }
        // Preselects the stored value, which the default "20" matches.
        ctrl.setValue(getValue());
        ctrl.setMode(FormMode.EDIT);
        return ctrl;
    }
}
