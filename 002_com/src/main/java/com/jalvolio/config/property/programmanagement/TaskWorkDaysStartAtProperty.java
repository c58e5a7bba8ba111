/*
 * Defines the time a task workday starts, held as minutes after midnight with a default of 480
 * (8:00am), and offers every half hour of the day as a choice.
 */
package com.jalvolio.config.property.programmanagement;

import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

/**
 * Defines a configuration property for when a Task workday starts.
 */
public class TaskWorkDaysStartAtProperty extends PropertyDefinition {
	public TaskWorkDaysStartAtProperty(){
		super("LOTS.pm.TASK_WORK_DAYS_START_AT", String.valueOf(8*60), true); // 8:00am
        setCategory(MessagePGM.PROGRAM_MANAGEMENT);
        setGroup(MessagePGM.TASK_MANAGEMENT);
        setLabel(MessagePGM.WORK_DAYS_START_AT);
        setDescription(MessagePGM.SPECIFIES_WHEN_A_WORK_DAY_BEGINS);
	}
 
    /**
     * Creates a control for the property.
     *
     * @return the control
     */
    @Override
    public FormControl createControl()
    {
        SelectControl hourCtrl = new SelectControl(getLabel(),false);
        hourCtrl.setHelpText(getDescription());
        
        // Populate am values (option values are minutes since midnight)
        for (int i = 0; i <= 11; i++) {
            // Morning options run from 0 to 690 minutes, and the i == 0 case relabels midnight as
            // 12. The default 480 is the i = 8 entry, shown as 8:00am.
            hourCtrl.addOption(String.valueOf(i * 60),
                    new Message((i == 0 ? 12 : i) + ":00" + "am"));
            hourCtrl.addOption(String.valueOf(i * 60 + 30),
                    new Message((i == 0 ? 12 : i) + ":30" + "am"));
        }

        // Populate pm values
        for (int i = 0; i <= 11; i++) {
            // Offsets afternoon entries by 720 minutes while the label keeps the 12-hour number: i
            // = 1 gives 780 as "1:00pm", and the half-hour line below turns i = 11 into 1410 as
            // "11:30pm".
            hourCtrl.addOption(String.valueOf((i + 12) * 60),
                    new Message((i == 0 ? 12 : i) + ":00" + "pm"));
            hourCtrl.addOption(String.valueOf((i + 12) * 60 + 30),
                    new Message((i == 0 ? 12 : i) + ":30" + "pm"));
        }
        
        hourCtrl.setValue(getValue());
        hourCtrl.setMode(FormMode.EDIT);
        return hourCtrl;
    }    
}
