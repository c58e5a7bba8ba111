/*
 * Tests closing project issues from the issue's form. Issues are stored and committed directly
 * with a chosen creator. They are reached through the UI by opening the program from All Programs,
 * its project from the Projects tab and the issue from the Issues tab. Close... is pressed there
 * and its comment prompt answered, and results are read back by reloading the issue. When Close...
 * is not offered, pressing it raises an AssertionError, which one test expects. Two users with the
 * same role are made once for the class, and the UI is closed after each test.
 */
package com.jalvolio.app.pm.issue;

import static org.junit.Assert.assertTrue;
import java.util.List;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.form.FormDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.pm.PgmTestData;
import com.jalvolio.model.pm.Issue;
import com.jalvolio.model.pm.Project;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.form.BaseForm;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The user who raised an open issue of a project closes it from the issue's form (the program,
 * its Projects tab, the project, its Issues tab, the issue: Close..., with comments).
 */
public class CloseIssueActionTest
{
    /**
     * Navigation labels that lead to the program list.
     */
    private static final String[] ALL_PROGRAMS = { "Programs", "All Programs" };

    @BeforeClass
    public static void users() throws Exception
    {
        PgmTestData.user("pgm.manager", "Program Manager");
        PgmTestData.user("pgm.other", "Program Manager");
    }

    /**
     * Made open with the given creator and committed, so the UI session that opens it later sees
     * it.
     */
    private static Issue issue(Project project, String name, String creator) throws Exception
    {
        Issue issue = Issue.DEFINITION.newInstance();
        issue.setName(name);
        issue.setProject(project);
        issue.setStatus("Open");
        issue.setCreatedBy(PgmTestData.byName(creator));
        issue.saveOrUpdate();
        issue.commit();
        return issue;
    }

    private static BaseForm issueForm(Project project, Issue issue) throws Exception
    {
        // The program form is opened first and the project is reached from its Projects tab, so
        // the issue form is opened from the project's form.
        BaseForm form = PgmTestData.openRelated(PgmTestData.open(project.getProgram(), ALL_PROGRAMS), "Projects", project);
        return PgmTestData.openRelated(form, "Issues", issue);
    }

    @After
    public void close()
    {
        TestUI.close();
    }

    @Test
    public void closeIssue() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "pgm.manager");
        Project project = PgmTestData.runningProject("Issues", "pgm.manager", 1);
        Issue issue = issue(project, "Supplier late", "pgm.manager");

        PgmTestData.press(issueForm(project, issue), "Close...");
        // Answers the comment prompt that Close... opens.
        PgmTestData.prompt("supplier delivered");
        issue = PgmTestData.reload(issue);
        assertEquals("Closed", issue.getStatus());
        // Closing also stamps a closed date, not just the status.
        assertNotNull(issue.getClosedDate());
    }

    /**
     * The project's Issues tab: Create..., the issue's form (its fields from the default layout),
     * Save: the issue is stored with its values and listed by its name, then closed.
     */
    @Test
    public void raiseIssueFromTheProjectThenCloseIt() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "pgm.manager");
        Project project = PgmTestData.runningProject("Raised issues", "pgm.manager", 1);
        BaseForm form = PgmTestData.openRelated(PgmTestData.open(project.getProgram(), ALL_PROGRAMS), "Projects", project);
        PgmTestData.press(form, "Issues");
        BaseTable issues = null;
        // Keeps the last visible table listing issues, so hidden tables of other tabs are skipped.
        for (BaseTable table : TestUI.findAll(form, BaseTable.class))
        {
            issues = table.isVisible() && table.getBusinessObjectDefinition() == Issue.DEFINITION ? table : issues;
        }
        // The issue name is shown as a link in the list.
        assertTrue(issues.isHyperlink(Issue.NAME));
        PgmTestData.press(issues, "Create...");
        // The newest form dialog is the one Create... just opened.
        List<FormDialog> dialogs = TestUI.findAll(TestUI.app().getDefaultWindow(), FormDialog.class);
        BaseForm issueForm = dialogs.get(dialogs.size() - 1).getForm();
        issueForm.getControl(Issue.NAME).setValue("Late delivery");
        issueForm.getControl(Issue.SEVERITY).setValue("High");
        issueForm.getControl(Issue.STATUS).setValue("Open");
        PgmTestData.press(issueForm, "Save");

        // Reloaded so the issues read are those stored by the dialog's Save.
        project = PgmTestData.reload(project);
        assertEquals(1, project.getIssues().size());
        Issue issue = project.getIssues().iterator().next();
        assertEquals("Late delivery", issue.getName());
        assertEquals("High", issue.getSeverity());
        // A fresh session before closing, so the issue is reached by navigation with its stored
        // values.
        TestUI.close();
        PgmTestData.login(PGMApplication.class, "pgm.manager");
        PgmTestData.press(issueForm(project, issue), "Close...");
        PgmTestData.prompt("delivered");
        assertEquals("Closed", PgmTestData.reload(issue).getStatus());
    }

    @Test
    public void onlyTheUserWhoRaisedAnOpenIssueClosesIt() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "pgm.manager");
        Project project = PgmTestData.runningProject("Issues of others", "pgm.manager", 1);
        Issue others = issue(project, "Raised by someone else", "pgm.other");
        // Closed through the model before any UI is opened, so Close... is checked on an issue
        // that is no longer open.
        Issue closed = issue(project, "Closed already", "pgm.manager");
        closed.close();
        closed.commit();
        for (Issue issue : new Issue[] { others, closed })
        {
            try
            {
                // If Close... is offered and pressed, the IllegalStateException is not an
                // AssertionError, so it escapes the catch and fails the test.
                PgmTestData.press(issueForm(project, issue), "Close...");
                throw new IllegalStateException("Close offered for " + issue.getName());
            }
            catch (AssertionError expected)
            {
                // not offered
            }
            // A fresh session for each issue, so the form opened for the next one is not stacked
            // on the last one.
            TestUI.close();
            PgmTestData.login(PGMApplication.class, "pgm.manager");
        }
        // The issue raised by the other user was not closed.
        assertEquals("Open", PgmTestData.reload(others).getStatus());
    }
}
