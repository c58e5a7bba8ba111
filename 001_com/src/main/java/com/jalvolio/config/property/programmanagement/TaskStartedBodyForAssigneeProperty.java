/*
 * Supplies the configurable default body of the message sent to a task's assignee when the task
 * starts, and the form control used to edit it. The constructor registers the property key, an
 * HTML-tagged default text whose bracketed paths such as [project.name] name task attributes, and
 * its category, group, control type and label; createControl builds the editor from the current
 * value.
 */
package com.jalvolio.config.property.programmanagement;

import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.pm.Task;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextAreaAttributeControl;

import nextapp.echo2.app.Extent;

public class TaskStartedBodyForAssigneeProperty extends CleanHtmlProperty {
    public TaskStartedBodyForAssigneeProperty() {
        super("LOTS.pm.TASK_STARTED_BODY_FOR_ASSIGNEE",
                "The following task has been assigned to you:\n\n" +
                "<B>Project:</B> [project.name]\n" +
                "<B>Task</B>: [name]\n<I>[description]</I>\n\n" +
                "<B>Task Type:</B> [type]\n" +
                "<B>Duration:</B>  [duration] [durationUnits]\n" +
                "<B>Scheduled End Date:</B>  [scheduledEndDate]\n" +
                "<B>Assigned User:</B>  [assignedUser.displayName]\n" +
                "<B>Part of Milestone:</B>  [milestone.name]", true);
        setCategory(MessagePGM.PROGRAM_MANAGEMENT);
        setGroup(MessagePGM.NOTIFICATIONS_TASK_STARTED);
        setControlType(ControlType.TEXT_AREA);
        setLabel(MessagePGM.TASK_STARTED_BODY_FOR_ASSIGNEE);
        setDescription(MessagePGM.TASK_STARTED_BODY_FOR_ASSIGNEE);
    }

    @Override
    public FormControl createControl() {
        // Binds the text area to Task.DEFINITION, the type whose attributes the bracketed paths
        // name.
        TextAreaAttributeControl ctrl = new TextAreaAttributeControl(this.getLabel(), false, Task.DEFINITION);
        ctrl.setHeight(new Extent(100));
        ctrl.setValue(this.getValue());
        ctrl.setMode(FormMode.EDIT);
        return ctrl;
    }
}
