/*
 * Lets a scheduled job choose among the reports that have caching enabled and are allowed, with no
 * further parameters. The job names only its creator as the user to run for. Each view handed to
 * processReport is stored in ReportCacheManager under the report and the view's criteria.
 */
package com.jalvolio.report.job;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameterChoice;
import com.jalvolio.job.JobParameterChoices;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportException;
import com.jalvolio.report.ReportManager;
import com.jalvolio.report.cache.ReportCacheManager;
import com.jalvolio.ui.report.ReportView;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a report with caching enabled on behalf of the user who scheduled the job and keeps its
 * results in the report cache.
 */
public class ReportCacheJob extends ReportJob
{
    public Message getName()
    {
        return MessageReport.REPORT_CACHE_JOB;
    }

    public Message getDescription()
    {
        return MessageReport.REPORT_CACHE_JOB_DESCRIPTION;
    }

    @Override
    protected JobParameterChoices createReportChoices()
    {
        return new CachedReportChoices();
    }

    @Override
    protected List<JobParameter> createParameters()
    {
        // An empty, modifiable list: the job takes no parameters beyond the report choice.
        return new ArrayList<JobParameter>();
    }

    /**
     * The report is cached as the user who scheduled the job sees it.
     */
    @Override
    protected List<ApplicationUser> getUsersToExecuteReportFor(JobContext context)
    {
        List<ApplicationUser> users = new ArrayList<ApplicationUser>();
        ApplicationUser user = context.getJob().getCreatedBy();
        // A job with no creator yields an empty list and names no user.
        if (user != null) {
            users.add(user);
        }
        return users;
    }

    @Override
    protected void processReport(JobContext context, ReportDefinition report, ApplicationUser user, ReportView view)
        throws JobException
    {
        try {
            ReportCacheManager.getInstance().cache(report, view);
        } catch (ReportException e) {
            // Wraps a caching failure, such as a view that is neither a table nor a chart, in a
            // JobException so it surfaces through the job.
            throw new JobException(e);
        }
    }

    /**
     * The reports with caching enabled.
     */
    private static final class CachedReportChoices implements JobParameterChoices
    {
        public List<JobParameterChoice> getChoices()
        {
            List<JobParameterChoice> choices = new ArrayList<JobParameterChoice>();
            for (ReportDefinition report : ReportManager.getInstance().getReports()) {
                // Only reports that have caching enabled and pass isAllowed are offered. The
                // choice value is the report ref, and its display text comes from createDisplay.
                if (report.isCachingEnabled() && report.isAllowed()) {
                    choices.add(new JobParameterChoice(report.getRef(), createDisplay(report)));
                }
            }
            return choices;
        }
    }
}
