/*
 * Test helpers for the program management screens and batch tests. They set up fixtures as the
 * admin: roles, users enabled for PGM, an organization, and programs with projects and tasks. They
 * also drive a logged-in headless UI: log in, click module tree nodes, open forms from tables,
 * pick from popups, answer prompts and press buttons. asAdmin swaps in a fresh persistence service
 * and admin application for each unit of setup work and clears both afterwards, so fixture calls
 * don't depend on what a test has open. program and runningProject instead use the persistence
 * service of the application that is current when they are called.
 */
package com.jalvolio.app.pm;

import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.security.GroupManager;
import com.jalvolio.model.ApplicationUserAccount;
import com.jalvolio.model.Contact;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.suiteapplication.SuiteApplication;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.security.auth.AuthenticationProviderFactory;
import com.jalvolio.security.auth.DefaultAuthenticationProvider;
import com.jalvolio.system.TestSystem;
import com.jalvolio.ui.TestUI;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.dialog.PromptDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.form.control.PopupListDialog;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ChangePasswordContentPane;

import echopointng.tree.TreePath;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.button.AbstractButton;
import nextapp.echo2.app.text.TextComponent;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Test data of the program and request management tests: users with the suite's roles (as the
 * administrator makes them on the user screen), made through the models as the admin, in a
 * headless application as a job runs.
 */
public final class PgmTestData
{
    /**
     * The password that user() gives every new user; login() falls back to it unless s_passwords
     * records a changed one for that name.
     */
    public static final String PASSWORD = "Pgm#Test2026x";

    /** The passwords that a first login changed, by user name. */
    private static final Map<String, String> s_passwords = new HashMap<String, String>();

    /**
     * Only static helpers; never instantiated.
     */
    private PgmTestData()
    {
    }

    /**
     * Opens the application and logs the user in; at the first login, answers the change of
     * password (and the security question) that it asks for.
     */
    public static <A extends Application> A login(Class<A> appClass, String username) throws Exception
    {
        A app = TestUI.open(appClass);
        // s_passwords is static, so a password changed at the first login is reused by every later
        // login of that name in the same JVM.
        String password = s_passwords.containsKey(username) ? s_passwords.get(username) : PASSWORD;
        TestUI.login(username, password);
        // A change-password pane right after login means the account must change its password
        // first; the new password is the old one plus "1", e.g. a stored "x" becomes "x1".
        if (TestUI.find(ChangePasswordContentPane.class) != null)
        {
            TestUI.changePassword(password, password + "1");
            s_passwords.put(username, password + "1");
        }
        // Rechecked after the change: a pane still showing means the new password was refused, and
        // a user not logged in means the credentials failed; either way the test stops with the UI
        // messages.
        if (!app.isLoggedIn() || TestUI.find(ChangePasswordContentPane.class) != null)
        {
            throw new AssertionError(username + " login failed: " + TestUI.messages());
        }
        return app;
    }

    /** Runs the work as the admin in a headless application and commits; returns its result. */
    public static <T> T asAdmin(Callable<T> work) throws Exception
    {
        TestSystem.init();
        // A new persistence service per call, so the work's changes are committed alone and not
        // mixed with a test's open session.
        PersistenceService.clearInstance();
        PersistenceService.setInstance(new PersistenceService());
        // The work runs as an application authenticated as the admin user, so models see the admin
        // as the current user.
        Application.createAuthenticatedInstance(AdminUser.getInstance().getUserId());
        try
        {
            T result = work.call();
            // Commit only runs when the work returns; if it throws, nothing is committed here and
            // the exception propagates after cleanup.
            PersistenceService.getInstance().commit();
            return result;
        }
        finally
        {
            // Always disconnect and clear both the service and the application, so the next
            // asAdmin or test starts with no current instance.
            PersistenceService.disconnectInstance();
            PersistenceService.clearInstance();
            Application.clearInstance();
        }
    }

    /**
     * Clicks the node of the module tree (of the selected module) shown by the given labels, a
     * path from the top (a label matches a node whose text starts with it, e.g. "Active" for
     * "Active (2)"); returns the node.
     */
    public static AbstractTreeNode click(String... labels)
    {
        // Every tree in the window is tried; the first one that contains the whole label path
        // wins.
        for (BaseTree tree : TestUI.findAll(TestUI.app().getDefaultWindow(), BaseTree.class))
        {
            AbstractTreeNode node = tree.getRoot();
            for (String label : labels)
            {
                AbstractTreeNode found = null;
                for (AbstractTreeNode child : node.getChildren())
                {
                    // Prefix match on the translated text, taking the first matching child, so
                    // with children "Active (2)" and "Active tasks (1)" the label "Active" picks
                    // whichever comes first.
                    if (child.getDisplayValue() != null && child.getDisplayValue().getTranslatedText().startsWith(label))
                    {
                        found = child;
                        break;
                    }
                }
                node = found;
                // A missing label abandons this tree and moves on to the next one.
                if (node == null)
                {
                    break;
                }
            }
            if (node != null)
            {
                tree.setSelectionPath(new TreePath(node.getPath()));
                // Selecting the path alone doesn't refresh the screen; sync lets the UI react,
                // e.g. show the node's table.
                TestUI.sync();
                return node;
            }
        }
        throw new AssertionError("no tree node " + java.util.Arrays.asList(labels));
    }

    /**
     * Opens the form of the object as a user does: clicks the nodes of the module tree (a query
     * of the submodule), then the row of the object in the table shown; returns the form.
     */
    public static BaseForm open(Persistent object, String... nodes) throws Exception
    {
        click(nodes);
        // Uses the first table found in the UI, which is assumed to be the one the node shows.
        BaseTable table = TestUI.find(BaseTable.class);
        for (int row = 0; row < table.getRowCount(); row++)
        {
            // Rows are matched by identifier, not by reference, because the table holds its own
            // loaded copies.
            if (object.getIdentifier().equals(table.getObject(row).getIdentifier()))
            {
                table.doActionPerformed(row);
                TestUI.sync();
                List<FormDialog> dialogs = TestUI.findAll(TestUI.app().getDefaultWindow(), FormDialog.class);
                // The form opened by the row is taken to be the last FormDialog in the window.
                return dialogs.get(dialogs.size() - 1).getForm();
            }
        }
        // On a miss, the error lists every row's object, so the failure shows what the query
        // returned instead.
        StringBuilder rows = new StringBuilder();
        for (int row = 0; row < table.getRowCount(); row++)
        {
            rows.append(" ").append(table.getObject(row));
        }
        throw new AssertionError(object + " is not listed in " + java.util.Arrays.asList(nodes) + ":" + rows);
    }

    /** The form of the last window opened (as Create... or a row opens it). */
    public static BaseForm lastForm()
    {
        List<FormDialog> dialogs = TestUI.findAll(TestUI.app().getDefaultWindow(), FormDialog.class);
        // With no form dialog open, size() - 1 is -1 and get throws an IndexOutOfBoundsException.
        return dialogs.get(dialogs.size() - 1).getForm();
    }

    /**
     * Picks the one object that the open popup list finds by the text typed into its search field
     * of the index (Enter), then presses Ok.
     */
    public static void pick(int searchField, String text)
    {
        PopupListDialog popup = TestUI.find(PopupListDialog.class);
        BaseTable table = TestUI.find(popup, BaseTable.class, null);
        // searchField indexes the text fields inside the popup's table in the order found, so 0 is
        // the first search column.
        TextField field = TestUI.findAll(table, TextField.class).get(searchField);
        TestUI.type(field, text);
        // Simulates Enter in the field, which runs the search; sync then refreshes the rows.
        field.processInput(TextField.INPUT_ACTION, null);
        TestUI.sync();
        // Exactly one row must match, so the text has to identify the object uniquely.
        if (table.getRowCount() != 1)
        {
            throw new AssertionError(table.getRowCount() + " rows found by " + text);
        }
        table.selectRow(0);
        press(popup, "Ok");
    }

    /** Presses the enabled button (or menu entry) of the component that shows exactly the text. */
    public static void press(Component root, String text)
    {
        for (AbstractButton button : TestUI.findAll(root, AbstractButton.class))
        {
            // Only enabled buttons whose trimmed text equals the text exactly count; a matching
            // but disabled button leads to the "no button" error.
            if (button.isEnabled() && button.getText() != null && button.getText().trim().equals(text))
            {
                TestUI.press(button);
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Prints the buttons of the window (a test's debugging aid). */
    public static void buttons()
    {
        StringBuilder b = new StringBuilder("BUTTONS");
        for (AbstractButton button : TestUI.findAll(TestUI.app().getDefaultWindow(), AbstractButton.class))
        {
            if (button.getText() != null && button.getText().trim().length() > 0)
            {
                b.append(" [").append(button.getText()).append(button.isEnabled() ? "" : " (disabled)").append("]");
            }
        }
        System.out.println(b);
    }

    /**
     * Opens the form of the object from a related tab of the form: selects the tab by its
     * label, then the object's row in the tab's table; returns the new form.
     */
    public static BaseForm openRelated(BaseForm form, String tab, Persistent object) throws Exception
    {
        // The tab is selected by pressing its label as a button.
        press(form, tab);
        for (BaseTable table : TestUI.findAll(form, BaseTable.class))
        {
            // Skips hidden tables and those of another object type; definitions are compared by
            // reference.
            if (!table.isVisible() || table.getBusinessObjectDefinition() != object.getDefinition())
            {
                continue;
            }
            for (int row = 0; row < table.getRowCount(); row++)
            {
                if (object.getIdentifier().equals(table.getObject(row).getIdentifier()))
                {
                    table.doActionPerformed(row);
                    TestUI.sync();
                    List<FormDialog> dialogs = TestUI.findAll(TestUI.app().getDefaultWindow(), FormDialog.class);
                    return dialogs.get(dialogs.size() - 1).getForm();
                }
            }
        }
        StringBuilder tables = new StringBuilder();
        for (BaseTable table : TestUI.findAll(form, BaseTable.class))
        {
            // The diagnostic gives each table's class, definition, visibility, row count and query
            // SQL, with the greedy regex removing everything from "select" through the last "
            // from" so only the tables and conditions remain.
            tables.append(" ").append(table.getClass().getSimpleName()).append("/").append(table.getBusinessObjectDefinition()).append("/").append(table.isVisible()).append("/").append(table.getRowCount()).append(table.getCurrentQuery() == null ? "" : table.getCurrentQuery().toSQL().replaceAll("select .* from", ""));
        }
        throw new AssertionError(object + " is not listed in the tab " + tab + ":" + tables);
    }

    /** Types the text into the open prompt dialog and presses its Ok button. */
    public static void prompt(String text)
    {
        PromptDialog dialog = TestUI.find(PromptDialog.class);
        if (dialog == null)
        {
            throw new AssertionError("no prompt: " + TestUI.messages());
        }
        // Types into the first text component of the dialog and presses its first button labelled
        // Ok.
        TestUI.type(TestUI.find(dialog, TextComponent.class, null), text);
        TestUI.press(TestUI.find(dialog, AbstractButton.class, "Ok"));
    }

    /** The persistent object again, as the database holds it now (a new request's view). */
    @SuppressWarnings("unchecked")
    public static <T extends Persistent> T reload(T object) throws Exception
    {
        // Sync first so the UI's pending work has run before the object is read again by key
        // through its definition.
        TestUI.sync();
        return (T) object.getDefinition().findByKey(object.getIdentifier());
    }

    /** The internal organization of the test users (made at the first call). */
    private static Organization organization() throws Exception
    {
        // Looked up by code, so repeated calls and test runs share one organization.
        ObjectQuery<?> query = Organization.select().where(Organization.CODE.isEqualTo("PGM-TEST"));
        // The dataset expression is turned off so the lookup isn't narrowed by the current user's
        // dataset.
        query.setApplyDatasetExpression(false);
        Organization organization = (Organization) query.executeSingle();
        if (organization == null)
        {
            organization = Organization.DEFINITION.newInstance();
            organization.setName("Program test organization");
            organization.setCode("PGM-TEST");
            // Saved but not committed here; user() calls this inside asAdmin, whose commit covers
            // it.
            organization.saveOrUpdate();
        }
        return organization;
    }

    /**
     * A role of the administrator's own (as made in Administration > Roles, under the role root)
     * of the name, which user() can then grant by the name (e.g. "Program Administrator", which
     * the code checks by name); made at the first call.
     */
    public static void role(final String name) throws Exception
    {
        asAdmin(new Callable<Object>()
        {
            public Object call() throws Exception
            {
                // The ref is the role root path plus the name, e.g. "Program Administrator" gives
                // "Roles.Root.Program Administrator"; an existing ref makes the call a no-op.
                String ref = "Roles.Root." + name;
                if (GroupManager.getInstance().getRole(ref) == null)
                {
                    AdfGroup role = AdfGroup.DEFINITION.newInstance();
                    // The role is attached under the role root before its fields are set.
                    GroupManager.getInstance().getRoleRoot().addChildren(role);
                    role.setName(name);
                    role.setRowLevelSecurityInferred(false);
                    role.setRef(ref);
                    role.commit();
                    // GroupManager is reloaded with the new role so that later getRole lookups of
                    // this ref find it.
                    GroupManager.getInstance().reload(role);
                }
                return null;
            }
        });
    }

    /** The user of the name, in any account; null if none. */
    public static ApplicationUser byName(String username)
    {
        // The dataset expression is off so the user is found in any account.
        ObjectQuery<?> query = ApplicationUser.select().where(ApplicationUser.USERNAME.isEqualTo(username));
        query.setApplyDatasetExpression(false);
        return (ApplicationUser) query.executeSingle();
    }

    /**
     * An internal user enabled for program management (PGM) with the given roles (names, comma
     * separated), the password
     * {@link #PASSWORD} (not expired) and the mail address username@example.com; the existing one
     * if the name is taken.
     */
    public static ApplicationUser user(final String username, final String roles) throws Exception
    {
        return asAdmin(new Callable<ApplicationUser>()
        {
            public ApplicationUser call() throws Exception
            {
                // An existing user is returned as is; its roles are not changed to the given ones.
                ApplicationUser user = byName(username);
                if (user != null)
                {
                    return user;
                }
                // The new user takes the admin's default application account and primary
                // application group.
                ApplicationUser admin = byName("admin");
                ApplicationAccount aa = admin.getDefaultApplicationAccount();
                Contact contact = Contact.DEFINITION.newInstance();
                contact.setFirstName(username);
                contact.setLastName("Tester");
                contact.setEmail(username + "@example.com");
                // Record state 0.0 is set on both the contact and the user.
                contact.setRecordState(new Double(0.0));
                contact.saveOrUpdate();
                user = (ApplicationUser) ApplicationUser.DEFINITION.newInstance();
                user.setUsername(username);
                user.setType("Internal_User");
                user.setDisplayName(username + " Tester");
                user.setRecordState(new Double(0.0));
                user.setDefaultApplicationAccount(aa);
                user.setPrimaryApplicationGroup(admin.getPrimaryApplicationGroup());
                user.setContact(contact);
                ((DefaultAuthenticationProvider) AuthenticationProviderFactory.getInstance().getAuthenticationProvider()).setPassword(user, PASSWORD);
                Calendar expires = Calendar.getInstance();
                // The account expires a year from now, so the expiration date doesn't block the
                // tests.
                expires.add(Calendar.YEAR, 1);
                user.setExpirationDate(expires.getTime());
                user.saveOrUpdate();
                // The account link is added on both sides, user and account, before it is saved.
                ApplicationUserAccount account = ApplicationUserAccount.DEFINITION.newInstance();
                account.setUser(user);
                account.setAccount(aa);
                user.addApplicationUserAccount(account);
                account.saveOrUpdate();
                user.setOrganization(organization());
                // roles is the comma-separated string of role names as given, e.g. "Program
                // Manager,Request Manager".
                user.setRoles(roles);
                // A PGM application record, enabled and added to the user, is what enables program
                // management for the user.
                SuiteApplication pgm = SuiteApplication.DEFINITION.newInstance();
                pgm.setName("PGM");
                pgm.setEnabled(Boolean.TRUE);
                user.addApplication(pgm);
                pgm.saveOrUpdate();
                user.saveOrUpdate();
                return user;
            }
        });
    }

    /**
     * A new program (owner: the user) with one project per task count given, each with that many
     * tasks of one day that start tomorrow (assigned to the user when assign is true); in the
     * account and as the user of the current application (the logged-in screen); committed.
     * Returns the program.
     */
    public static Program program(final String name, final String owner, final boolean assign, final int... taskCounts) throws Exception
    {
        // The owner is looked up through the current application's persistence service, not
        // asAdmin; an unknown name leaves the owner null.
        ApplicationUser user = byName(owner);
        Calendar tomorrow = Calendar.getInstance();
        // Computed once, so every task of every project starts on the same day.
        tomorrow.add(Calendar.DATE, 1);
        Program program = Program.DEFINITION.newInstance();
        program.setName(name);
        program.setOwner(user);
        program.saveOrUpdate();
        int p = 0;
        for (int count : taskCounts)
        {
            Project project = Project.DEFINITION.newInstance();
            // Projects are numbered from 1 in the order of taskCounts, and tasks within each
            // project from 1, e.g. program("P", "u", false, 2, 0) makes "P project 1" with "P
            // project 1 task 1" and "P project 1 task 2", plus "P project 2" with no tasks.
            project.setName(name + " project " + (++p));
            project.setOwner(user);
            project.setProgram(program);
            project.setStartDate(new Date());
            // Each project is added to the program, and each task to its project, before it is
            // saved, so both sides of the relation are set.
            program.addProject(project);
            project.saveOrUpdate();
            for (int t = 1; t <= count; t++)
            {
                Task task = Task.DEFINITION.newInstance();
                task.setName(project.getName() + " task " + t);
                task.setProject(project);
                task.setScheduledStartDate(tomorrow.getTime());
                task.setDuration(1.0);
                task.setDurationUnits(Task.DURATION_UNITS_DAYS);
                if (assign)
                {
                    task.setAssignedUser(user);
                }
                project.addTask(task);
                task.saveOrUpdate();
            }
        }
        // A single commit at the end stores the program, projects and tasks together.
        PersistenceService.getInstance().commit();
        return program;
    }

    /**
     * As {@link #program}, then started and its projects scheduled through the models (as Start
     * and Schedule do); returns the first project.
     */
    public static Project runningProject(String name, String owner, int tasks) throws Exception
    {
        // One project with tasks tasks, all assigned to the owner.
        Program program = program(name, owner, true, tasks);
        program.start();
        // The start is committed before the project is taken and scheduled.
        program.commit();
        // The program has only the one project made above, so the first one is it.
        Project project = program.getProjects().iterator().next();
        // scheduleOrStart and updateAll run on the project before the final commit stores the
        // result.
        project.scheduleOrStart(null);
        project.updateAll();
        PersistenceService.getInstance().commit();
        return project;
    }
}
