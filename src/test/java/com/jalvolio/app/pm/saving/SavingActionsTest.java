/*
 * Drives a saving's Approve and Reject actions through its form. Savings are built in the model
 * with a title, project, approver and a projected saving of 1000.0, then committed. savingForm
 * reaches the form through the program, the project and the project's Savings tab. One test has
 * the approver decide two savings, entering a comment at each prompt. The other has a user who is
 * not the approver find neither action offered and the saving left pending.
 */
package com.jalvolio.app.pm.saving;

import static org.junit.Assert.assertEquals;

import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.pm.PgmTestData;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Saving;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.form.BaseForm;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The approver of a project's saving approves or rejects it from the saving's form (the program,
 * its Projects tab, the project, its Savings tab, the saving: Approve / Reject, with comments).
 */
public class SavingActionsTest
{
    /**
     * Menu path used to open the program before its Projects tab.
     */
    private static final String[] ALL_PROGRAMS = { "Programs", "All Programs" };

    @BeforeClass
    public static void users() throws Exception
    {
        PgmTestData.user("pgm.manager", "Program Manager");
        // Both users are Program Managers; they differ only in which one is named the approver.
        PgmTestData.user("pgm.approver", "Program Manager");
    }

    @After
    public void close()
    {
        TestUI.close();
    }

    private static Saving saving(Project project, String title, String approver) throws Exception
    {
        // Built and committed in the model, so each saving exists before its form is opened.
        Saving saving = Saving.DEFINITION.newInstance();
        saving.setTitle(title);
        saving.setProject(project);
        // The approver is looked up by user name, and only that user is offered Approve and
        // Reject.
        saving.setApprover(PgmTestData.byName(approver));
        saving.setProjectedSaving(1000.0);
        saving.saveOrUpdate();
        saving.commit();
        return saving;
    }

    private static BaseForm savingForm(Saving saving) throws Exception
    {
        Project project = saving.getProject();
        BaseForm form = PgmTestData.openRelated(PgmTestData.open(project.getProgram(), ALL_PROGRAMS), "Projects", project);
        return PgmTestData.openRelated(form, "Savings", saving);
    }

    @Test
    public void approveAndRejectSavings() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "pgm.approver");
        Project project = PgmTestData.runningProject("Savings", "pgm.approver", 1);
        Saving approved = saving(project, "Volume discount", "pgm.approver");
        Saving rejected = saving(project, "Wishful thinking", "pgm.approver");
        // A saving made this way starts out pending.
        assertEquals("pending", approved.getStatus());

        BaseForm form = savingForm(approved);
        PgmTestData.press(form, "Approve");
        // The prompt takes the approval comment; the status is checked on a reloaded saving.
        PgmTestData.prompt("good deal");
        assertEquals("approved", PgmTestData.reload(approved).getStatus());

        // A fresh form is opened for the second saving, since the first form belongs to the
        // approved one.
        PgmTestData.press(savingForm(rejected), "Reject");
        PgmTestData.prompt("not real");
        assertEquals("rejected", PgmTestData.reload(rejected).getStatus());
    }

    @Test
    public void onlyTheApproverDecidesAPendingSaving() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "pgm.manager");
        Project project = PgmTestData.runningProject("Savings of others", "pgm.manager", 1);
        // The approver is pgm.approver while pgm.manager is logged in, so neither action should be
        // offered.
        Saving saving = saving(project, "For someone else", "pgm.approver");
        BaseForm form = savingForm(saving);
        for (String action : new String[] { "Approve", "Reject" })
        {
            try
            {
                PgmTestData.press(form, action);
                // Not an AssertionError, so it escapes the catch and fails the test; each action
                // passes only when press fails with an AssertionError.
                throw new IllegalStateException(action + " offered to a user who is not the approver");
            }
            catch (AssertionError expected)
            {
                // not offered
            }
        }
        // Since neither action ran, the stored status stays pending.
        assertEquals("pending", PgmTestData.reload(saving).getStatus());
    }
}
