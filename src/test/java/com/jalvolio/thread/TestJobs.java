/*
 * Runs the job scheduler in-line on the test thread, submits jobs, reads their results and sets up
 * mail for them. One static scheduler service is created lazily, and its first execute() runs
 * before any submit or wait, as at the job server's start. Each pass and each helper opens an
 * admin Application, does its work, then disposes it and closes the thread's PersistenceService,
 * so nothing carries over between calls. runScheduler polls the JOB table through JDBC instead of
 * the persistence layer. startMailServer points the mail properties at a local GreenMail SMTP
 * server.
 */
package com.jalvolio.thread;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.job.Job;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.TestUI;
import com.jalvolio.util.JDBCUtil;

import java.net.ServerSocket;

/**
 * Runs jobs as the job server does: the job scheduler's service (JobSchedulerScheduledService)
 * claims the jobs that are due and starts each on its JobThread, as the user who submitted it.
 */
public final class TestJobs
{
    /**
     * Created once per JVM. Its null check in startScheduler is the only record that the start
     * pass has been made.
     */
    private static JobSchedulerScheduledService s_scheduler;

    private TestJobs()
    {
    }

    /**
     * The scheduler's first pass, as the job server makes it at its start (on a new install it
     * writes the job catalog's definitions anew).
     */
    private static synchronized void startScheduler() throws Exception
    {
        // The class lock keeps two threads from both making the start pass. submit() calls
        // startScheduler first, so the start pass always precedes a job submitted here.
        if (s_scheduler == null)
        {
            s_scheduler = new JobSchedulerScheduledService();
            pass();
        }
    }

    private static void pass() throws Exception
    {
        // execute() runs with an authenticated admin application on the current thread, as on the
        // scheduler's thread.
        Application app = Application.createAuthenticatedInstance(AdminUser.getInstance());
        try
        {
            s_scheduler.execute();
        }
        finally
        {
            // The application is disposed first, then its persistence service is closed, then the
            // thread's instance is cleared, so the next pass begins with no leftover.
            app.dispose();
            PersistenceService.closeInstance();
            Application.clearInstance();
        }
    }

    /**
     * One pass of the job scheduler, as its thread makes it (as the administrator), then waits
     * (at most two minutes) until the job has ended.
     *
     * @return the job's status as stored at its end (Job.COMPLETED_SUCCESSFULLY, Job.FAILED ...)
     */
    public static synchronized int runScheduler(long jobId) throws Exception
    {
        startScheduler();
        // Allows 120000 ms in all. Each round is one pass followed by up to 20 checks 250 ms
        // apart, so about 5 s pass before the next pass.
        long end = System.currentTimeMillis() + 120000;
        while (System.currentTimeMillis() < end)
        {
            pass();
            for (int i = 0; i < 20; i++)
            {
                // Read through JDBC, so the status the job's thread stored is seen without a
                // persistence session. getRow(0) expects the job's row to exist.
                Integer status = JDBCUtil.executeQuery("SELECT STATUS FROM JOB WHERE JOB_ID = ?", jobId).getRow(0).getInt(0);
                // Any status other than the four in-progress ones counts as the end. A null status
                // keeps waiting.
                if (status != null && status.intValue() != Job.SCHEDULED && status.intValue() != Job.WAITING && status.intValue() != Job.RUNNING
                    && status.intValue() != Job.ABORT_REQUESTED)
                {
                    return status.intValue();
                }
                Thread.sleep(250);
            }
        }
        // Reached only when the deadline passes while the job is still in progress.
        throw new AssertionError("job " + jobId + " did not end");
    }

    /**
     * Submits a job now, as an administrator does in Administration > Jobs.
     *
     * @param parameters name, value, name, value ...
     * @return the job's id
     */
    public static long submit(String className, String... parameters) throws Exception
    {
        startScheduler();
        Application app = Application.createAuthenticatedInstance(AdminUser.getInstance());
        try
        {
            Job job = Job.createJob(className);
            // Reads parameters in pairs, a name at i and its value at i + 1; e.g. a, 1, b, 2 adds
            // a=1 and b=2.
            for (int i = 0; i < parameters.length; i += 2)
            {
                job.addParameter(parameters[i], parameters[i + 1]);
            }
            job.submit();
            // Committed here so that the scheduler's next pass, on its own persistence service,
            // finds the job.
            PersistenceService.getInstance().commit();
            return job.getId();
        }
        finally
        {
            app.dispose();
            PersistenceService.closeInstance();
            Application.clearInstance();
        }
    }

    /** The text the job ended with (its result or its failure). */
    public static String result(long jobId) throws Exception
    {
        Application app = Application.createAuthenticatedInstance(AdminUser.getInstance());
        try
        {
            // The job data is null until the job has stored some; otherwise it is cast to JobData.
            Object data = Job.findByKey(jobId).getJobData();
            // A job without data gives null. Job data with a null result gives the text null
            // through String.valueOf.
            return data == null ? null : String.valueOf(((com.jalvolio.job.JobData) data).getResult());
        }
        finally
        {
            app.dispose();
            PersistenceService.closeInstance();
            Application.clearInstance();
        }
    }

    /**
     * A local SMTP server on a free port, made the mail host (MAIL_HOST, MAIL_SMTP_PORT) of the
     * mail job. The mail job the system schedules every five minutes is taken off, so that only
     * the test's own run sends the queued mail (two runs at once would both send it).
     */
    public static GreenMail startMailServer() throws Exception
    {
        int port;
        // The socket on port 0 is opened only to learn a free port number, and is closed before
        // GreenMail binds to that port.
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        // setProperty writes the PROPERTY rows and reloads the properties, so the next mail run
        // uses this host and port.
        TestUI.setProperty(PropertyDefinition.MAIL_HOST, "127.0.0.1");
        TestUI.setProperty(PropertyDefinition.MAIL_SMTP_PORT, String.valueOf(port));
        // Deletes only the MailSystemJob rows with REPEATING = 1; other rows of that class stay.
        JDBCUtil.executeUpdate("DELETE FROM JOB WHERE CLASS_NAME = ? AND REPEATING = 1", "com.jalvolio.job.system.MailSystemJob");
        return mail;
    }
}
