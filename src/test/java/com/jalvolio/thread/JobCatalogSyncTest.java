package com.jalvolio.thread;

import static org.junit.Assert.assertEquals;

import com.jalvolio.job.Job;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.system.TestSystem;
import com.jalvolio.ui.app.Application;

import org.junit.Test;

/**
 * The job server's start writes the job catalog's definitions anew (new install, after an
 * upgrade): the jobs already waiting in the JOB table stay and run, and jobs submitted later
 * find the new definitions.
 */
public class JobCatalogSyncTest
{
    @Test
    public void jobsSubmittedBeforeTheJobServerStartsSurviveTheCatalogSync() throws Exception
    {
        TestSystem.init();
        long id;
        Application.createAuthenticatedInstance(AdminUser.getInstance());
        try
        {
            Job job = Job.createJob("com.jalvolio.app.job.ReportHierarchiesSynchronizeJob");
            job.submit();
            PersistenceService.getInstance().commit();
            id = job.getId();
        }
        finally
        {
            PersistenceService.closeInstance();
            Application.clearInstance();
        }
        assertEquals(Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(id));
        // a job submitted after the sync finds the new definition
        assertEquals(Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(TestJobs.submit("com.jalvolio.app.job.ReportHierarchiesSynchronizeJob")));
    }
}
