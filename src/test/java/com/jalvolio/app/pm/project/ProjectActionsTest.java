/*
 * Drives the project form through the test UI as two users. An administrator schedules a started
 * program's project and then closes it. A manager is refused scheduling for two reasons and is not
 * offered Close. Each test logs in and builds its data through PgmTestData. It then opens the
 * project's form from the program's Projects tab, presses buttons, answers the dialogs and checks
 * the stored status by reloading the project.
 */
package com.jalvolio.app.pm.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.pm.PgmTestData;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.form.BaseForm;

import java.util.Date;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A program manager schedules the projects of a started program and a program administrator
 * closes them, from the project's form (Program Management > Programs > All Programs, the
 * program, its Projects tab, the project's row: Schedule, Close: Project).
 */
public class ProjectActionsTest
{
    /**
     * Navigation path handed to PgmTestData.open to reach the program's row before the Projects
     * tab is opened.
     */
    private static final String[] ALL_PROGRAMS = { "Programs", "All Programs" };

    @BeforeClass
    public static void users() throws Exception
    {
        // The role is created before the user who holds it, so the user can be given it.
        PgmTestData.role("Program Administrator");
        PgmTestData.user("pgm.admin", "Program Manager,Program Administrator");
        PgmTestData.user("pgm.manager", "Program Manager");
    }

    @After
    public void close()
    {
        // Runs after every test, so each test starts from its own login rather than the previous
        // test's screens.
        TestUI.close();
    }

    private static Project startedProject(String name, String owner, boolean assign) throws Exception
    {
        // The program is started and committed before its project is returned, which puts the
        // project in the state that Schedule works on.
        Program program = PgmTestData.program(name, owner, assign, 2);
        program.start();
        program.commit();
        // Returns whichever project the program's iterator yields first.
        return program.getProjects().iterator().next();
    }

    private static BaseForm projectForm(Project project) throws Exception
    {
        // Opens the program from All Programs, then the project's row on that program's Projects
        // tab, and returns the project's form.
        return PgmTestData.openRelated(PgmTestData.open(project.getProgram(), ALL_PROGRAMS), "Projects", project);
    }

    @Test
    public void scheduleThenCloseProject() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "pgm.admin");
        Project project = startedProject("Schedule and close", "pgm.admin", true);

        BaseForm form = projectForm(project);
        PgmTestData.press(form, "Schedule");
        // Messages print as a bracketed list, hence the leading bracket; the full text is also the
        // failure message, so a wrong dialog shows what it said.
        assertTrue(TestUI.messages().toString(), TestUI.messages().toString().startsWith("[Project Scheduled:"));
        assertEquals("it starts today", "On Track", PgmTestData.reload(project).getStatus());
        // Dismisses the message dialog before the next button is pressed on the same form.
        TestUI.press("Ok");

        PgmTestData.press(form, "Close: Project");
        // Yes confirms the close; the prompt that follows takes the reason.
        TestUI.press("Yes");
        PgmTestData.prompt("no longer needed");
        project = PgmTestData.reload(project);
        assertEquals("Closed", project.getStatus());
        // Closing the project must also close each of its undeleted tasks.
        for (Task task : project.getUndeletedTasks())
        {
            assertEquals("Closed", task.getStatus());
        }
    }

    @Test
    public void scheduleRefusedWithUnassignedTasksOrPastStartAndCloseOnlyForAdministrators() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "pgm.manager");
        // With assign set to false the tasks stay unassigned, and the error below counts two of
        // them.
        Project project = startedProject("Unassigned tasks", "pgm.manager", false);

        BaseForm form = projectForm(project);
        PgmTestData.press(form, "Schedule");
        assertEquals("[Error: The project cannot be scheduled. You have 2 unassigned task(s).]", TestUI.messages().toString());
        assertEquals("Unscheduled", PgmTestData.reload(project).getStatus());
        TestUI.press("Ok");

        Project late = startedProject("Start date passed", "pgm.manager", true);
        // Two days back: 2 × 24 × 3600 × 1000 = 172,800,000 ms. The long literal makes the product
        // a long. The change is committed so the form reads the past date.
        late.setStartDate(new Date(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));
        late.commit();
        PgmTestData.press(projectForm(late), "Schedule");
        assertEquals("[Error: Project is currently scheduled on a date in the past. Please change the date to a future date and then schedule the Project.]", TestUI.messages().toString());
        assertEquals("Unscheduled", PgmTestData.reload(late).getStatus());
        TestUI.press("Ok");

        Project running = PgmTestData.runningProject("Not an administrator", "pgm.manager", 1);
        form = projectForm(running);
        try
        {
            PgmTestData.press(form, "Close: Project");
            // The IllegalStateException is not an AssertionError, so it escapes the catch and
            // fails the test. The test passes only when press itself fails with an AssertionError.
            throw new IllegalStateException("Close offered to a program manager");
        }
        catch (AssertionError expected)
        {
            // no enabled Close button
        }
    }
}
