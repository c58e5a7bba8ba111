/*
 * Fixed column layout for job subscribers, set once in the constructor.
 */
package com.jalvolio.app.admin.job;

import com.jalvolio.job.JobNotification;
import com.jalvolio.ui.table.BaseTable;

/**
 * Table of the subscribers of a job: the user or group notified and when (always, on error only or
 * never).
 */
public class JobNotificationTable extends BaseTable
{
    public JobNotificationTable()
    {
        super(JobNotification.DEFINITION);
        // Only the user column, the first one, is added with the flag true.
        addColumn(JobNotification.USER, true);
        addColumn(JobNotification.GROUP);
        addColumn(JobNotification.TYPE);
    }
}
