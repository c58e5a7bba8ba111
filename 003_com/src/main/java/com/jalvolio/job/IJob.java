/*
 * Contract between job implementations and the job machinery. JobCatalog reads the descriptive
 * methods to write job definitions. JobThread creates an instance for each run, calls execute with
 * a JobContext, and then consults shouldSaveAfterCompletion and notifySubscribers. abort is called
 * from a separate watcher thread while execute is still running, so an implementation that
 * supports it must make the stop visible across threads.
 */
package com.jalvolio.job;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;

import java.io.Serializable;

/**
 * A job that the job server runs on a JobThread: it describes its parameters for the job catalog
 * and executes with a JobContext that holds the values given for them.
 */
public interface IJob
{
    /**
     * @return the name shown in the job catalog
     */
    Message getName();

    /**
     * Copied into the job definition by JobCatalog.updateJobs, also for jobs that are already
     * defined.
     */
    Message getDescription();

    /**
     * @return the input parameters, or null
     */
    JobParameter[] getParameters();

    /**
     * @return the parameters a job set through JobContext.set while it ran, or null
     */
    JobOutputParameter[] getOutputParameters();

    /**
     * @param previouslyExecutedJob the job being restarted
     * @return the parameters the restarted job runs with
     */
    JobParameters getParametersForRestart(Job previouslyExecutedJob) throws RMException;

    /**
     * Runs the job.
     *
     * @return the result recorded with the job
     */
    Serializable execute(JobContext context) throws JobException;

    /**
     * Asks a running job to stop; see isAbortable.
     */
    void abort();

    /**
     * JobThread calls abort only when this returns true; the value is also stored on the job
     * definition.
     */
    boolean isAbortable();

    /**
     * @return how far the job has come (0-100), or -1 when unknown
     */
    int getPercentComplete();

    /**
     * @return the form used to submit the job
     */
    JobForm getForm();

    /**
     * @return whether the subscribers of the job are told when it ends
     */
    boolean notifySubscribers();

    /**
     * @return whether the work the job did through the persistence service is committed when it
     *         completes (jobs that work with plain SQL need not)
     */
    default boolean shouldSaveAfterCompletion()
    {
        return true;
    }
}
