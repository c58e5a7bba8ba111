/*
 * Runs a purge as a job. execute reads from the job context the business object's class name, the
 * include-logical-deletes flag, and either a where expression in XML or a primary key. It builds
 * one Expression from these and asks a new instance of the business object to purge the matching
 * entities, returning a message with the count. getParameters declares the same four names that
 * execute reads back by their untranslated text. The job reports no progress, has no output or
 * restart parameters, and cannot be aborted.
 */
package com.jalvolio.app.admin.util;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobDefinitionParameter;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameters;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.InvalidExpressionException;

import java.io.Serializable;

/**
 * Background job submitted by the purge utility ({@link Persistent#createPurgeJob}): physically
 * deletes the records of a business object that match a where expression, or the single record
 * with the given primary key when no expression is given.
 */
public class PurgeUtilityJob
implements IJob {

    /** Parameter holding the XML of the where expression, or null for a single record. */
    public static final Message SELECT_CRITERIA_PARAM_NAME = new Message("Select Criteria");

    /** Parameter holding the primary key of the single record to purge. */
    public static final Message PRIMARY_KEY_PARAM_NAME = new Message("Primary Key");

    /** Parameter holding the class name of the business object definition. */
    public static final Message BUSINESS_OBJECT_PARAM_NAME = new Message("Business Object Definition");

    /** Parameter holding "true" when logically deleted records are purged too. */
    public static final Message INCLUDE_LOGICAL_DELETES_PARAM_NAME = new Message("Include logically deleted records");

    public void abort() {
    }

    public Serializable execute(JobContext context) throws JobException {
        // Context values are looked up by the untranslated parameter name, so these names must
        // match the ones declared in getParameters.
        String bodName = (String) context.get(BUSINESS_OBJECT_PARAM_NAME.getUnTranslatedText());
        BusinessObjectDefinition<? extends Persistent> bod = BusinessObjectDefinition.getInstance(bodName);
        // Boolean.parseBoolean gives false for null and for anything other than "true", ignoring
        // case.
        boolean includeLogicalDeletes = Boolean.parseBoolean(
                (String) context.get(INCLUDE_LOGICAL_DELETES_PARAM_NAME.getUnTranslatedText()));

        Expression where;
        String criteria = (String) context.get(SELECT_CRITERIA_PARAM_NAME.getUnTranslatedText());
        // A non-null criteria takes precedence; the primary key is read only when criteria is
        // null, even if both are set.
        if (criteria != null) {
            try {
                where = Expression.fromXML(bod, criteria);
            } catch (InvalidExpressionException e) {
                // Parse failures are rethrown as a JobException that keeps the cause.
                throw new JobException(e);
            }
        } else {
            // A single record: match it by its key attribute, converted to the attribute's type.
            String primaryKey = (String) context.get(PRIMARY_KEY_PARAM_NAME.getUnTranslatedText());
            Attribute keyAttribute = bod.getKeyAttribute();
            where = keyAttribute.isEqualTo(keyAttribute.getType().toValue(primaryKey));
        }

        int purged;
        try {
            // The count returned by purgeRelatedEntities becomes the job's result; a persistence
            // failure ends the job with a JobException.
            purged = bod.newInstance().purgeRelatedEntities(where, includeLogicalDeletes);
        } catch (PersistenceException e) {
            throw new JobException(e);
        }
        // For example, 12 purged records give the purge-complete message with 12 and the
        // definition's name.
        return MessageAdministration.PURGE_COMPLETE.args(purged, bod.getName());
    }

    public Message getDescription() {
        return MessageAdministration.JOB_USED_TO_PURGE_DATA;
    }

    public JobForm getForm() {
        return new JobForm();
    }

    public Message getName() {
        return Message.PURGE_UTILITY;
    }

    public JobOutputParameter[] getOutputParameters() {
        return null;
    }

    public JobParameter[] getParameters() {
        // Declared order: business object, criteria expression, primary key,
        // include-logical-deletes flag. The last constructor argument is true for the business
        // object and the flag, and false for the criteria and the key, which are the two
        // alternatives execute chooses between.
        JobParameter[] parameters = new JobParameter[4];
        parameters[0] = new JobParameter(BUSINESS_OBJECT_PARAM_NAME, Message.BUSINESS_OBJECT, JobDefinitionParameter.DATA_TYPE_STRING, true);
        parameters[1] = new JobParameter(SELECT_CRITERIA_PARAM_NAME, MessageCommon.SEARCH_CRITERIA_EXPRESSION, JobDefinitionParameter.DATA_TYPE_EXPRESSION, false);
        // The key parameter uses its own name as its label, as does the flag below.
        parameters[2] = new JobParameter(PRIMARY_KEY_PARAM_NAME, PRIMARY_KEY_PARAM_NAME, JobDefinitionParameter.DATA_TYPE_STRING, false);
        parameters[3] = new JobParameter(INCLUDE_LOGICAL_DELETES_PARAM_NAME, INCLUDE_LOGICAL_DELETES_PARAM_NAME, JobDefinitionParameter.DATA_TYPE_BOOLEAN, true);
        return parameters;
    }

    public JobParameters getParametersForRestart(Job previouslyExecutedJob) throws RMException {
        // No parameters are offered for restarting a previous run.
        return null;
    }

    public int getPercentComplete() {
        // Progress is not tracked, so this always reports 0.
        return 0;
    }

    public boolean isAbortable() {
        return false;
    }

    public boolean notifySubscribers() {
        // Subscribers are notified when the job runs.
        return true;
    }
}
