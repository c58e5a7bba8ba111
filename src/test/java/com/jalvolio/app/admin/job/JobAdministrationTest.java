package com.jalvolio.app.admin.job;

import static com.jalvolio.app.admin.AdminUI.value;
import static org.junit.Assert.assertEquals;

import com.jalvolio.app.VSMApplication;
import com.jalvolio.app.admin.AdminUI;
import com.jalvolio.app.admin.job.action.AbortJobAction;
import com.jalvolio.app.admin.job.action.DeleteJobAction;
import com.jalvolio.app.job.BulkUpdateJob;
import com.jalvolio.i18n.Message;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobDefinition;
import com.jalvolio.job.JobNotification;
import com.jalvolio.job.test.TestNewStyleJob;
import com.jalvolio.model.Country;
import com.jalvolio.or.AttributeValue;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.thread.TestJobs;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.tree.AbstractTreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import nextapp.echo2.app.SelectField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Administration > Jobs: the administrator saves the test job on the Jobs screen, without a date
 * (it runs at once) or at a time of day, and the job server runs it as him; he stops a running job
 * and deletes it.
 */
public class JobAdministrationTest
{
    private BaseTable _jobs;

    @Before
    public void open() throws Exception
    {
        TestUI.loginAdmin(VSMApplication.class);
        jobs();
    }

    /** Clicks Jobs > All Jobs in the menu: the table lists all jobs as they are now. */
    private void jobs()
    {
        JobSubModule jobs = TestUI.selectSubModule(JobSubModule.class);
        for (AbstractTreeNode node : jobs.getSubModuleRoot().getChildren())
        {
            if (node.getDisplayValue().getTranslatedText().startsWith("All Jobs"))
            {
                node.setSelected();
            }
        }
        TestUI.sync();
        _jobs = jobs.getTable();
    }

    @After
    public void close()
    {
        TestUI.close();
    }

    /** Create... with the test job (sleep, iterations, Should Fail false); the form, not yet saved. */
    private JobForm create(String sleep, String iterations)
    {
        AdminUI.press(_jobs.getInsertDataAction());
        JobForm form = (JobForm) AdminUI.form();
        form.getJob().setValue(JobDefinition.select().where(JobDefinition.CLASS_NAME.isEqualTo(TestNewStyleJob.class.getName())).execute().get(0));
        form.showSelectedJobDetails();
        // the job's own form takes the place of this one
        form = (JobForm) AdminUI.form();
        form.getParameterControlsByName().get("Sleep for").setValue(sleep);
        form.getParameterControlsByName().get("Iterations").setValue(iterations);
        form.getParameterControlsByName().get("Should Fail").setValue("false");
        return form;
    }

    private static long save(JobForm form)
    {
        AdminUI.press(form, "Save");
        assertEquals("[Job Submitted: Your job has been submitted to the job server.]", TestUI.messages().toString());
        TestUI.dismiss();
        form.close();
        TestUI.sync();
        return ((Job) form.getObject()).getId();
    }

    /** The job server runs the job (on a thread of its own, the screens stay on this one); its end. */
    private static Future<Integer> run(final long id)
    {
        return Executors.newSingleThreadExecutor().submit(new Callable<Integer>()
        {
            public Integer call() throws Exception
            {
                return TestJobs.runScheduler(id);
            }
        });
    }

    /** A choice in a select of the time, as the browser sends it with the next request. */
    private static void choose(SelectField field, int index, boolean action)
    {
        field.processInput(SelectField.SELECTION_CHANGED_PROPERTY, new int[] { index });
        if (action)
        {
            field.processInput(SelectField.INPUT_ACTION, null);
        }
    }

    @Test
    public void savedJobsRunAsTheirUserAtOnceOrAtTheTimeGiven() throws Exception
    {
        long now = save(create("0", "1"));
        assertEquals("admin", value("SELECT USERNAME FROM JOB WHERE JOB_ID = ?", now));
        assertEquals(Job.COMPLETED_SUCCESSFULLY, run(now).get().intValue());
        jobs();
        assertEquals("Completed Successfully", TestUI.text(TestUI.find(_jobs, nextapp.echo2.app.Component.class, "Completed Successfully")));

        // 10:15 AM: the hour chosen while the date typed before it reaches the server
        JobForm form = create("0", "1");
        List<SelectField> time = TestUI.findAll(form.getControl(Job.NEXT_EXECUTION), SelectField.class);
        choose(time.get(0), 9, false);
        Thread.sleep(250); // the date field ignores text typed within 200 ms of its last change
        TestUI.type(((DateControl) form.getControl(Job.NEXT_EXECUTION)).getDateField().getTextField(), "12/13/2040");
        time.get(0).processInput(SelectField.INPUT_ACTION, null);
        choose(time.get(1), 15, true);
        choose(time.get(2), 0, true);
        long later = save(form);
        assertEquals("2040-12-13 10:15:00.0", value("SELECT NEXT_EXECUTION FROM JOB WHERE JOB_ID = ?", later));
    }

    @Test
    public void aRunningJobIsStoppedAndThenDeleted() throws Exception
    {
        long id = save(create("500", "200"));
        Future<Integer> running = run(id);
        while (!String.valueOf(Job.RUNNING).equals(value("SELECT STATUS FROM JOB WHERE JOB_ID = ?", id)))
        {
            Thread.sleep(200);
            TestUI.sync();
        }
        jobs();
        AdminUI.select(_jobs, id);
        AdminUI.press(_jobs, AbortJobAction.class);
        TestUI.press("Ok");
        assertEquals(Job.ABORTED, running.get().intValue());
        jobs();

        AdminUI.select(_jobs, id);
        AdminUI.press(_jobs, DeleteJobAction.class);
        TestUI.press("Yes");
        assertEquals("0", value("SELECT COUNT(*) FROM JOB WHERE JOB_ID = ?", id));
    }

    /** A bulk update job that includes the logically deleted rows shows it so on its form. */
    @Test
    public void aBulkUpdateJobShowsItsLogicalDeletesSetting() throws Exception
    {
        long id = TestUI.headless(new Callable<Long>()
        {
            public Long call() throws Exception
            {
                Job job = Job.createJob(BulkUpdateJob.class.getName());
                job.addParameter(BulkUpdateJob.BUSINESS_OBJECT_PARAM_NAME.getUnTranslatedText(), Country.DEFINITION.getClassName());
                job.addParameter(BulkUpdateJob.WHERE_PARAM_NAME.getUnTranslatedText(), Country.NAME.startsWith("Domin").toXML());
                job.addAttributeValueParameter(BulkUpdateJob.ATRRIBUTE_VALUES_PARAM_NAME.getUnTranslatedText(),
                    new ArrayList<AttributeValue>(Collections.singletonList(new AttributeValue(Country.DIAL_CODE, "1-767"))));
                job.addParameter(BulkUpdateJob.SHOW_LOGICAL_DELETES_PARAM_NAME.getUnTranslatedText(), "true");
                job.submit();
                return job.getId();
            }
        });
        JobForm form = (JobForm) AdminUI.open(_jobs, id);
        FormControl shown = form.getParameterControlsByName().get(BulkUpdateJob.SHOW_LOGICAL_DELETES_PARAM_NAME.getUnTranslatedText());
        assertEquals("Show Logical Deletes: true", shown.getLabel().getTranslatedText() + ": " + shown.getValue());
    }

    /** A user added to a job's notification is told in the inbox when the job ends. */
    @Test
    public void aUserAddedToTheNotificationIsToldOfTheEnd() throws Exception
    {
        Job job = Job.createJob(TestNewStyleJob.class.getName());
        job.addParameter(Message.SLEEP_FOR.getUnTranslatedText(), "0");
        job.addParameter(Message.ITERATIONS.getUnTranslatedText(), "1");
        job.addParameter(Message.SHOULD_FAIL.getUnTranslatedText(), "false");
        JobNotification notification = JobNotification.DEFINITION.newInstance();
        notification.addUser(TestUI.app().getApplicationUser());
        job.addSubscriber(notification);
        job.submit();
        PersistenceService.getInstance().commit();
        long id = job.getId();
        assertEquals(Job.COMPLETED_SUCCESSFULLY, run(id).get().intValue());
        // the subscribers are told after the job's end is stored
        String told = null;
        for (int i = 0; i < 50 && told == null; i++)
        {
            Thread.sleep(200);
            told = value("SELECT u.USERNAME FROM INBOX_ITEM i JOIN INBOX_ITEM_OBJECT o ON o.INBOX_ITEM_ID = i.INBOX_ITEM_ID"
                + " JOIN APPLICATION_USER u ON u.AU_ID = i.TO_ID WHERE o.OBJECT_ID = ?", String.valueOf(id));
        }
        assertEquals("admin", told);
    }
}
