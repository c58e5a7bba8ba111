/*
 * Adds only the JobSchedule type to the inherited repeating schedule, so that schedule can be
 * given wherever a job schedule is expected.
 */
package com.jalvolio.job;

import com.jalvolio.app.admin.job.RepeatingSchedule;

/**
 * The schedule of a repeating job, read from its cron columns: the minutes, hours, days of the
 * month, months (0-11) and days of the week (1-7, Sunday first) it runs at.
 */
public class RepeatingJobSchedule extends RepeatingSchedule implements JobSchedule
{
    public RepeatingJobSchedule()
    {
        super();
    }
}
