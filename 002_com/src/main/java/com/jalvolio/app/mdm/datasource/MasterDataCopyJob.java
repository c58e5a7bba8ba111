/*
 * Defines a job that copies master records of one business object type, categories or suppliers,
 * into a chosen internal data source. getParameters offers the two choices a run needs. The inner
 * form checks the target's subscription option for that type before the job is saved. execute
 * reads the same two values back from the job context, hands the target to the matching copy
 * processor, and reports how many records were processed and how long it took.
 */
package com.jalvolio.app.mdm.datasource;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.app.mdm.category.integration.MasterCategoryCopyJobProcessor;
import com.jalvolio.app.mdm.supplier.integration.MasterSupplierCopyJobProcessor;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobData;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobDefinitionParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameterChoice;
import com.jalvolio.job.JobParameters;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.form.control.FormControl;

import java.io.Serializable;
import java.util.Iterator;

import org.springframework.transaction.annotation.Transactional;

public class MasterDataCopyJob implements IJob {
    private static final Logger s_log = Logger.getLogger(MasterDataCopyJob.class
            .getName());

    @Override
    public Message getName() {
        return MessageVSM.MASTER_DATA_COPY_JOB;
    }

    @Override
    public Message getDescription() {
        return MessageVSM.MASTER_DATA_COPY_JOB_DESCRIPTION;
    }


    @Override
    public JobForm getForm() {
        return new MasterDataCopyJobForm();
    }

    /**
     * Both parameters are required strings. Their choice values must match what execute and the
     * form compare against: the untranslated name of Category or Supplier, and the data source id
     * as a decimal string.
     */
    public JobParameter[] getParameters() {
        JobParameter[] parameters = new JobParameter[2];
        {
            parameters[0] = new JobParameter(Message.BUSINESS_OBJECT,
                    Message.BUSINESS_OBJECT, JobDefinitionParameter.DATA_TYPE_STRING, true);
            parameters[0].addChoice(new JobParameterChoice(Category.DEFINITION
                    .getName().getUnTranslatedText(),
                    MessageVSM.CATEGORY));
            parameters[0].addChoice(new JobParameterChoice(Supplier.DEFINITION
                    .getName().getUnTranslatedText(), Supplier.DEFINITION
                    .getName()));
        }
        {
            parameters[1] = new JobParameter(DataSource.DEFINITION.getName(),
                    DataSource.DEFINITION.getName(),
                    JobDefinitionParameter.DATA_TYPE_STRING, true);
            // Only internal data sources whose record state is 0 are offered as targets.
            ObjectList dataSourceList = DataSource.select().where(
                    DataSource.RECORD_STATE.isEqualTo(0))
                    .and(DataSource.IS_INTERNAL.isTrue()).execute();
            for (Iterator it = dataSourceList.iterator(); it.hasNext();) {
                com.jalvolio.model.DataSource dataSource = (com.jalvolio.model.DataSource) it
                        .next();
                // The source named Master is left out, so it can never be picked as a copy target.
                if ("Master".equals(dataSource.getName()))
                    continue;
                // The choice value is the id in text form, which execute and the form turn back
                // into a key with Long.parseLong; for example, id 42 is stored as "42".
                parameters[1].addChoice(new JobParameterChoice(String
                        .valueOf(dataSource.getId()), new Message(
                        ((DataSource) dataSource).getDisplayName())));
            }
        }
        return parameters;
    }

    /**
     * The transaction is marked for rollback on any Throwable, which includes the JobException
     * thrown below.
     */
    @Transactional(rollbackFor = Throwable.class)
    public Serializable execute(JobContext context) throws JobException {
        long t0 = System.currentTimeMillis();
        int masterRecordsProcessed = 0;
        String message = "";
        String bodName;
        String displayName = "";
        String targetDataSourceName;
        // Both values are looked up by the untranslated parameter names used in getParameters, so
        // renaming either parameter means changing these keys too.
        bodName = (String) context.get(Message.BUSINESS_OBJECT
                .getUnTranslatedText());
        targetDataSourceName = (String) context
        .get(DataSource.DEFINITION.getName().getUnTranslatedText());
        try {
            // A missing or non-numeric id makes parseLong throw, and that failure is wrapped below
            // like any other.
            DataSource targetDataSource = (DataSource) DataSource
                    .findByKey(Long.parseLong(targetDataSourceName));
            // Names are compared ignoring case. If neither name matches, nothing is copied and the
            // result reports 0 records with an empty type name.
            if (Supplier.DEFINITION.getName().getUnTranslatedText()
                    .equalsIgnoreCase(bodName)) {
                displayName = Supplier.DEFINITION.getPlural()
                        .getTranslatedText();
                masterRecordsProcessed = new MasterSupplierCopyJobProcessor()
                        .createDataSourceSupplierRecords(targetDataSource);
            } else if (Category.DEFINITION.getName().getUnTranslatedText()
                    .equalsIgnoreCase(bodName)) {
                displayName = Category.DEFINITION.getPlural()
                        .getTranslatedText();
                masterRecordsProcessed = new MasterCategoryCopyJobProcessor()
                        .createDataSourceCategoryRecords(targetDataSource);
            }
        } catch (Throwable t) {
            // Every failure, checked or unchecked, reaches the job framework as a JobException.
            throw new JobException(t);
        }
        long t1 = System.currentTimeMillis();
        s_log.info("Processed " + masterRecordsProcessed + " master "
                + displayName + " in " + (t1 - t0) + "ms");
        // The logged text is also returned as the job's result; for example, 12 records in 340 ms
        // give "Processed 12 master <plural name> in 340ms".
        message = "Processed " + masterRecordsProcessed + " master "
                + displayName + " in " + (t1 - t0) + "ms";
        return message;

    }

    public void abort() {
    }

    /**
     * A restart reuses the parameters stored with the earlier run's job data, so it copies the
     * same type into the same data source.
     */
    public JobParameters getParametersForRestart(Job previouslyExecutedJob)
            throws RMException {
        return ((JobData) previouslyExecutedJob.getJobData()).getParameters();
    }

    public int getPercentComplete() {
        return -1;
    }

    public JobOutputParameter[] getOutputParameters() {
        return new JobOutputParameter[0];
    }

    /**
     * Because abort does nothing, the job reports that it cannot be stopped once it has started.
     */
    public boolean isAbortable() {
        return false;
    }

    public boolean notifySubscribers() {
        return true;
    }

    /**
     * Form that validates the chosen type and data source pair before the job is saved.
     */
    private class MasterDataCopyJobForm extends JobForm {
        @Override
        public void saveChanges() throws ValidationException,
                PersistenceException, RMException {
            String dataSourceId = null;
            String bodName = null;
            FormControl control = _parameterControlsByName
                    .get(DataSource.DEFINITION.getName().getUnTranslatedText());
            // The data source value must be a numeric id string, or the parseLong call below
            // throws.
            dataSourceId = (String) control.getValue();
            control = _parameterControlsByName
                    .get(Message.BUSINESS_OBJECT.getUnTranslatedText());
            bodName = (String) control.getValue();
            DataSource targetDataSource = (DataSource) DataSource
                    .findByKey(Long.parseLong(dataSourceId));
            BusinessObjectDefinition bod = null;
            // This is an exact match, unlike execute's case-insensitive one; any other value,
            // including null, is treated as Supplier.
            if (Category.DEFINITION.getName().getUnTranslatedText().equals(
                    bodName)) {
                bod = Category.DEFINITION;
            } else {
                bod = Supplier.DEFINITION;
            }
            int subscriptionOption = targetDataSource.getSubscriptionOption(bod);
            // A negative subscription option or a value of 3 rejects the save with a message
            // naming the type and the data source. Any other value lets the superclass save the
            // form.
            if (subscriptionOption < 0
                    || subscriptionOption == 3) {
                throw new ValidationException(MessageVSM.MASTER_DATA_COPY_JOB_VALIDATION
                        .args(new Object[] { bod.getName(),
                        targetDataSource.getDisplayName() }));

            } else {
                super.saveChanges();
            }
        }
    }

}
