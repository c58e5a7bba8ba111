/*
 * Fills in the missing au_id on job rows that have only a username, by matching that username
 * against application_user. updateUserOnJobs counts the candidate rows and calls
 * updateUserOnJobsViaBatch once per step of 999. Each pass selects its page from the start again,
 * which works because rows already updated no longer have a null au_id. The result is a translated
 * message giving the number of rows queued for update and the time taken.
 */
package com.jalvolio.app.job;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageJob;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameters;
import com.jalvolio.util.JDBCUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UpdateUserOnSystemTablesJob implements IJob {

	@Override
	public void abort() {

	}

	@Override
	public Serializable execute(JobContext context) throws JobException {
		return updateUserOnJobs();
	}

	private String updateUserOnJobs() {
		long t0 = System.currentTimeMillis();

		int successCount = 0;
		// check if table contains system generated jobs
		int count = JDBCUtil
				.executeCount("select count(*) from job where au_id is null and username is not null");
		int i = 0;
		if (count != 0) {
			// The bound is inclusive, so the loop runs count / 999 + 1 passes. For example, 1500
			// rows give passes at i = 0 and i = 999, and 999 rows also give two. The count does
			// not join application_user, so rows whose username has no match add passes without
			// ever being updated.
			for (; i <= count; i += 999) {
				successCount += updateUserOnJobsViaBatch();
			}
		}

		long t1 = System.currentTimeMillis();
		StringBuffer result;
		result = new StringBuffer(
				MessageJob.NUMBER_OF_JOBS_UPDATED_WITH_USER.args(successCount)
						.getTranslatedText());
		result.append("\n");
		result.append(MessageJob.USER_UPDATED_ON_JOBS_IN_TIME.args(t1 - t0)
				.getTranslatedText());
		return result.toString();
	}

	private int updateUserOnJobsViaBatch() {
		List<String> sqls = new ArrayList<String>();

		String sql = null;
		// Oracle and DB2 share the rownum-based page. Since rownum starts at 1, that query returns
		// at most 999 rows, while the MySQL LIMIT 0, 1000 returns at most 1000. Any other dialect
		// throws before anything is read.
		if (DatabaseDialect.getDialect() == DatabaseDialect.ORACLE
				|| DatabaseDialect.getDialect() == DatabaseDialect.DB2) {

			sql = "select * from (select row_.*, rownum rownum_ from (select "
					+ "au.au_id, job.job_id, job.username from job, "
					+ "application_user au where job.au_id is null "
					+ "and job.username is not null and job.username = au.username) row_) "
					+ "where rownum_ >= 0 and rownum_ < 1000";

		} else if (DatabaseDialect.getDialect() == DatabaseDialect.MYSQL) {

			sql = "SELECT * FROM (select au.au_id, job.job_id, job.username "
					+ "from job, "
					+ "application_user au where job.au_id is null and "
					+ "job.username is not null and job.username = au.username) "
					+ "AS row_ LIMIT 0, 1000";
		} else {
			throw new RuntimeException(
					MessageAdministration.UNSUPPORTED_DIALECT.args(
							DatabaseDialect.getDialect()).getTranslatedText());
		}

		int successCount = 0;

		ResultSet rs = JDBCUtil.executeQuery(sql);
		for (int j = 0; j < rs.getRowCount(); j++) {
			Row row = rs.getRow(j);

			String auId = row.getString(0);
			long jobId = row.getLong(1);

			String updateSql = "UPDATE JOB SET AU_ID = '" + auId
					+ "' where job_id = " + jobId;
			sqls.add(updateSql);
			// This counts statements queued for the batch, not rows the database reports as
			// changed.
			successCount += 1;
		}

		if (sqls.size() > 0) {
			JDBCUtil.executeBatchUpdate(sqls);
		}

		return successCount;
	}

	@Override
	public Message getDescription() {
		return MessageJob.UPDATES_USER_ON_SYSTEM_TABLES_DESCRIPTION;
	}

	@Override
	public Message getName() {
		return MessageJob.UPDATES_USER_ON_SYSTEM_TABLES;
	}

	@Override
	public JobOutputParameter[] getOutputParameters() {
		return null;
	}

	@Override
	public JobParameter[] getParameters() {
		return null;
	}

	@Override
	public int getPercentComplete() {
		return 0;
	}

	@Override
	public boolean isAbortable() {
		return false;
	}

	@Override
	public boolean notifySubscribers() {
		return false;
	}

	public boolean shouldSaveAfterCompletion() {
		return false;
	}

	@Override
	public JobForm getForm() {
		return null;
	}

	@Override
	public JobParameters getParametersForRestart(Job previouslyExecutedJob)
			throws RMException {
		return null;
	}
}
