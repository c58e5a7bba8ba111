/*
 * Table sub-module over the Job definition whose rows are shown in a JobTable.
 */
package com.jalvolio.app.admin.job;

import com.jalvolio.job.Job;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.table.TableSubModule;
import com.jalvolio.ui.table.BaseTable;

/**
 * Administration sub-module listing the jobs.
 */
public class JobSubModule extends TableSubModule
{
    public JobSubModule(ModuleWithSubModules module)
    {
        super(module, Job.DEFINITION);
    }

    @Override
    protected BaseTable createTable()
    {
        // Returns a new table on each call; the columns are set in JobTable.
        return new JobTable();
    }
}
