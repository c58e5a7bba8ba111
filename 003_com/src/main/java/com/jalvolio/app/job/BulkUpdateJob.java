/*
 * Job that applies one set of attribute values to every record of a named business object type
 * that matches a stored criteria expression. execute reads the type name, the show-logical-deletes
 * flag, the XML where expression and the attribute value list from the job context. It then builds
 * an update query, runs it and returns a completion message with the count of updated objects. The
 * untranslated texts of the four public name constants are the keys shared by execute,
 * getParameters and the companion form. Progress is not tracked and the job cannot be aborted.
 */
package com.jalvolio.app.job;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobDefinitionParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameters;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.AttributeValue;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.UpdateQuery;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.InvalidExpressionException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BulkUpdateJob implements IJob {

  public static final Message BUSINESS_OBJECT_PARAM_NAME = new Message("BusinessObjectDefinition");

  public static final Message WHERE_PARAM_NAME = new Message("where");

  /**
   * The constant name's spelling is used as it stands by the form as well, so renaming it means
   * changing both.
   */
  public static final Message ATRRIBUTE_VALUES_PARAM_NAME = new Message("attributeValues");

  public static final Message SHOW_LOGICAL_DELETES_PARAM_NAME = new Message("showLogicalDeletes");

  public void abort() {
  }

  public Serializable execute(JobContext context) throws JobException {
    String bodString = (String)context.get(BUSINESS_OBJECT_PARAM_NAME.getUnTranslatedText());
    // The definition is looked up from its stored name; the where expression is then parsed
    // against it.
    BusinessObjectDefinition<? extends Persistent> bod = BusinessObjectDefinition.getInstance(bodString);
    String showLogicalDeletesString = (String)context.get(SHOW_LOGICAL_DELETES_PARAM_NAME.getUnTranslatedText());
    // parseBoolean yields false for null or for any text other than true, ignoring case, so a
    // missing flag means false.
    boolean showLogicalDeletes = Boolean.parseBoolean(showLogicalDeletesString);

    // Expression
    Expression where = null;
    // An expression that cannot be parsed fails the whole job through a wrapped JobException.
    try {
      String value = (String)context.get(WHERE_PARAM_NAME.getUnTranslatedText());
      where = Expression.fromXML(bod, value);
    } catch (InvalidExpressionException e) {
      throw new JobException(e);
    }

    // AttributeValues
    Collection<AttributeValue> attributeValues = new ArrayList<AttributeValue>();
    // Attribute values are read from the raw job parameters rather than the context, and each
    // element is cast, so an element of another type throws ClassCastException.
    List aList = (ArrayList)context.getJobParameters().get(
        ATRRIBUTE_VALUES_PARAM_NAME.getUnTranslatedText());
    for (int i = 0; i < aList.size(); i++) {
      attributeValues.add((AttributeValue)aList.get(i));
    }

    // The raw constructor is used because the definition's wildcard type cannot be named here,
    // hence the suppressed warning.
    @SuppressWarnings("unchecked")
    UpdateQuery<? extends Persistent> update = new UpdateQuery(bod, where, attributeValues);

    int numObjectsUpdated = 0;
    try {
      update.setShowLogicalDeletes(showLogicalDeletes);
      // The count returned here feeds the completion message; for example 12 updated objects gives
      // a message built with 12.
      numObjectsUpdated = update.execute(MessageAdministration.UPDATED_BY_BULK_UPDATE_UTILITY);
    } catch (PersistenceException e) {
      throw new JobException(e);
    }

    return Message.BULK_UPDATE_COMPLETE.args(numObjectsUpdated);
  }

  public Message getDescription() {
    return MessageAdministration.JOB_USED_TO_UPDATE_DATA_IN_BULK;
  }

  public JobForm getForm() {
    return new BulkUpdateJobForm();
  }

  public Message getName() {
    return Message.BULKUPDATE_JOB;
  }

  public JobOutputParameter[] getOutputParameters() {
    return null;
  }

  /**
   * All four parameters are required. The business object comes first, which matters because the
   * form needs its definition before it labels the where and attribute value controls.
   */
  public JobParameter[] getParameters() {
    JobParameter[] parameters = new JobParameter[4];

    parameters[0] = new JobParameter(BUSINESS_OBJECT_PARAM_NAME, Message.BUSINESS_OBJECT,
        JobDefinitionParameter.DATA_TYPE_STRING, true);
    parameters[1] = new JobParameter(WHERE_PARAM_NAME, MessageCommon.SEARCH_CRITERIA_EXPRESSION,
        JobDefinitionParameter.DATA_TYPE_EXPRESSION, true);
    parameters[2] = new JobParameter(SHOW_LOGICAL_DELETES_PARAM_NAME, new Message(
        "Show Logical Deletes"), JobDefinitionParameter.DATA_TYPE_BOOLEAN, true);
    parameters[3] = new JobParameter(ATRRIBUTE_VALUES_PARAM_NAME,
        new Message("Attribute Values"), JobDefinitionParameter.DATA_TYPE_STRING, true);

    return parameters;
  }

  public JobParameters getParametersForRestart(Job previouslyExecutedJob) throws RMException {
    return null;
  }

  /**
   * Always 0, since execute reports no progress while running.
   */
  public int getPercentComplete() {
    return 0;
  }

  public boolean isAbortable() {
    return false;
  }

  public boolean notifySubscribers() {
    return true;
  }
}
