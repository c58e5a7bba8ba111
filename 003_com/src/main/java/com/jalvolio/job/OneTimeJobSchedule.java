/*
 * Gives one fixed moment as a job's schedule: the moment is returned only while it lies ahead of
 * the given date, so the job comes up at most once.
 */
package com.jalvolio.job;

import com.jalvolio.util.DateUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * A job that runs once, at its next execution time.
 */
public class OneTimeJobSchedule implements JobSchedule, Serializable
{
    private static final long serialVersionUID = 1L;

    private final Date _execution;

    public OneTimeJobSchedule(Date execution)
    {
        _execution = execution;
    }

    public Date getExecution()
    {
        return _execution;
    }

    public Date getNextExecutionAfter(Date date)
    {
        // The test is strictly after. With the execution at 10:00, asking after 09:59 gives 10:00
        // and asking after 10:00 gives null. A null execution never runs.
        if (_execution != null && _execution.after(date)) {
            return _execution;
        }
        return null;
    }

    @Override
    public String toString()
    {
        return _execution == null ? "" : DateUtil.formatDateWithTime(_execution, false);
    }
}
