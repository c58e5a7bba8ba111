/*
 * Stop action for workflows, reusing StopProcessAction with "workflow".
 */
package com.jalvolio.ui.bpm;

/**
 * Stops running workflows (instances of workflow definitions).
 */
public class StopWorkflowAction extends StopProcessAction {

    public StopWorkflowAction() {
        super("workflow");
    }
}
