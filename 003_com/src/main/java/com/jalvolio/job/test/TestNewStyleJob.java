/*
 * Runs a test job that sleeps a configured number of milliseconds on each of a configured number
 * of iterations, then either throws a forced failure or returns a success string naming the
 * account id. getParameters declares the inputs, and execute reads them back by their untranslated
 * message text. The instance state is shared across calls: abort sets the flag that the execute
 * loop checks, and getPercentComplete reads the iteration counters that execute updates.
 */
package com.jalvolio.job.test;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.i18n.Message;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobData;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobDefinitionParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameters;
import com.jalvolio.log.Logger;

import java.io.Serializable;

public class TestNewStyleJob implements IJob
{
	private static final Logger s_log = Logger.getLogger(TestNewStyleJob.class.getName());
	private boolean _abortRequested = false;
	/**
	 * The constructor sets this to 5; execute overwrites it with the ITERATIONS parameter.
	 */
	private int _iterationsToRun;
	private int _currentIteration;

	public TestNewStyleJob()
	{
		_iterationsToRun = 5;
		_currentIteration = 0;
	}

	public Message getName()
	{
		return Message.TEST_6_0_JOB;
	}

	public Message getDescription()
	{
		return Message.SLEEPS_WHATEVER_TIME_HAS_BEEN_SPECIFIED_AND_THEN_EITHER_OBJECTS.args(Message.SHOULD_FAIL);
	}

	public JobParameter[] getParameters()
	{
		JobParameter params[] = new JobParameter[3];
		params[0] = new JobParameter(Message.SLEEP_FOR, Message.THE_AMOUNT_OF_TIME_IN_MILLISECONDS_THAT_THE_TEST_JOB_SHOULD,
				JobDefinitionParameter.DATA_TYPE_INTEGER, true);
		// Defaults are given as strings. SHOULD_FAIL is given no default.
		params[0].setDefault("1000");
		params[1] = new JobParameter(Message.ITERATIONS, Message.THE_NUMBER_OF_ITERATIONS, JobDefinitionParameter.DATA_TYPE_INTEGER, true);
		params[1].setDefault("5");
		params[2] = new JobParameter(Message.SHOULD_FAIL, Message.WHETHER_OR_NOT_THE_TEST_JOB_SHOULD_ULTIMATELY_FAIL,
				JobDefinitionParameter.DATA_TYPE_BOOLEAN, true);
		return params;
	}

	public JobParameters getParametersForRestart(Job previouslyExecutedJob)
	{
		return ((JobData)previouslyExecutedJob.getJobData()).getParameters();
	}

	public Serializable execute(JobContext jobContext) throws JobException
	{
		if(s_log.isDebugEnabled()) {s_log.debug("in execute(" + jobContext + ")");}

		// The int parameter is widened to long for Thread.sleep.
		long sleep = jobContext.getInt(Message.SLEEP_FOR.getUnTranslatedText());
		_iterationsToRun = jobContext.getInt(Message.ITERATIONS.getUnTranslatedText());
		
		// The abort flag is checked only before each iteration, so an abort takes effect only
		// after the current sleep ends.
		for(int i=0;i<_iterationsToRun&&!_abortRequested;i++)
		{
			// A zero or negative sleep skips the pause, but the iteration is still counted.
			if(sleep > 0)
			{
				if(s_log.isDebugEnabled()) {s_log.debug("sleeping for " + sleep + " ms...");}

				try
				{
					Thread.sleep(sleep);
				}
				catch(InterruptedException e)
				{
					// An interrupt ends the job as a JobException instead of being swallowed.
					throw new JobException(e);
				}
			}
			
			_currentIteration++;
		}

		// Abort is checked before SHOULD_FAIL, so an aborted run reports the stop request even
		// when failure was requested.
		if(_abortRequested)
		{
			throw new JobException(Message.STOP_REQUESTED_BY_USER);
		}
		
		if(jobContext.getBoolean(Message.SHOULD_FAIL.getUnTranslatedText()))
		{
			if(s_log.isDebugEnabled()) {s_log.debug("simulating a failure");}
			throw new JobException(Message.TEXT_JOB_FORCED_FAILURE_EXECUTED_UNDER_THE_CONTEXT_OF_CUSTOMER.args(jobContext.getApplicationAccountId()));
		}
		return "TestJob completed successfully, executed under the context of customer " + jobContext.getApplicationAccountId();
	}

	public void abort()
	{
		_abortRequested=true;
	}

	public int getPercentComplete()
	{
		// no iterations to run means there is nothing left to do
		if(_iterationsToRun <= 0)
		{
			return 100;
		}
		// Integer division truncates the percentage. For example, 2 of 5 gives 2*100/5 = 40, and 1
		// of 3 gives 33.
		return _currentIteration*100/_iterationsToRun;
	}

	public boolean isAbortable()
	{
		return true;
	}

	public JobForm getForm()
	{
		return new JobForm();
	}

	public JobOutputParameter[] getOutputParameters()
	{
		return null;
	}

	public boolean notifySubscribers()
	{
		// Send notification emails when job is completed
		return true;
	}


}
