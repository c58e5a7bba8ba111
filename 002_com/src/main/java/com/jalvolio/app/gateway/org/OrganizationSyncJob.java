/*
 * A background job with no parameters that calls sync on every organization the query returns and
 * reports how many succeeded and how long it took. execute times syncOrganizations, wraps any
 * failure that escapes it in a JobException, logs the count and returns a translated message with
 * the count and milliseconds as the job's result. A failure on a single organization is logged and
 * skipped, so it lowers the count without stopping the run.
 */
package com.jalvolio.app.gateway.org;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobData;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameters;
import com.jalvolio.log.Logger;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;

import java.io.Serializable;

public class OrganizationSyncJob
    implements IJob
{
   /**
    * Logs each organization whose sync fails, plus the final count and elapsed time.
    */
   private static final Logger s_log = Logger.getLogger(OrganizationSyncJob.class.getName());

    /**
     * @see com.jalvolio.job.IJob#getName()
     */
    public Message getName() {
        return MessageVSM.MIGRATED_ORGANIZATIONS_SYNC_JOB;
    }

    /**
     * @see com.jalvolio.job.IJob#getDescription()
     */
    public Message getDescription() {
        return MessageVSM.ORGANIZATION_SYNC_JOB_DESCRIPTION;
    }

    /**
     * @see com.jalvolio.job.IJob#getForm()
     */
    public JobForm getForm() {
        return new OrganizationSyncJobForm();
    }

    /*
     * (non-Javadoc)
     * @see com.jalvolio.job.IJob#getParameters()
     */
    public JobParameter[] getParameters() {
        // An empty array, because the job takes no input.
        return new JobParameter[0];
    }

    /**
     * @see com.jalvolio.job.IJob#execute(com.jalvolio.job.JobContext)
     */
    public Serializable execute(JobContext context)
        throws JobException
    {
        long t0 = System.currentTimeMillis();
        int organizationsProcessed = 0;
       
        try {
            organizationsProcessed = syncOrganizations();
        }
        catch (Throwable t) {
          // Any Throwable outside the per-organization catch, such as one from the query, ends the
          // job as a JobException.
          throw new JobException(t);
        }
        long t1 = System.currentTimeMillis();
        
        s_log.info(organizationsProcessed + " organizations Processed in " + (t1-t0) + "ms");

        // For example, 40 organizations synced in 1500 ms give a result text built from 40 and
        // 1500.
        return MessageVSM.ORGANIZATION_PROCESSED_IN_MS.args(new Object[] {  organizationsProcessed, (t1 - t0) }).getTranslatedText();
    }

    private int syncOrganizations()
    {
        int processed = 0;

        ObjectQuery<Organization> orgQuery = Organization.select();
        // The dataset expression is switched off, so the query is not narrowed by it.
        orgQuery.setApplyDatasetExpression(false);

        ObjectList<Organization> orgList = orgQuery.execute();

        // With no organizations the method returns 0 without entering the loop.
        if (orgList.isEmpty())
        {
            return 0;
        }

        for (Organization org : orgList)
        {
            try
            {
                // An organization is counted only when sync returns normally; an RMException is
                // logged with the organization code and the loop moves on.
                org.sync();
                processed++;
            }
            catch (RMException e)
            {
                s_log.error("Sync failed for organization: " + org.getCode(), e);
            }

        }
        return processed;
    }

    /**
     * @see com.jalvolio.job.IJob#abort()
     */
    public void abort() {
    }

    /**
     * @see com.jalvolio.job.IJob#getParametersForRestart(com.jalvolio.job.Job)
     */
    public JobParameters getParametersForRestart(Job previouslyExecutedJob)
        throws RMException {
        // A restart reuses the parameters stored with the previous run's job data.
        return ((JobData) previouslyExecutedJob.getJobData()).getParameters();
    }

/**
     * @see com.jalvolio.job.IJob#getOutputParameters()
     */
    public JobOutputParameter[] getOutputParameters() {
        return new JobOutputParameter[0];
    }

    /**
     * @see com.jalvolio.job.IJob#getPercentComplete()
     */
    public int getPercentComplete() {
        // Returns -1 rather than a percentage, because the loop keeps no progress figure.
        return -1;
    }

    /**
     * @see com.jalvolio.job.IJob#isAbortable()
     */
    public boolean isAbortable() {
        // Not abortable, which matches the empty abort method.
        return false;
    }

    /**
     * @see com.jalvolio.job.IJob#notifySubscribers()
     */
    public boolean notifySubscribers() {
        return true;
    }

/**
     * A basic job form.
     */
    private class OrganizationSyncJobForm
            extends JobForm {
}

}
