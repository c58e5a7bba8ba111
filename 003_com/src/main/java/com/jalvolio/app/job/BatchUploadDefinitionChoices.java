/*
 * Builds job parameter choices from every batch upload definition, ordered by definition name. The
 * name serves both as the stored value and as the shown label.
 */
package com.jalvolio.app.job;

import com.jalvolio.i18n.Message;
import com.jalvolio.job.JobParameterChoice;
import com.jalvolio.job.JobParameterChoices;
import com.jalvolio.model.BatchUploadDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * The batch upload definitions a job parameter can name, by definition name.
 */
public class BatchUploadDefinitionChoices implements JobParameterChoices
{
    public List<JobParameterChoice> getChoices()
    {
        // A new list is queried on each call, so definitions added since an earlier call appear.
        List<JobParameterChoice> choices = new ArrayList<JobParameterChoice>();
        for (BatchUploadDefinition definition : BatchUploadDefinition.select().orderBy(BatchUploadDefinition.DEFINITION_NAME).execute())
        {
            choices.add(new JobParameterChoice(definition.getDefinitionName(), new Message(definition.getDefinitionName())));
        }
        return choices;
    }
}
