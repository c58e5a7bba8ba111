/*
 * Simulates the web container and the browser around Echo2 applications so that tests can drive
 * screens in the test's own thread. One stubbed ServletContext and one ApplicationServlet per
 * servlet name live for the JVM. The session map, HttpSession, request, servlet name, application,
 * remote user and last commands belong to the current simulated browser, all in static fields.
 * Each simulated request lies between beginRequest and endRequest, which set and clear the
 * thread's RequestContext, active ApplicationInstance and PersistenceService. open, sync, press,
 * the selection helpers and headless all leave a request begun on s_app, from open until close.
 * The container objects are dynamic proxies that stub builds from anonymous objects holding only
 * the methods the code calls.
 */
package com.jalvolio.ui;

import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.GatewayApplication;
import com.jalvolio.app.SecurityApplication;
import com.jalvolio.app.VSMApplication;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.model.ApplicationUserAccount;
import com.jalvolio.model.Contact;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.metadata.ApplicationUserGroup;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.security.auth.AuthenticationProviderFactory;
import com.jalvolio.security.auth.DefaultAuthenticationProvider;
import com.jalvolio.system.TestSystem;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.app.ChangePasswordContentPane;
import com.jalvolio.ui.dialog.ChangePasswordDialog;
import com.jalvolio.ui.dialog.LoginDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.ui.servlet.ApplicationServlet;
import com.jalvolio.ui.servlet.RequestContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Command;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.PasswordField;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.WindowPane;
import nextapp.echo2.app.button.AbstractButton;
import nextapp.echo2.app.text.TextComponent;
import nextapp.echo2.webcontainer.ContainerInstance;
import nextapp.echo2.webcontainer.DomUpdateSupport;
import nextapp.echo2.webcontainer.RenderContext;
import nextapp.echo2.webcontainer.SynchronizePeerFactory;
import nextapp.echo2.webrender.ClientProperties;
import nextapp.echo2.webrender.Connection;
import nextapp.echo2.webrender.ServerMessage;
import nextapp.echo2.webrender.UserInstance;

/**
 * In-process Echo2 screens for the tests. {@code TestUI.open(VSMApplication.class)} starts the
 * system (TestSystem.init), makes the application as the web container does for a first request to
 * /melnenix/vsm (ApplicationServlet of the servlet "VSM" with its init-param jalvolio.app, a new
 * HTTP session, Echo2's Connection and ContainerInstance, ContainerInstance.init, which calls
 * Application.init and so shows the login page) and leaves it active on the test thread with its
 * RequestContext and PersistenceService, as during a request. {@code login("admin", TestUI.adminPassword())}
 * then types into the LoginDialog and presses its Login button; {@code loginAdmin(VSMApplication.class)}
 * does both and, when the password has expired, fills the ChangePasswordDialog the login shows
 * (new password {@link #NEW_ADMIN_PASSWORD}, kept for later logins in the same JVM). Request
 * parameters of the first request (drill, target=passwordExpired) go as name/value pairs to open.
 * Find components with {@code find(Type.class, "text")} / {@code findAll(root, Type.class)}, read
 * them with {@code text(c)}, type with {@code type(field, "x")}, press with {@code press("Save")}
 * (buttons and menu entries, by text) or {@code press(button)}; after a press, {@code sync()} runs
 * what the end of an Echo2 request runs (queued tasks, validation) and starts the next request.
 * {@code messages()} gives the open message/error dialogs ("title: text"); {@code render(c)} the
 * HTML that Echo2 puts on the browser's page for a component. {@code close()} ends
 * the session (call it in @After).
 */
public final class TestUI
{
    /** The admin's password once the first login has changed the initial one. */
    public static final String NEW_ADMIN_PASSWORD = "Tq7#Lmvz92x";

    /**
     * Starts as the initial password. loginAdmin replaces it after the forced change, and since
     * the field is static, later logins in the same JVM use the new one.
     */
    private static String s_adminPassword = "admin";

    /**
     * Only the classes listed here can be opened. For any other class the name is null, and open
     * throws NullPointerException when it builds the request path.
     */
    private static final Map<Class<?>, String> SERVLETS = new HashMap<Class<?>, String>();
    static
    {
        SERVLETS.put(VSMApplication.class, "VSM");
        SERVLETS.put(PGMApplication.class, "PGM");
        SERVLETS.put(SecurityApplication.class, "Security");
    }

    /**
     * One servlet per name, initialised once and reused across sessions, as a container keeps one
     * instance.
     */
    private static final Map<String, ApplicationServlet> s_servlets = new HashMap<String, ApplicationServlet>();
    /**
     * Created by the first servlet(...) call; its attribute map lasts for the JVM.
     */
    private static ServletContext s_context;

    /**
     * The session's attributes. Null means no browser session, and open then starts one.
     */
    private static Map<String, Object> s_session;
    private static HttpSession s_httpSession;
    /**
     * The current simulated request. beginRequest derives the next request's path from it.
     */
    private static HttpServletRequest s_request;
    /**
     * The servlet name of the last open; every following request reuses it.
     */
    private static String s_servletName;
    /**
     * The application of the current browser. sync, find, press and messages rely on it being
     * non-null.
     */
    private static Application s_app;
    private static String s_remoteUser;
    /**
     * The commands of the last sync; empty until the first sync.
     */
    private static List<Command> s_commands = Collections.emptyList();

    private TestUI()
    {
    }

    /** The admin's current password (the initial "admin" until a login has changed it). */
    public static String adminPassword()
    {
        return s_adminPassword;
    }

    /**
     * The application of the given class as a browser's first request (GET /melnenix/&lt;app&gt;)
     * gets it, in the current browser session (a new one if none): its login page, or its content
     * if the session holds a logged-in application the class takes over. Name/value pairs are the
     * request parameters.
     */
    @SuppressWarnings("unchecked")
    public static <A extends Application> A open(Class<A> appClass, String... params) throws Exception
    {
        // Ends any request left by an earlier open or sync before the new application is built.
        TestSystem.init();
        endRequest();
        String servletName = SERVLETS.get(appClass);
        // servlet(...) creates the shared ServletContext on first use and caches the servlet under
        // its name.
        ApplicationServlet servlet = servlet(servletName, appClass.getName());
        if (s_session == null)
        {
            newSession();
        }
        Map<String, String[]> parameters = new LinkedHashMap<String, String[]>();
        // Builds parameters from pairs. A trailing name without a value is ignored, e.g. drill, x,
        // target gives only drill=x.
        for (int i = 0; i + 1 < params.length; i += 2)
        {
            parameters.put(params[i], new String[] { params[i + 1] });
        }
        s_servletName = servletName;
        // The servlet path is the lower-cased servlet name, e.g. VSM gives /vsm and the URI
        // /melnenix/vsm.
        s_request = request("/" + servletName.toLowerCase(), parameters);
        // The RequestContext has to exist before the ContainerInstance is created, because the
        // instance is read back from it below.
        RequestContext.createInstance(s_context, servletName, s_request);

        // as ApplicationServlet.processMenu makes an application without a browser
        Constructor<?> c = Connection.class.getDeclaredConstructors()[0];
        // Connection's constructor is not public. The first declared constructor is called with
        // the servlet, the request and a response whose output goes to a discarded buffer.
        c.setAccessible(true);
        Connection con = (Connection) c.newInstance(servlet, s_request, response(new ByteArrayOutputStream()));
        ContainerInstance.newInstance(con);
        // The new instance is not returned by newInstance, so it is fetched through the current
        // RequestContext.
        ContainerInstance ci = RequestContext.getInstance().getContainerInstance();
        // Installs empty client properties before init(con), by reflection because
        // setClientProperties is not public.
        Method m = UserInstance.class.getDeclaredMethod("setClientProperties", ClientProperties.class);
        m.setAccessible(true);
        m.invoke(ci, new ClientProperties());
        ci.init(con);

        // Stored before endRequest, which calls setRequestEnd only on s_app when it is the active
        // instance.
        s_app = (Application) ci.getApplicationInstance();
        // the end of the first request (ApplicationServlet.process), then the next one
        endRequest();
        // The next request keeps this request's servlet path, so every following request goes to
        // the same servlet as a synchronize call.
        beginRequest();
        return (A) s_app;
    }

    /**
     * Opens the application and logs the admin in, changing the expired initial password.
     */
    public static <A extends Application> A loginAdmin(Class<A> appClass, String... params) throws Exception
    {
        A app = open(appClass, params);
        login("admin", s_adminPassword);
        // The content pane is present when the login forced a password change. The stored password
        // is updated before the check below, which fails if the change was refused.
        if (find(ChangePasswordContentPane.class) != null)
        {
            changePassword(s_adminPassword, NEW_ADMIN_PASSWORD);
            s_adminPassword = NEW_ADMIN_PASSWORD;
        }
        // A login counts only when the application reports it, no change-password dialog is left
        // and no message dialog is open.
        if (!app.isLoggedIn() || find(ChangePasswordDialog.class) != null || !messages().isEmpty())
        {
            throw new AssertionError("admin login failed: " + messages());
        }
        return app;
    }

    /**
     * Types the user name and password into the login dialog of the current application and
     * presses its Login button.
     */
    public static void login(String username, String password)
    {
        // Searches the whole default window, so the dialog is found however deeply it is nested.
        LoginDialog dialog = find(LoginDialog.class);
        if (dialog == null)
        {
            throw new AssertionError("no login dialog");
        }
        dialog.setUsername(username);
        dialog.setPassword(password);
        // The button is looked up only within the dialog, by text containing Login. press then
        // runs its listeners and syncs.
        press(find(dialog, AbstractButton.class, "Login"));
    }

    /**
     * Fills the open change password dialog (current, new and confirmed password; the first
     * security question and an answer when it asks for them) and presses Change Password.
     */
    public static void changePassword(String current, String newPassword)
    {
        ChangePasswordDialog dialog = find(ChangePasswordDialog.class);
        if (dialog == null)
        {
            throw new AssertionError("no change password dialog");
        }
        // Depends on the dialog's order of password fields: current, new, then confirmation. Fewer
        // than three fields throws IndexOutOfBoundsException.
        List<PasswordField> fields = findAll(dialog, PasswordField.class);
        type(fields.get(0), current);
        type(fields.get(1), newPassword);
        type(fields.get(2), newPassword);
        // With text null, the dialog's first SelectControl is taken as the security question. When
        // there is none, the question step is skipped.
        SelectControl question = find(dialog, SelectControl.class, null);
        if (question != null)
        {
            // Chooses the code of the first option.
            question.setValue(((com.jalvolio.ui.form.control.SelectOption) question.getOption(0)).getCode());
            // The answer field is the first TextField that is not a PasswordField, because
            // PasswordField extends TextField and would match first.
            type(find(dialog, TextField.class, null, PasswordField.class), "blue");
        }
        press(find(dialog, AbstractButton.class, "Change Password"));
    }

    /** The current application. */
    public static Application app()
    {
        return s_app;
    }

    /** The request of the current (simulated) request. */
    public static HttpServletRequest request()
    {
        return s_request;
    }

    /** The HTTP session of the browser. */
    public static HttpSession session()
    {
        return s_httpSession;
    }

    /** Makes the following requests carry this authenticated remote user (null: none). */
    public static void setRemoteUser(String remoteUser)
    {
        // Every stubbed request reads this field when asked, so the change also affects the
        // request already in progress.
        s_remoteUser = remoteUser;
    }

    /** Starts a new browser session (the old one, if any, is invalidated). */
    public static void newSession()
    {
        if (s_httpSession != null)
        {
            s_httpSession.invalidate();
        }
        s_session = new LinkedHashMap<String, Object>();
        // A random UUID as the id keeps sessions apart.
        s_httpSession = session(s_session, UUID.randomUUID().toString());
    }

    /** Ends the browser session and the current request. */
    public static void close()
    {
        // Ends the request before invalidating, so the application is no longer active while the
        // session unbinds its attributes.
        endRequest();
        if (s_httpSession != null)
        {
            s_httpSession.invalidate();
        }
        // invalidate clears these fields only while its session is the current one; setting them
        // here covers every case.
        s_httpSession = null;
        s_session = null;
        s_app = null;
        // The servlets and the context stay for the next open.
        s_remoteUser = null;
    }

    /**
     * Selects the module of the type in the application's module tabs (as a click on its tab
     * does, through ApplicationWithModules.selectModule) and ends the request.
     */
    public static <M extends Module> M selectModule(Class<M> type)
    {
        // Throws ClassCastException when the current application has no modules.
        ApplicationWithModules app = (ApplicationWithModules) s_app;
        for (Module module : app.getModules())
        {
            // The first module in getModules order that is an instance of the type wins, so
            // passing a supertype picks the earliest match.
            if (type.isInstance(module))
            {
                app.selectModule(module);
                // sync ends the click's request, so the selection's queued tasks and validation
                // run as after a real click.
                sync();
                return type.cast(module);
            }
        }
        throw new AssertionError("no module " + type.getSimpleName() + " in " + app.getModules());
    }

    /**
     * Selects the sub-module of the type (in the module that has it, selected first) as a click
     * on it in the module's tree does, through ApplicationWithModules.selectSubModule.
     */
    public static <S extends SubModule> S selectSubModule(Class<S> type)
    {
        ApplicationWithModules app = (ApplicationWithModules) s_app;
        for (Module module : app.getModules())
        {
            if (module instanceof ModuleWithSubModules)
            {
                for (SubModule subModule : ((ModuleWithSubModules) module).getSubModules())
                {
                    if (type.isInstance(subModule))
                    {
                        // The owning module is selected before its sub-module, as the tree it
                        // shows belongs to it.
                        app.selectModule(module);
                        app.selectSubModule(subModule);
                        sync();
                        return type.cast(subModule);
                    }
                }
            }
        }
        throw new AssertionError("no sub-module " + type.getSimpleName());
    }

    // ------------------------------------------------------------------------------------------
    // Requests
    // ------------------------------------------------------------------------------------------

    /**
     * Ends the current request as Echo2 does after the client's events (queued tasks, validation,
     * the server updates sent) and begins the next one on the same application.
     */
    public static void sync()
    {
        // Before open and after close there is no application, and sync does nothing.
        if (s_app == null)
        {
            return;
        }
        // Follows the order at the end of an Echo2 request: queued tasks, then validation, then
        // the server updates are taken.
        s_app.processQueuedTasks();
        s_app.doValidation();
        // The commands are copied before purge discards the pending updates. commands() returns
        // them until the next sync.
        s_commands = Arrays.asList(s_app.getUpdateManager().getServerUpdateManager().getCommands());
        s_app.getUpdateManager().purge();
        endRequest();
        beginRequest();
    }

    /**
     * Needs s_request and s_app from open; before open it throws NullPointerException.
     */
    private static void beginRequest()
    {
        // The next request keeps the servlet path (the URI minus the context path, e.g.
        // /melnenix/vsm gives /vsm). It carries only serviceId=Echo.Synchronize, so the first
        // request's parameters are not seen again.
        s_request = request(s_request.getRequestURI().substring(s_request.getContextPath().length()),
                new LinkedHashMap<String, String[]>(Collections.singletonMap("serviceId", new String[] { "Echo.Synchronize" })));
        RequestContext.createInstance(s_context, s_servletName, s_request);
        // Sets up the thread in a fixed order: RequestContext first, then the active instance, the
        // request start, and finally the application's own persistence service as the thread's.
        ApplicationInstance.setActive(s_app);
        s_app.setRequestStart();
        // The application keeps one PersistenceService for all its requests; endRequest
        // disconnects it instead of closing it.
        PersistenceService.setInstance(s_app.getPersistenceService());
    }

    private static void endRequest()
    {
        // setRequestEnd runs only for an application still active on this thread, so a request
        // that has already ended is not ended twice.
        if (s_app != null && ApplicationInstance.getActive() == s_app)
        {
            s_app.setRequestEnd();
        }
        if (PersistenceService.getInstance() != null)
        {
            // Disconnecting keeps the service for the next request; clearInstance then detaches it
            // from the thread.
            PersistenceService.disconnectInstance();
        }
        PersistenceService.clearInstance();
        ApplicationInstance.setActive(null);
        RequestContext.clearInstance();
    }

    // ------------------------------------------------------------------------------------------
    // Components
    // ------------------------------------------------------------------------------------------

    /** The first component of the type whose text contains the given text (null: any), in the window. */
    public static <T extends Component> T find(Class<T> type, String text)
    {
        // Window panes such as dialogs are descendants of the default window, so they are searched
        // too.
        return find(s_app.getDefaultWindow(), type, text);
    }

    public static <T extends Component> T find(Class<T> type)
    {
        return find(type, null);
    }

    /**
     * text matches by containment, so Save also matches Save As. The types in not are skipped, for
     * cases where a subtype would otherwise match first.
     */
    public static <T extends Component> T find(Component root, Class<T> type, String text, Class<?>... not)
    {
        // The depth-first order of findAll decides which match comes first.
        for (T c : findAll(root, type))
        {
            boolean excluded = false;
            for (Class<?> n : not)
            {
                // One matching excluded type is enough to skip the component.
                excluded |= n.isInstance(c);
            }
            // A component with no text never matches a non-null text.
            if (!excluded && (text == null || (text(c) != null && text(c).contains(text))))
            {
                return c;
            }
        }
        return null;
    }

    /** All components of the type below root (root included), depth first. */
    public static <T extends Component> List<T> findAll(Component root, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        collect(root, type, found);
        return found;
    }

    private static <T extends Component> void collect(Component c, Class<T> type, List<T> found)
    {
        // The root itself is tested too, so findAll(dialog, MessageDialog.class) includes the
        // dialog.
        if (type.isInstance(c))
        {
            found.add(type.cast(c));
        }
        // A parent comes before its children, and the children come in their own order.
        for (Component child : c.getComponents())
        {
            collect(child, type, found);
        }
    }

    /** The text a component shows: label, button, text field, window title; null if none. */
    public static String text(Component c)
    {
        if (c instanceof Label)
        {
            return ((Label) c).getText();
        }
        if (c instanceof AbstractButton)
        {
            return ((AbstractButton) c).getText();
        }
        if (c instanceof TextComponent)
        {
            return ((TextComponent) c).getText();
        }
        if (c instanceof WindowPane)
        {
            return ((WindowPane) c).getTitle();
        }
        // Any other component is tried for a public no-argument getText() by reflection. Any
        // failure, including a missing method, gives null.
        try
        {
            Object text = c.getClass().getMethod("getText").invoke(c);
            // A text that is not a String is converted with toString.
            return text == null ? null : text.toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /** Types text into a text field, as the browser's input sets it. */
    public static void type(TextComponent field, String text)
    {
        // No sync follows; the next press or sync picks up the value.
        field.setText(text);
    }

    /** Presses the first enabled button or menu entry of the window that shows the text. */
    public static void press(String text)
    {
        AbstractButton button = null;
        for (AbstractButton b : findAll(s_app.getDefaultWindow(), AbstractButton.class))
        {
            // Needs an exact match after trimming, unlike find's containment. Disabled buttons are
            // skipped, so a later enabled button with the same text is taken.
            if (b.isEnabled() && b.getText() != null && b.getText().trim().equals(text))
            {
                button = b;
                break;
            }
        }
        if (button == null)
        {
            throw new AssertionError("no button " + text);
        }
        press(button);
    }

    /** Presses a button: its action listeners run, then the end of the request. */
    public static void press(AbstractButton button)
    {
        if (button == null)
        {
            throw new AssertionError("no button");
        }
        // doAction runs the button's action listeners as a click would, and sync then ends the
        // request.
        button.doAction();
        sync();
    }

    /** Presses OK on the last open message dialog (as the user closes it); returns "title: message". */
    public static String dismiss()
    {
        // The last dialog in depth-first order is the one pressed.
        List<MessageDialog> dialogs = findAll(s_app.getDefaultWindow(), MessageDialog.class);
        if (dialogs.isEmpty())
        {
            throw new AssertionError("no message dialog");
        }
        MessageDialog dialog = dialogs.get(dialogs.size() - 1);
        // Finds OK by the translated text of Message.OK, so the lookup follows the current
        // language.
        press(find(dialog, AbstractButton.class, com.jalvolio.i18n.Message.OK.getTranslatedText()));
        // The text comes from the dialog's toString, read after the press closed it.
        return dialog.toString();
    }

    /** The commands (browser redirect, cookies, downloads...) the last request sent to the browser. */
    public static List<Command> commands()
    {
        return s_commands;
    }

    /**
     * Sets a system property of the default configuration (a row of PROPERTY, as the
     * administration's property form stores it; null removes it) and reloads the properties.
     */
    public static void setProperty(PropertyDefinition property, String value) throws Exception
    {
        // Writes through its own JDBC connection, outside any application's persistence service.
        TestSystem.init();
        try (java.sql.Connection c = TestSystem.getDataSource().getConnection())
        {
            // Deleting before inserting keeps at most one row per property name. A null value
            // stops after the delete, which removes the property.
            try (PreparedStatement ps = c.prepareStatement("DELETE FROM PROPERTY WHERE CONFIGURATION_ID = 1 AND PROP_NAME = ?"))
            {
                ps.setString(1, property.getName());
                ps.executeUpdate();
            }
            if (value != null)
            {
                try (PreparedStatement ps = c.prepareStatement("INSERT INTO PROPERTY (CONFIGURATION_ID, PROP_NAME, CURRENT_VALUE, ORIG_VALUE) VALUES (1, ?, ?, ?)"))
                {
                    ps.setString(1, property.getName());
                    ps.setString(2, value);
                    // The new value is stored as both the current and the original value.
                    ps.setString(3, value);
                    ps.executeUpdate();
                }
            }
        }
        // Reloads so that code reading ApplicationProperties sees the change without a restart.
        ApplicationProperties.reload();
    }

    /**
     * Makes an active internal user of the admin's application account with a password that is
     * valid for a year, an e-mail address and the given roles or groups (refs such as
     * "Roles.Root.Data Steward"), as the administration of users stores them; returns its id.
     * Runs outside the browser session, as a background job does (a headless application of the
     * admin).
     */
    public static String createUser(final String username, final String password, final String email, final String... groupRefs) throws Exception
    {
        // All steps run inside headless, which commits only after the last save has returned.
        return headless(new Callable<String>()
        {
            public String call() throws Exception
            {
                com.jalvolio.model.ApplicationUser admin = AdminUser.getInstance().getUser();
                // The contact is saved before the user that refers to it.
                Contact contact = Contact.DEFINITION.newInstance();
                contact.setFirstName(username);
                contact.setLastName("Tester");
                contact.setEmail(email);
                contact.setRecordState(new Double(0.0));
                contact.saveOrUpdate();
                ApplicationUser user = (ApplicationUser) ApplicationUser.DEFINITION.newInstance();
                user.setUsername(username);
                user.setDisplayName(username + " Tester");
                user.setType(ApplicationUser.UserType.Internal_User.name());
                user.setUserStatus(ApplicationUser.ACTIVE);
                user.setRecordState(new Double(0.0));
                user.setContact(contact);
                // The new user shares the admin's primary application group and, below, the
                // admin's default application account.
                user.setPrimaryApplicationGroup(admin.getPrimaryApplicationGroup());
                ((DefaultAuthenticationProvider) AuthenticationProviderFactory.getInstance().getAuthenticationProvider()).setPassword(user, password);
                // Saved after the default provider has set the password on it; the cast requires
                // that provider to be the configured one.
                user.saveOrUpdate();
                ApplicationUserAccount account = ApplicationUserAccount.DEFINITION.newInstance();
                account.setUser(user);
                account.setAccount(admin.getDefaultApplicationAccount());
                // The account is linked from the user's side too before it is saved.
                user.addApplicationUserAccount(account);
                account.saveOrUpdate();
                // Saves one ApplicationUserGroup row per ref; no refs gives a user without roles
                // or groups.
                for (String ref : groupRefs)
                {
                    ApplicationUserGroup group = ApplicationUserGroup.DEFINITION.newInstance();
                    group.setGroupRef(ref);
                    group.setUser(user);
                    group.saveOrUpdate();
                }
                return user.getId();
            }
        });
    }

    /**
     * Runs the work outside the browser session as a background job of the admin does (a headless
     * application of the admin, with its own persistence service, committed at the end), then
     * goes on with the current request.
     */
    public static <T> T headless(Callable<T> work) throws Exception
    {
        // Ends the request first, so the browser's request state is off the thread while the
        // headless application is current.
        TestSystem.init();
        endRequest();
        GatewayApplication.createAuthenticatedInstance(AdminUser.getInstance());
        try
        {
            T result = work.call();
            // Commits only after the work has returned; if the work throws, the finally runs
            // without a commit.
            PersistenceService.getInstance().commit();
            return result;
        }
        finally
        {
            // Removes the headless state whether or not the work succeeded, and begins a browser
            // request again only while an application is open.
            PersistenceService.closeInstance(true);
            PersistenceService.clearInstance();
            Application.clearInstance();
            if (s_app != null)
            {
                beginRequest();
            }
        }
    }

    /** The HTML that Echo2 puts on the browser's page for the component (its rendering peer). */
    public static String render(Component c) throws Exception
    {
        // The fresh ServerMessage only supplies the DOM document that the peer renders into.
        final ServerMessage message = new ServerMessage();
        RenderContext rc = new RenderContext()
        {
            // getConnection returns null, so only peers that render without the connection work
            // here.
            public Connection getConnection()
            {
                return null;
            }

            public ContainerInstance getContainerInstance()
            {
                // Taken from the current request, so render needs an open request, between open
                // and close.
                return RequestContext.getInstance().getContainerInstance();
            }

            public ServerMessage getServerMessage()
            {
                return message;
            }
        };
        // The fragment belongs to the message's document, because DOM nodes must come from the
        // document that holds them.
        org.w3c.dom.DocumentFragment html = message.getDocument().createDocumentFragment();
        ((DomUpdateSupport) SynchronizePeerFactory.getPeerForComponent(c.getClass())).renderHtml(rc, null, html, c);
        StringWriter out = new StringWriter();
        // An identity transform serialises the fragment, with the XML declaration left out, so
        // only the markup is returned.
        javax.xml.transform.Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
        t.transform(new javax.xml.transform.dom.DOMSource(html), new javax.xml.transform.stream.StreamResult(out));
        return out.toString();
    }

    /** The open message and error dialogs, as "title: message". */
    public static List<String> messages()
    {
        List<String> messages = new ArrayList<String>();
        // Uses the same depth-first order as findAll; an empty list means no message dialog is
        // open.
        for (MessageDialog d : findAll(s_app.getDefaultWindow(), MessageDialog.class))
        {
            messages.add(d.toString());
        }
        return messages;
    }

    // ------------------------------------------------------------------------------------------
    // The web container
    // ------------------------------------------------------------------------------------------

    private static synchronized ApplicationServlet servlet(final String name, final String appClass) throws Exception
    {
        // Created once and shared by all servlets. Its real paths resolve into a new temporary
        // directory, so files written there stay out of the source tree.
        if (s_context == null)
        {
            final File root = Files.createTempDirectory("jalvolio-webapp").toFile();
            final Map<String, Object> attributes = new HashMap<String, Object>();
            // Any ServletContext method that the anonymous object lacks returns null, false or 0
            // through stub.
            s_context = stub(ServletContext.class, new Object()
            {
                public String getRealPath(String path)
                {
                    return new File(root, path).getPath();
                }

                public String getContextPath()
                {
                    return "/melnenix";
                }

                public Object getAttribute(String key)
                {
                    return attributes.get(key);
                }

                public void setAttribute(String key, Object value)
                {
                    attributes.put(key, value);
                }

                public String getServerInfo()
                {
                    return "TestUI";
                }
            });
        }
        ApplicationServlet servlet = s_servlets.get(name);
        // Servlets are keyed by name alone, so the application class of the first call for a name
        // is the one kept.
        if (servlet == null)
        {
            servlet = new ApplicationServlet();
            // The config reports only the application class init parameter; any other init
            // parameter reads as null.
            servlet.init(stub(ServletConfig.class, new Object()
            {
                public String getServletName()
                {
                    return name;
                }

                public String getInitParameter(String key)
                {
                    return ApplicationServlet.APPLICATION_CLASS_NAME.equals(key) ? appClass : null;
                }

                public java.util.Enumeration<String> getInitParameterNames()
                {
                    return Collections.enumeration(Collections.singletonList(ApplicationServlet.APPLICATION_CLASS_NAME));
                }

                public ServletContext getServletContext()
                {
                    return s_context;
                }
            }));
            s_servlets.put(name, servlet);
        }
        return servlet;
    }

    /**
     * Builds an HttpSession over the given map that calls binding listeners on set, remove and
     * invalidate, as a container does.
     */
    private static HttpSession session(final Map<String, Object> attributes, final String id)
    {
        // The one-element array lets the proxy's own methods refer to the proxy, which exists only
        // after stub returns. They need it for binding events and for the current-session check.
        final HttpSession[] self = new HttpSession[1];
        self[0] = stub(HttpSession.class, new Object()
        {
            public String getId()
            {
                return id;
            }

            public Object getAttribute(String key)
            {
                return attributes.get(key);
            }

            public java.util.Enumeration<String> getAttributeNames()
            {
                return Collections.enumeration(new ArrayList<String>(attributes.keySet()));
            }

            public void setAttribute(String key, Object value)
            {
                // Replacing a value unbinds the old one before the new one is bound.
                removeAttribute(key);
                attributes.put(key, value);
                if (value instanceof HttpSessionBindingListener)
                {
                    ((HttpSessionBindingListener) value).valueBound(new HttpSessionBindingEvent(self[0], key, value));
                }
            }

            public void removeAttribute(String key)
            {
                Object value = attributes.remove(key);
                if (value instanceof HttpSessionBindingListener)
                {
                    ((HttpSessionBindingListener) value).valueUnbound(new HttpSessionBindingEvent(self[0], key, value));
                }
            }

            public void invalidate()
            {
                // Copies the keys first, because removeAttribute changes the map during the loop.
                for (String key : new ArrayList<String>(attributes.keySet()))
                {
                    removeAttribute(key);
                }
                // Clears the current-session fields only when this is still the current session,
                // so invalidating an older session leaves a newer one in place.
                if (s_httpSession == self[0])
                {
                    s_httpSession = null;
                    s_session = null;
                }
            }

            public ServletContext getServletContext()
            {
                return s_context;
            }

            public int getMaxInactiveInterval()
            {
                return 1800;
            }

            public long getCreationTime()
            {
                // Creation and last access both report the time of the call, so the session never
                // looks idle.
                return System.currentTimeMillis();
            }

            public long getLastAccessedTime()
            {
                return System.currentTimeMillis();
            }
        });
        return self[0];
    }

    private static HttpServletRequest request(final String servletPath, final Map<String, String[]> parameters)
    {
        return stub(HttpServletRequest.class, new Object()
        {
            public String getMethod()
            {
                return "GET";
            }

            public String getScheme()
            {
                return "http";
            }

            public String getServerName()
            {
                return "localhost";
            }

            public int getServerPort()
            {
                return 8080;
            }

            public String getContextPath()
            {
                return "/melnenix";
            }

            public String getServletPath()
            {
                return servletPath;
            }

            public String getRequestURI()
            {
                return "/melnenix" + servletPath;
            }

            public StringBuffer getRequestURL()
            {
                return new StringBuffer("http://localhost:8080/melnenix" + servletPath);
            }

            public String getRemoteAddr()
            {
                return "127.0.0.1";
            }

            public String getRemoteHost()
            {
                return "localhost";
            }

            public String getRemoteUser()
            {
                return s_remoteUser;
            }

            public java.security.Principal getUserPrincipal()
            {
                // getRemoteUser and getUserPrincipal both follow s_remoteUser when asked; a null
                // user gives no principal.
                if (s_remoteUser == null)
                {
                    return null;
                }
                final String name = s_remoteUser;
                return new java.security.Principal()
                {
                    public String getName()
                    {
                        return name;
                    }
                };
            }

            public String getHeader(String name)
            {
                return "user-agent".equalsIgnoreCase(name) ? "Mozilla/5.0 (X11; Linux x86_64) Firefox/115.0" : null;
            }

            public java.util.Enumeration<String> getHeaders(String name)
            {
                return Collections.enumeration(Collections.<String> emptyList());
            }

            public java.util.Enumeration<String> getHeaderNames()
            {
                return Collections.enumeration(Collections.singletonList("user-agent"));
            }

            public String getParameter(String name)
            {
                String[] values = parameters.get(name);
                // Returns only the first value of a parameter, or null when the parameter is
                // absent.
                return values == null ? null : values[0];
            }

            public String[] getParameterValues(String name)
            {
                return parameters.get(name);
            }

            public Map<String, String[]> getParameterMap()
            {
                return parameters;
            }

            public java.util.Enumeration<String> getParameterNames()
            {
                return Collections.enumeration(parameters.keySet());
            }

            public HttpSession getSession()
            {
                return getSession(true);
            }

            public HttpSession getSession(boolean create)
            {
                // getSession() starts a browser session when none is open; getSession(false)
                // returns null in that case.
                if (s_httpSession == null && create)
                {
                    newSession();
                }
                return s_httpSession;
            }

            public Cookie[] getCookies()
            {
                // No cookies: the request reaches its session through the static fields.
                return null;
            }

            public String getCharacterEncoding()
            {
                return "UTF-8";
            }

            public java.util.Locale getLocale()
            {
                return java.util.Locale.US;
            }

            public java.util.Enumeration<java.util.Locale> getLocales()
            {
                return Collections.enumeration(Collections.singletonList(java.util.Locale.US));
            }

            public ServletContext getServletContext()
            {
                return s_context;
            }
        });
    }

    /**
     * Builds a response that only collects output into body. Status, headers and redirects fall to
     * stub's defaults and have no effect.
     */
    private static HttpServletResponse response(final ByteArrayOutputStream body)
    {
        return stub(HttpServletResponse.class, new Object()
        {
            public PrintWriter getWriter()
            {
                // Each call makes a new auto-flushing writer over the same buffer.
                return new PrintWriter(body, true);
            }

            public ServletOutputStream getOutputStream()
            {
                return new ServletOutputStream()
                {
                    public void write(int b)
                    {
                        body.write(b);
                    }

                    public boolean isReady()
                    {
                        return true;
                    }

                    public void setWriteListener(WriteListener listener)
                    {
                    }
                };
            }

            public String encodeURL(String url)
            {
                // URLs come back unchanged; no session id is added, since the session is held in
                // static fields.
                return url;
            }

            public String encodeRedirectURL(String url)
            {
                return url;
            }
        });
    }

    /**
     * An implementation of the interface whose methods are those of impl with the same name and
     * parameter types; the others do nothing and return null, false or 0.
     */
    static <T> T stub(Class<T> type, final Object impl)
    {
        // Defines the proxy in TestUI's class loader, so the interface has to be visible from it.
        return type.cast(Proxy.newProxyInstance(TestUI.class.getClassLoader(), new Class<?>[] { type }, new InvocationHandler()
        {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
            {
                try
                {
                    // Looks the method up by name and exact parameter types among impl's public
                    // methods. setAccessible lets the call go through even though the anonymous
                    // class is not public.
                    Method m = impl.getClass().getMethod(method.getName(), method.getParameterTypes());
                    m.setAccessible(true);
                    return m.invoke(impl, args);
                }
                catch (NoSuchMethodException e)
                {
                    if (method.getName().equals("equals"))
                    {
                        return proxy == args[0];
                    }
                    if (method.getName().equals("hashCode"))
                    {
                        return System.identityHashCode(proxy);
                    }
                    if (method.getName().equals("toString"))
                    {
                        return type.getSimpleName() + "@" + System.identityHashCode(proxy);
                    }
                    // A method that impl lacks returns false for boolean, 0 for int, 0L for long,
                    // and null for every other return type.
                    Class<?> r = method.getReturnType();
                    if (r == boolean.class)
                    {
                        return false;
                    }
                    if (r == int.class)
                    {
                        return 0;
                    }
                    if (r == long.class)
                    {
                        return 0L;
                    }
                    return null;
                }
                catch (InvocationTargetException e)
                {
                    // Unwraps the exception, so callers see what impl threw rather than the
                    // reflection wrapper.
                    throw e.getCause();
                }
            }
        }));
    }
}
