/*
 * Two JUnit tests that drive the job scheduler through TestJobs and check the job statuses stored
 * in the JOB table. Each test first submits or reads with its own admin application and releases
 * it, because every pass of TestJobs opens its own. The second test rewrites rows with plain SQL
 * so that they look left over by a stopped node. It then clears the scheduler's private started
 * flag by reflection, so the next pass acts as the job server's start.
 */
package com.jalvolio.thread;

import static org.junit.Assert.assertEquals;

import com.jalvolio.job.Job;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.system.Node;
import com.jalvolio.system.TestSystem;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.JDBCUtil;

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
        // Creating and submitting a job needs an authenticated application on this thread. The
        // finally releases it and its persistence service before the scheduler runs.
        Application.createAuthenticatedInstance(AdminUser.getInstance());
        try
        {
            Job job = Job.createJob("com.jalvolio.app.job.ReportHierarchiesSynchronizeJob");
            job.submit();
            // Committed so that the scheduler's pass, on its own persistence service, finds the
            // row.
            PersistenceService.getInstance().commit();
            id = job.getId();
        }
        finally
        {
            PersistenceService.closeInstance();
            Application.clearInstance();
        }
        // If TestJobs has not been used yet in this JVM, runScheduler makes the start pass first,
        // so this job was already waiting when the catalog was written.
        assertEquals(Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(id));
        // a job submitted after the sync finds the new definition
        assertEquals(Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(TestJobs.submit("com.jalvolio.app.job.ReportHierarchiesSynchronizeJob")));
    }

    @Test
    public void jobsLeftInFlightAreResetAtTheJobServersStartEvenWhenOnesClassIsGone() throws Exception
    {
        TestSystem.init();
        // Submitting through TestJobs also makes the scheduler's start pass if none has run yet.
        long gone = TestJobs.submit("com.jalvolio.app.job.ReportHierarchiesSynchronizeJob");
        long waiting = TestJobs.submit("com.jalvolio.app.job.ReportHierarchiesSynchronizeJob");
        Integer node;
        Application.createAuthenticatedInstance(AdminUser.getInstance());
        try
        {
            // The rows below are marked as owned by this node; reading the node id needs an active
            // application.
            node = Node.getInstance().getId();
        }
        finally
        {
            PersistenceService.closeInstance();
            Application.clearInstance();
        }
        // this node stopped while one job, of a class since removed, ran and another waited
        JDBCUtil.executeUpdate("UPDATE JOB SET CLASS_NAME = ?, STATUS = ?, NODE_ID = ? WHERE JOB_ID = ?", "com.jalvolio.app.job.RemovedJob", Job.RUNNING, node, gone);
        JDBCUtil.executeUpdate("UPDATE JOB SET STATUS = ?, NODE_ID = ? WHERE JOB_ID = ?", Job.WAITING, node, waiting);
        // the job server starts again
        java.lang.reflect.Field initialized = JobSchedulerScheduledService.class.getDeclaredField("s_initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        // This job can only finish if the reset leaves it runnable, which shows the job with the
        // missing class did not stop the start.
        assertEquals(Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(waiting));
        // Read directly from JOB, since the job with the missing class is never run to an end by a
        // pass.
        assertEquals(Job.FAILED, JDBCUtil.executeQuery("SELECT STATUS FROM JOB WHERE JOB_ID = ?", gone).getRow(0).getInt(0));
    }
}
