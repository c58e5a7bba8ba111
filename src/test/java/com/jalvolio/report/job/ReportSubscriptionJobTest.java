/*
 * Builds a report in the UI as a test user and saves or submits it. It then runs the report
 * subscription job and the mail job through the scheduler, outside the UI session, and reads the
 * mail the local SMTP server received. Order matters: the UI session is closed before the
 * scheduler runs, and the mail job only sends what the report job queued. The first test submits
 * the job in code, as the Subscribe link does; the second lets the report dialog submit it and
 * finds it by the highest job id.
 */
package com.jalvolio.report.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.pm.PgmTestData;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobNotification;
import com.jalvolio.ui.misc.FolderBrowseDialog;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.button.AbstractButton;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.system.TestSystem;
import com.jalvolio.thread.TestJobs;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.SelectOption;
import com.jalvolio.ui.module.report.ClarityModule;
import com.jalvolio.ui.report.ExecuteReportDialog;
import com.jalvolio.util.JDBCUtil;


import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import nextapp.echo2.app.SelectField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A report subscription (as the Subscribe link of a saved report makes it: the report, the format
 * CSV, the user as subscriber) run by the job scheduler: the report runs as the user, is written
 * to a CSV file and mailed to the user with the file attached (mail job, local SMTP server).
 */
public class ReportSubscriptionJobTest
{
    /**
     * Shared by both tests, which is why the second test counts the messages already received
     * before running the mail job.
     */
    private static GreenMail s_mail;

    @BeforeClass
    public static void mailServer() throws Exception
    {
        TestSystem.init();
        s_mail = TestJobs.startMailServer();
    }

    @AfterClass
    public static void stop() throws Exception
    {
        // Also closes any UI session that a failed test left open.
        TestUI.close();
        s_mail.stop();
    }

    @Test
    public void subscribedReportIsRunAndMailedAsCsvByTheJob() throws Exception
    {
        PgmTestData.user("rita", "Clarity User,Program Manager");
        PgmTestData.login(PGMApplication.class, "rita");
        TestUI.selectModule(ClarityModule.class);
        TestUI.press("Create a New Report");
        SelectField objects = TestUI.find(TestUI.find(SelectControl.class), SelectField.class, null);
        // Finds the option whose code is the application user definition in the object list and
        // selects it.
        for (int i = 0; i < objects.getModel().size(); i++)
        {
            Object o = objects.getModel().get(i);
            if (o instanceof SelectOption && ApplicationUser.DEFINITION.equals(((SelectOption) o).getCode()))
            {
                objects.setSelectedIndex(i);
            }
        }
        // Setting the index alone fires no action; processInput makes the control react as if the
        // user had chosen the option.
        objects.processInput(SelectField.INPUT_ACTION, null);
        TestUI.sync();
        TestUI.press("Test Report");
        ExecuteReportDialog result = TestUI.find(ExecuteReportDialog.class);
        TestUI.press(TestUI.find(result, AbstractButton.class, "Save..."));
        FolderBrowseDialog save = TestUI.find(FolderBrowseDialog.class);
        TestUI.type(TestUI.find(save, TextField.class, null), "Users by status");
        TestUI.press(TestUI.find(save, AbstractButton.class, "Ok"));
        TestUI.dismiss();
        // The saved report is taken as the highest ref among report components, which is the one
        // just saved as long as none was saved after it.
        String ref = JDBCUtil.executeQuery("SELECT MAX(REF) FROM ADF_CONFIGURED_PROPERTY WHERE COMPONENT_TYPE = ?", "report").getRow(0).getString(0);
        // subscribed as the report's Subscribe link does (the job form saves the job and its subscriber)
        Job job = Job.createJob(ReportSubscriptionJob.class.getName());
        // Parameter names are the untranslated message texts.
        job.addParameter(com.jalvolio.i18n.Message.REPORT.getUnTranslatedText(), ref);
        job.addParameter(com.jalvolio.i18n.Message.FORMAT.getUnTranslatedText(), "CSV");
        JobNotification subscriber = JobNotification.DEFINITION.newInstance();
        // The subscriber is the logged-in user, so the report is mailed to that user's address.
        subscriber.setUser(TestUI.app().getApplicationUser());
        job.addSubscriber(subscriber);
        job.submit();
        // Commit stores the job and its subscriber before the UI session closes.
        com.jalvolio.or.PersistenceService.getInstance().commit();
        long id = job.getId();
        TestUI.close();

        assertEquals(TestJobs.result(id), Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(id));
        // The result text reports how many reports ran, which is one here.
        assertTrue(TestJobs.result(id), TestJobs.result(id).startsWith("Executed 1 reports"));
        // The report job only queues the mail; this separate run of the mail job sends it.
        assertEquals(Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(TestJobs.submit("com.jalvolio.job.system.MailSystemJob")));

        MimeMessage mail = null;
        for (MimeMessage m : s_mail.getReceivedMessages())
        {
            // Keeps the last message whose first To recipient is the user's address.
            mail = m.getRecipients(Message.RecipientType.TO)[0].toString().contains("rita@example.com") ? m : mail;
        }
        assertNotNull("no mail to rita", mail);
        assertEquals("Users by status", mail.getSubject());
        Multipart parts = (Multipart) mail.getContent();
        // The mail holds a body part plus the CSV attachment.
        assertEquals(2, parts.getCount());
        String file = parts.getBodyPart(1).getFileName();
        assertTrue(file, file.contains("for_rita_Tester"));
        assertTrue(file, file.endsWith(".csv"));
        // The \A delimiter makes the scanner read the whole attachment as a single token.
        String csv = new java.util.Scanner(parts.getBodyPart(1).getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // The CSV starts with a quoted header row, and the admin user appears among its rows.
        assertTrue(csv, csv.startsWith("\"Display Name\",\"Username\""));
        assertTrue(csv, csv.contains("\"admin\""));
    }

    /**
     * A report whose rows pass the interactive threshold offers "Email me the report": clicked, its
     * job is stored, run and the report mailed to the user, with only the rows its criterion finds.
     */
    @Test
    public void reportAboveTheThresholdIsMailed() throws Exception
    {
        // A threshold of 1 makes the region report pass it, so the dialog offers to mail the
        // report.
        TestUI.setProperty(com.jalvolio.config.PropertyDefinition.INTERACTIVE_REPORT_THRESHOLD, "1");
        try
        {
            PgmTestData.user("rita", "Clarity User,Program Manager");
            PgmTestData.login(PGMApplication.class, "rita");
            TestUI.selectModule(ClarityModule.class);
            TestUI.press("Create a New Report");
            com.jalvolio.ui.module.report.ReportsTest.choose(TestUI.find(SelectControl.class), com.jalvolio.model.mdm.Region.DEFINITION);
            TestUI.press("Test Report");
            // The criterion is set on the report before it is mailed, so only regions whose names
            // start with A are expected.
            TestUI.find(com.jalvolio.ui.report.ExecuteReportForm.class).getReport().setWhere(com.jalvolio.model.mdm.Region.NAME.startsWith("A"));
            TestUI.press("Email me the report");
            assertEquals("[Report Submitted: Report has been submitted for execution and will be emailed to you when complete.]", TestUI.messages().toString());
            TestUI.close();
        }
        finally
        {
            // Reset to null in finally so that other tests get the default threshold even if this
            // one fails.
            TestUI.setProperty(com.jalvolio.config.PropertyDefinition.INTERACTIVE_REPORT_THRESHOLD, null);
        }
        // The UI does not show the id of the job the dialog made, so it is taken as the newest job
        // of this class.
        long id = JDBCUtil.executeQuery("SELECT MAX(JOB_ID) FROM JOB WHERE CLASS_NAME = ?", ReportSubscriptionJob.class.getName()).getRow(0).getLong(0);
        assertEquals(TestJobs.result(id), Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(id));
        // Messages already received, such as those from the other test, are counted so that the
        // new one can be found by index.
        int before = s_mail.getReceivedMessages().length;
        assertEquals(Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(TestJobs.submit("com.jalvolio.job.system.MailSystemJob")));
        assertEquals(before + 1, s_mail.getReceivedMessages().length);
        MimeMessage mail = s_mail.getReceivedMessages()[before];
        StringBuilder cells = new StringBuilder();
        // The attachment is read as an XLSX workbook, and every cell of its first sheet is
        // appended with a bar after it.
        for (org.apache.poi.ss.usermodel.Row row : new org.apache.poi.xssf.usermodel.XSSFWorkbook(((Multipart) mail.getContent()).getBodyPart(1).getInputStream()).getSheetAt(0))
        {
            row.forEach(cell -> cells.append(cell).append('|'));
        }
        // The surrounding bars match whole cells, so Americas and Asia must be present while
        // Eastern Asia, which does not start with A, must be absent.
        assertTrue(cells.toString(), cells.indexOf("|Americas|") >= 0 && cells.indexOf("|Asia|") >= 0 && cells.indexOf("Eastern Asia") < 0);
    }
}
