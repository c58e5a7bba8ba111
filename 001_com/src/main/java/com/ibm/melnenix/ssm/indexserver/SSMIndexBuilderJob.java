/*
 * Reindexes one searchable entity type in the Solr search index as a scheduled administration job.
 * getParameters offers the searchable types as choices of a single "Entity" parameter, and execute
 * reads that key from the JobContext before handing the context to the shared
 * EnterpriseSolrSearchServer. The job reports no progress and cannot be aborted.
 */
package com.ibm.melnenix.ssm.indexserver;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameterChoice;
import com.jalvolio.job.JobParameters;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * SSMIndexBuilderJob provides means for
 * administrators to rebuild the full Search Index
 * by simply scheduling jobs in Administration
 * Center.
 * 
 */
public class SSMIndexBuilderJob implements IJob {

	private static final String ENTITY = "Entity";

	public Message getName() {
		return MessageVSM.SSM_INDEX_BUILDER_JOB;
	}

	public Message getDescription() {
		return MessageVSM.SSM_INDEX_BUILDER_JOB_DESCRIPTION;
	}

	public JobForm getForm() {
		return null;
	}

	public JobParameters getParametersForRestart(Job previouslyExecutedJob) throws RMException {
		return null;
	}

	/**
	 * Builds the single "Entity" parameter with one choice per searchable business object, made
	 * from its search type and name; the search type is what execute later matches.
	 */
	public JobParameter[] getParameters() {
		JobParameter[] parameters = new JobParameter[1];
		parameters[0] = new JobParameter(new Message(ENTITY), MessageVSM.SSM_INDEX_BUILDER_ENTITY_PARAM_DESCRIPTION,
				0, true);
		for (BusinessObjectDefinition<? extends Persistent> bod : EnterpriseSolrSearchServer.getInstance()
				.getSearchableBusinessObjects()) {
			parameters[0].addChoice(new JobParameterChoice(bod.getSearchType(), bod.getName()));
		}
		return parameters;
	}

	public Serializable execute(JobContext context) throws JobException {
		String entityName = context.getString(ENTITY);
		// The match is an exact, case-sensitive equals on the search type, so a missing or unknown
		// value leaves bod null and fails the job before any indexing; addOrUpdateDocuments
		// receives only the context, and bod only appears in the summary.
		BusinessObjectDefinition<? extends Persistent> bod = null;
		for (BusinessObjectDefinition<? extends Persistent> searchableBod : EnterpriseSolrSearchServer.getInstance()
				.getSearchableBusinessObjects()) {
			if (searchableBod.getSearchType().equals(entityName)) {
				bod = searchableBod;
				break;
			}
		}
		if (bod == null) {
			throw new JobException(MessageVSM.UNRECOGNIZED_SEARCH_INDEX_ENTITY_TYPE);
		}
		try {
			long t0 = System.currentTimeMillis();
			long totalRowIndexed = EnterpriseSolrSearchServer.getInstance().addOrUpdateDocuments(context);
			long t1 = System.currentTimeMillis();
			String rps = "";
			// The rate uses whole elapsed seconds, so runs under 1000 ms add no rate and never
			// divide by zero; e.g. 10,000 rows in 2,500 ms gives 2 s and 5000 rows/second.
			if (((t1 - t0) / 1000) != 0L) {
				rps = " (" + (totalRowIndexed / ((t1 - t0) / 1000)) + " rows/second)";
			}
			return "Indexed " + new DecimalFormat("#,##0").format(totalRowIndexed) + " rows ("
					+ new DecimalFormat("#,##0").format(totalRowIndexed) + " keys) " + "for " + bod + " in "
					+ (t1 - t0) + "ms" + rps;
		} catch (Exception e) {
			throw new JobException(e);
		}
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

}
