/*
 * Runs system jobs through TestJobs against the test system and a local GreenMail SMTP server
 * shared by all tests of the class. Each test submits a job and runs the scheduler on it. It then
 * checks the database rows the job changed, or the messages the server received. queue builds mail
 * the way the application does, inside an authenticated application instance that is torn down
 * afterwards.
 */
package com.jalvolio.job.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.job.Job;
import com.jalvolio.mail.Email;
import com.jalvolio.mail.EmailAddress;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.system.Node;
import com.jalvolio.system.TestSystem;
import com.jalvolio.thread.TestJobs;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.JDBCUtil;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The system jobs the job server schedules for itself: the queued mail and the purge of old jobs. */
public class SystemJobsTest
{
    /**
     * Started once before all tests and stopped once after them.
     */
    private static GreenMail s_mail;

    @BeforeClass
    public static void start() throws Exception
    {
        TestSystem.init();
        s_mail = TestJobs.startMailServer();
    }

    @AfterClass
    public static void stop() throws Exception
    {
        s_mail.stop();
    }

    /** An e-mail queued as the application queues it (sent later by the mail job). */
    private static long queue(String subject, String to) throws Exception
    {
        // Building and sending the mail needs an application instance for the admin user; the
        // finally releases the persistence instance and the application even when send fails.
        Application.createAuthenticatedInstance(AdminUser.getInstance());
        try
        {
            Email email = Email.DEFINITION.newInstance();
            EmailAddress address = EmailAddress.DEFINITION.newInstance();
            address.setAddress(to);
            address.setType("to");
            email.addToAddresse(address);
            email.setSubject(subject);
            email.setBody("Hello<br>there");
            email.send();
            // Commit stores the queued mail so that the mail job, run later, can find it.
            PersistenceService.getInstance().commit();
            return email.getId();
        }
        finally
        {
            PersistenceService.closeInstance();
            Application.clearInstance();
        }
    }

    /** The queued mail goes out over SMTP and is marked sent; a mail to a bad address is marked failed. */
    @Test
    public void queuedMailIsSent() throws Exception
    {
        long id = queue("Queued", "someone@example.com");
        // An address with a space and no domain, which the mail job must mark failed.
        long bad = queue("Bad", "not an address@");
        long job = TestJobs.submit(MailSystemJob.class.getName());
        // If the scheduler returns another status, the job's result text becomes the assertion
        // message.
        assertEquals(TestJobs.result(job), Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(job));
        assertEquals("success", JDBCUtil.executeQuery("SELECT STATUS FROM EMAIL WHERE EMAIL_ID = ?", id).getRow(0).getString(0));
        assertEquals("failed", JDBCUtil.executeQuery("SELECT STATUS FROM EMAIL WHERE EMAIL_ID = ?", bad).getRow(0).getString(0));
        // Only the mail to the valid address reaches the server.
        assertEquals(1, s_mail.getReceivedMessages().length);
        assertEquals("Queued", s_mail.getReceivedMessages()[0].getSubject());
    }

    /** The warning of the IdP signer certificate's expiry is scheduled daily at the start, and runs. */
    @Test
    public void signerCertificateWarningIsScheduledAndRuns() throws Exception
    {
        String job = com.ibm.melnenix.ssm.saml.SignerCertificateExpirationNotificationSystemJob.class.getName();
        // The repeating job row already exists at startup, with its hours field set to 0.
        assertEquals("0", JDBCUtil.executeQuery("SELECT CRON_HOURS FROM JOB WHERE CLASS_NAME = ? AND REPEATING = 1", job).getRow(0).getString(0));
        long run = TestJobs.submit(job);
        assertEquals(TestJobs.result(run), Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(run));
    }

    /** A system job with no job of its class on the node is not scheduled, so Administration may schedule it. */
    @Test
    public void unscheduledSystemJobIsNotScheduled() throws Exception
    {
        // Removes every job row of this class first, so the check finds none on the node.
        JDBCUtil.executeUpdate("DELETE FROM JOB WHERE CLASS_NAME = ?", BusinessProcessEngineSystemJob.class.getName());
        assertFalse(SystemJob.isSystemJobScheduled(Node.getInstance(), new BusinessProcessEngineSystemJob()));
    }

    /** Jobs that ended before the days to keep are deleted, newer ones stay. */
    @Test
    public void oldJobsArePurged() throws Exception
    {
        // Two ordinary jobs are run to completion so that both have end times.
        long old = TestJobs.submit("com.jalvolio.app.job.ReportHierarchiesSynchronizeJob");
        assertEquals(Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(old));
        long recent = TestJobs.submit("com.jalvolio.app.job.ReportHierarchiesSynchronizeJob");
        assertEquals(Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(recent));
        // Moving the end time 400 days back puts the old job well past the 30 days set below; the
        // recent job keeps its current end time.
        JDBCUtil.executeUpdate("UPDATE JOB SET END_TIME = ? WHERE JOB_ID = ?", new java.sql.Timestamp(System.currentTimeMillis() - 400L * 24 * 3600 * 1000), old);
        TestUI.setProperty(PropertyDefinition.DAYS_WORTH_OF_JOBS_TO_KEEP, "30");
        long purge = TestJobs.submit(JobPurgerSystemJob.class.getName());
        assertEquals(TestJobs.result(purge), Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(purge));
        // executeCount takes the id concatenated straight into the SQL.
        assertEquals(0, JDBCUtil.executeCount("SELECT COUNT(*) FROM JOB WHERE JOB_ID = " + old));
        assertEquals(1, JDBCUtil.executeCount("SELECT COUNT(*) FROM JOB WHERE JOB_ID = " + recent));
    }
}
