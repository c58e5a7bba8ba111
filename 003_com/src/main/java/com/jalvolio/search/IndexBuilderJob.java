/*
 * Runs an enterprise-search indexing job for one searchable entity type. getParameters declares an
 * entity choice list built from SearchManager's searchable definitions, plus an optional primary
 * key and delete flag. execute reads those same parameter names back from the JobContext, picks
 * the definition whose search type matches, and passes the work to that definition's index
 * builder. The builder is kept in a field, so abort and getPercentComplete act on whatever execute
 * last configured.
 */
package com.jalvolio.search;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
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
import com.jalvolio.or.Persistent;
import com.jalvolio.util.JDBCUtil;

import java.io.Serializable;

public class IndexBuilderJob implements IJob {
    private static final String ENTITY = "Entity";
    /**
     * The same constant names the parameter in getParameters and reads its value in execute, so
     * both stay in step.
     */
    public static final String KEY = "Primary Key";
    private static final String DELETE = "Delete";

    private IndexBuilder _indexBuilder;

    public Message getName() {
        return MessageAdministration.INDEX_BUILDER;
    }

    public Message getDescription() {
        return MessageAdministration.BUILDS_INDEXES_FOR_ENTERPRISE_SEARCH;
    }

    public JobForm getForm() {
        return null;
    }

    public JobParameters getParametersForRestart(Job previouslyExecutedJob) throws RMException {
        return null;
    }

    public JobParameter[] getParameters() {
        // The entity parameter is passed true and the other two false, matching their descriptions
        // as required versus optional.
        JobParameter[] parameters = new JobParameter[3];
        parameters[0] = new JobParameter(new Message(ENTITY), new Message("The entity to index"), JobDefinitionParameter.DATA_TYPE_STRING,
                true);
        for (BusinessObjectDefinition<? extends Persistent> bod : SearchManager.getSearchableBusinessObjects()) {
            // Each choice's value is the definition's search type, which is the string execute
            // compares against when resolving the entity.
            parameters[0].addChoice(new JobParameterChoice(bod.getSearchType(), bod.getName()));
        }
        parameters[1] = new JobParameter(new Message(KEY),
                new Message("The primary key of the entity to update (optional)"), JobDefinitionParameter.DATA_TYPE_STRING, false);
        parameters[2] = new JobParameter(new Message(DELETE),
                new Message("Indicates whether or not the given key should just be deleted from the index (optional)"),
                JobDefinitionParameter.DATA_TYPE_BOOLEAN, false);
        return parameters;
    }

    public Serializable execute(JobContext context) throws JobException {
        Long jobId = context.getJob().getId();
        // Looks up this job's parent_job_id row and takes the first column of the first row, which
        // the builder receives as the recurring job id.
        Long recurringJobId = JDBCUtil.executeQuery("select parent_job_id from job where job_id = " + jobId)
                .getRow(0).getLong(0);
        String aaId = context.getApplicationAccountId();
        String entityName = context.getString(ENTITY);
        String keyToUpdate = context.getString(KEY);
        boolean isDelete = false;
        // Delete is optional, so the key is checked before reading; when it is absent, isDelete
        // stays false.
        if (context.containsKey(DELETE) && context.getBoolean(DELETE)) {
            isDelete = true;
        }

        BusinessObjectDefinition<? extends Persistent> bod = null;
        for (BusinessObjectDefinition<? extends Persistent> searchableBod : SearchManager
                .getSearchableBusinessObjects()) {
            if (searchableBod.getSearchType().equals(entityName)) {
                bod = searchableBod;
                break;
            }
        }
        // An entity value that matches no searchable definition fails the job and names the given
        // value.
        if (bod == null) {
            throw new JobException(new Message("Unrecognized entity type: " + entityName));
        }

        // Stored in the field so later abort and progress calls reach this same builder; they
        // depend on execute having set it first.
        _indexBuilder = bod.getIndexBuilder();
        _indexBuilder.setApplicationAccountId(aaId);
        _indexBuilder.setJobId(jobId);
        _indexBuilder.setRecurringJobId(recurringJobId);

        try {
            // The builder's result becomes the job's result, and a SearchException is rethrown
            // wrapped as a JobException.
            return _indexBuilder.buildIndex(keyToUpdate, isDelete);
        } catch (SearchException e) {
            throw new JobException(e);
        }
    }

    public void abort() {
        // Only raises the abort flag on the builder; the running build itself is not interrupted
        // here.
        _indexBuilder.setAbortRequested(true);
    }

    public int getPercentComplete() {
        return _indexBuilder.getPercentComplete();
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
