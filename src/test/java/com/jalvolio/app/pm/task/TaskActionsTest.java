/*
 * Drives a task's form from Program Management > Tasks through the test UI. Tasks come from
 * running projects that PgmTestData builds for pgm.manager. The tests press Start, Mark Complete,
 * Assign..., Delete and the Rules tab's Create..., then reload the task to check its stored
 * status, dates, assignee or rules. Other tests check the Tasks menu: its All Tasks list after a
 * switch from Reports, after the menu is refreshed, and after a new task is saved. One checks that
 * a participant's menu counts match her own lists. Each test logs in first, and the UI is closed
 * after every test.
 */
package com.jalvolio.app.pm.task;

import com.jalvolio.ui.form.FormDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.module.ProgramManagementModule;
import com.jalvolio.ui.module.report.ClarityModule;
import com.jalvolio.app.pm.PgmTestData;
import com.jalvolio.model.pm.Party;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.model.pm.TaskRule;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.PopupListDialog;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.misc.expression.ExtendedExpressionTableControl;
import com.jalvolio.ui.module.report.ReportsTest;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.util.BusinessCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import nextapp.echo2.app.TextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The assignee works on the tasks of a running project from the task's form (Program Management >
 * Tasks > All Tasks, the task's row): Start, Mark Complete, Assign..., Delete.
 */
public class TaskActionsTest
{
    /**
     * Menu path to the All Tasks list, from which a task's form is opened.
     */
    private static final String[] ALL_TASKS = { "Tasks", "All Tasks" };

    @BeforeClass
    public static void users() throws Exception
    {
        PgmTestData.user("pgm.manager", "Program Manager");
        PgmTestData.user("pgm.member", "Project Participant");
    }

    @After
    public void close()
    {
        TestUI.close();
    }

    private static List<Task> tasks(String name, int count) throws Exception
    {
        // The tasks come from a running project owned by pgm.manager; count is how many tasks are
        // asked for.
        Project project = PgmTestData.runningProject(name, "pgm.manager", count);
        // The tasks are copied into a list so tests can index them with get.
        return new ArrayList<Task>(project.getUndeletedTasks());
    }

    @Test
    public void startThenCompleteTask() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "pgm.manager");
        Task task = tasks("Start and complete", 1).get(0);
        // A task of a running project is Scheduled before Start is pressed.
        assertEquals("Scheduled", task.getStatus());

        BaseForm form = PgmTestData.open(task, ALL_TASKS);
        PgmTestData.press(form, "Start");
        task = PgmTestData.reload(task);
        assertEquals("On Track", task.getStatus());
        // Start sets the actual start date as well as the status.
        assertNotNull(task.getActualStartDate());

        PgmTestData.press(form, "Mark Complete");
        PgmTestData.prompt("all done");
        task = PgmTestData.reload(task);
        assertEquals("Complete", task.getStatus());
        // Mark Complete sets the percent complete to 100.
        assertEquals(Integer.valueOf(100), task.getPercentComplete());
        // With one task, completing it completes the project.
        assertEquals("the only task is complete, so is the project", "Complete", task.getProject().getStatus());
    }

    /**
     * A task counted in hours, started at the start of the workday a week ago, is marked complete:
     * its actual duration runs from its actual start to now, whole workdays included.
     */
    @Test
    public void actualDurationInHoursCountsTheWorkdaysSinceTheStart() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "pgm.manager");
        Task task = tasks("Hours", 1).get(0);
        BusinessCalendar calendar = new BusinessCalendar();
        Calendar weekAgo = Calendar.getInstance();
        // Seven calendar days back from now.
        weekAgo.add(Calendar.DATE, -7);
        task.setDurationUnits(Task.DURATION_UNITS_HOURS);
        // The status and actual start are set directly, so Mark Complete treats the task as
        // started a week ago.
        task.setStatus("On Track");
        // Starting at the start of the workday counts that first day whole.
        task.setActualStartDate(calendar.getStartOfDay(weekAgo.getTime()));
        task.saveOrUpdate();
        PersistenceService.getInstance().commit();

        BaseForm form = PgmTestData.open(task, ALL_TASKS);
        PgmTestData.press(form, "Mark Complete");
        PgmTestData.prompt("all done");
        task = PgmTestData.reload(task);
        assertEquals("Complete", task.getStatus());
        // The workday length is converted to hours. For example, 480 minutes gives 8 hours, so the
        // bound below is 24 hours.
        double workdayHours = calendar.getWorkdayLengthMinutes() / 60.0;
        // A week back includes several workdays. Three workday lengths is a lower bound that the
        // actual duration in hours must exceed.
        assertTrue(task.getActualDuration() + " hours", task.getActualDuration() > 3 * workdayHours);
    }

    @Test
    public void assignTaskToAnotherUser() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "pgm.manager");
        Task task = tasks("Assign", 1).get(0);

        BaseForm form = PgmTestData.open(task, ALL_TASKS);
        PgmTestData.press(form, "Assign...");
        PopupListDialog users = TestUI.find(PopupListDialog.class);
        BaseTable table = TestUI.find(users, BaseTable.class, null);
        // the user name column's search field, then Enter
        TextField username = TestUI.findAll(table, TextField.class).get(1);
        TestUI.type(username, "pgm.member");
        // Raising the field's input action runs the column search.
        username.processInput(TextField.INPUT_ACTION, null);
        // Syncs the UI so the table is refreshed before its rows are counted.
        TestUI.sync();
        // One row means the search left only pgm.member.
        assertEquals(1, table.getRowCount());
        table.selectRow(0);
        PgmTestData.press(users, "Ok");
        // The task goes to the picked user once the dialog is closed with Ok.
        assertEquals("pgm.member", PgmTestData.reload(task).getAssignedUser().getUsername());
    }

    /** A task made in Program Management > Tasks (Create..., Save) is listed there. */
    @Test
    public void taskCreatedInTheTasksSubmoduleIsListed() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "pgm.manager");
        PgmTestData.click("Tasks");
        PgmTestData.press(TestUI.find(BaseTable.class), "Create...");
        // The newest form dialog is taken as the one Create... opened.
        List<FormDialog> dialogs = TestUI.findAll(TestUI.app().getDefaultWindow(), FormDialog.class);
        BaseForm form = dialogs.get(dialogs.size() - 1).getForm();
        form.getControl(Task.NAME).setValue("Collect quotes");
        PgmTestData.press(form, "Save");
        // Closing and logging in again makes the list be built anew rather than showing the open
        // table.
        TestUI.close();

        PgmTestData.login(PGMApplication.class, "pgm.manager");
        PgmTestData.click("Tasks");
        BaseTable table = TestUI.find(BaseTable.class);
        List<String> names = new ArrayList<String>();
        for (int row = 0; row < table.getRowCount(); row++)
        {
            // Collects the task names shown, so a failed check prints them.
            names.add(((Task) table.getObject(row)).getName());
        }
        assertTrue(names.toString(), names.contains("Collect quotes"));
    }

    /**
     * Back in Program Management from Reports, its tree works again: All Tasks lists the tasks,
     * each with its project by name.
     */
    @Test
    public void programManagementSelectedAgainAfterReports() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "pgm.manager");
        Task task = tasks("Back from reports", 1).get(0);
        // Switching to Reports and back is the case under test: the Program Management tree must
        // work after it is selected again.
        TestUI.selectModule(ClarityModule.class);
        TestUI.selectModule(ProgramManagementModule.class);
        PgmTestData.click(ALL_TASKS);
        BaseTable table = TestUI.find(BaseTable.class);
        List<String> projects = new ArrayList<String>();
        for (int row = 0; row < table.getRowCount(); row++)
        {
            // The project column's formatted value is compared with the project's name, so the row
            // must show the project by name.
            projects.add(table.getFormattedValueAt(row, Task.PROJECT));
        }
        assertTrue(projects.toString(), projects.contains(task.getProject().getName()));
    }

    /**
     * After a view of the Tasks menu (Scheduled) the menu is made again, as on a refresh: All
     * Tasks is still there and lists the tasks.
     */
    @Test
    public void tasksMenuRebuiltAfterAView() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "pgm.manager");
        Task task = tasks("Menu rebuilt", 1).get(0);
        // Clicking Scheduled shows a view of the Tasks menu; its parent is the Tasks node.
        AbstractTreeNode scheduled = PgmTestData.click("Tasks", "Scheduled");
        // Refreshing the parent rebuilds the menu, and syncing applies the rebuild before All
        // Tasks is clicked.
        scheduled.getParent().refresh();
        TestUI.sync();
        PgmTestData.click(ALL_TASKS);
        BaseTable table = TestUI.find(BaseTable.class);
        List<String> projects = new ArrayList<String>();
        for (int row = 0; row < table.getRowCount(); row++)
        {
            projects.add(table.getFormattedValueAt(row, Task.PROJECT));
        }
        assertTrue(projects.toString(), projects.contains(task.getProject().getName()));
    }

    /**
     * A participant's Tasks menu counts the tasks that her lists show: her 5 tasks of a project
     * with a team of two, not the other tasks (All Tasks, Scheduled).
     */
    @Test
    public void participantsTaskCountsAreHerLists() throws Exception
    {
        // The user is made in this test, since only this test needs her.
        PgmTestData.user("pgm.anna", "Project Participant");
        PgmTestData.login(PGMApplication.class, "pgm.manager");
        List<Task> tasks = tasks("Anna's tasks", 5);
        for (String member : new String[] { "pgm.anna", "pgm.member" })
        {
            // pgm.anna and pgm.member are added as User parties of the project that holds all five
            // tasks.
            Party party = Party.DEFINITION.newInstance();
            party.setType(Party.TYPE_USER);
            party.setUser(PgmTestData.byName(member));
            tasks.get(0).getProject().addParty(party);
            party.saveOrUpdate();
        }
        for (Task task : tasks)
        {
            task.setAssignedUser(PgmTestData.byName("pgm.anna"));
        }
        // Three tasks of another project that is not hers; they must not appear in her counts or
        // lists.
        tasks("Others' tasks", 3);
        // Closing the UI ends pgm.manager's session before pgm.anna logs in.
        TestUI.close();

        PgmTestData.login(PGMApplication.class, "pgm.anna");
        for (String node : new String[] { "All Tasks", "Scheduled" })
        {
            AbstractTreeNode counted = PgmTestData.click("Tasks", node);
            BaseTable table = TestUI.find(BaseTable.class);
            // a row changed (as a task saved on its form): the menu counts again
            table.fireTableChanged(BaseTableEvent.UPDATE, 0, 0);
            // The node label carries the count in brackets, for example "All Tasks (5)", and must
            // match the five rows listed.
            assertEquals(node + " (5)", counted.getDisplayValue().getTranslatedText());
            assertEquals(5, table.getRowCount());
        }
    }

    /**
     * A task's Rules > Create...: the type is picked from the rule types, and the rule is named by
     * its condition on the related task's status, value included.
     */
    @Test
    public void ruleNamedByItsTaskStatusCondition() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "pgm.manager");
        List<Task> tasks = tasks("Rules", 2);
        BaseForm form = PgmTestData.open(tasks.get(0), ALL_TASKS);
        PgmTestData.press(form, "Rules");
        for (BaseTable table : TestUI.findAll(form, BaseTable.class))
        {
            // Create... is pressed only on the visible TaskRule table, which is the Rules tab's
            // table.
            if (table.isVisible() && table.getBusinessObjectDefinition() == TaskRule.DEFINITION)
            {
                PgmTestData.press(table, "Create...");
            }
        }
        BaseForm rule = PgmTestData.lastForm();
        // The rule type is chosen from the select control's options.
        ReportsTest.choose((SelectControl) rule.getControl(TaskRule.TYPE), TaskRule.TYPE_CANNOT_START_UNTIL);
        rule.getControl(TaskRule.RELATED_TASK).setValue(tasks.get(1));
        // The condition is set as an expression on the related task's Status.
        TestUI.find(rule, ExtendedExpressionTableControl.class, null).setValue(Task.STATUS.isEqualTo("Complete"));
        PgmTestData.press(rule, "Save");
        TaskRule saved = PgmTestData.reload(tasks.get(0)).getRules().iterator().next();
        // The name is built from the type, the related task's name in quotes and the condition
        // with its value.
        assertEquals("Cannot start until \"" + tasks.get(1).getName() + "\" Status is equal to Complete.", saved.getName());
    }

    /** The start date cleared on a scheduled task's form, then Save: the task keeps no start date. */
    @Test
    public void startDateClearedOnTheTaskForm() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "pgm.manager");
        Task task = tasks("Start date cleared", 1).get(0);
        BaseForm form = PgmTestData.open(task, ALL_TASKS);
        PgmTestData.press(form, "Edit");
        DateControl startDate = (DateControl) form.getControl(Task.SCHEDULED_START_DATE);
        // The value is cleared, and the date change is then fired as the date picker would fire
        // it, so the form sees the cleared date.
        startDate.setValue(null);
        startDate.selectedDateChange(null);
        PgmTestData.press(form, "Save");
        // The messages are the failure text, so an error raised on Save shows if a start date
        // remains.
        assertNull(TestUI.messages().toString(), PgmTestData.reload(task).getScheduledStartDate());
    }

    @Test
    public void deleteTask() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "pgm.manager");
        List<Task> tasks = tasks("Delete", 2);

        BaseForm form = PgmTestData.open(tasks.get(0), ALL_TASKS);
        PgmTestData.press(form, "Delete");
        TestUI.press("Yes");
        // Delete marks the task as logically deleted; the reload still finds it.
        assertTrue(PgmTestData.reload(tasks.get(0)).isLogicallyDeleted());
        // The project's count of undeleted tasks drops from two to one.
        assertEquals(1, PgmTestData.reload(tasks.get(1)).getProject().getUndeletedTaskCount());
    }
}
