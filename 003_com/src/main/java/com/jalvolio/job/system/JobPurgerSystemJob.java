package com.jalvolio.job.system;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageJob;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameters;
import com.jalvolio.log.Logger;
import com.jalvolio.model.Configuration;
import com.jalvolio.util.JDBCUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Job to purge jobs for a user for a specified number of days. If the no. of
 * days param value is 0 then we dont do any purging.
 * 
 */
public class JobPurgerSystemJob
	extends
	SystemJob
{
	private static final Logger s_log = Logger.getLogger(JobPurgerSystemJob.class.getName());

	/**
	 * Singleton instance used for executing this class.
	 */
	public static final JobPurgerSystemJob PROTOTYPE = new JobPurgerSystemJob();

	/**
	 * Flag representing whether abort was requested for this Job
	 */
	private boolean _abortRequested = false;

	/**
	 * Constructor to be used only to initialize a singleton
	 */
	protected JobPurgerSystemJob()
	{
		super(
			MessageJob.JOB_PURGER_SYSTEM_JOB);
	}

	/**
	 * Call for executing jobs. Deletes finished JOB rows older than the
	 * configured number of days to keep. Rows in tables referencing the JOB
	 * table through foreign keys are deleted (JOB_OBJECT and JOB_NOTIFICATION)
	 * or have their reference set to null, so that the delete of the jobs is
	 * successful.
	 * 
	 * @param context
	 *            The context in which this job runs
	 * @return message with number of rows deleted
	 */
	@Override
	public Serializable execute(
		JobContext context)
		throws JobException
	{
		s_log.debug("in execute(" + context + ")");
		List<String> queryForEachCustomerList = new ArrayList<String>();
		// In multi-customer mode, each active account gets its own retention period and query.
		// Otherwise only the account running the job is purged.
		if (ApplicationProperties.MULTI_CUSTOMER_ENABLED)
		{
			//get the global value for days to keep
			int globalValue = -1;
			ResultSet globalValueResultSet = JDBCUtil
				.executeQuery(
					"SELECT CURRENT_VALUE FROM PROPERTY WHERE PROP_NAME=? AND CONFIGURATION_ID=?",
					"LOTS.job.daysToKeep",
					Integer.valueOf(1));
			if (globalValueResultSet.getRowCount() > 0)
			{
				// Throws NumberFormatException if the stored value is not an integer, which stops
				// the whole run before anything is deleted.
				globalValue = Integer.parseInt(globalValueResultSet.getRow(0)
					.getString(
						"CURRENT_VALUE"));
			}

			//get data to prepare query for each customers
			ResultSet aaIdResultSet = JDBCUtil
				.executeQuery(
					"SELECT AA_ID FROM APPLICATION_ACCOUNT WHERE ORDER_CLASS = ? AND COMPANY_NAME NOT IN ('unit-test','System') AND RECORD_STATE = ?",
					Integer.valueOf(1),
					Integer.valueOf(0));

			for (int aaIndex = 0; aaIndex < aaIdResultSet.getRowCount(); aaIndex++)
			{
				Row row = aaIdResultSet.getRow(aaIndex);
				String aaId = row.getString("AA_ID");

				ResultSet daysToKeepValueResultSet = JDBCUtil
					.executeQuery(
						"SELECT CURRENT_VALUE FROM PROPERTY WHERE PROP_NAME=? AND CONFIGURATION_ID=?",
						"LOTS.job.daysToKeep",
						Long.valueOf(Configuration.getConfigurationId(aaId)));

				int daysToKeep = 0;
				// Precedence is the account value, then the global value, then the property
				// default. For example, no account row and a global value of 30 gives 30.
				if (daysToKeepValueResultSet.getRowCount() > 0)
				{
					daysToKeep = Integer.parseInt(daysToKeepValueResultSet.getRow(0)
						.getString(
							"CURRENT_VALUE"));
				}
				// if customer level value not found then take global value
				else if (globalValue >= 0)
				{
					daysToKeep = globalValue;
				}
				// if global value not found then take default value
				else
				{
					daysToKeep = PropertyDefinition.DAYS_WORTH_OF_JOBS_TO_KEEP.getDefaultInt();
				}

				// A value of 0 means keep everything, so the account contributes no query.
				if (daysToKeep != 0)
				{
					String customerQuery = JobPurgerSystemJobUtility.prepareJobSqlQuery(
						daysToKeep,
						aaId);
					queryForEachCustomerList.add(customerQuery);
				}

			}
		}
		else
		{
			int daysToKeep = ApplicationProperties.getDaysWorthOfJobsToKeep();
			// The query is built even when daysToKeep is 0, but it is added only when the value is
			// non-zero.
			String customerQuery = JobPurgerSystemJobUtility.prepareJobSqlQuery(
				daysToKeep,
				context.getApplicationAccountId());
			if (daysToKeep != 0)
			{
				queryForEachCustomerList.add(customerQuery);
			}
		}
		//if queryForEachCustomerList is empty, no jobs are purged.
		long t0 = System.currentTimeMillis();
		int total = 0;
		// With no queries, the total stays 0 and the database is never touched.
		if (queryForEachCustomerList.size() > 0)
		{
			total = JobPurgerSystemJobUtility.purgeJobData(queryForEachCustomerList);
		}
		long t1 = System.currentTimeMillis();

		s_log.debug("Time taken to execute this job " + (t1 - t0) + " ms.");
		// The count includes every row affected: cleared references, deleted dependent rows and
		// deleted jobs, not only JOB rows.
		return MessageJob.NUMBER_OF_JOBS_DELETED.args(Integer.valueOf(total));
	}

	/**
	 * Get the name of this job
	 * 
	 * @return JOB_PURGER_SYSTEM_JOB
	 */
	@Override
	public Message getName()
	{
		return MessageJob.JOB_PURGER_SYSTEM_JOB;
	}

	/**
	 * Get a description of this Job.
	 * 
	 * @return this method returns PURGE_JOBS_FOR_SPECIFIED_NUMBER_OF_DAYS.
	 */
	@Override
	public Message getDescription()
	{
		return MessageJob.PURGE_JOBS_FOR_SPECIFIED_NUMBER_OF_DAYS;
	}

	/**
	 * This method is not used in this job. It returns null.
	 * 
	 * @return null
	 */
	@Override
	public JobParameter[] getParameters()
	{
		// A null return means the job takes no parameters and offers no form.
		return null;
	}

	/**
	 * Method to abort this Job. Sets the abort requested flag.
	 */
	@Override
	public void abort()
	{
		_abortRequested = true;
	}

	/**
	 * Method to return a report configuration form for this Report.
	 * 
	 * @return form the form used for collecting the parameters. In this job it
	 *         returns null
	 */
	@Override
	public JobForm getForm()
	{
		return null;
	}

	/**
	 * Defines the output of the Job for processing [okCancel] of the job.
	 * 
	 * @return the output parameter definition, defaulted to null.
	 */
	@Override
	public JobOutputParameter[] getOutputParameters()
	{
		return null;
	}

	/**
	 * This method is not used in this job. It returns null.
	 * 
	 * @param previouslyExecutedJob
	 *            The job that has been re-executed
	 * @return the restart parameters, defaulted to null.
	 */
	@Override
	public JobParameters getParametersForRestart(
		Job previouslyExecutedJob)
		throws RMException
	{
		return null;
	}

	/**
	 * @see com.jalvolio.job.Job#getPercentComplete()
	 */
	@Override
	public int getPercentComplete()
	{
		return 0;
	}

	/**
	 * @see com.jalvolio.job.Job#isAbortable()
	 */
	@Override
	public boolean isAbortable()
	{
		// Returns false, so callers should not expect abort() to interrupt a purge that is already
		// running.
		return false;
	}

	/**
	 * @see com.jalvolio.job.Job#notifySubscribers()
	 */
	@Override
	public boolean notifySubscribers()
	{
		return false;
	}

}
