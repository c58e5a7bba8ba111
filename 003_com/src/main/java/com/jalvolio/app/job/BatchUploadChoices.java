/*
 * Builds job parameter choices from the batch uploads whose status is created or scheduled. Each
 * choice has the upload's id as its value and its description as its label.
 */
package com.jalvolio.app.job;

import com.jalvolio.i18n.Message;
import com.jalvolio.job.JobParameterChoice;
import com.jalvolio.job.JobParameterChoices;
import com.jalvolio.model.BatchUpload;
import com.jalvolio.or.SortDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * The batch uploads a batch upload job can run, by id: those created or scheduled, which are the
 * ones the job accepts.
 */
public class BatchUploadChoices implements JobParameterChoices
{
    public List<JobParameterChoice> getChoices()
    {
        List<String> statuses = new ArrayList<String>();
        statuses.add(BatchUpload.BATCH_UPLOAD_STATUS_CREATED);
        statuses.add(BatchUpload.BATCH_UPLOAD_STATUS_SCHEDULED);
        List<JobParameterChoice> choices = new ArrayList<JobParameterChoice>();
        // isContainedIn over the two statuses selects both states in one query. Ordering by id
        // descending puts the highest-numbered upload first.
        for (BatchUpload upload : BatchUpload.select().where(BatchUpload.STATUS.isContainedIn(statuses))
                .orderBy(BatchUpload.ID, SortDirection.DESCENDING).execute())
        {
            choices.add(new JobParameterChoice(upload.getId().toString(), new Message(upload.getDescription())));
        }
        return choices;
    }
}
