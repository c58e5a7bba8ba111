/*
 * Builds job parameter choices from all file sites, ordered by name, with the site name as both
 * value and label. The list is queried afresh on every call.
 */
package com.jalvolio.app.job;

import com.jalvolio.file.site.Site;
import com.jalvolio.i18n.Message;
import com.jalvolio.job.JobParameterChoice;
import com.jalvolio.job.JobParameterChoices;

import java.util.ArrayList;
import java.util.List;

/**
 * The file sites a job parameter can name, by site name.
 */
public class SiteChoices implements JobParameterChoices
{
    public List<JobParameterChoice> getChoices()
    {
        List<JobParameterChoice> choices = new ArrayList<JobParameterChoice>();
        for (Site site : Site.select().orderBy(Site.NAME).execute())
        {
            choices.add(new JobParameterChoice(site.getName(), new Message(site.getName())));
        }
        return choices;
    }
}
