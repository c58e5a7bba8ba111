/*
 * Builds a project's team and milestones through its form. The form is opened as a logged-in user
 * and the test UI stands in for the user. The create helper selects a tab, finds the visible table
 * for a given business-object definition, presses Create... and returns the newest dialog's form.
 * The test fills and saves that form, then reloads the project to check what was stored. Other
 * tests cover parties of each type (user, group, business unit, supplier), a milestone's own team,
 * milestone filtering on the Tasks tab and the Gantt chart view. Milestones and tasks made
 * directly in the model are committed through PersistenceService before any form opens.
 */
package com.jalvolio.app.pm.project;

import com.jalvolio.model.pm.Task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.pm.PgmTestData;
import com.jalvolio.app.pm.party.PartyTable;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.pm.Party;
import com.jalvolio.model.pm.Project;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.control.PopupListDialog;
import com.jalvolio.app.pm.task.TaskGanttChart;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.misc.BaseCheckBox;
import com.jalvolio.or.PersistenceService;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The project's team and milestones, added from the project's form (its Team and Milestones
 * tabs, Create..., the new party's or milestone's form, Save).
 */
public class ProjectTeamAndMilestonesTest
{
    /**
     * Menu path used to open the program's row before the project is opened from its Projects tab.
     */
    private static final String[] ALL_PROGRAMS = { "Programs", "All Programs" };

    @BeforeClass
    public static void users() throws Exception
    {
        // Users are created once per class. A user holding both roles is used where one login must
        // both manage the project and be offered as a participant.
        PgmTestData.user("pgm.manager", "Program Manager");
        PgmTestData.user("pgm.member", "Project Participant");
        PgmTestData.user("pgm.lead", "Program Manager,Project Participant");
    }

    @After
    public void close()
    {
        // Closes the UI after every test so each test's login starts fresh.
        TestUI.close();
    }

    /** Selects the tab of the form, presses Create... of its table; returns the new object's form. */
    private static BaseForm create(BaseForm form, String tab, Object definition)
    {
        // Pressing the tab's name shows its content, so only that tab's table is visible for the
        // check below.
        PgmTestData.press(form, tab);
        for (BaseTable table : TestUI.findAll(form, BaseTable.class))
        {
            // Several tables may be on the form; the one wanted is the visible one whose
            // definition is the same object that was passed in.
            if (table.isVisible() && table.getBusinessObjectDefinition() == definition)
            {
                PgmTestData.press(table, "Create...");
                // Every form dialog in the default window is collected, and the last one is taken
                // as the one Create... just opened.
                List<FormDialog> dialogs = TestUI.findAll(TestUI.app().getDefaultWindow(), FormDialog.class);
                return dialogs.get(dialogs.size() - 1).getForm();
            }
        }
        // Reached when no visible table of that definition was found after the tab was selected.
        throw new AssertionError("no table in " + tab);
    }

    /** The form of a new running project of pgm.manager, who is logged in. */
    private static BaseForm managersProject(String name) throws Exception
    {
        PgmTestData.login(PGMApplication.class, "pgm.manager");
        // The project is made with the manager as owner, so the logged-in manager is offered its
        // actions.
        Project project = PgmTestData.runningProject(name, "pgm.manager", 1);
        return PgmTestData.openRelated(PgmTestData.open(project.getProgram(), ALL_PROGRAMS), "Projects", project);
    }

    /** A milestone "Quotes in" of the project (with the task, if any), committed. */
    private static Milestone milestone(Project project, Task task) throws Exception
    {
        // Built in the model rather than through the form, for the tests that need an existing
        // milestone.
        Milestone milestone = Milestone.DEFINITION.newInstance();
        milestone.setName("Quotes in");
        project.addMilestone(milestone);
        // The milestone is saved before a task is linked to it, and the commit below stores both
        // at once.
        milestone.saveOrUpdate();
        if (task != null)
        {
            milestone.addTask(task);
        }
        PersistenceService.getInstance().commit();
        return milestone;
    }

    @Test
    public void addTeamMemberAndMilestone() throws Exception
    {
        BaseForm form = managersProject("Team and milestones");
        // The form's object is the project, kept so it can be reloaded after the saves.
        Project project = (Project) form.getObject();

        BaseForm party = create(form, "Team", Party.DEFINITION);
        party.getControl(Party.ROLE).setValue("Buyer");
        // The user control's "..." button opens a picker, and the next line picks pgm.member in
        // its first column.
        PgmTestData.press(party.getControl(Party.USER), "...");
        PgmTestData.pick(1, "pgm.member");
        PgmTestData.press(party, "Save");

        BaseForm milestone = create(form, "Milestones", Milestone.DEFINITION);
        milestone.getControl(Milestone.NAME).setValue("Contract signed");
        PgmTestData.press(milestone, "Save");

        // Reloaded so the checks read the stored state rather than the object the form held.
        project = PgmTestData.reload(project);
        assertEquals(1, project.getParties().size());
        Party member = project.getParties().iterator().next();
        assertEquals("Buyer", member.getRole());
        assertEquals("pgm.member", member.getUser().getUsername());

        // the member is offered to the project's task, which then goes to the member's user
        Task task = project.getUndeletedTasks().iterator().next();
        BaseForm taskForm = PgmTestData.openRelated(form, "Tasks", task);
        PgmTestData.press(taskForm, "Edit");
        // Choosing the party and firing the control's action stands in for the user's pick, which
        // is how the assigned user is set from the party.
        taskForm.getControl(Task.ASSIGNED_PARTY).setValue(member);
        taskForm.getControl(Task.ASSIGNED_PARTY).doActionPerformed();
        PgmTestData.press(taskForm, "Save");
        // The task's assigned user comes from the party picked, pgm.member, not from the logged-in
        // manager.
        assertEquals("pgm.member", PgmTestData.reload(task).getAssignedUser().getUsername());
        assertEquals(1, project.getMilestones().size());
        assertEquals("Contract signed", project.getMilestones().iterator().next().getName());
    }

    /** A member of type Group: the group picked in the groups' table, saved and listed by its name. */
    @Test
    public void addGroupTeamMember() throws Exception
    {
        BaseForm form = managersProject("Group member");
        Project project = (Project) form.getObject();

        BaseForm party = create(form, "Team", Party.DEFINITION);
        // The type is set and its action fired, as a user's choice would be, so the form shows the
        // group control.
        party.getControl(Party.TYPE).setValue(Party.TYPE_GROUP);
        party.getControl(Party.TYPE).doActionPerformed();
        // The party form is looked up again after the type's action, instead of reusing the one
        // created before.
        party = PgmTestData.lastForm();
        PgmTestData.press(party.getControl(Party.GROUP), "...");
        PopupListDialog groups = TestUI.find(PopupListDialog.class);
        BaseTable table = TestUI.find(groups, BaseTable.class, null);
        // The group's display name is read before the row is selected, so the saved member can be
        // compared to it.
        String name = ((AdfGroup) table.getObject(0)).toDisplay();
        table.selectRow(0);
        PgmTestData.press(groups, "Ok");
        PgmTestData.press(party, "Save");
        // An empty message list, printed as "[]", means Save raised no error.
        assertEquals("[]", TestUI.messages().toString());

        Party member = PgmTestData.reload(project).getParties().iterator().next();
        assertEquals(name, member.getGroup().toDisplay());
        // The team table on the project's form must show the group's name as the party name.
        BaseTable team = TestUI.find(form, PartyTable.class, null);
        assertEquals(name, ((Party) team.getObject(0)).getName());
    }

    /** A Business Unit and a Supplier member are named by the organization and the supplier picked. */
    @Test
    public void businessUnitAndSupplierMembersAreNamed() throws Exception
    {
        BaseForm form = managersProject("Named members");
        Project project = (Project) form.getObject();
        Supplier supplier = Supplier.DEFINITION.newInstance();
        supplier.setCompanyName("Acme Supplies");
        // The supplier is given a data source and committed before the picker looks for it by
        // company name.
        supplier.setDataSource(DataSource.findByName("Master"));
        supplier.commit();
        // Each row holds the party type, the attribute whose "..." control picks the member, and
        // the text picked in the picker's first column.
        Object[][] members = { { Party.TYPE_BUSINESS_UNIT, Party.BUSINESS_UNIT, "Program test organization" },
            { Party.TYPE_SUPPLIER, Party.SUPPLIER, "Acme Supplies" } };
        for (Object[] member : members)
        {
            BaseForm party = create(form, "Team", Party.DEFINITION);
            party.getControl(Party.TYPE).setValue(member[0]);
            party.getControl(Party.TYPE).doActionPerformed();
            // The form is fetched again after each type change, as in the group test.
            party = PgmTestData.lastForm();
            PgmTestData.press(party.getControl((Attribute) member[1]), "...");
            PgmTestData.pick(1, (String) member[2]);
            PgmTestData.press(party, "Save");
        }
        // A TreeSet sorts the names, so the check does not depend on the order getParties returns
        // them in.
        Set<String> names = new TreeSet<String>();
        for (Object party : PgmTestData.reload(project).getParties())
        {
            names.add(((Party) party).getName());
        }
        // Two saved parties named by what was picked; the sorted set prints as this string.
        assertEquals("[Acme Supplies, Program test organization]", names.toString());
    }

    /** Add Team Members... on a milestone's Team tab puts the users picked on the milestone's team. */
    @Test
    public void addTeamMembersToMilestone() throws Exception
    {
        // pgm.lead manages the project and is a participant, so the milestone's team actions are
        // offered.
        PgmTestData.login(PGMApplication.class, "pgm.lead");
        Project project = PgmTestData.runningProject("Milestone team", "pgm.lead", 1);
        // A milestone with no task, committed before the forms open.
        Milestone milestone = milestone(project, null);
        BaseForm form = PgmTestData.openRelated(PgmTestData.open(project.getProgram(), ALL_PROGRAMS), "Projects", project);
        // The milestone's form is opened from its row on the project's Milestones tab.
        form = PgmTestData.openRelated(form, "Milestones", milestone);

        PgmTestData.press(form, "Team");
        PgmTestData.press(form, "Add Team Members...");
        PgmTestData.pick(1, "pgm.member");
        // The picked user becomes a party of the milestone, not of the project.
        Party member = PgmTestData.reload(milestone).getParties().iterator().next();
        assertEquals("pgm.member", member.getUser().getUsername());
        // A party added this way is of type User.
        assertEquals(Party.TYPE_USER, member.getType());
    }

    /**
     * The project's Tasks tab lists its tasks, its milestones by name to filter them (ticked
     * again and again); View Gantt Chart charts them.
     */
    @Test
    public void tasksTabListsTheTasks() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "pgm.manager");
        Project project = PgmTestData.runningProject("Tasks tab", "pgm.manager", 2);
        // Only the first task gets the milestone, so the other task has none, which is what the
        // filter counts below depend on.
        milestone(project, project.getUndeletedTasks().iterator().next());
        BaseForm form = PgmTestData.openRelated(PgmTestData.open(project.getProgram(), ALL_PROGRAMS), "Projects", project);
        PgmTestData.press(form, "Tasks");
        BaseTable tasks = null;
        for (BaseTable table : TestUI.findAll(form, BaseTable.class))
        {
            // The loop keeps the last visible Task table it meets; if none is visible, tasks stays
            // null and the next line fails.
            tasks = table.isVisible() && table.getBusinessObjectDefinition() == Task.DEFINITION ? table : tasks;
        }
        assertEquals(2, tasks.getRowCount());
        BaseCheckBox quotesIn = TestUI.find(form, BaseCheckBox.class, "Quotes in");
        // Each round sets the milestone's checkbox and then presses it so its action runs. Ticked,
        // both tasks are listed; unticked, only the task without a milestone is. The 1, 2, 1, 2
        // sequence checks that the filter goes both ways more than once.
        for (int expected : new int[] { 1, 2, 1, 2 })
        {
            quotesIn.setSelected(expected == 2);
            TestUI.press(quotesIn);
            assertEquals(quotesIn.isSelected() ? "all milestones" : "the task without one", expected, tasks.getRowCount());
        }
        PgmTestData.press(form, "View Gantt Chart");
        // The messages are the failure text, so an error raised while charting shows when no chart
        // is found.
        assertNotNull(String.valueOf(TestUI.messages()), TestUI.find(form, TaskGanttChart.class, null));
        PgmTestData.press(form, "View Task List");
        // Going back to the list shows both tasks again.
        assertEquals(2, tasks.getRowCount());
    }

    /** View Gantt Chart charts a project that has a task without scheduled dates too. */
    @Test
    public void ganttChartWithAnUndatedTask() throws Exception
    {
        PgmTestData.login(PGMApplication.class, "pgm.manager");
        Project project = PgmTestData.runningProject("Undated task", "pgm.manager", 1);
        // The task is given a name and project but no scheduled dates, so the chart must cope with
        // a task that has none.
        Task undated = Task.DEFINITION.newInstance();
        undated.setName("Undated task");
        undated.setProject(project);
        // The link is set on both sides before saving and committing.
        project.addTask(undated);
        undated.saveOrUpdate();
        PersistenceService.getInstance().commit();
        BaseForm form = PgmTestData.openRelated(PgmTestData.open(project.getProgram(), ALL_PROGRAMS), "Projects", project);
        PgmTestData.press(form, "Tasks");
        PgmTestData.press(form, "View Gantt Chart");
        assertNotNull(String.valueOf(TestUI.messages()), TestUI.find(form, TaskGanttChart.class, null));
    }
}
