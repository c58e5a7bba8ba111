/*
 * Tests the task monitor job run by the scheduler, then the mail job. A program is started with
 * one project dated a day ahead so it stays Scheduled. The project and its first task are then
 * backdated an hour, and after the monitor job both must be On Track. The mail system job then
 * sends the queued mails to a local GreenMail server, which must hold a task-started mail for the
 * manager. The test system, the mail server and the user are set up once for the class.
 */
package com.jalvolio.app.pm.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.pm.PgmTestData;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.job.Job;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.system.TestSystem;
import com.jalvolio.thread.TestJobs;
import com.jalvolio.ui.TestUI;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The task monitor, the hourly system job of program management, run by the job scheduler: a
 * scheduled project whose start has come starts with its due tasks, and the assignee is told by
 * mail (the inbox item's mail, sent by the mail job to a local SMTP server).
 */
public class TaskMonitorJobTest
{
    private static GreenMail s_mail;

    @BeforeClass
    public static void mailServer() throws Exception
    {
        // The test system is set up before the mail server and the user that depend on it.
        TestSystem.init();
        s_mail = TestJobs.startMailServer();
        PgmTestData.user("pgm.manager", "Program Manager");
    }

    @AfterClass
    public static void stop() throws Exception
    {
        // The mail host and port properties are cleared before the server stops, so nothing after
        // this class is left pointing at it.
        TestUI.setProperty(PropertyDefinition.MAIL_HOST, null);
        TestUI.setProperty(PropertyDefinition.MAIL_SMTP_PORT, null);
        s_mail.stop();
    }

    @Test
    public void dueProjectStartsAndTheAssigneeIsMailed() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "pgm.manager");
        Program program = PgmTestData.program("Monitored", "pgm.manager", true, 1);
        program.start();
        program.commit();
        Calendar time = Calendar.getInstance();
        // A start a day ahead means scheduling leaves the project Scheduled instead of starting
        // it, as checked below.
        time.add(Calendar.DATE, 1);
        Project project = program.getProjects().iterator().next();
        project.setStartDate(time.getTime());
        project.scheduleOrStart(null);
        // All changes are written and then committed so the scheduled job, which runs outside the
        // UI session, reads them.
        project.updateAll();
        PersistenceService.getInstance().commit();
        assertEquals("Scheduled", project.getStatus());
        // later: the project and its task were due an hour ago. An hour is at most 60 business
        // minutes of the 1-day task (12.5% of an 8-hour day), within the 30% leeway, so the task
        // just started at 0% stays On Track whatever the day and hour; a day ago would leave it up
        // to a full business day behind (Off Track or In Jeopardy) on a working day.
        time = Calendar.getInstance();
        time.add(Calendar.HOUR_OF_DAY, -1);
        project.setStartDate(time.getTime());
        Task task = project.getUndeletedTasks().iterator().next();
        // The task starts at the same backdated time as the project, which makes it due when the
        // job runs.
        task.setScheduledStartDate(time.getTime());
        task.commit();
        project.commit();
        // Closed so the job runs with no UI session open.
        TestUI.close();

        // The job is submitted by class name and run through the scheduler, which returns its
        // completion status.
        assertEquals(Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(TestJobs.submit(TaskMonitorJob.class.getName())));
        PgmTestData.login(PGMApplication.class, "pgm.manager");
        assertEquals("On Track", PgmTestData.reload(project).getStatus());
        assertEquals("On Track", PgmTestData.reload(task).getStatus());
        TestUI.close();

        assertEquals(Job.COMPLETED_SUCCESSFULLY, TestJobs.runScheduler(TestJobs.submit("com.jalvolio.job.system.MailSystemJob")));
        List<String> subjects = new ArrayList<String>();
        // Only the first To recipient of each mail is checked.
        for (MimeMessage mail : s_mail.getReceivedMessages())
        {
            if (mail.getRecipients(Message.RecipientType.TO)[0].toString().contains("pgm.manager@example.com"))
            {
                subjects.add(mail.getSubject());
            }
        }
        // The subject is "Task started: " followed by the task's name.
        assertTrue(subjects.toString(), subjects.contains("Task started: " + task.getName()));
    }
}
