/*
 * Reindexes only the entity types listed in the SEARCH_INDEX_RECOVERY table, then clears their
 * rows. execute flags the JobContext with "RecoverIndex", reads the distinct listed types, and for
 * each searchable business object whose lower-cased search type is listed, puts that type under
 * "Entity" and passes the same context to addOrUpdateDocuments. It takes no parameters and returns
 * the total count and elapsed time.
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

public class SSMIndexBuilderRecoveryJob implements IJob {

	public Message getName() {
		return MessageVSM.SSM_INDEX_BUILDER_RECOVERY_JOB;
	}

	public Message getDescription() {
		return MessageVSM.SSM_INDEX_BUILDER_RECOVERY_JOB_DESCRIPTION;
	}

	public JobForm getForm() {
		return null;
	}

	public JobParameters getParametersForRestart(Job previouslyExecutedJob) throws RMException {
		return null;
	}

	public Serializable execute(JobContext context) throws JobException {
		context.setProperty("RecoverIndex", "true");
		long totalRowIndexed = 0;
		long t0 = System.currentTimeMillis();
		List<String> recoveryEntities = new ArrayList<String>();
		// Recovery rows must hold lower-cased search types, since each type is lower-cased before
		// the contains check; an empty table skips indexing and reports 0.
		ResultSet rs = JDBCUtil.executeQuery("SELECT DISTINCT ENTITY_TYPE FROM SEARCH_INDEX_RECOVERY");
		for (int i=0; i<rs.getRowCount(); ++i) {
			recoveryEntities.add(rs.getRow(i).getString(0));
		}
		if (recoveryEntities.size() > 0) {
			for (BusinessObjectDefinition<? extends Persistent> searchableBod : EnterpriseSolrSearchServer.getInstance()
					.getSearchableBusinessObjects()) {
				try {
					if (!recoveryEntities.contains(searchableBod.getSearchType().toLowerCase())) {
						continue;
					}
					// The context is reused, so "Entity" is overwritten for each matched type
					// while "RecoverIndex" stays set.
					context.setProperty("Entity", searchableBod.getSearchType());
					totalRowIndexed += EnterpriseSolrSearchServer.getInstance().addOrUpdateDocuments(context);
					// A type's rows are deleted only after it indexed without an exception; a
					// failure ends the job, keeping its rows and those of types not yet reached,
					// while types already done stay cleared.
					JDBCUtil.executeUpdate("DELETE FROM SEARCH_INDEX_RECOVERY WHERE ENTITY_TYPE = '" + searchableBod.getSearchType().toLowerCase() + "'");
				} catch (Exception e) {
					throw new JobException(e);
				}
			}
		}
		long t1 = System.currentTimeMillis();
		String rps = "";
		if (((t1 - t0) / 1000) != 0L) {
			rps = " (" + (totalRowIndexed / ((t1 - t0) / 1000)) + " rows/second)";
		}
		return "Indexed " + new DecimalFormat("#,##0").format(totalRowIndexed) + " in " + (t1 - t0) + "ms" + rps;
	}

	public void abort() {
		// not needed
	}

	public int getPercentComplete() {
		return 0;
	}

	public boolean isAbortable() {
		return false;
	}

	public boolean shouldSaveAfterCompletion() {
		return true;
	}

	public boolean notifySubscribers() {
		return false;
	}

	public JobOutputParameter[] getOutputParameters() {
		return null;
	}

	public JobParameter[] getParameters() {
		return null;
	}

}
