/*
 * Rebuilds the search index for every entity type listed in the SEARCH_INDEX_RECOVERY table.
 * execute flags the context with RecoverIndex=true and reads the distinct entity types. For each
 * searchable business object whose lowercased search type is listed, it sets the Entity property
 * and calls the same addOrUpdateDocuments as SSMIndexBuilderJob. It then deletes that type's
 * recovery rows. The summary reports the summed row count and rate.
 */
package com.ibm.melnenix.ssm.indexserver;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameters;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.util.JDBCUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Index builder recovery job.
 * 
 */
public class SSMIndexBuilderRecoveryJob implements IJob {
	/**
	 * @return Message
	 */
	public Message getName() {
		return MessageVSM.SSM_INDEX_BUILDER_RECOVERY_JOB;
	}

	/**
	 * @return Message
	 */
	public Message getDescription() {
		return MessageVSM.SSM_INDEX_BUILDER_RECOVERY_JOB_DESCRIPTION;
	}

	/**
	 * @return JobForm
	 */
	public JobForm getForm() {
		return null;
	}
	
	/**
	 * @return JobParameter[]
	 */
	public JobParameter[] getParameters() {
		// No parameters are needed, because the entity types come from the recovery table.
		return null;
	}

    /**
     * Use this method to return custom parameters to be used when repeating a Job.
     */
    public JobParameters getParametersForRestart(Job previouslyExecutedJob) throws RMException {
        return null;
    }
	
	/**
	 * @return Serializable
	 */
	public Serializable execute(JobContext context) throws JobException {
		// Set once, before the loop, so the flag is present on the context for each
		// addOrUpdateDocuments call below.
		context.setProperty("RecoverIndex", "true");
		long totalRowIndexed = 0;
		long t0 = System.currentTimeMillis();
		List<String> recoveryEntities = new ArrayList<String>();
		
		ResultSet rs = JDBCUtil.executeQuery("SELECT DISTINCT ENTITY_TYPE FROM SEARCH_INDEX_RECOVERY");
		
		// DISTINCT keeps one entry per stored type; an empty table skips all indexing and returns
		// a zero count.
		for (int i = 0; i < rs.getRowCount(); i++) {
			recoveryEntities.add(rs.getRow(i).getString(0));
		}
		
		if (recoveryEntities.size() > 0) {
			for (BusinessObjectDefinition<? extends Persistent> searchableBod : EnterpriseSolrSearchServer.getInstance().getSearchableBusinessObjects()) {
				try {
					// Only lowercase table values can match, since the search type is lowercased
					// and the stored values are compared as read.
					if (recoveryEntities.contains(searchableBod.getSearchType().toLowerCase())) {
						context.setProperty(SSMIndexBuilderJob.ENTITY, searchableBod.getSearchType());
						totalRowIndexed += EnterpriseSolrSearchServer.getInstance().addOrUpdateDocuments(context);
						// A type's rows are deleted only after its indexing returned. A failure
						// leaves the rows of that type and of later types for the next run.
						JDBCUtil.executeUpdate("DELETE FROM SEARCH_INDEX_RECOVERY WHERE ENTITY_TYPE = '" + searchableBod.getSearchType() + "'");					
					}
				} catch (Throwable ex) {
					// The first failure ends the job; types already indexed keep their rows
					// deleted.
					throw new JobException(ex);
				}
			}
		}
		
		long t1 = System.currentTimeMillis();
		String rps = "";
		// Same whole-second rule as the builder job: runs under 1000 ms report no rate.
		if ((t1 - t0) / 1000 != 0) {
			rps = " (" + (totalRowIndexed / ((t1 - t0) / 1000)) + " rows/second)";
		}
		
		return "Indexed " + new DecimalFormat("#,##0").format(totalRowIndexed) + " in " + (t1 - t0) + "ms" + rps;
	}

	/**
	 * @return void
	 */
	public void abort() {
	}

	/**
	 * @return int
	 */
	public int getPercentComplete() {
		return 0;
	}

	/**
	 * @return boolean
	 */
	public boolean isAbortable() {
		return false;
	}

	/**
	 * @return boolean
	 */
	public boolean shouldSaveAfterCompletion() {
		return true;
	}

	/**
	 * @return boolean
	 */
	public boolean notifySubscribers() {
		return false;
	}

	/**
	 * @return JobOutputParameter[]
	 */
	public JobOutputParameter[] getOutputParameters() {
		return null;
	}
}
