/*
 * Delete action that its base rule limits to process or workflow definitions whose status is not
 * "active".
 */
package com.jalvolio.ui.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.ui.action.DeleteAction;

/**
 * Deletes process and workflow definitions that are not active (an active one is deactivated
 * first).
 */
public class DeleteProcessDefinitionAction extends DeleteAction {

    public DeleteProcessDefinitionAction() {
        super(BusinessProcess.DEFINITION);
        // The chaining groups as (process definition or workflow definition) and not active, so
        // the status test applies to both types.
        setBaseRule(BusinessProcess.TYPE.isEqualTo(BusinessProcess.TYPE_PROCESS_DEFINITION)
                .or(BusinessProcess.TYPE.isEqualTo(BusinessProcess.TYPE_WORKFLOW_DEFINITION))
                .and(BusinessProcess.STATUS.isNotEqualTo("active")));
    }
}
