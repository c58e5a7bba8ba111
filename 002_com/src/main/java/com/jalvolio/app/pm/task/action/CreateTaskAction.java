/*
 * Declares the insert action for tasks; the class adds nothing beyond the Task definition it
 * passes to InsertAction.
 */
package com.jalvolio.app.pm.task.action;

import com.jalvolio.model.pm.Task;
import com.jalvolio.ui.action.InsertAction;

/**
 * Creates a task; on the tasks tab of a project or milestone the new task is preset to belong to
 * it, and the tab turns the action off for closed or complete projects and milestones.
 */
public class CreateTaskAction extends InsertAction {

    public CreateTaskAction() {
        super(Task.DEFINITION);
    }
}
