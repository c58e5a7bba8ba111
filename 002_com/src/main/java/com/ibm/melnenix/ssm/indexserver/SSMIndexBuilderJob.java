/*
 * Builds the Solr index for one searchable entity type, and schedules such builds to run later.
 * getParameters offers the entity choices from EnterpriseSolrSearchServer's searchable business
 * objects, plus an upgrade flag. execute checks the chosen entity against that same list and, if
 * upgrading, waits for the server. It then passes the whole job context to addOrUpdateDocuments
 * and returns a summary of rows and rate. scheduleIndexBuilderJob creates a one-time job from
 * INDEX_BUILDER_JOB_CLASS_NAME with Entity and Upgrade=true, and links it to the entity's
 * SearchIndex record.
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
import com.jalvolio.job.JobDefinitionParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameterChoice;
import com.jalvolio.job.JobParameters;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.search.SearchIndex;
import com.jalvolio.security.AdminUser;
import com.jalvolio.system.Node;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Index builder job.
 * 
 */
public class SSMIndexBuilderJob implements IJob {
	private static final Logger s_log = Logger.getLogger(SSMIndexBuilderJob.class);
	
	/**
	 * Parameter key for the entity type; execute reads it back by name, scheduleIndexBuilderJob
	 * writes it, and SSMIndexBuilderRecoveryJob sets it as a context property.
	 */
	public static final String ENTITY = "Entity";
	/**
	 * Parameter key for the boolean that makes execute wait for the server; scheduled jobs always
	 * carry "true".
	 */
	public static final String UPGRADE = "Upgrade";
	public static final int DELAY_IN_MINUTES = 15;

	/**
	 * @return Message
	 */
	public Message getName() {
		return MessageVSM.SSM_INDEX_BUILDER_JOB;
	}

	/**
	 * @return Message
	 */
	public Message getDescription() {
		return MessageVSM.SSM_INDEX_BUILDER_JOB_DESCRIPTION;
	}

	/**
	 * @return JobForm
	 */
	public JobForm getForm() {
		return null;
	}

    /**
     * Use this method to return custom parameters to be used when repeating a Job.
     */
    public JobParameters getParametersForRestart(Job previouslyExecutedJob) throws RMException {
        return null;
    }

	/**
	 * @return JobParameter[]
	 */
	public JobParameter[] getParameters() {
		JobParameter[] parameters = new JobParameter[2];
		
		// Both parameters are created as required; lookups in execute go by name, not by array
		// position.
		parameters[0] = new JobParameter(new Message(ENTITY),
				MessageVSM.SSM_INDEX_BUILDER_ENTITY_PARAM_DESCRIPTION,
				JobDefinitionParameter.DATA_TYPE_STRING, true);

		for (BusinessObjectDefinition<? extends Persistent> bod : EnterpriseSolrSearchServer
				.getInstance().getSearchableBusinessObjects()) {
			// The choice value is the search type and the label is the definition name, so the
			// stored value is exactly what execute compares with getSearchType.
			parameters[0].addChoice(new JobParameterChoice(
					bod.getSearchType(), bod.getName()));
		}
		
		parameters[1] = new JobParameter(new Message(UPGRADE),
				MessageVSM.SSM_INDEX_BUILDER_UPGRADE_PARAM_DESCRIPTION,
				JobDefinitionParameter.DATA_TYPE_BOOLEAN, true);
		// With the default "false", a run started from the parameter list skips the wait for the
		// server.
		parameters[1].setDefault("false");
		parameters[1].addChoice(new JobParameterChoice("true", Message.TRUE));
		parameters[1].addChoice(new JobParameterChoice("false", Message.FALSE));

		return parameters;
	}

	/**
	 * @return Serializable
	 */
	@SuppressWarnings("unchecked")
	public Serializable execute(JobContext context) throws JobException {
		String entityName = context.getString(ENTITY);
		BusinessObjectDefinition<? extends Persistent> bod = null;
		
		for (BusinessObjectDefinition<? extends Persistent> searchableBod : EnterpriseSolrSearchServer.getInstance().getSearchableBusinessObjects()) {
			// Exact, case-sensitive match, and the first matching definition wins; a null
			// entityName matches nothing, because equals(null) is false.
			if (searchableBod.getSearchType().equals(entityName)) {
				bod = searchableBod;
				break;
			}
		}
		
		// An unknown or missing entity stops the job here, before any server call.
		if (bod == null) {
			throw new JobException(MessageVSM.UNRECOGNIZED_SEARCH_INDEX_ENTITY_TYPE);
		}

		try {
			if (context.getBoolean(UPGRADE)) {
				// Wait for solr server to be running before upgrading the index
				s_log.warn("Solr server is not running");
				// Polls every 5 seconds with no time limit, so the job stays here until
				// isServerRunning returns true; an interrupt during sleep is caught below and
				// wrapped.
				while (! EnterpriseSolrSearchServer.isServerRunning()) {
					Thread.sleep(5 * 1000);
				}
				s_log.warn("Solr server is now running");
			}
			
			long t0 = System.currentTimeMillis();			
			// Only the context is passed on, so the entity value travels inside it; bod is used
			// only for the check above and the summary text.
			long totalRowIndexed = EnterpriseSolrSearchServer.getInstance().addOrUpdateDocuments(context);
			long t1 = System.currentTimeMillis();
			String rps = "";
			// The rate divides by whole elapsed seconds, and under 1000 ms the divisor would be 0,
			// so no rate is added. Example: 12500 rows in 2600 ms gives 2600/1000 = 2, so 6250
			// rows/second.
			if ((t1 - t0) / 1000 != 0) {
				rps = " (" + (totalRowIndexed / ((t1 - t0) / 1000)) + " rows/second)";
			}
			// This string becomes the job's Serializable result; bod appears through its toString.
			return "Indexed " + new DecimalFormat("#,##0").format(totalRowIndexed)
					+ " rows (" + new DecimalFormat("#,##0").format(totalRowIndexed) + " keys) for "
					+ bod + " in " + (t1 - t0) + "ms" + rps;
		} catch (Throwable ex) {
			// Every Throwable, including Errors and InterruptedException, leaves as a
			// JobException.
			throw new JobException(ex);
		}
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
	
	/**
	 * Schedules a one-time index builder job for the given entity type at the given start time
	 * and marks the entity's search index as indexing.
	 * 
	 * @param appAccount
	 * @param searchIndexObject
	 * @param entityType
	 * @param startTime
	 */
	public static void scheduleIndexBuilderJob(ApplicationAccount appAccount, SearchIndex searchIndexObject, String entityType, Date startTime) {
		// The plural name only feeds the job description; an unrecognized type leaves an empty
		// suffix after the colon.
		String entityName = getPluralEntityName(entityType);
		ObjectList<SearchIndex> indexQueryResults = SearchIndex.select()
				.where(SearchIndex.ENTITY_TYPE.isEqualTo(entityType)).execute();
		SearchIndex searchIndex = searchIndexObject;
		
		if (! indexQueryResults.isEmpty()) {
			// An existing SearchIndex row for the type takes precedence over the passed object,
			// and the first row wins if there are several; searchIndexObject is used only when the
			// query finds nothing, and then must be non-null.
			searchIndex = indexQueryResults.get(0);
		}

		String description = MessageVSM.SSM_INDEX_BUILDER_JOB.getTranslatedText() + ":" + entityName;
		Job job = Job.createJob(EnterpriseSolrSearchServer.INDEX_BUILDER_JOB_CLASS_NAME);
		job.addParameter(ENTITY, entityType);
		job.addParameter(UPGRADE, "true");
		job.setRepeating(false);
		job.setDescription(description);
		job.setScheduled();
		job.setSystemJob(false);
		// Next execution, creation date and start time all take startTime, and with repeating off
		// the job runs once.
		job.setNextExecution(startTime);
		job.setCreationDate(startTime);
		job.setStartTime(startTime);
		// The job runs as, and is recorded as created by, the admin user.
		job.setUser(AdminUser.getInstance().getUser());
		job.setUsername(AdminUser.getInstance().getUser().getUsername());
		job.setOriginatingNode(new Long(Node.getInstance().getId().intValue()));
		job.setApplicationAccount(appAccount);
		job.setCreatedBy(AdminUser.getInstance().getUser());
		
		// Status and job link are set on the object before submit is attempted; this method does
		// not itself save searchIndex.
		searchIndex.setStatus("indexing");
		searchIndex.setJob(job);

		try {
			job.submit();
		} catch (PersistenceException e) {
			// On a PersistenceException, only the message is logged and the job is marked
			// scheduled again; the exception never reaches the caller.
			s_log.error(e.getMessage());
			job.setScheduled();
		}
	}
	
	/**
	 * Maps ten lowercase entity types to plural labels, e.g. "category" gives "Categories".
	 * Matching is case-sensitive, any other value gives "", and a null entityType throws
	 * NullPointerException.
	 */
	public static String getPluralEntityName(String entityType) {
		String entityName = "";
		if (entityType.equals("category")) {
			entityName = "Categories";
		} else if (entityType.equals("issue")) {
			entityName = "Issues";
		} else if (entityType.equals("program")) {
			entityName = "Programs";
		} else if (entityType.equals("project")) {
			entityName = "Projects";
		} else if (entityType.equals("region")) {
			entityName = "Regions";
		} else if (entityType.equals("request")) {
			entityName = "Requests";
		} else if (entityType.equals("saving")) {
			entityName = "Savings";
		} else if (entityType.equals("supplier")) {
			entityName = "Suppliers";
		} else if (entityType.equals("task")) {
			entityName = "Tasks";
		} else if (entityType.equals("user")) {
			entityName = "Users";
		}
		return entityName;
	}
}
