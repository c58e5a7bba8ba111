package com.jalvolio.job.system;

import com.jalvolio.bpm.BusinessProcessEngine;
import com.jalvolio.bpm.BusinessProcessException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.log.Logger;

import java.io.Serializable;
import java.util.Date;

/**
 * Wakes up the business processes that wait (paused steps, timers, conditions on objects changed
 * since the last successful run) and lets them go on.
 */
public class BusinessProcessEngineSystemJob extends SystemJob
{
    private static final long serialVersionUID = 1L;

    private static final Logger s_log = Logger.getLogger(BusinessProcessEngineSystemJob.class.getName());

    public static final BusinessProcessEngineSystemJob PROTOTYPE = new BusinessProcessEngineSystemJob();

    public BusinessProcessEngineSystemJob()
    {
        super(MessageAdministration.BUSINESS_PROCESS_ENGINE_SYSTEM_JOB);
    }

    public Serializable execute(JobContext context) throws JobException
    {
        BusinessProcessEngine engine = BusinessProcessEngine.getInstance();
        long t0 = System.currentTimeMillis();
        try
        {
            // A run started from the resume dialog has its options as parameters; a scheduled run
            // has none and wakes up naturally, since the last successful natural run.
            Date updatedSince = (Date) context.get(MessageAdministration.UPDATED_SINCE);
            engine.resumeProcesses(context.getBoolean(MessageAdministration.PROGRAMMATIC_WAKEUP.getUnTranslatedText()),
                    updatedSince != null ? updatedSince : engine.getLastSuccessfulNaturalResumeProcessesStarted(true));
        }
        catch (BusinessProcessException e)
        {
            s_log.error(e);
            throw new JobException(e);
        }
        return "Resumed the waiting business processes in " + (System.currentTimeMillis() - t0) + "ms";
    }
}
