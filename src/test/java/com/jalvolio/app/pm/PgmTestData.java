package com.jalvolio.app.pm;

import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUserAccount;
import com.jalvolio.model.Contact;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.security.auth.AuthenticationProviderFactory;
import com.jalvolio.security.auth.DefaultAuthenticationProvider;
import com.jalvolio.system.TestSystem;
import com.jalvolio.ui.TestUI;
import com.jalvolio.ui.tree.AbstractTreeNode;
import com.jalvolio.ui.tree.BaseTree;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ChangePasswordContentPane;

import echopointng.tree.TreePath;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Test data of the program and request management tests: users with the suite's roles (as the
 * administrator makes them on the user screen), made through the models as the admin, in a
 * headless application as a job runs.
 */
public final class PgmTestData
{
    public static final String PASSWORD = "Pgm#Test2026x";

    /** The passwords that a first login changed, by user name. */
    private static final Map<String, String> s_passwords = new HashMap<String, String>();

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
        String password = s_passwords.containsKey(username) ? s_passwords.get(username) : PASSWORD;
        TestUI.login(username, password);
        if (TestUI.find(ChangePasswordContentPane.class) != null)
        {
            TestUI.changePassword(password, password + "1");
            s_passwords.put(username, password + "1");
        }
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
        PersistenceService.clearInstance();
        PersistenceService.setInstance(new PersistenceService());
        Application.createAuthenticatedInstance(AdminUser.getInstance().getUserId());
        try
        {
            T result = work.call();
            PersistenceService.getInstance().commit();
            return result;
        }
        finally
        {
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
        for (BaseTree tree : TestUI.findAll(TestUI.app().getDefaultWindow(), BaseTree.class))
        {
            AbstractTreeNode node = tree.getRoot();
            for (String label : labels)
            {
                AbstractTreeNode found = null;
                for (AbstractTreeNode child : node.getChildren())
                {
                    if (child.getDisplayValue() != null && child.getDisplayValue().getTranslatedText().startsWith(label))
                    {
                        found = child;
                        break;
                    }
                }
                node = found;
                if (node == null)
                {
                    break;
                }
            }
            if (node != null)
            {
                tree.setSelectionPath(new TreePath(node.getPath()));
                TestUI.sync();
                return node;
            }
        }
        throw new AssertionError("no tree node " + java.util.Arrays.asList(labels));
    }

    /** The user of the name, in any account; null if none. */
    public static ApplicationUser byName(String username)
    {
        ObjectQuery<?> query = ApplicationUser.select().where(ApplicationUser.USERNAME.isEqualTo(username));
        query.setApplyDatasetExpression(false);
        return (ApplicationUser) query.executeSingle();
    }

    /**
     * An internal user with the given roles (names, comma separated), the password
     * {@link #PASSWORD} (not expired) and the mail address username@example.com; the existing one
     * if the name is taken.
     */
    public static ApplicationUser user(final String username, final String roles) throws Exception
    {
        return asAdmin(new Callable<ApplicationUser>()
        {
            public ApplicationUser call() throws Exception
            {
                ApplicationUser user = byName(username);
                if (user != null)
                {
                    return user;
                }
                ApplicationUser admin = byName("admin");
                ApplicationAccount aa = admin.getDefaultApplicationAccount();
                Contact contact = (Contact) Contact.DEFINITION.newInstance();
                contact.setFirstName(username);
                contact.setLastName("Tester");
                contact.setEmail(username + "@example.com");
                contact.setRecordState(new Double(0.0));
                contact.saveOrUpdate();
                user = (ApplicationUser) ApplicationUser.DEFINITION.newInstance();
                user.setUsername(username);
                user.setDisplayName(username + " Tester");
                user.setRecordState(new Double(0.0));
                user.setDefaultApplicationAccount(aa);
                user.setPrimaryApplicationGroup(admin.getPrimaryApplicationGroup());
                user.setContact(contact);
                ((DefaultAuthenticationProvider) AuthenticationProviderFactory.getInstance().getAuthenticationProvider()).setPassword(user, PASSWORD);
                Calendar expires = Calendar.getInstance();
                expires.add(Calendar.YEAR, 1);
                user.setExpirationDate(expires.getTime());
                user.saveOrUpdate();
                ApplicationUserAccount account = (ApplicationUserAccount) ApplicationUserAccount.DEFINITION.newInstance();
                account.setUser(user);
                account.setAccount(aa);
                user.addApplicationUserAccount(account);
                account.saveOrUpdate();
                user.setRoles(roles);
                user.saveOrUpdate();
                return user;
            }
        });
    }

    /**
     * A new program (owner: the user) with one project per task count given, each with that many
     * tasks of one day (assigned to the user when assign is true); in the account and as the user of
     * the current application (the logged-in screen); committed. Returns the program.
     */
    public static Program program(final String name, final String owner, final boolean assign, final int... taskCounts) throws Exception
    {
        ApplicationUser user = byName(owner);
        Program program = Program.DEFINITION.newInstance();
        program.setName(name);
        program.setOwner(user);
        program.saveOrUpdate();
        int p = 0;
        for (int count : taskCounts)
        {
            Project project = Project.DEFINITION.newInstance();
            project.setName(name + " project " + (++p));
            project.setOwner(user);
            project.setProgram(program);
            program.addProject(project);
            project.saveOrUpdate();
            for (int t = 1; t <= count; t++)
            {
                Task task = Task.DEFINITION.newInstance();
                task.setName(project.getName() + " task " + t);
                task.setProject(project);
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
        PersistenceService.getInstance().commit();
        return program;
    }
}
