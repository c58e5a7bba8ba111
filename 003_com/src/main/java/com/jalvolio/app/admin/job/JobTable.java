/*
 * Fixed column layout for jobs, set once in the constructor in the order shown.
 */
package com.jalvolio.app.admin.job;

import com.jalvolio.job.Job;
import com.jalvolio.ui.table.BaseTable;

/**
 * Table of the jobs with their status and times.
 */
public class JobTable extends BaseTable
{
    public JobTable()
    {
        super(Job.DEFINITION);
        // Only the id column, the first one, is added with the flag true.
        addColumn(Job.ID, true);
        addColumn(Job.JOB_NAME);
        addColumn(Job.DESCRIPTION);
        addColumn(Job.STATUS);
        addColumn(Job.REPEATING);
        addColumn(Job.NEXT_EXECUTION);
        addColumn(Job.START_TIME);
        addColumn(Job.END_TIME);
        addColumn(Job.CREATED_BY);
    }
}
