/*
 * Runs a job that calls cleanupSessions on the singleton SessionManager and returns a fixed
 * success string. It takes no parameters and cannot be aborted. It reports -1 as its progress and
 * sends no completion notifications.
 */
package com.jalvolio.job.system;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobData;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameters;
import com.jalvolio.ui.servlet.SessionManager;

import java.io.Serializable;

public class UserSessionsCleanupJob implements IJob
{
	@Override
	public Message getName()
	{
		return MessageAdministration.USER_SESSIONS_CLEANUP_JOB;
	}

	@Override
	public Message getDescription()
	{
		return MessageAdministration.USER_SESSIONS_CLEAN_UP_JOB_DESCRIPTION;
	}

	@Override
	public JobParameter[] getParameters()
	{
		// This returns null rather than an empty array, so callers receive no parameter
		// definitions at all.
		return null;
	}

	@Override
	public Serializable execute(JobContext jobContext) throws JobException
	{
		//find the session manager and call to cleanup the sessions
		SessionManager sessionManager = SessionManager.getInstance();
		sessionManager.cleanupSessions();
		// The result string is the same on every run that reaches this line.
		return  "Job completed successfully";
	}

	@Override
	public void abort()
	{
		//Nothing to abort
	}

	@Override
	public int getPercentComplete()
	{
		// A constant -1 is returned because no progress is tracked while cleanupSessions runs.
		return-1;
	}

	@Override
	public boolean isAbortable()
	{
		return false;
	}

	@Override
	public JobForm getForm()
	{
		return new JobForm();
	}

	@Override
	public boolean notifySubscribers()
	{
		// No notification emails when the job is completed
		return false;
	}

	@Override
	public JobParameters getParametersForRestart(Job previouslyExecutedJob)
	{
		// A restart reuses the parameters stored with the earlier run. The cast assumes getJobData
		// returns a JobData.
		return ((JobData)previouslyExecutedJob.getJobData()).getParameters();
	}

	@Override
	public JobOutputParameter[] getOutputParameters()
	{
		return null;
	}
}
