/*
 * Sets up the task list sub-module for the Task definition, with its rows shown in a TaskTable.
 */
package com.jalvolio.app.pm.task;

import com.jalvolio.model.pm.Task;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Sub-module listing the tasks.
 */
public class TaskSubModule extends TableSubModule
{
    public TaskSubModule(ModuleWithSubModules module)
    {
        super(module, Task.DEFINITION);
    }

    @Override
    protected BaseTable createTable()
    {
        return new TaskTable();
    }
}
