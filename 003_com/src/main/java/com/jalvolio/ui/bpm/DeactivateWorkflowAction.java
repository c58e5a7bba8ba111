/*
 * Deactivation action for workflow definitions, reusing DeactivateProcessAction with "workdef".
 */
package com.jalvolio.ui.bpm;

/**
 * Deactivates a workflow definition (its workflows no longer start on their events).
 */
public class DeactivateWorkflowAction extends DeactivateProcessAction {

    public DeactivateWorkflowAction() {
        super("workdef");
    }
}
