/*
 * Drives the administration jobs end to end against the test system: each test submits a job by
 * class name with name and value parameters through TestJobs, runs the scheduler for that job id
 * and checks the status, then reads the database with JDBCUtil to see the effect. TestSystem.init
 * runs once before all tests, so the tests share one database and may see rows left by each other;
 * this is why counts are compared with a value read before the job rather than with fixed numbers.
 * The bulk update builds its Job directly under an authenticated admin application, because its
 * parameters include a condition and attribute values, not plain strings.
 */
package com.jalvolio.app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.config.property.auth.AuthenticateExternalUsersProperty;
import com.jalvolio.job.Job;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.or.AttributeValue;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.system.TestSystem;
import com.jalvolio.thread.TestJobs;
import com.jalvolio.ui.app.Application;
import com.jalvolio.util.JDBCUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The administration jobs as an administrator runs them: submitted in Administration > Jobs and
 * run by the job scheduler on its job thread.
 */
public class AdministrationJobsTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        TestSystem.init();
    }

    /**
     * Runs the scheduler for the job and fails unless the status it returns is
     * COMPLETED_SUCCESSFULLY; every job test goes through here, so a job that fails or is left
     * pending is caught.
     */
    private static void assertCompleted(long jobId) throws Exception
    {
        assertEquals(TestJobs.result(jobId), Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(jobId));
    }

    /** The group and role configuration goes out to a file and comes back in from it. */
    @Test
    public void exportAndImportConfiguration() throws Exception
    {
        // A fresh temporary directory for each run keeps the export from overwriting or reading an
        // earlier file.
        File file = new File(Files.createTempDirectory("configuration").toFile(), "configuration.csv");
        assertCompleted(TestJobs.submit("com.jalvolio.config.importexport.ExportConfigurationJob", "FILE", file.getPath()));
        // Upper-casing makes the header check case-insensitive; the export must begin with the
        // group columns.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").toUpperCase().startsWith("GROUP_REF,GROUP_NAME,"));
        int before = JDBCUtil.executeCount("SELECT COUNT(*) FROM ADF_CONFIGURED_PROPERTY");
        assertCompleted(TestJobs.submit("com.jalvolio.config.importexport.ImportConfigurationJob", "FILE", file.getPath()));
        // Importing the file just exported must leave the configured property count unchanged, so
        // the round trip neither drops nor duplicates rows.
        assertEquals(before, JDBCUtil.executeCount("SELECT COUNT(*) FROM ADF_CONFIGURED_PROPERTY"));
    }

    /**
     * Switching the authentication of external users first counts the users that the bulk user
     * update would change (an Oracle MINUS, which the dialect gives MariaDB as EXCEPT).
     */
    @Test
    public void authenticationPropertyCountsTheUsersItChanges() throws Exception
    {
        // Going from false to true runs the count of affected users; null means no warning is
        // expected back on this test data.
        assertEquals(null, new AuthenticateExternalUsersProperty().getChangeWarning("false", "true"));
    }

    /** The nightly backup keeps a version of the configuration. */
    @Test
    public void configurationBackup() throws Exception
    {
        int before = JDBCUtil.executeCount("SELECT COUNT(*) FROM ADF_CONFIGURATION_VERSION");
        // Days is passed as the string 1, as every job parameter here is a string.
        assertCompleted(TestJobs.submit("com.jalvolio.app.job.ConfigurationBackupJob", "Days", "1"));
        // Exactly one new version row must appear; for example, 4 rows before gives 5 after.
        assertEquals(before + 1, JDBCUtil.executeCount("SELECT COUNT(*) FROM ADF_CONFIGURATION_VERSION"));
    }

    /** The report hierarchy of the users and the jobs' users are filled in. */
    @Test
    public void reportHierarchyAndSystemTables() throws Exception
    {
        assertCompleted(TestJobs.submit("com.jalvolio.app.job.ReportHierarchiesSynchronizeJob"));
        assertCompleted(TestJobs.submit("com.jalvolio.app.job.UpdateUserOnSystemTablesJob"));
        // After the user update, no job row with the username admin may still lack an AU_ID.
        assertEquals(0, JDBCUtil.executeCount("SELECT COUNT(*) FROM JOB WHERE AU_ID IS NULL AND USERNAME IS NOT NULL AND USERNAME = 'admin'"));
    }

    /** The job rebuilds the report hierarchy of its own account; another account's rows stay. */
    @Test
    public void reportHierarchyOfAnotherAccountStays() throws Exception
    {
        // Owner 990004 stands for an account other than the one the job runs for.
        JDBCUtil.executeUpdate("INSERT INTO REPORT_HIERARCHY (REPORT_HIERARCHY_ID, REPORT_ID, MANAGER_ID, OWNER_AID) VALUES (?, ?, ?, ?)", "990001", "990002", "990003", "990004");
        assertCompleted(TestJobs.submit("com.jalvolio.app.job.ReportHierarchiesSynchronizeJob"));
        // The row must survive, because the synchronize job rebuilds only its own account's
        // hierarchy.
        assertEquals(1, JDBCUtil.executeCount("SELECT COUNT(*) FROM REPORT_HIERARCHY WHERE OWNER_AID = '990004'"));
    }

    /** The memory report and the clean-up of the sessions left behind. */
    @Test
    public void memoryUtilizationAndSessionCleanup() throws Exception
    {
        long memory = TestJobs.submit("com.jalvolio.job.system.MemoryUtilizationJob");
        assertCompleted(memory);
        // The result text doubles as the failure message, so a wrong report shows up in the
        // assertion.
        assertTrue(TestJobs.result(memory), TestJobs.result(memory).startsWith("Memory Utilization Report"));
        assertCompleted(TestJobs.submit("com.jalvolio.job.system.UserSessionsCleanupJob"));
    }

    /** Bulk Update Utility: the objects the search finds get the new value, each change tracked. */
    @Test
    public void bulkUpdate() throws Exception
    {
        long jobId;
        // The job is created and submitted inside an authenticated admin session; the finally
        // block always closes the persistence instance and clears the application, so later tests
        // start without them.
        Application.createAuthenticatedInstance(AdminUser.getInstance());
        try
        {
            Job job = Job.createJob(BulkUpdateJob.class.getName());
            job.addParameter("BusinessObjectDefinition", Region.DEFINITION.getClassName());
            // The search condition selects regions whose code equals 145 and travels as XML.
            job.addParameter("where", Region.DEFINITION.getAttribute("code").isEqualTo("145").toXML());
            ArrayList<AttributeValue> values = new ArrayList<AttributeValue>();
            values.add(new AttributeValue(Region.DEFINITION.getAttribute("description"), "Bulk updated"));
            job.addAttributeValueParameter("attributeValues", values);
            job.addParameter("showLogicalDeletes", "false");
            job.submit();
            // The commit stores the submitted job before the session is closed; the job id is read
            // after it.
            PersistenceService.getInstance().commit();
            jobId = job.getId();
        }
        finally
        {
            PersistenceService.closeInstance();
            Application.clearInstance();
        }
        // The job runs only after the session is cleared, through the scheduler.
        assertCompleted(jobId);
        assertEquals("Bulk updated", JDBCUtil.executeQuery("SELECT DESCRIPTION FROM HIERARCHY WHERE CODE = ?", "145").getRow(0).getString(0));
        // One tracking row for the HIERARCHY table with the new value shows that the single
        // changed region was tracked once.
        assertEquals(1, JDBCUtil.executeCount("SELECT COUNT(*) FROM FIELD_TRACKING WHERE TABLE_NAME = 'HIERARCHY' AND FIELD_NEW_VALUE = 'Bulk updated'"));
    }
}
