package com.jalvolio.job;

import java.util.Date;

/**
 * When a job runs: once, or repeatedly on a cron-like schedule.
 */
public interface JobSchedule
{
    /**
     * @param date the time to search from
     * @return the next execution strictly after the date, or null if there is none
     */
    Date getNextExecutionAfter(Date date);
}
