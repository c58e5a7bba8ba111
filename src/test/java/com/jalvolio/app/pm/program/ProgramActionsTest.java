/*
 * Tests a program manager's actions on programs through the All Programs list and the program
 * form. These cover creating a program, starting and closing it, status rollup, objectives, window
 * titles and change history. Programs are built by PgmTestData.program, and forms are opened from
 * the All Programs list. Results are checked by reloading objects, reading the UI's messages or
 * counting rows through JDBCUtil. The UI is closed after each test.
 */
package com.jalvolio.app.pm.program;

import java.util.List;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.form.FormDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.module.ProgramManagementModule;
import com.jalvolio.app.pm.PgmTestData;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Objective;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.form.control.ControlLabel;
import com.jalvolio.ui.form.BaseForm;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A program manager starts and closes programs from the program's form (Program Management >
 * Programs > All Programs, the program's row, Start / Close Program).
 */
public class ProgramActionsTest
{
    /**
     * Navigation labels that lead to the program list.
     */
    private static final String[] ALL_PROGRAMS = { "Programs", "All Programs" };

    @BeforeClass
    public static void users() throws Exception
    {
        PgmTestData.user("pgm.manager", "Program Manager");
    }

    @After
    public void close()
    {
        TestUI.close();
    }

    /**
     * Programs > All Programs, Create...: a program without a name is refused; one with a name is
     * listed by its name, which opens it.
     */
    @Test
    public void newProgramNeedsANameAndIsListedByIt() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "pgm.manager");
        PgmTestData.click(ALL_PROGRAMS);
        BaseTable table = TestUI.find(BaseTable.class);
        PgmTestData.press(table, "Create...");
        // The newest form dialog is the new program's form.
        List<FormDialog> dialogs = TestUI.findAll(TestUI.app().getDefaultWindow(), FormDialog.class);
        BaseForm form = dialogs.get(dialogs.size() - 1).getForm();
        PgmTestData.press(form, "Save");
        // Saving with no name gives a message that names the Name field.
        assertTrue(TestUI.messages().toString(), TestUI.messages().toString().contains("Name"));
        // The refused save left no nameless program row in the table.
        assertEquals(0, JDBCUtil.executeCount("SELECT COUNT(*) FROM PROGRAM WHERE NAME IS NULL"));
        // Dismisses the message so the same form can be saved again with a name.
        TestUI.press("Ok");
        form.getControl(Program.NAME).setValue("Savings 2027");
        PgmTestData.press(form, "Save");
        // A fresh session, so the list is loaded again from storage.
        TestUI.close();

        PgmTestData.login(PGMApplication.class, "pgm.manager");
        PgmTestData.click(ALL_PROGRAMS);
        table = TestUI.find(BaseTable.class);
        assertTrue(table.isHyperlink(Program.NAME));
        List<String> names = new java.util.ArrayList<String>();
        for (int row = 0; row < table.getRowCount(); row++)
        {
            // Row values are read as text, so a null cell reads as "null" and does not match.
            names.add(String.valueOf(table.getValueAt(row, Program.NAME)));
        }
        assertTrue(names.toString(), names.contains("Savings 2027"));
    }

    @Test
    public void startThenCloseProgram() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "pgm.manager");
        Program program = PgmTestData.program("Start and close", "pgm.manager", true, 2);
        Project project = program.getProjects().iterator().next();
        // A complete milestone holding a completed task, so the close below can be seen leaving
        // both as they are.
        Milestone done = Milestone.DEFINITION.newInstance();
        done.setName("Done already");
        done.setProject(project);
        done.setStatus("Complete");
        project.addMilestone(done);
        done.saveOrUpdate();
        Task doneTask = project.getUndeletedTasks().iterator().next();
        doneTask.setStatus("Complete");
        done.addTask(doneTask);
        doneTask.commit();

        BaseForm form = PgmTestData.open(program, ALL_PROGRAMS);
        PgmTestData.press(form, "Start");
        // Exact text of the one message that Start gives.
        assertEquals("[Program Started: Program Started]", TestUI.messages().toString());
        assertEquals("On Track", PgmTestData.reload(program).getStatus());
        // The message is dismissed before the next action on the same form.
        TestUI.press("Ok");

        // Close asks to confirm and then asks for a comment, answered in that order.
        PgmTestData.press(form, "Close: Program");
        TestUI.press("Yes");
        PgmTestData.prompt("finished early");
        program = PgmTestData.reload(program);
        assertEquals("Closed", program.getStatus());
        assertTrue(program.getEndDate() != null);
        for (Task task : PgmTestData.reload(project).getUndeletedTasks())
        {
            // Every undeleted task of the project is closed except the one already complete.
            assertEquals(task.getId().equals(doneTask.getId()) ? "Complete" : "Closed", task.getStatus());
        }
        assertEquals("Closed", PgmTestData.reload(project).getStatus());
        assertEquals("a complete milestone stays complete", "Complete", PgmTestData.reload(done).getStatus());
    }

    /** Closing a program tracks a status change to Closed for its open milestone, none for its complete one. */
    @Test
    public void closeProgramTracksOnlyTheMilestonesItCloses() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "pgm.manager");
        Program program = PgmTestData.program("Close tracking", "pgm.manager", true, 2);
        Project project = program.getProjects().iterator().next();
        // No status is set, so this milestone is still open when the program is closed.
        Milestone open = Milestone.DEFINITION.newInstance();
        open.setName("Open");
        open.setProject(project);
        project.addMilestone(open);
        open.saveOrUpdate();
        Milestone done = Milestone.DEFINITION.newInstance();
        done.setName("Done already");
        done.setProject(project);
        done.setStatus("Complete");
        project.addMilestone(done);
        done.saveOrUpdate();
        Task doneTask = project.getUndeletedTasks().iterator().next();
        doneTask.setStatus("Complete");
        done.addTask(doneTask);
        doneTask.commit();

        BaseForm form = PgmTestData.open(program, ALL_PROGRAMS);
        PgmTestData.press(form, "Start");
        TestUI.press("Ok");
        PgmTestData.press(form, "Close: Program");
        TestUI.press("Yes");
        PgmTestData.prompt("finished early");
        assertEquals("Complete", PgmTestData.reload(done).getStatus());
        // Counts change-tracking rows for one milestone whose new value is Closed.
        String closed = "SELECT COUNT(*) FROM FIELD_TRACKING WHERE TABLE_NAME = ? AND TABLE_ID = ? AND FIELD_NEW_VALUE = 'Closed'";
        // The milestone table name is upper-cased before it is matched against the tracked table
        // name.
        String table = Milestone.DEFINITION.getTableMapping().toUpperCase();
        // One Closed change for the open milestone and none for the complete one.
        assertEquals(1, JDBCUtil.executeQuery(closed, table, open.getId().toString()).getRow(0).getInt(0));
        assertEquals(0, JDBCUtil.executeQuery(closed, table, done.getId().toString()).getRow(0).getInt(0));
    }

    /** A program's window, its project's and its task's are titled by their names. */
    @Test
    public void windowsAreTitledByName() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "pgm.manager");
        Program program = PgmTestData.program("Titled", "pgm.manager", true, 1);
        Project project = program.getProjects().iterator().next();
        BaseForm form = PgmTestData.openRelated(PgmTestData.open(program, ALL_PROGRAMS), "Projects", project);
        PgmTestData.openRelated(form, "Tasks", project.getUndeletedTasks().iterator().next());
        List<String> titles = new java.util.ArrayList<String>();
        // Titles are collected in the order the dialogs are found in the default window: program,
        // project, then task.
        for (FormDialog dialog : TestUI.findAll(TestUI.app().getDefaultWindow(), FormDialog.class))
        {
            titles.add(dialog.getTitle());
        }
        assertEquals("[Program - Titled, Project - Titled project 1, Task - Titled project 1 task 1]", titles.toString());
    }

    /** A program's Change History tab (shown to an administrator) opens and lists the program's changes (Start). */
    @Test
    public void changeHistoryOpens() throws Exception
    {
        // The System Administrator role is what shows the Change History tab.
        PgmTestData.user("pgm.admin", "Program Manager,System Administrator");
        PgmTestData.login(PGMApplication.class, "pgm.admin");
        Program program = PgmTestData.program("History", "pgm.admin", true, 1);
        TestUI.selectModule(ProgramManagementModule.class);
        BaseForm form = PgmTestData.open(program, ALL_PROGRAMS);
        PgmTestData.press(form, "Start");
        TestUI.press("Ok");
        PgmTestData.press(form, "Change History");
        BaseTable changes = null;
        // Keeps the last visible change-history table that has rows, so an empty or hidden one
        // does not count.
        for (BaseTable table : TestUI.findAll(form, BaseTable.class))
        {
            changes = table.isVisible() && table.getBusinessObjectDefinition() == FieldTracking.DEFINITION && table.getRowCount() > 0 ? table : changes;
        }
        assertTrue(String.valueOf(TestUI.messages()), changes != null);
        // The label's text includes the colon.
        assertEquals("Created by:", TestUI.find(form, ControlLabel.class, "Created by").getText());
    }

    @Test
    public void programStartsOnlyWithProjectsWhoseTasksAreAssigned() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "pgm.manager");
        Program empty = PgmTestData.program("No projects", "pgm.manager", true);
        Program unassigned = PgmTestData.program("Unassigned", "pgm.manager", false, 1, 0);

        PgmTestData.press(PgmTestData.open(empty, ALL_PROGRAMS), "Start");
        // Starting a program with no projects gives exactly this one error.
        assertEquals("[Error: The Program cannot be started as there are no projects in the program.]", TestUI.messages().toString());
        TestUI.press("Ok");

        PgmTestData.press(PgmTestData.open(unassigned, ALL_PROGRAMS), "Start");
        // The error for unassigned tasks lists each project by name.
        String message = TestUI.messages().toString();
        assertTrue(message, message.contains("The Program cannot be started:"));
        assertTrue(message, message.contains("Unassigned project 1"));
        assertTrue(message, message.contains("Unassigned project 2"));
        // The refused start leaves the program Unscheduled.
        assertEquals("Unscheduled", PgmTestData.reload(unassigned).getStatus());
    }

    /**
     * A program's Objectives, Create...: the objective is made with its type, priority and description, listed by
     * priority in those columns, and opened from its priority.
     */
    @Test
    public void objectivesMadeListedByPriorityAndOpened() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "pgm.manager");
        Program program = PgmTestData.program("Objectives", "pgm.manager", true);
        BaseForm form = PgmTestData.open(program, ALL_PROGRAMS);
        // Priority 2 is made first and priority 1 second, so the checks below show the list
        // ordered by priority rather than by creation.
        for (int priority = 2; priority > 0; priority--)
        {
            // The Objectives tab is selected again and its table found anew on each pass.
            PgmTestData.press(objectives(form), "Create...");
            BaseForm objective = PgmTestData.lastForm();
            objective.getControl(Objective.TYPE).setValue("Cost");
            objective.getControl(Objective.PRIORITY).setValue(priority);
            objective.getControl(Objective.DESCRIPTION).setValue("Objective " + priority);
            PgmTestData.press(objective, "Save");
        }
        TestUI.close();
        PgmTestData.login(PGMApplication.class, "pgm.manager");
        BaseTable table = objectives(PgmTestData.open(program, ALL_PROGRAMS));
        assertTrue(table.isHyperlink(Objective.PRIORITY));
        // Priority 1 is listed first even though it was created second.
        assertEquals("Objective 1", table.getValueAt(0, Objective.DESCRIPTION));
        assertEquals("Objective 2", table.getValueAt(1, Objective.DESCRIPTION));
        assertEquals("Cost", table.getValueAt(0, Objective.TYPE));
        // Acting on the first row opens that objective, and syncing lets its form open before it
        // is read.
        table.doActionPerformed(0);
        TestUI.sync();
        assertEquals("Objective 1", ((Objective) PgmTestData.lastForm().getObject()).getDescription());
    }

    /** The Objectives tab of the form, selected; its table. */
    private static BaseTable objectives(BaseForm form)
    {
        // The tab is pressed before the search, because only the selected tab's table is visible.
        PgmTestData.press(form, "Objectives");
        for (BaseTable table : TestUI.findAll(form, BaseTable.class))
        {
            if (table.isVisible() && table.getBusinessObjectDefinition() == Objective.DEFINITION)
            {
                return table;
            }
        }
        throw new AssertionError("no objectives table " + TestUI.messages());
    }

    /** A program with one project off track and one on track is off track. */
    @Test
    public void programOffTrackWhenAProjectIs() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "pgm.manager");
        Program program = PgmTestData.program("Off and on track", "pgm.manager", true, 1, 1);
        // The first project visited gets Off Track and every later one On Track, so exactly one
        // project is off track whatever order the projects come in.
        String status = "Off Track";
        for (Project project : program.getProjects())
        {
            project.setStatus(status);
            status = "On Track";
        }
        // The status is worked out again from the projects just changed, with nothing committed.
        program.updateStatus();
        assertEquals("Off Track", program.getStatus());
    }
}
