/*
 * Sub-module over the same business process type as the process sub-module. It is told apart by
 * its label, its object names and its WorkflowTable.
 */
package com.jalvolio.app.admin.bpm;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.i18n.Message;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Administration sub-module of the workflows: the workflow definitions and the workflows running on
 * business objects. It lists business processes too, under its own label.
 */
public class WorkflowSubModule extends TableSubModule
{
    public WorkflowSubModule(ModuleWithSubModules module)
    {
        super(module, BusinessProcess.DEFINITION, Message.WORKFLOWS);
        // The singular and plural names are overridden so the sub-module calls its objects
        // workflows instead of using the definition's own name.
        setBusinessObjectName(Message.WORKFLOW);
        setBusinessObjectPlural(Message.WORKFLOWS);
    }

    @Override
    protected BaseTable createTable()
    {
        return new WorkflowTable();
    }
}
