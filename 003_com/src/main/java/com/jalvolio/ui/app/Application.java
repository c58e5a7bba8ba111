/*
 * Represents one user's Echo2 application instance: it holds the login identity, the current
 * application and customer account, locale, style sheet, open windows, pending drill requests and
 * per-request query tracing. init() builds the main window, works out the account from the
 * request's server name, applies a language from a parameter or cookie, and then reuses a login
 * already held in the session, signs the user in through an SSO adapter, or shows the login pane.
 * doLogin and setLoggedIn fill in the user, group and security state in a fixed order; doLogout
 * and dispose clear it again. The active instance and the current PersistenceService are static
 * registrations that the static factories and many methods read, so the order of calls matters.
 * Subclasses supply the UI through initUI and can override the protected hooks to change
 * redirects, SSO settings and announcement filters.
 */
package com.jalvolio.ui.app;

import com.jalvolio.app.user.EnableShowLoginAction;
import com.jalvolio.app.user.ViewPreferencesAction;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.PropertyDefinition;
import com.jalvolio.config.RMProperties;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.InvalidLoginException;
import com.jalvolio.exception.PasswordExpiredException;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.LocaleListenerUtil;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.TextManager;
import com.jalvolio.inbox.InboxItem;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.TracedQuery;
import com.jalvolio.log.ActivityLogger;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.Announcement;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationGroup;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.Currency;
import com.jalvolio.model.CustomerAccount;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.personalization.Preference;
import com.jalvolio.personalization.UserPreferences;
import com.jalvolio.security.ApplicationSecurityManager;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.security.SystemUser;
import com.jalvolio.security.UserId;
import com.jalvolio.security.auth.AuthenticationException;
import com.jalvolio.security.auth.AuthenticationProvider;
import com.jalvolio.security.auth.AuthenticationProviderFactory;
import com.jalvolio.security.sso.SAMLSSOAdapter;
import com.jalvolio.security.sso.SSOAdapter;
import com.jalvolio.ui.action.DataAction;
import com.jalvolio.ui.action.EditOptionsAction;
import com.jalvolio.ui.action.InboxAction;
import com.jalvolio.ui.action.InsertAction;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ChangePasswordDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.dialog.LoginDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.DebugConsole;
import com.jalvolio.ui.misc.JalvolioServerDelayMessage;
import com.jalvolio.ui.module.report.EditReportDialog;
import com.jalvolio.ui.report.ExecuteReportDialog;
import com.jalvolio.ui.report.folder.MyReportsFolder;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.ui.servlet.RequestParameters;
import com.jalvolio.ui.servlet.SessionManager;
import com.jalvolio.ui.style.StyleSheetFactory;
import com.jalvolio.ui.style.StyleSheetListener;
import com.jalvolio.ui.style.StyledProperty;
import com.jalvolio.ui.style.gladden.GladdenStyleSheet;
import com.jalvolio.ui.window.ApplicationWindow;
import com.jalvolio.ui.window.BaseWindow;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.Mode;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.ResourcePath;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Command;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Style;
import nextapp.echo2.app.StyleSheet;
import nextapp.echo2.app.TaskQueueHandle;
import nextapp.echo2.app.Window;
import nextapp.echo2.webcontainer.ContainerContext;
import nextapp.echo2.webcontainer.ContainerInstance;
import nextapp.echo2.webcontainer.command.BrowserRedirectCommand;
import nextapp.echo2.webcontainer.command.BrowserSetCookieCommand;
import nextapp.echo2.webrender.ClientConfiguration;

/**
 * Reprsents a user session and extends Echo2's ApplicationInstance object.
 */
public abstract class Application
extends ApplicationInstance
{
    static final Logger s_log = Logger.getLogger(Application.class.getName());

    /**
     * Public and mutable. The static initializer overwrites it with the single value read from the
     * VERSION table, and keeps this default when that query fails.
     */
    public static String NAME = "Melnenix";
    /**
     * Assigned once, in the static initializer, when the class is loaded. getStarted exposes it.
     */
    private static final Date s_started;

    /**
     * Request parameter that isSSOLoginMode reads. Only the exact value "true" switches this
     * instance from SSO login to the manual login pane.
     */
    private static final String s_showLogin = "showLogin";

    /**
     * Base window title. getTitle appends the current account name and a run-mode tag to it.
     */
    private final String _title;

    /**
     * Transient, so it is null after deserialization or clone(). getPersistenceService then
     * creates a new service lazily.
     */
    private transient PersistenceService _ps;
    /**
     * Replaced whenever the locale or the current application account changes, so lookups follow
     * both.
     */
    private TextManager _textMgr;
    /**
     * Mirrors the last sheet applied by setStyleSheet. getStyleSheet returns this field and not
     * the superclass value, so it is null until the constructor applies the first sheet.
     */
    private StyleSheet _ss;
    /**
     * Built at login, on an SSO authorization or on an account switch, and set to null at logout.
     * The getQueries, getDataActions and getRowLevelSecurity delegates dereference it without a
     * check, so they need a logged-in user.
     */
    private ApplicationSecurityManager _securityManager;

    /**
     * These only need to be initialized once so cache
     * them here to make it faster.
     */
    private Currency _baseCurrency;
    /**
     * Business objects the user may see that also have at least one form registry entry.
     * initDrillableBusinessObjects rebuilds it, isDrillable tests membership, and logout clears
     * it.
     */
    private final ArrayList<BusinessObjectDefinition<? extends Persistent>> _drillableBusinessObjects =
        new ArrayList<BusinessObjectDefinition<? extends Persistent>>();

    private DebugConsole _console;

    private String _username;
    /**
     * Holds the password exactly as the user entered it. doLogin sets it before any check, so it
     * is kept even when the login fails, until doLogout clears it.
     */
    private String _unhashedPassword;
    /**
     * Taken from the stored user record in setLoggedIn, not computed from the entered password.
     */
    private String _hashedPassword;

    /**
     * Primary key of the logged-in ApplicationUser. Null means no user, and getApplicationUser
     * then returns null.
     */
    private String _userId;

    private String _userToken;


    /**
     * The application-account and customer-account lists are filled in pairs by
     * initApplicationAccount, doLogin and reloadApplicationAccounts, so matching positions belong
     * together.
     */
    private final List<String> _applicationAccountIds = new ArrayList<String>();
    private final List<String> _customerAccountIds = new ArrayList<String>();
    private final List<String> _applicationGroupIds = new ArrayList<String>();
    private String _primaryApplicationGroupId;
    /**
     * Id of the account the session currently works in. It comes first from the server name, then
     * from the login, and later from setApplicationAccount.
     */
    private String _currentApplicationAccountId;
    private String _currentApplicationAccountName;
    private String _currentCustomerAccountId;

    /**
     * Rolling log of recent activity. logActivity trims it to the newest 15 entries.
     */
    private final ArrayList<String> _recentActivity = new ArrayList<String>();

    /**
     * Nesting counter. setBusy increments it and clearBusy decrements it, and isBusy reports any
     * nonzero value. readResolve resets it to zero.
     */
    private int _busyCounter = 0;

    /**
     * Set when a redirect has been queued or an error redirect issued, so callers can tell through
     * isDisposed that the browser is leaving this instance.
     */
    private boolean _disposed = false;

    private boolean _loggedIn = false;
    private boolean _loggedInViaSSO = false;

    /**
     * At most one pending drill request, usually captured before login. processQueuedDrillTasks
     * runs it once and clears it, and clearTaskQueue and doLogout discard it.
     */
    private DrillTask _drillTask;

    private InboxAction _inbox;

    /**
     * Main window. init assigns it exactly once and throws if it is already set. getDefaultWindow
     * returns it.
     */
    protected Window _win;

    /**
     * Tracing state spans requests: _wasTracing is copied at request start, and setRequestEnd
     * switches tracing off only if it was already on when that request began. For example, if
     * tracing is enabled during request N, it stays on for all of request N+1 and is switched off
     * at N+1's end.
     */
    private boolean _wasTracing = false;
    private boolean _tracing = false;
    private boolean _tracingStarted = false;
    /**
     * Created lazily by traceQuery and dropped by setTracing. getTracedQueries returns an empty
     * list while this is null.
     */
    private List<TracedQuery> _tracedQueries;

    private long _requestStart;
    /**
     * Duration in milliseconds between the most recent setRequestStart and setRequestEnd calls.
     */
    private long _lastRequestResponseTime;

    /**
     * Set by isSSOLoginMode when showLogin=true asks for the form. init then queues a redirect to
     * the webapp root, and redirectToURL uses the plain redirect instead of the SSO logout path.
     */
    private boolean _manualLoginMode = false;

    private MyReportsFolder _myReportsFolder;

    /**
     * Group and role refs computed at login and on an account switch. The administrator checks
     * read it, so they need a logged-in user.
     */
    private List<String> _groupRefs;
    private List<Long> _adfGroupIds;

    /**
     * Lazily created task queue used for drill tasks. clearTaskQueue removes it from Echo2 and
     * sets it to null.
     */
    private TaskQueueHandle _taskQueue;

    /**
     * Starts true so the first isStateChanged call reports a change. setBusy sets it again, and
     * isStateChanged reads and clears it.
     */
    private boolean _stateChanged = true;

    /**
     * Codes matched against the SSO-enabled applications property. The list starts with the
     * runtime subclass's simple name, and setCode and addCode change it.
     */
    private final List<String> _codes = new ArrayList<String>();

    /**
     * True after login only when the request carried a nonblank remote user. The setter can
     * override it.
     */
    private boolean _validateRemoteUser;

    private boolean _announcementsVisible = false;

    public Application(final String title)
    {
        super();

        // Uses the concrete subclass name, so isSSOEnabled matches the subclass's simple name
        // unless a subclass later calls setCode or addCode.
        _codes.add(this.getClass().getSimpleName());

        _title = title;

        // Uses the JVM default locale until a parameter, cookie or the user's own language is
        // applied.
        _textMgr = TextManager.getInstance(Locale.getDefault());

        final StyleSheetFactory ssf = StyleSheetFactory.getInstance();
        // Tries the skin named by the default preference and falls back to the factory default
        // when that returns null.
        StyleSheet ss = ssf.getStyleSheet(ApplicationProperties.defaultSkinPreference());
        if (ss == null)
            ss = ssf.getDefaultStyleSheet();

        // When in doubt, prefer false
        setStyleSheet(ss, false);

        final RequestContext ctx = RequestContext.getInstance();
        // Outside a servlet request there may be no RequestContext; the session timeout and the
        // busy-image registration are then skipped.
        if (ctx != null)
        {
            ctx.setTimeout(ApplicationProperties.MAX_INACTIVE_INTERVAL);
            final BaseImage busy = BaseImage.getImage(ResourcePath.IMAGE_ICON, "busy.gif");
            final ContainerInstance ci = ctx.getContainerInstance();
            // Registers the busy icon in the container instance's id table, which is skipped when
            // the container instance is absent.
            if (ci != null)
                ci.getIdTable().register(busy);
        }
    }

    /**
     * Builds the window title from the base title, the current account name when one is set, and
     * the first matching mode tag. For example, title T with account N in dev mode gives "T - N
     * [Dev]". With no account and no special mode the title is returned unchanged.
     */
    private String getTitle()
    {
        StringBuffer title = new StringBuffer();

        title.append(_title);

        if (_currentApplicationAccountName != null)
            title.append(" - ").append(_currentApplicationAccountName);
        if (Mode.isDev())
            title.append(" [Dev]");
        else if (Mode.isDiagnostic())
            title.append(" [Diagnostic]");
        else if (Mode.isSandbox())
            title.append(" [SB]");
        else if (Mode.isDesign())
            title.append(" [Design Console]");


        return title.toString();
    }

    /**
     * Returns the instance of the AuthenticationProvider.
     *
     * @return the AuthenticationProvider instance.
     */
    public AuthenticationProvider getAuthenticationProvider()
    {
        // Looks up the provider from the factory on every call instead of caching it.
        return AuthenticationProviderFactory.getInstance().getAuthenticationProvider();
    }

    /**
     * Returns the singleton instance of this application.
     *
     * @return The Application.
     */
    public static Application getInstance()
    {
        // Returns Echo2's active instance cast to Application: null when none is active, and a
        // ClassCastException if the active instance is not an Application.
        return (Application) ApplicationInstance.getActive();
    }

    /**
     * Sets the given instance as the active application.
     *
     * @param app The Application.
     */
    public static void setInstance(final Application app)
    {
        // Replacing an already active instance is logged as an error, and the existing instance is
        // disposed before the new one becomes active.
        final Application existing = (Application) ApplicationInstance.getActive();
        if (existing != null)
        {
            s_log.error("Attempt to set " + app + " as new active instance but " +
                ApplicationInstance.getActive() + " is already active!");
            existing.dispose();
        }
        ApplicationInstance.setActive(app);
    }

    /**
     * Clears the active application.
     *
     */
    public static void clearInstance()
    {
        // Called at the end of dispose so later lookups through getInstance see no application.
        ApplicationInstance.setActive(null);
    }

    /**
     * Any external locale change goes through the two-argument form with a UI rebuild, unlike the
     * internal calls that pass false.
     */
    @Override
    public void setLocale(final Locale locale)
    {
        setLocale(locale, true);
    }

    public void setLanguageCookie(final Locale locale)
    {
        // Path "/" makes the cookie visible to the whole host, and HttpOnly keeps it from page
        // scripts. No max age is set, so it lasts for the browser session. initLocaleByCookie and
        // initializeDefaultLocale read it back.
        final Cookie cookie = new Cookie("language", locale.toString());
        cookie.setPath("/");
        cookie.setHttpOnly(true);
        enqueueCommand(new BrowserSetCookieCommand(cookie));
    }

    public void changeLocale(final Locale locale)
    {
        final HttpSession session = RequestContext.getInstance().getRequest().getSession();
        // Walks every Application registered for the same HTTP session. This instance changes its
        // locale and writes the cookie at once; the others get a queued task instead of being
        // changed from this thread.
        final List<Application> apps = SessionManager.getInstance().getApplicationInstances(session);
        for (Application app : apps)
        {
            if (app == this)
            {
                setLocale(locale, true);
                setLanguageCookie(locale);
            }
            else
            {
                enqueueSetLocaleTask(app, locale);
            }
        }
    }

    /**
     * This will queue a Runnable that will set the locale of the other application contained in this same browser session.
     *
     * @param app    The application to change the locale on
     * @param locale The locale to set
     */
    protected void enqueueSetLocaleTask(final Application app, final Locale locale)
    {
        // Each call creates its own task queue, and the task removes that queue after applying the
        // locale so no queue remains registered.
        final TaskQueueHandle taskQueue = app.createTaskQueue();
        app.enqueueTask(taskQueue, new Runnable()
        {
            public void run() {
                app.setLocale(locale);
                app.removeTaskQueue(taskQueue);
            }
        });
    }

    protected void setLocale(final Locale locale, final boolean reinitUI)
    {
        // Locale equality is difficult to guarantee,
        // because one Locale may be en_US while another is en and en_US
        if (!ObjectUtil.equals(locale.getLanguage(), getLocale().getLanguage()) ||
            !ObjectUtil.equals(locale.getCountry(), getLocale().getCountry()))
        {

            // The text manager is replaced before the delay and session-expired messages are set
            // again and before the superclass locale is set; listeners and initUI then run
            // afterwards.
            _textMgr = TextManager.getInstance(locale, getApplicationAccount());
            setServerDelayMessage(MessageCommon.PLEASE_WAIT.getTranslatedText());
            setSessionExpiredMessage(Message.SESSION_EXPIRED.getTranslatedText());
            super.setLocale(locale);
            if (reinitUI)
            {
                fireLocaleChanged();
                initUI(getWindow(), null);
            }
        }
    }

    /**
     * Set the current StyleSheet for the Application Instance.
     * When choosing StyleSheets, prefer to use the Style Sheet
     * Factory
     *
     * @param ss
     */
    @Override
    public void setStyleSheet(final StyleSheet ss)
    {
        // Goes through the two-argument form with reinitUI true, so a sheet set from outside
        // always rebuilds the UI.
        setStyleSheet(ss, true);
    }

    /**
     * Sets the StyleSheet for the current Application Instance
     *
     * @param ss
     * @param reinitUI true if ui needs to be redrawn to take effect
     */
    public void setStyleSheet(final StyleSheet ss, final boolean reinitUI)
    {
        // Compares by identity with the cached sheet, so passing the current object again does
        // nothing. The first call from the constructor always applies, because the cache starts
        // null.
        if (getStyleSheet() != ss)
        {
            super.setStyleSheet(ss);
            fireStyleSheetChanged();
            _ss = ss;
            if (reinitUI)
            {
                initUI(getWindow(), null);
            }
            else
            {
                fireStyleSheetChanged();

                Window win = getDefaultWindow();
                // Without a UI rebuild, the default window's background is cleared unless the new
                // sheet is a GladdenStyleSheet.
                if (win != null && !(ss instanceof GladdenStyleSheet))
                    win.setBackground(null);
            }
        }
    }

    public StyleSheet getStyleSheet()
    {
        // Returns the cached field, not the value held by the Echo2 superclass.
        return _ss;
    }

    private void fireStyleSheetChanged()
    {
        // Does nothing before init has created the window.
        final Window win = getDefaultWindow();
        if (win != null)
        {
            fireStyleSheetChanged(win);
        }
    }

    /**
     * Walks the whole component tree depth first, notifying each parent before its children, and
     * calls styleSheetChanged on every StyleSheetListener it finds.
     */
    private void fireStyleSheetChanged(Component c)
    {
        if (c instanceof StyleSheetListener)
        {
            ((StyleSheetListener) c).styleSheetChanged();
        }

        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; ++i)
            fireStyleSheetChanged(children[i]);
    }

    private void fireLocaleChanged()
    {
        final Window win = getDefaultWindow();
        if (win != null)
        {
            // Notification goes through LocaleListenerUtil starting at the default window; nothing
            // happens without a window.
            LocaleListenerUtil.fireLocaleChanged(win);
        }
    }

    /**
     * Returns the instance of the TextManager.
     *
     * @return the TextManager instance.
     */
    public TextManager getTextManager()
    {
        // Callers should fetch this each time rather than keep it, since locale and account
        // changes replace it.
        return _textMgr;
    }

    /**
     * Returns the user who is currently logged in, or null if nobody
     * is currently logged in.
     *
     * @return The User or null.
     */
    public ApplicationUser getApplicationUser()
    {
        // Reloads the user by key on every call without caching. A persistence failure becomes an
        // unchecked RMRuntimeException.
        if (_userId == null)
            return null;
        try
        {
            return ApplicationUser.findByKey(_userId);
        } catch (PersistenceException e)
        {
            // This should have already been gotten at doLogin
            throw new RMRuntimeException(e);
        }
    }

    public void setApplicationUser(final ApplicationUser user)
    throws PersistenceException
    {
        // Uses the public setLoggedIn, so the personal group and the security manager are both
        // initialized.
        setLoggedIn(user.getUserId());
    }

    public ApplicationSecurityManager getSecurityManager()
    {
        return _securityManager;
    }

    public ContainerContext getContext()
    {
        // Reads Echo2's container context property. init and isSSOLoginMode call methods on the
        // result without a null check.
        return (ContainerContext) getContextProperty(ContainerContext.CONTEXT_PROPERTY_NAME);
    }

    /**
     * Returns an instance of PersistenceService. If
     * no instance is currently attached to this
     * application, this method returns a newly created
     * instance. This is the instance you should use to
     * accomplish all the work of the application.
     *
     * @return A PersistenceService.
     */
    public PersistenceService getPersistenceService()
    {
        // Creates a service on first use and keeps it until dispose, or until
        // setPersistenceService replaces it.
        if (_ps == null)
        {
            _ps = new PersistenceService();
        }
        return _ps;
    }

    /**
     * Sets the PersistenceService this application should use, so that
     * several Application instances can share the same one.
     *
     * @param ps The PersistenceService the application should use.
     */
    public void setPersistenceService(final PersistenceService ps)
    {
        // Lets several Application instances share one service; createHeadlessInstance uses it for
        // externally managed transactions.
        _ps = ps;
    }

    /** @noinspection ErrorNotRethrown*/
    public Window init()
    {
        // init runs only once per instance; a second call throws because the window is already
        // set.
        if (_win != null)
        {
            throw new RMRuntimeException();
        }

        _win = createApplicationWindow();
        _win.setTitle(_title);

        setServerDelayMessage(MessageCommon.PLEASE_WAIT.getTranslatedText());

        // needToRedirect queues a browser redirect to the webapp root at the very end;
        // processQueuedDrillTasks runs the pending drill after the UI exists.
        boolean needToRedirect = false;

        // Set when the user has logged in successfully and queued drill requests
        // should be processed at the end of initialization.
        boolean processQueuedDrillTasks = false;

        // Registers this application's service as the current one only when none is registered, so
        // that the account and user lookups below can find one.
        if (PersistenceService.getInstance() == null)
        {
            PersistenceService.setInstance(getPersistenceService());
        }

        // The account resolved from the server name must be known before the title includes its
        // name and before any login path runs.
        initApplicationAccount();
        
        _win.setTitle(getTitle());

        @SuppressWarnings("rawtypes")
        final java.util.Map parameterMap = getContext().getInitialRequestParameterMap();

        if (s_log.isDebugEnabled())
        {
            for (final Object key : parameterMap.keySet())
            {
                s_log.debug("ParameterMap key : " + key);
                s_log.debug("ParameterMap value for above key : " + parameterMap.get(key));
            }
        }

        final RequestContext appCtx = RequestContext.getInstance();
        final String webAppName = appCtx.getWebappName();
        final String servletMapping = appCtx.getServletMapping();

        // The locale is applied before the login or SSO panes are built, so they are created after
        // the locale from the parameter or cookie is set.
        initLocaleByCookie(parameterMap);

        final Application existingApp = getExistingApplicationFromSession();
        // Session reuse path: when a subclass returns a logged-in application from the session,
        // this instance takes over its user. The last access date is updated and committed, and
        // the user is logged in under the current account. A commit failure is shown as an error
        // dialog, but the UI is still built.
        if ((existingApp != null) && (existingApp.isLoggedIn()))
        {
            final ApplicationUser user = existingApp.getApplicationUser();
            try
            {
                user.setLastAccessDate(new Date());
                user.commit();
                setLoggedIn(user.getUserId(_currentApplicationAccountId));
            } catch (final PersistenceException e)
            {
                showError(_win, e);
            }

            // The pending drill runs only when initUI reports at least one module.
            final boolean modulesFound = initUI(_win, null);
            if (modulesFound)
            {
                processQueuedDrillTasks = true;
            }
        }
        else
        {
            // isSSOLoginMode indicates that user config preference is SSO mode
            // and the url parameter to enable showing of login page is disabled or absent.
            final boolean isSSOLoginMode = isSSOLoginMode();
            if (s_log.isDebugEnabled())
            {
                s_log.debug("isSSOLoginMode: " + isSSOLoginMode);
            }

            if (isSSOLoginMode)
            {
                // The adapter receives server, uri and port alongside the normal request
                // parameters; the port is stored boxed as an Integer.
                final String uri = getContext().getServletUri();
                String server = appCtx.getServer();
                s_log.debug("incoming domain name = " + server);
                int port = appCtx.getPort();

                parameterMap.put("server", server);
                parameterMap.put("uri", uri);
                parameterMap.put("port", new java.lang.Integer(port));

                try
                {
                    final SSOAdapter ssoAdapter = getSSOAdapter();

                    if (s_log.isDebugEnabled()) s_log.debug("Sending SSO authentication request to: " + ssoAdapter.getClass().getName());
                    // A null user means SSO authentication failed. The browser is then sent to the
                    // SSO error URL, or to the logout URL when none is set, or a message pane is
                    // shown instead, depending on the bypass-error-dialog property.
                    final ApplicationUser user = ssoAdapter.authenticateRequest(parameterMap);

                    if (user == null)
                    {
                        String ssoURL = getSSOErrorURL();
                        if (ssoURL == null)
                        {
                            ssoURL = ApplicationProperties.getSSOLogoutURLValue();
                        }

                        if (ApplicationProperties.getSSOByPassErrorDialog())
                        {
                            redirectAndDispose(ssoURL);
                            // needToRedirect stays false so that no second redirect to the webapp
                            // root follows the one just queued.
                            needToRedirect = false;
                        }
                        else
                        {
                            showSSOMessageDialog(_win, MessageAdministration.SSO_AUTHENTICATION_FAILED, ssoURL);
                        }
                    }
                    else
                    {
                        // A post-login workflow URL takes priority. The user is redirected there
                        // and this instance is marked disposed without being logged in.
                        final String redirectUrl = getPostLoginWorkflowRedirectUrl(user);

                        // If a post login workflow redirect URL was specified, redirect them there.
                        if (redirectUrl != null)
                        {
                            redirectAndDispose(redirectUrl);
                            needToRedirect = false;
                        }
                        else
                        {
                            // Disable inserting and updating logic for this user until
                            // the performUserLoginAuthorization method is called.
                            user.setWorkflowsEnabled(false);

                            // Sets _userId and the security manager, runs the design-console,
                            // multi-customer-URL and subclass checks, and on failure shows an
                            // error dialog that disposes the application when closed, then returns
                            // false.
                            final boolean isAuthPass = performUserLoginAuthorization(user);

                            // Re-enable workflow logic for this object since it was disabled above.
                            user.setWorkflowsEnabled(true);

                            if (isAuthPass)
                            {
                                // Disable inserting and updating logic for this user until
                                // the last access date has been saved.
                                user.setWorkflowsEnabled(false);

                                // The last access date is saved with workflows switched off for
                                // this user object, and they are switched back on right after the
                                // commit.
                                user.setLastAccessDate(new Date());
                                user.commit();

                                // Re-enable workflow logic for this object since it was disabled above.
                                user.setWorkflowsEnabled(true);
                                _loggedInViaSSO = true;
                                // Passes initSecurityManager false because
                                // performUserLoginAuthorization has already built the security
                                // manager for this user; the personal group is still initialized.
                                setLoggedIn(user.getUserId(_currentApplicationAccountId), true, false);
                                final boolean modulesFound = initUI(_win, null);
                                if (modulesFound)
                                {
                                    processQueuedDrillTasks = true;
                                }
                            }
                        }
                    }
                } catch (final AuthenticationException e)
                {
                    // With a SAML adapter the failure is logged and shown as a generic
                    // initialization error; with other adapters it is rethrown unchecked and init
                    // fails.
                    showErrorDialogOrThrowException(e);
                } catch (final PersistenceException e)
                {
                    showErrorDialogOrThrowException(e);               
                }
            }
            else
            {
                // Without SSO login mode the login pane fills the window. When showLogin=true
                // asked for it, a redirect to the webapp root is also queued at the end of init.
                showLogin(_win);
                if (_manualLoginMode)
                {
                    needToRedirect = true;
                }
            }
        }

        // Set here because the container context is available during init.
        setSessionExpiredMessage(Message.SESSION_EXPIRED.getTranslatedText());

        // A drill already captured, for example through setRequestParameters, is not replaced by
        // the initial parameters.
        if (_drillTask == null)
        {
            if (getContext() != null && DrillTask.isDrill(parameterMap))
            {
                try
                {
                    _drillTask = new DrillTask(parameterMap);
                    // By default the browser is redirected and the drill stays pending. A subclass
                    // that returns false has the drill run at the end of init.
                    needToRedirect = shouldRedirectForDrillTask(_drillTask);
                    if (!needToRedirect)
                    {
                        processQueuedDrillTasks = true;
                    }

                    // A drill to EditOptionsAction is not run when ViewPreferencesAction is not
                    // allowed for the current user.
                    if (_drillTask != null && _drillTask.getDrillToAction() instanceof EditOptionsAction)
                    {
                        ViewPreferencesAction viewPreferencesAction = new ViewPreferencesAction();
                        if (!viewPreferencesAction.isAllowed())
                            processQueuedDrillTasks = false;
                    }
                    // An InsertAction drill neither redirects nor runs directly; it is put on the
                    // application's task queue instead.
                    if (_drillTask != null && _drillTask.getDrillToAction() instanceof InsertAction)
                    {
                        needToRedirect = false;
                        processQueuedDrillTasks = false;
                        this.enqueueTask(_drillTask);
                    }
                    
                } catch (RMException e)
                {
                    // A drill that cannot be built is only logged, and init continues without it.
                    s_log.error(e);
                }
            }
        }
        
        if (processQueuedDrillTasks)
        {
            // Runs after the UI is built, so any dialog the drill opens has a window to attach to.
            processQueuedDrillTasks();
        }

        if (needToRedirect)
        {
            // For example, webapp "app" with mapping "main" gives "/app/main".
            BrowserRedirectCommand redirect = new BrowserRedirectCommand("/" + webAppName + "/" + servletMapping);
            enqueueCommand(redirect);
        }

        return _win;

    }

    /**
     * Subclasses should always return true unless the drill task
     * is of a type that deals directly with a single object.
     * @return true if we should redirect for this drill task, false if otherwise.
     */
    protected boolean shouldRedirectForDrillTask(final DrillTask drillTask)
    {
        // Default is to always redirect; see how init uses the result to decide between
        // redirecting and running the drill.
        return true;
    }

    /**
     * Subclasses that can tell whether there isn't an already existing application in the session should
     * return that here
     * @return an existing application or null if there isn't one
     */
    protected Application getExistingApplicationFromSession()
    {
        // The base class never finds one, so init's session-reuse path only applies in subclasses
        // that override this.
        return null;
    } 

    protected void initLocaleByCookie(@SuppressWarnings("rawtypes") java.util.Map parameterMap)
    {
        // set Locale for this user based on the "language" parameter or cookie.
        String lang = "";

        // The "language" parameter is read first, and a "language" cookie (name compared
        // case-insensitively, first match wins) overrides it. For example, parameter fr with
        // cookie de gives de. When both are absent nothing changes.
        boolean hasLanguage = parameterMap.containsKey("language");
        if (hasLanguage)
        {
            String[] locale = (String[]) parameterMap.get("language");
            lang = locale[0];
        }

        if (getContext() != null)
        {
            final Cookie[] cookies = getContext().getCookies();
            if (cookies != null)
            {
                for (final javax.servlet.http.Cookie cookie : cookies)
                {
                    if (cookie.getName().equalsIgnoreCase("language"))
                    {
                        lang = cookie.getValue();
                        break;
                    }
                }
            }
        }

        if (lang.length() > 0)
        {
            // The window and application take the locale without a UI rebuild, and the cookie is
            // written again so that it matches.
            final Locale locale = Language.getLocaleFromString(lang);
            _win.setLocale(locale);
            setLocale(locale, false);
            setLanguageCookie(locale);
        }
    }

    protected ApplicationWindow createApplicationWindow()
    {
        // Factory hook: init stores whatever this returns as the main window, which getWindow
        // casts back to ApplicationWindow.
        return new ApplicationWindow();
    }
    
    protected void initApplicationAccount()
    {
        // Both account lists are reset. They then hold either nothing, when the server name maps
        // to no account, or exactly one application and customer account pair.
        _applicationAccountIds.clear();
        _customerAccountIds.clear();
        String server = RequestContext.getInstance().getServer();
        s_log.debug("incoming domain name = " + server );        
        // The account comes from the incoming server name; init, the login form and doLogout all
        // call this method to recompute it.
        _currentApplicationAccountId = ApplicationAccount.getApplicationAccountId(server);
        _currentCustomerAccountId = null;
        if (_currentApplicationAccountId != null)
        {
            _applicationAccountIds.add(_currentApplicationAccountId);
            _currentCustomerAccountId = CustomerAccount.getCustomerAccountId(_currentApplicationAccountId);
            _customerAccountIds.add(_currentCustomerAccountId);
        }
        if (_currentApplicationAccountId == null)
            _currentApplicationAccountName = null;
        else
            _currentApplicationAccountName = getApplicationAccount(_currentApplicationAccountId).getCompanyName();
    }
   
    private String getAuthenticationErrorUrl()
    {
    	// Returns the custom SSO authentication error URL. It returns an empty string when the
    	// property is null, empty or its lookup throws, and callers test the length rather than
    	// null.
    	RMProperties prop = ApplicationProperties.getCustomProperties();
    	String authenticationErrorUrl = "";
    	try{
    		if(prop.getString("LOTS.sso.AUTHENTICATION_ERROR_URL_VALUE") !=null && 
    				prop.getString("LOTS.sso.AUTHENTICATION_ERROR_URL_VALUE").length() >0)
    		{
    			authenticationErrorUrl = prop.getString("LOTS.sso.AUTHENTICATION_ERROR_URL_VALUE");
    		}
    	}
    	catch(Exception e)
    	{
    		// do nothing
    	}
    	
    	return authenticationErrorUrl;
    }

    protected void showError(Window win, Throwable t)
    {
        String authenticationErrorUrl= getAuthenticationErrorUrl();
        // An AuthenticationException with a configured error URL is logged and ends in a redirect
        // with the active instance marked disposed. Every other error is added to the window
        // content as an ErrorDialog.
        if (t instanceof AuthenticationException && authenticationErrorUrl.length() >0 )
        {
           s_log.error(t);
           BrowserRedirectCommand redirect = null;
           redirect = new BrowserRedirectCommand(authenticationErrorUrl);
           getInstance().enqueueCommand(redirect);
           getInstance().setDisposed(true);
        }
        else
        {       
           win.getContent().add(new ErrorDialog(t));
        }
       
    }

    /**
     * Logs in with the credentials entered in the login dialog.
     *
     * @param dialog
     */
    public void doLogin(final LoginDialog dialog)
    throws Throwable
    {
        // Close the current persistence service before logging in.
        PersistenceService.closeInstance();

        // The account is recomputed from the server name after the persistence instance is closed,
        // so the UserId below carries the host's account.
        initApplicationAccount();

        // The user id slot is null here; doLogin(UserId) fills it in once the user has been found.
        final UserId userId = new UserId(_currentApplicationAccountId, _currentApplicationAccountName, null, dialog.getUsername(), dialog.getPassword());
        final ApplicationUser user = doLogin(userId);

        final EnableShowLoginAction ssoAction = new EnableShowLoginAction();

        // With SSO enabled for this application, only users allowed EnableShowLoginAction may use
        // the form. The check runs after doLogin has logged the user in, so the identity and
        // security fields set there are reset before the exception.
        if (isSSOEnabled() && !ssoAction.isAllowed())
        {
            _userId = null;
            _username = null;
            _loggedIn = false;
            _securityManager = null;

            throw new AuthenticationException(MessageAdministration.YOU_ARE_NOT_AUTHORIZED_TO_ACCESS_SHOW_LOGIN);
        }
        else
        {
            // When initUI finds no modules the method returns here, skipping the password-expiry
            // check, the username cookie and the pending drill.
            final boolean modulesFound = initUI(getWindow(), dialog);
            if (!modulesFound)
            {
                // Don't process any further if no Modules were found
                return;
            }

            // True when the security question applies to the user but has not been answered.
            // Either that or an expired password replaces the content with the change-password
            // pane.
            final boolean hasAnsweredSecQA = user.isSecurityQuestionAndAnswerApplicable() && !hasAnsweredSecurityQuestion();
            if (user.hasPasswordExpired() || hasAnsweredSecQA)
            {
                showChangePassword(user, true);
            }

            //do this no matter what
            final Cookie cookie = new Cookie("username", _username);
            // The cookie lives 60 * 60 * 24 * 7 = 604800 seconds, seven days.
            cookie.setMaxAge(60 * 60 * 24 * 7); // store for a week
            final BrowserSetCookieCommand cookieCommand = new BrowserSetCookieCommand(cookie);
            enqueueCommand(cookieCommand);

            // Process a drill task that was passed in before the login
            processQueuedDrillTasks();
        }
    }

    /**
     * Authenticates the given user id and marks the user as logged in.
     */ 
    protected ApplicationUser doLogin(final UserId userId)
    throws InvalidLoginException, AuthenticationException
    {
    	// The entered password is stored before any check, so it remains set even when the login
    	// fails below.
    	_unhashedPassword = userId.getPassword();
        if (s_log.isDebugEnabled())
        {
            s_log.debug("in doLogin(" + userId + ")");
        }

        // The UserId's account is used only when the server name gave none. A newly seen account
        // id is then added to the list with its customer account, keeping the lists paired.
        if (_currentApplicationAccountId == null)
        {
            _currentApplicationAccountId = userId.getApplicationAccountId();
            _currentApplicationAccountName = userId.getApplicationAccountName();
        }
        if ((_currentApplicationAccountId != null) && (!_applicationAccountIds.contains(_currentApplicationAccountId)))
        {
            _applicationAccountIds.add(_currentApplicationAccountId);
            _currentCustomerAccountId = CustomerAccount.getCustomerAccountId(_currentApplicationAccountId);
            _customerAccountIds.add(_currentCustomerAccountId);
        }
        ApplicationUser user = null;
        try {
        	// Any lookup failure by account and username becomes the same
        	// invalid-username-or-password error, whatever its cause.
        	user = ApplicationUser.findByCustomer(_currentApplicationAccountId, userId.getUsername());
        }catch(RMException e) {
        	throw new InvalidLoginException(Message.INVALID_USERNAME_PASSWORD);
        }

        // In design-console mode, non-console users are rejected before their password is checked.
        if (Mode.isDesign() && !user.isDesignConsoleUser())
        {
            throw new AuthenticationException(MessageAdministration.USER_IS_NOT_AUTHORIZED_TO_ACCESS_DESIGN_CONSOLE);
        }


        // The logging-in flag on the user surrounds authentication and is reset in the finally
        // block even when authenticate throws.
        user.setLoggingIn(true);
        try
        {
            getAuthenticationProvider().authenticate(_currentApplicationAccountId, userId.getUsername(), userId.getPassword());
        }
        finally
        {
            user.setLoggingIn(false);
        }

        if (RequestContext.getInstance() != null)
        {
            final String incomingURL = RequestContext.getInstance().getServer();

            final String incomingURLApplicationAccountId = ApplicationAccount.getApplicationAccountId(incomingURL);
            // Multi-customer rule: when a request is present, the instance is not Headless,
            // multi-customer is on, not allowed for all, and the server name maps to no account,
            // only the "admin" username or the System Administrator role may proceed.
            if (!(this instanceof Headless) &&
                !ApplicationProperties.ALLOW_MULTI_CUSTOMER_URL_FOR_ALL &&
                incomingURLApplicationAccountId == null &&
                ApplicationProperties.MULTI_CUSTOMER_ENABLED &&
                !"admin".equals(userId.getUsername()) &&
                !user.getRoleRefs().contains("Roles.Root.System Administrator"))
            {
                throw new AuthenticationException(Message.ONLY_SYSTEM_ADMINISTRATORS_ARE_ALLOWED.args(RequestContext.getInstance().getUrl()));
            }
        }

        if (s_log.isDebugEnabled())
        {
            s_log.debug("user = " + user);
        }


        ApplicationAccount defaultApplicationAccount = null;

        // The account used for the checks below is the current one when known, otherwise the
        // user's default; having neither rejects the login.
        if (_currentApplicationAccountId != null)
        {
            defaultApplicationAccount = getApplicationAccount();
        }

        else
        {
            defaultApplicationAccount = user.getDefaultApplicationAccount();
        }


        if (defaultApplicationAccount == null)
        {
            throw new AuthenticationException(Message.USER_OBJECTS_HAS_NOT_BEEN_ASSIGNED.args(userId.getUsername()));
        }

        // Reject the login while the application account is offline.
        if (defaultApplicationAccount.getRecordState() != null && defaultApplicationAccount.getRecordState().doubleValue() != 0.0)
        {
            // Any record state other than null or zero rejects the login. For example, 1.0 rejects
            // and null passes.
            throw new AuthenticationException(Message.CUSTOMER_IS_CURRENTLY_OFFLINE.args(defaultApplicationAccount, defaultApplicationAccount.getId()));
        }
        // If the instance is already logged in, assigning _userId here makes setLoggedIn return at
        // once, because the ids then match.
        _userId = user.getId();

        _username = user.getUsername();

        userId.setUserId(_userId);
        try
        {
            setLoggedIn(userId);
        }
        catch (PersistenceException e)
        {
            // A persistence failure while loading the session state is reported as an
            // authentication failure.
            throw new AuthenticationException(e);
        }

        if (user.hasPasswordExpired())
        {
            // For an expired password the task queue and pending drill are cleared, so nothing
            // queued runs before the password change.
            clearTaskQueue();
        }

        return user;
    }

    public void setLoggedIn(final UserId userId)
    throws PersistenceException
    {
        // Full login state: the personal group and the security manager are both initialized.
        setLoggedIn(userId, true, true);
    }

    public void setLoggedIn(final UserId userId, final boolean initializePersonalGroup)
    throws PersistenceException
    {
        // Lets callers skip personal-group setup while still building the security manager.
        setLoggedIn(userId, initializePersonalGroup, true);
    }

    /** @noinspection ProhibitedExceptionDeclared*/
    private void setLoggedIn(final UserId userId, final boolean initializePersonalGroup, final boolean initSecurityManager)
    throws PersistenceException
    {
        // Do nothing if we're already loggedIn with this user ID
        if (_loggedIn && ObjectUtil.equals(_userId, userId.getUserId()))
        {
            return;
        }

        _username = userId.getUsername();
        _userId = userId.getUserId();
        _unhashedPassword = userId.getPassword();

        // _userId must be set before this call, because getApplicationUser looks the user up by
        // it.
        final ApplicationUser user = getApplicationUser(); // will load _userId
        _hashedPassword = user.getPassword();
        // When no account is known yet, the UserId's account is used, otherwise the user's
        // default, and a user with neither fails. Only in this case are the account lists rebuilt
        // from the user's accounts.
        if (_currentApplicationAccountId == null)
        {
            String aaId = userId.getApplicationAccountId();
            if (aaId != null)
            {
                _currentApplicationAccountId = aaId;
                _currentApplicationAccountName = userId.getApplicationAccountName();
                _currentCustomerAccountId = CustomerAccount.getCustomerAccountId(aaId);
            }
            else
            {
                ApplicationAccount defaultApplicationAccount = user.getDefaultApplicationAccount();
                if (defaultApplicationAccount == null)
                {
                    // throw the exception about default customer
                    throw new PersistenceException(Message.USER_HAS_NOT_BEEN_ASSIGNED_DEFAULT_CUSTOMER.args(_username));
                }
                _currentApplicationAccountId = defaultApplicationAccount.getId();
                _currentApplicationAccountName = defaultApplicationAccount.getCompanyName();
                _currentCustomerAccountId = defaultApplicationAccount.getCustomerAccount().getId();
            }

            reloadApplicationAccounts(user);
        }
       
        // Group ids are rebuilt from the user's group refs. Unknown refs are logged and skipped,
        // and the primary group is added only if it is missing. For example, refs A and B with
        // primary B give [A, B], and primary C gives [A, B, C].
        _applicationGroupIds.clear();
        for (String groupRef : user.getGroupRefs())
        {
            Group group = GroupManager.getInstance().getGroup(groupRef);
            if (group == null)
            {
                s_log.warn("Group '" + groupRef + "' not found!");
            }
            else
            {
                ApplicationGroup appGroup = group.getApplicationGroup();
                _applicationGroupIds.add(appGroup.getId());
            }
        }

        ApplicationGroup primaryAppGroup = user.getPrimaryApplicationGroup();
        if (primaryAppGroup != null)
        {
            _primaryApplicationGroupId = primaryAppGroup.getId();
            if (!_applicationGroupIds.contains(_primaryApplicationGroupId))
            {
                _applicationGroupIds.add(_primaryApplicationGroupId);
            }
         }

        if (initSecurityManager)
        {
            // Optional because performUserLoginAuthorization may already have created it for an
            // SSO login.
            _securityManager = new ApplicationSecurityManager(user, initializePersonalGroup);
        }

        // Group and role refs depend on isIgnoreCheckApplications, and the ADF group ids are the
        // ids of AdfGroup rows whose refs are in that list.
        _groupRefs = user.getGroupAndRoleRefs(isIgnoreCheckApplications());
        _adfGroupIds = AdfGroup.select(AdfGroup.ID).where(AdfGroup.REF.isContainedIn(_groupRefs)).execute();

        // Must follow the security manager and group setup, since the drillable list depends on
        // what the user may access.
        initDrillableBusinessObjects();

        initializeDefaultLocale(user);
        performAdditionalInitialization(user);

        // Created after the locale hook and the subclass hook so it matches the final locale and
        // account. _loggedIn is set only after everything else, so a failure above leaves the
        // instance not logged in.
        _textMgr = TextManager.getInstance(getLocale(), getApplicationAccount());
        _loggedIn = true;

        // Remote user validation is only needed when the request carries a remote user.
        _validateRemoteUser = false;

        RequestContext reqCtx = RequestContext.getInstance();
        if (reqCtx != null && reqCtx.getRequest() != null)
        {
            // Remote-user validation is switched on only when the servlet request reports a
            // nonblank remote user.
            String remoteUser = reqCtx.getRequest().getRemoteUser();
            if (remoteUser != null && remoteUser.length() > 0)
            {
                _validateRemoteUser = true;
            }
        }

        ActivityLogger.log("User logged in");
     }

    /**
     * Hook for subclasses to perform additional initialization once the user is logged in.
     *
     * @param user The logged in user.
     */
    protected void performAdditionalInitialization(ApplicationUser user)
    {
    }

    /**
     * Read-only property used to indicate whether or not user has answered security
     * question from their user perferences
     *
     * @return True is user has answered security question, false if otherwise.
     */
    public boolean hasAnsweredSecurityQuestion()
    {                                                                    
 	    // Reads the preferences of the active instance's user rather than this instance's, and
 	    // counts whitespace-only text as unanswered; both question and answer must be nonblank.
 	    UserPreferences up = UserPreferences.getInstance(Application.getInstance().getApplicationUser());

        String secAnswer = up.getString(ApplicationUser.SECURITY_ANSWER);
        String secQuestion = up.getString(ApplicationUser.SECURITY_QUESTION);

        return ((secAnswer.trim().length() > 0) && (secQuestion.trim().length() > 0));
    }

    private void initDrillableBusinessObjects()
    {
        // Iterates every metadata type by index and keeps each BusinessObjectDefinition the user
        // is allowed to see that has at least one form registry entry.
        _drillableBusinessObjects.clear();
        final MetadataManager mm = MetadataManager.getInstance();
        final int numTypes = mm.getTypeCount();
        for (int i = 0; i < numTypes; ++i)
        {
            if (mm.getType(i) instanceof BusinessObjectDefinition)
            {
                @SuppressWarnings("unchecked")
                final BusinessObjectDefinition<? extends Persistent> bod =
                    (BusinessObjectDefinition<? extends Persistent>) mm.getType(i);
                if (bod.isAllowed() &&
                    !FormManager.getFormManager(bod).getAllRegistryEntries().isEmpty())
                {
                    _drillableBusinessObjects.add(bod);
                }
            }
        }
    }

    private void initializeDefaultLocale(final ApplicationUser user)
    {
        // Load this user's locale
        Language language = user.getLanguage();

        // If no language set in the user preferences, then use
        // the language from the cookie, or the default system
        // language.
        if (language == null)
        {
            String lang = "";
            if (getContext() != null)
            {
                Cookie[] cookies = getContext().getCookies();
                if (cookies != null)
                {
                    for (javax.servlet.http.Cookie c : cookies)
                    {
                        if (c.getName().equalsIgnoreCase("language"))
                        {
                            lang = c.getValue();
                            break;
                        }
                    }
                }
            }
            if (lang.length() > 0)
            {
                final Locale locale = Language.getLocaleFromString(lang);
                language = Language.findByCodes(locale.getLanguage(), locale.getCountry());
            }
            else
                language = (Language) Language.PREFERENCE_DEFAULT.getValue();

            if (language != null)
            {
                user.setLanguage(language);
            }
        }

        if (language != null)
        {
            // The locale is applied without a UI rebuild. Headless instances do not get the
            // cookie, since they have no browser.
            final Locale locale = language.getLocale();
            if (_win != null)
                _win.setLocale(locale);

            setLocale(locale, false);
            if (!(this instanceof Headless))
            {
                setLanguageCookie(locale);
            }
        }
    }

    protected SSOAdapter getSSOAdapter()
    {
        // Overridable SSO hooks; the defaults read the application properties, and subclasses can
        // vary them per user or application.
        return ApplicationProperties.getSSOAdapter();
    }


    protected boolean shouldSSOByPassLogOutDialog()
    {
        return ApplicationProperties.getSSOByPassLogOutDialog();
    }

    protected String getSSOErrorURL()
    {
        return ApplicationProperties.getSSOErrorURLValue();
    }

    /**
     * The default ignores the user and returns the configured logout URL.
     */
    protected String getSSOLogoutURLForUser(ApplicationUser user)
    {
        return ApplicationProperties.getSSOLogoutURLValue();
    }

    /**
     * Subclasses override this to perform additional security checks
     * during an SSO login.
     *
     */
    protected void performAdditionalUserLoginAuthorization() throws AuthenticationException
    {
    	
    };
    
    /**
     * Performs the logout.
     */
    public void doLogout()
    {
        if (SystemProperties.ENABLE_CC_LOGS)
            s_log.info("zz Application.doLogout() entry");
        if (s_log.isDebugEnabled())
        {
            s_log.debug("in doLogout");
        }

        // Computed first, while the user is still known, because the state is cleared below.
        String logoutURL = getSSOLogoutURLForUser(getApplicationUser());
        
        // The personal group is committed only for a non-headless instance with an active
        // application and a security manager.
        if (!(this instanceof Headless) && getInstance() != null)
        {
            final ApplicationSecurityManager secMgr = getSecurityManager();
            if (secMgr != null)
            {
                secMgr.getPersonalGroup().commit(false);
            }
        }

        _drillTask = null;

        if (_console != null)
        {
            _console.close();
        }

        // Persistence is closed before the identity fields are cleared.
        PersistenceService.closeInstance();

        _username = null;
        _hashedPassword = null;
        _unhashedPassword = null;
        _userId = null;
        _applicationGroupIds.clear();
        _primaryApplicationGroupId = null;
        _securityManager = null;
        _baseCurrency = null;
        _drillableBusinessObjects.clear();
        _inbox = null;
        _loggedIn = false;
        _loggedInViaSSO = false;
        _myReportsFolder = null;
        _groupRefs = null;
        _adfGroupIds = null;
        _validateRemoteUser = false;

        // Clearing the task queue also drops any pending drill, and the account is then recomputed
        // from the server name alone.
        clearTaskQueue();
        initApplicationAccount();
        
        if (SystemProperties.ENABLE_CC_LOGS)
            s_log.info("zz Application.doLogout() near exit");


       //This method does the fancy redirect after clicking Ok button on the modal popup
        redirectToURL(logoutURL);

        if (SystemProperties.ENABLE_CC_LOGS)
            s_log.info("zz Application.doLogout() exit");
    }

    public void redirectToURL(String logoutURL)
    {
        // Do not do a redirect in the context of unit testing.
        if (Mode.isUnitTest())
        {
            // Under unit tests no redirect is queued; the instance is only marked disposed.
            _disposed = true;
            return;
        }

        // With SSO and no manual login, the browser goes to the logout URL when bypass is set and
        // the URL is nonblank; otherwise a message pane is shown and the instance is not marked
        // disposed.
        if (isSSOEnabled() && !_manualLoginMode)
        {
            if (shouldSSOByPassLogOutDialog() && logoutURL != null && logoutURL.length() > 0)
            {
                BrowserRedirectCommand redirect = new BrowserRedirectCommand(logoutURL);
                this.enqueueCommand(redirect);
                _disposed = true;
            }
            else
            {
                this.showSSOMessageDialog(this.getWindow(), MessageAdministration.YOU_ARE_LOGGED_OUT_OF_THE_SSO_SESSION, logoutURL);
            }

        }
        else
        {
            // webapp name and servlet mapping retrieved from the RequestContext
            RequestContext ctx = RequestContext.getInstance();
            String webAppName = ctx.getWebappName();
            String servletMapping = ctx.getServletMapping();

            // reload the page for non-sso enabled customers
            BrowserRedirectCommand redirect = new BrowserRedirectCommand("/" + webAppName + "/" + servletMapping);
            enqueueCommand(redirect);
            _disposed = true;
        }
        if (s_log.isDebugEnabled())
        {
            s_log.debug("exiting doLogout");
        }
    }

    /**
     * Performs several checks to determine whether to allow the user object access the system.
     * These include checking whether the user is a designConsoleUser (whether when they're in design console). Second it checks whether
     * a non system administrator is coming in through an unrecognized URL (when not a headless app)
     * @param user the user that we're evaluating
     * @return whether the user can be authorized into the system
     */
    private boolean performUserLoginAuthorization(final ApplicationUser user)
    {
        // Any exception, including those from the subclass hook, is logged and shown in a dialog
        // that disposes the application when closed, and the method returns false. _userId and the
        // security manager are set first and stay set even when the result is false.
        boolean isAuthorized = true;
        try
        {
            _userId = user.getId();
            _securityManager = new ApplicationSecurityManager(user);
            if (Mode.isDesign() && !user.isDesignConsoleUser())
            {
                throw new AuthenticationException(MessageAdministration.USER_IS_NOT_AUTHORIZED_TO_ACCESS_DESIGN_CONSOLE);
            }

            if (RequestContext.getInstance() != null && !(this instanceof Headless) && !ApplicationProperties.ALLOW_MULTI_CUSTOMER_URL_FOR_ALL)
            {
                final String requestUrl = RequestContext.getInstance().getUrl();
                final String serverName = RequestContext.getInstance().getServer();
                final String incomingURLApplicationAccountId = ApplicationAccount.getApplicationAccountId(serverName);
                if (incomingURLApplicationAccountId == null &&
                    ApplicationProperties.MULTI_CUSTOMER_ENABLED &&
                    !"admin".equals(this.getUsername()) &&
                    !user.getRoleRefs().contains("Roles.Root.System Administrator"))
                {
                    throw new AuthenticationException(Message.ONLY_SYSTEM_ADMINISTRATORS_ARE_ALLOWED.args(requestUrl));
                }
            }

            performAdditionalUserLoginAuthorization();
        }
        catch (final Exception exc)
        {
            s_log.error(exc);
            showErrorDialogAndDispose(exc.getMessage());
            isAuthorized = false;
        }
        return isAuthorized;
    }  
    
    private void showErrorDialogAndDispose(String message)
    {
        final MessageDialog dialog = new MessageDialog(Message.ERROR, message, Buttons.OK);
        dialog.addListener(new DialogListener()
        {
            public void dialogClosed(final BaseDialog dialog) {
                // Disposal is deferred until the user closes the dialog, so the message stays
                // readable.
                Application.this.dispose();
            }
        });
        dialog.setVisible(true);
    }


    /**
     * Initializes the UI. This must be called after a successful
     * login. This method generates the user interface of the application.
     *
     * @param win    The Window.
     * @param dialog Will be non-null if this is initialized after a user
     *               changes their password. It can be null if we initialize
     *               at any other time.
     * @return True if there is at least 1 active module.  False, if otherwise.
     */
    public abstract boolean initUI(Window win, BaseDialog dialog);

    /**
     * Returns the ApplicationWindow object.
     *
     * @return ApplicationWindow The ApplicationWindow object.
     */
    public ApplicationWindow getWindow()
    {
        // Casts the default window; a window not created by createApplicationWindow would fail the
        // cast.
        return (ApplicationWindow) getDefaultWindow();
    }

    private void showLogin(final Window win)
    {
        // Replaces the whole window content with the login pane, whose welcome text includes the
        // full title.
        final LoginContentPane login = new LoginContentPane(Message.WELCOME_TO_OBJECTS.args(getTitle()));
        win.setContent(login);
    }

    private void showSSOMessageDialog(final Window win, final com.jalvolio.i18n.Message msg, final String url)
    {
        // Replaces the window content; the URL is handed to the pane together with the message.
        final SSOMessageContentPane pane = new SSOMessageContentPane(Message.SSO_MESSAGE, msg, url);
        win.setContent(pane);
    }

    /**
     * Redirects the browser to the specified URL and disposes the application.
     *
     * @param url The specified URL.
     */
    private void redirectAndDispose(final String url)
    {
        // Acts on the active instance, not necessarily this one, and marks it disposed once the
        // redirect is queued.
        final BrowserRedirectCommand redirect = new BrowserRedirectCommand(url);
        Application.getInstance().enqueueCommand(redirect);
        Application.getInstance().setDisposed(true);
    }

    /**
     * Derived applications may override to provide a post login workflow redirect. 
     *
     * @param   user            The user logging in.
     * @return  The redirect url for post login workflow.  If none, then returns null.  
     */
    public String getPostLoginWorkflowRedirectUrl(final ApplicationUser user)
    {
        // Default null means no workflow redirect, so the SSO login in init continues normally.
        return null;
    };

    /**
     * Returns the default application account for the current user. Subclasses may override this.
     * @return
     */
    public ApplicationAccount getDefaultApplicationAccount()
    {
        return null;
    };

    /**
     * Returns the current application account.
     *
     * @return The current application account.
     */
    public ApplicationAccount getApplicationAccount()
    {
        // Reloads the account through the current persistence instance on every call; null when no
        // account is set.
        return getApplicationAccount(_currentApplicationAccountId);
    }

    private static ApplicationAccount getApplicationAccount(String aaId)
    {
        if (aaId == null)
        {
            return null;
        }
        try
        {
            return PersistenceService.getInstance().load(ApplicationAccount.class, aaId);
        }
        catch (PersistenceException e)
        {
            // A load failure becomes an unchecked RMRuntimeException without the original cause.
            throw new RMRuntimeException();
        }
    }

    public String getApplicationAccountId()
    {
        return _currentApplicationAccountId;
    }

    public String getCustomerAccountId()
    {
        return _currentCustomerAccountId;
    }

    public String getApplicationAccountName()
    {
        return _currentApplicationAccountName;
    }

    public List<String> getApplicationAccountIds()
    {
        // Returns the live list, so changes made by callers change this session's state.
        return _applicationAccountIds;
    }

    public List<String> getCustomerAccountIds()
    {
        return _customerAccountIds;
    }

    public List<String> getApplicationGroupIds()
    {
        return _applicationGroupIds;
    }

    public List<Long> getAdfGroupIds()
    {
        // Null until a user has logged in, and null again after logout.
        return _adfGroupIds;
    }

    public String getApplicationGroupId()
    {
        return _primaryApplicationGroupId;
    }

    /**
     * Sets the application account.
     *
     * @param applicationAccount The application account.
     */
    public void setApplicationAccount(final ApplicationAccount applicationAccount)
    {
        // Switching accounts rebuilds the security manager by default.
        setApplicationAccount(applicationAccount, true);
    }

    /**
     * Sets the application account.
     *
     * @param applicationAccount The application account.
     * @param initSecurityManager Whether to re-initalize the security manager
     */
    public void setApplicationAccount(final ApplicationAccount applicationAccount, boolean initSecurityManager)
    {
        String newApplicationAccountId = null;
        if (applicationAccount != null)
        {
            newApplicationAccountId = applicationAccount.getId();
        }

        // Choosing the current account again, including null for null, returns at once without
        // closing windows.
        if (ObjectUtil.equals(newApplicationAccountId, _currentApplicationAccountId))
        {
            return;
        }
        
        if (_win != null)
        {
            // Every open window closes except the report execute and edit dialogs, which stay open
            // and are refreshed once the new account is in place.
            for (BaseWindow window : getOpenWindows())
            {
                if (window instanceof ExecuteReportDialog || window instanceof EditReportDialog)
                {
                    // Report dialogs remain open.
                }
                else
                    window.close();
            }
        }

        if (applicationAccount == null)
        {
            _currentApplicationAccountId = null;
            _currentApplicationAccountName = null;
            _currentCustomerAccountId = null;
        }
        else
        {
            _currentApplicationAccountId = applicationAccount.getId();
            _currentApplicationAccountName = applicationAccount.getCompanyName();
            _currentCustomerAccountId = applicationAccount.getCustomerAccount().getId();
        }

        if (initSecurityManager)
        {
            // Rebuilds the security manager, group refs, ADF group ids and drillable objects for
            // the same user under the new account; a logged-in user is assumed.
            final ApplicationUser user = getApplicationUser();
            _securityManager = new ApplicationSecurityManager(user);

            _groupRefs = user.getGroupAndRoleRefs(false);
            _adfGroupIds = AdfGroup.select(AdfGroup.ID).where(AdfGroup.REF.isContainedIn(_groupRefs)).execute();

            initDrillableBusinessObjects();
        }
       
        // The text manager is recreated for the new account at the current locale.
        _textMgr = TextManager.getInstance(getLocale(), getApplicationAccount());
       
        for (BaseWindow window : getOpenWindows())
        {
            if (window instanceof ExecuteReportDialog)
            {
                ((ExecuteReportDialog) window).refresh();
            }
        }

        if (_win == null)
            return;
    }

    /**
     * Returns the current customer account.
     *
     * @return The current customer account.
     */
    public CustomerAccount getCustomerAccount()
    {
        // Null without a current customer account; a missing record becomes an RMRuntimeException.
        if (_currentCustomerAccountId == null) return null;

        try
        {
            return CustomerAccount.findByKey(_currentCustomerAccountId);
        } catch (NoSuchObjectException e)
        {
            // This should have already been gotten at doLogin
            throw new RMRuntimeException();
        }
    }

    public List<ApplicationAccount> getApplicationAccounts()
    {
        // Loads every account whose id is in the session's account list.
        return ApplicationAccount.select().where(ApplicationAccount.ID.isContainedIn(getApplicationAccountIds())).execute();
    }

    /**
     * @return The base currency used by the connected RMDB.
     */
    public Currency getBaseCurrency()
    {
        // Looked up by the "USD" key once and cached until logout clears it; a missing row becomes
        // an RMRuntimeException.
        if (_baseCurrency == null)
        {
            try
            {
                _baseCurrency = Currency.findByKey("USD");
                _baseCurrency.toString();
            } catch (NoSuchObjectException e)
            {
                throw new RMRuntimeException(e);
            }
        }

        return _baseCurrency;
    }

    /** Opens the Form Dialog of the object passed. Must be
     * overriden to override the order of tabs in certain forms.
     * @param object The object to be drilled to.
     * @throws com.jalvolio.or.NoSuchObjectException thrown if the user does not have privileges to view this object
     * @return FormDialog on object
     */
    public FormDialog drillTo(final Persistent object)
    throws NoSuchObjectException
    {
        // Logically deleted objects may be shown.
        return drillTo(object, true);
    }

    public FormDialog drillTo(final BusinessObjectDefinition<? extends Persistent> bod, final Serializable id, boolean showLogicalDeletes)
    throws NoSuchObjectException
    {
        // Use another method to get Groups.
        Persistent object = null;
        if (bod == AdfGroup.DEFINITION)
        {
           // Groups are fetched through GroupManager by parsing the id's text as a long, for
           // example id 42 gives "42" and then 42L, and they skip the isAllowed check applied to
           // other types.
           object = GroupManager.getInstance().getGroupById(java.lang.Long.parseLong("" + id));
        }
        else
        {
            if (!bod.isAllowed())
            {
                // A type the user may not access is reported as a missing object.
                throw new NoSuchObjectException(bod.getJavaClass(), id);
            }

            object = bod.findByKey(id);    
        }
        return drillTo(object, showLogicalDeletes);
    }
    public FormDialog drillTo(final BusinessObjectDefinition<? extends Persistent> bod, final Serializable id)
    throws NoSuchObjectException
    {
        return drillTo(bod, id, true);
    }

    /** Opens a Form Dialog of the object passed.  Must be
     * overriden to override the order of tabs in certain forms.
     * When the object is logically deleted, the method will throw a NSOEException
     * @param object The object to be drilled to.
     * @param showLogicalDeletes true normally, false where logically deleted records are not to be shown
     */
    public FormDialog drillTo(final Persistent object, boolean showLogicalDeletes)
    throws NoSuchObjectException
    {
        // When logically deleted records are hidden, a deleted object is reported as missing.
        if (!showLogicalDeletes && object.isLogicallyDeleted())
        {
            throw new NoSuchObjectException(object.getDefinition(), object.getIdentifier());
        }

        // A saved form already open for the same object is raised to the top and returned instead
        // of opening another.
        final FormDialog formDialog = getFormHandle(object);
        if (formDialog != null)
        {
            getInstance().setWindowOnTop(formDialog);
            return formDialog;
        }

        if (object instanceof InboxItem)
        {
            try
            {
                ((InboxItem) object).markRead();
            } catch (final RMException e)
            {
                new ErrorDialog(e).setVisible(true);
            }
        }

        if (object instanceof InboxItem)
        {
            try
            {
                ((InboxItem) object).markRead();
            } catch (final RMException e)
            {
                new ErrorDialog(e).setVisible(true);
            }
        }

        final BaseForm form = getDrillToForm(object);
        // New forms return to view mode after a cancel, insert or update, and the dialog is shown
        // before it is returned.
        final FormDialog dialog = new FormDialog(form, Buttons.NONE, true);

        form.setPostCancelUpdateAction(BaseForm.PostCancelUpdateAction.VIEW);
        form.setPostInsertAction(BaseForm.PostInsertAction.VIEW);
        form.setPostUpdateAction(BaseForm.PostUpdateAction.VIEW);
        dialog.setVisible(true);
        return dialog;
    }

    /** Creates the form used when drilling to the object passed.  Must be
     * overriden to override the order of tabs in certain forms.
     * @param object The object to be drilled to.
     */
    protected BaseForm getDrillToForm(Persistent object)
    {
        // Hook for subclasses; the default asks the object's definition for its form.
        return object.getDefinition().createForm(object);
    }

    public boolean isDrillable(final BusinessObjectDefinition bod)
    {
        // Always false before login and after logout, since the list is then empty.
        return _drillableBusinessObjects.contains(bod);
    }

    public void closeAllFormDialogs()
    {
        for (final FormDialog formDialog : getOpenFormDialogs())
        {
            formDialog.close();
        }
    }
    
    public void closeAllWindows()
    {
        for (final BaseWindow window : getOpenWindows())
        {
            window.close();
        }
    }

    /**
     * Filters the open windows down to form dialogs.
     */
    public List<FormDialog> getOpenFormDialogs()
    {
        final List<FormDialog> formDialogs = new ArrayList<FormDialog>();
        for (final BaseWindow window : getOpenWindows())
        {
            if (window instanceof FormDialog)
            {
                formDialogs.add((FormDialog) window);
            }
        }
        return formDialogs;
    }

    public List<BaseWindow> getOpenWindows()
    {
        final ApplicationWindow window = getWindow();
        // Returns an empty list before init has created the window.
        if (window == null) return new ArrayList<BaseWindow>();

        return window.getOpenWindows();
    }

    public DebugConsole getDebugConsole()
    {
        return _console;
    }

    public void setDebugConsole(final DebugConsole console)
    {
        // Only one console may be attached. Attaching a second throws, while passing null clears
        // the current one.
        if ((_console != null) && (console != null))
        {
            throw new RMRuntimeException();
        }
        _console = console;
    }

    public String getUserId()
    {
        return _userId;
    }

    protected void setUserId(final String userId)
    {
        _userId = userId;
    }

    public String getUsername()
    {
        return _username;
    }

    public String getUnhashedPassword()
    {
        return _unhashedPassword;
    }

    public String getHashedPassword()
    {
        return _hashedPassword;
    }

    public boolean isAdministrator()
    {
        // True for the Administrator role, for system administrators, or for the "admin" username.
        if (!_groupRefs.contains("Roles.Root.Administrator") &&
            !isSystemAdministrator() &&
            !"admin".equals(_username))
        {
            return false;
        }

        return true;
    }

    public boolean isSystemAdministrator()
    {
        // The "admin" username counts as system administrator whatever its roles.
        return ("admin".equals(_username) || _groupRefs.contains("Roles.Root.System Administrator"));
    }

    public boolean isClarityUser()
    {
        return _groupRefs.contains("Roles.Root.Clarity User");
    }

    /**
     * Returns the refs of the groups and roles the user belongs to.
     *
     * @return The group and role refs of this user.
     */
    public List<String> getGroupRefs()
    {
        // Includes role refs as well as group refs, as computed at login or on an account switch.
        return _groupRefs;
    }

    public List<ObjectQuery<? extends Persistent>> getQueries()
    {
        return _securityManager.getQueries();
    }

    public List<ObjectQuery<? extends Persistent>> getQueries(final BusinessObjectDefinition<? extends Persistent> bod)
    {
        return _securityManager.getQueries(bod);
    }

    public List<DataAction> getDataActions(final BusinessObjectDefinition<? extends Persistent> bod)
    {
        return _securityManager.getDataActions(bod);
    }

    public ObjectQuery<? extends Persistent> getRowLevelSecurity(final BusinessObjectDefinition<? extends Persistent> bod)
    {
        return _securityManager.getRowLevelSecurity(bod);
    }

    public Object getStyledProperty(final StyledProperty property)
    {
		// Reads from the style that the current sheet registers for Application under the name
		// "default".
		Style registry = getStyle(Application.class, "default");
		return registry.getProperty(property.toString());
	}
    public String getStyledPropertyAsString(final StyledProperty property)
    {
		final Object style = getStyledProperty(property);
		return style == null? null: style.toString();
	}

    /**
     * Returns the most recently open window.
     *
     * @return The most recently open window.
     */
    public BaseWindow getMostRecentlyOpenedWindow()
    {
        // How the newest window is found depends on the content pane; for other panes it is the
        // last BaseWindow among the pane's children.
        final Window win = getWindow();
        if (win == null) return null;

        final ContentPane contentPane = win.getContent();
        if (contentPane == null) return null;

        if (contentPane instanceof ApplicationContentPane)
        {
            return ((ApplicationContentPane) contentPane).getMostRecentlyOpenedWindow();
        }
        if (contentPane instanceof LoginContentPane)
        {
            return ((LoginContentPane) contentPane).getLoginDialog();
        }
        BaseWindow lastWindow = null;
        for (Component c : contentPane.getComponents())
        {
            if (c instanceof BaseWindow)
                lastWindow = (BaseWindow) c;
        }
        return lastWindow;
    }

    public void addWindow(final BaseWindow window)
    {
        ActivityLogger.log("Window opened: " + window.getTitle());
        // A window opened while the newest one is modal becomes modal too, and is stacked one
        // above it, for example above z 5 it gets z 6.
        final BaseWindow lastWindow = getMostRecentlyOpenedWindow();
        if ((lastWindow != null) && lastWindow.isModal())
        {
            window.setModal(true);
        }

        if (lastWindow != null)
        {
            window.setZIndex(lastWindow.getZIndex() + 1);
        }
        final ContentPane cp = getWindow().getContent();
        if (cp instanceof ApplicationContentPane)
        {
            ((ApplicationContentPane) cp).addWindow(window);
        }
        else
        {
            cp.add(window);
        }
    }

    /**
     * @noinspection ObjectEquality
     */
    public void removeWindow(final BaseWindow window)
    {
        ActivityLogger.log("Window closed: " + window.getTitle());

        // Detached from its parent first, then removed from the application content pane's own
        // bookkeeping when that pane is in use.
        Component parent = window.getParent();
        if (parent != null)
            window.getParent().remove(window);
        final ContentPane cp = getWindow().getContent();
        if (cp instanceof ApplicationContentPane)
        {
            ((ApplicationContentPane) cp).removeWindow(window);
        }
    }

    /**
     * Setter to indicate if we should ignore disposal of app
     * @param ignoreDispose whether or not to ignore disposal
     */
    public void setIgnoreDispose(boolean ignoreDispose) {
    	// While set, dispose() returns immediately and does nothing.
    	_ignoreDispose = ignoreDispose;
    }
  
    private boolean _ignoreDispose = false;

    static
    {
        // The application name is read from the VERSION table when available.
        try
        {
            // Reads the application name from the VERSION table. Any failure, including a row
            // count other than one, leaves the default NAME, and s_started is set either way.
            ResultSet rs = JDBCUtil.executeQuery("SELECT SUBSYSTEM FROM VERSION");
            if (rs.getRowCount() != 1)
            {
                throw new RMRuntimeException("More than one row found in the VERSION table!");
            }
            NAME = rs.getRow(0).getString(0);
            s_log.debug("Application/Subsystem name: " + NAME);
        }
        catch (Throwable t) { /* do nothing */ }
        s_started = new Date();
    }

    @Override
    public void dispose()
    {
        // Skip disposal while it is being ignored.
    	if (_ignoreDispose) return;
        
    	if (SystemProperties.ENABLE_CC_LOGS)
            s_log.info("zz Application.dispose() entry");
        ActivityLogger.log("Application disposed");

        // Registers a service if none is current, since doLogout uses persistence.
        if (PersistenceService.getInstance() == null)
        {
            PersistenceService.setInstance(getPersistenceService());
        }

        try
        {
            // Errors from logout are ignored so that disposal always continues; the finally block
            // closes and unregisters the persistence instance.
            doLogout();
        }
        catch (Throwable t) { /* do nothing */ }
        finally
        {
            PersistenceService.closeInstance();
            PersistenceService.clearInstance();
        }

        super.dispose();
        if (SystemProperties.ENABLE_CC_LOGS)
            s_log.info("zz Application.dispose(), super.dispose() called.");

        // After the Echo2 disposal the service and login flag are dropped, and the active instance
        // and request context are cleared last.
        _ps = null;
        _loggedIn = false;


        clearInstance();

        RequestContext.clearInstance();
        if (SystemProperties.ENABLE_CC_LOGS)
            s_log.info("zz Application.dispose() exit.");
    }

    private void showChangePassword(final ApplicationUser user, final boolean hasPasswordExpired)
    {
        final ChangePasswordContentPane changePassword = new ChangePasswordContentPane(user, Message.CHANGE_YOUR_PASSWORD, hasPasswordExpired);
        // The change-password dialog cannot be moved, and it replaces the whole window content.
        changePassword.getChangePasswordDialog().setMovable(false);
        getWindow().setContent(changePassword);
        if (s_log.isDebugEnabled())
        {
            s_log.debug("Showing change password");
        }
    }

    public void changePassword(final ChangePasswordDialog dialog) throws Throwable
    {
        try
        {
            final ApplicationUser user = dialog.getUser();
            getAuthenticationProvider().changePassword(user, dialog.getCurrentPassword(), dialog.getNewPassword());
            // An expired password rebuilds the full UI with the dialog, while a voluntary change
            // just closes the dialog and confirms it.
            if (dialog.isPasswordExpired())
            {
                initUI(getWindow(), dialog);
            }
            else
            {
                dialog.close();
                (new MessageDialog(Message.PASSWORD_CHANGED,
                                   Message.YOUR_PASSWORD_HAS_BEEN_SUCCESSFULLY_CHANGED, Buttons.OK)).setVisible(true);
            }
        }

        catch (AuthenticationException e)
        {
            (new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK)).setVisible(true);
            // Every failure is shown in an error dialog and then rethrown; RMException reasons are
            // shown as they are, other errors by their message.
            throw e;
        }

        catch (InvalidLoginException e)
        {
            (new MessageDialog(Message.ERROR, e.getReason(), Buttons.OK)).setVisible(true);
            throw e;
        }

        catch (Throwable t)
        {
            s_log.error(t);
            Message msg = null;
            if (t instanceof RMException)
                msg = ((RMException) t).getReason();
            else
                msg = new Message(t.getMessage());

            (new MessageDialog(Message.ERROR, msg, Buttons.OK)).setVisible(true);
            throw t;
        }
    }

    /**
     * @return The InboxAction that will handle user intentions for the Inbox.
     */
    public InboxAction getInboxAction()
    {
        // Created on first use and dropped at logout.
        if (_inbox == null)
        {
            _inbox = new InboxAction();
        }
        return _inbox;
    }

    public abstract void reloadLanguages();

    public void reloadApplicationAccounts(ApplicationUser user)
    {
        _applicationAccountIds.clear();
        _customerAccountIds.clear();

        // Accounts without a customer account are skipped, so the two lists stay paired.
        for (ApplicationAccount appAcct : user.getApplicationAccounts())
        {
            if (appAcct.getCustomerAccount() == null)
            {
                continue;
            }
            _applicationAccountIds.add(appAcct.getId());
            _customerAccountIds.add(appAcct.getCustomerAccount().getId());
        }
    }

    public abstract void reloadFavorites();

    public synchronized void setRequestParameters(RequestParameters parameters)
    {
        // Synchronized. A pending drill blocks new ones; before login the request is stored as the
        // pending drill, after login it goes onto the task queue.
        if (_drillTask != null)
            return;

        if (!isLoggedIn() && DrillTask.isDrill(parameters))
        {
            try
            {
                _drillTask = new DrillTask(parameters);
            }
            catch (RMException e)
            {
                s_log.error(e);
            }
        }

        if (isLoggedIn())
        {
            try
            {
                enqueueTask(new DrillTask(parameters));
            }
            catch (RMException e)
            {
                s_log.error(e);
            }
        }
    }

    public Window getDefaultWindow()
    {
        return _win;
    }

    private void processQueuedDrillTasks()
    {
        if (_drillTask != null)
        {
            // The field is cleared before the task runs, so a task that fails or triggers this
            // method again is not run twice.
            final DrillTask task = _drillTask;

            _drillTask = null;

            task.run();
        }
    }

    public static Application createAuthenticatedInstance(final SystemUser user)
    throws PersistenceException
    {
        // No password check: the headless instance is logged in directly by the system user's id.
        final Application app = createHeadlessInstance();
        app.setLoggedIn(user.getUserId());

        return app;
    }
    

    /**
     * Create an authenticated instance and initialize the personal group
     */
    public static Application createAuthenticatedInstance(final UserId userId)
    throws PersistenceException
    {
        // The personal group is initialized.
        return createAuthenticatedInstance(userId, true);
    }

    /**
     * Create an authenticated instance and optionally initialize the personal group
     */
    public static Application createAuthenticatedInstance(final UserId userId, final boolean initializePersonalGroup)
    throws PersistenceException
    {

        final Application app = createHeadlessInstance();
        app.setLoggedIn(userId, initializePersonalGroup);

        return app;
    }

    /**
     * Create an authenticated instance and overwrite the persistence service
     */
    public static Application createInstance(final UserId userId)
    throws InvalidLoginException, AuthenticationException, PasswordExpiredException
    {
    	// Neither message-service nor web-service handling, so an expired password is rejected.
    	return createInstance(userId, false);
    }

    /**
     * Create an authenticated instance and overwrite the persistence service
     */
    public static Application createInstance(final UserId userId, boolean isMessageServiceRequest)
    throws InvalidLoginException, AuthenticationException, PasswordExpiredException
    {
        return createInstance(userId, isMessageServiceRequest, false);
    }

    /**
     * Create an authenticated instance and overwrite the persistence service
     */
    public static Application createInstance(final UserId userId, boolean isMessageServiceRequest, boolean isWebServiceRequest)
    throws InvalidLoginException, AuthenticationException, PasswordExpiredException
    {
        // Runs the full doLogin checks; an expired password is tolerated only for message-service
        // or web-service requests.
        final Application app = createHeadlessInstance();
        ApplicationUser user = app.doLogin(userId);

        // Message service and web service requests are still allowed with an expired password.
        if (!isMessageServiceRequest && !isWebServiceRequest && (user.hasPasswordExpired()))
        {
            throw new PasswordExpiredException(Message.YOUR_PASSWORD_HAS_EXPIRED_AND_NEEDS_TO_BE_CHANGED);
        }


        return app;
    }

    private static Application createHeadlessInstance()
    {
        // A headless request context is created first. Making the new instance active disposes any
        // instance already active. An existing service with an externally managed transaction is
        // shared; otherwise the application's own service is registered.
        RequestContext.createHeadlessInstance();
        final Application app = new HeadlessApplication();
        Application.setInstance(app);

        PersistenceService ps = PersistenceService.getInstance();
        if (ps != null && ps.isExternallyManagedTransaction())
            app.setPersistenceService(ps);
        else
            PersistenceService.setInstance(app.getPersistenceService());
        return app;
    }

    public void logActivity(final Object o)
    {
        _recentActivity.add(Format.DATE_WITH_TIME.getFormattedValue(new Date()) + ": " + o);
        // Keeps only the newest 15 entries: the 16th addition removes the oldest.
        if (_recentActivity.size() > 15)
        {
            _recentActivity.remove(0);
        }
    }

    public List<String> getRecentActivity()
    {
        return _recentActivity;
    }

    public void setHashedPassword(final String hashedPassword)
    {
        _hashedPassword = hashedPassword;
    }

    public void setUnhashedPassword(final String unhashedPassword)
    {
        _unhashedPassword = unhashedPassword;
    }

    public FormDialog getFormHandle(final Persistent object)
    {
        for (final FormDialog formDialog : getOpenFormDialogs())
        {
            final BaseForm baseForm = formDialog.getForm();
            final Persistent formObject = baseForm.getObject();
            // A form matches when its object is saved, its class is assignable from the argument's
            // class and the primary keys are equal, so a form for a superclass also matches a
            // subclass object.
            if ((formObject != null) &&
                formObject.isSaved() &&
                formObject.getClass().isAssignableFrom(object.getClass()) &&
                formObject.getPrimaryKey().equals(object.getPrimaryKey()))
            {
                return formDialog;
            }
        }

        return null;
    }

    public void setBusy()
    {
        _stateChanged = true;
        // Each setBusy should be paired with a clearBusy; isBusy stays true while the count is
        // nonzero.
        ++_busyCounter;
    }
    public void clearBusy()
    {
        --_busyCounter;
    }
    public boolean isBusy()
    {
        return _busyCounter != 0;
    }
    public boolean isDisposed() {
        return _disposed;
    }

    public void setWindowOnTop(final BaseWindow window)
    {
        // Move the window to the end of its parent's component list.

        final Component parent = window.getParent();

        // Removing and re-adding moves the window to the end of its parent's children; the window
        // must have a parent.
        parent.remove(window);
        parent.add(window);
    }

    public void arrangeAllWindows()
    {
        // Cascades the windows at 750 by 450, starting at 40,40 and moving 30 pixels each step.
        // The z index counts down from the window count, so with three windows they get 3, 2 and 1
        // and the first window is on top.
        int x = 40;
        int y = 40;

        final List<BaseWindow> openWindows = getOpenWindows();
        int numWindows = openWindows.size();
        int z = numWindows;

        for (final BaseWindow window : openWindows)
        {
            window.setWidth(750);
            window.setHeight(450);
            window.setMaximized(false);
            window.setMinimized(false);
            window.setPositionX(new Extent(x));
            window.setPositionY(new Extent(y));
            window.setZIndex(z);

            x += 30;
            y += 30;
            --z;
        }
    }

    public void minimizeAllWindows()
    {
        for (final BaseWindow window : getOpenWindows())
        {
            window.setMinimized(true);
        }
    }


    public boolean isLoggedIn()
    {
        return _loggedIn;
    }


    public boolean isLoggedInViaSSO()
    {
        return _loggedInViaSSO;
    }

    public boolean isTracing()
    {
        return _tracing;
    }
    public void setTracing(final boolean tracing)
    {
        // Enabling or disabling tracing discards the queries recorded so far.
        _tracing = tracing;
        _tracedQueries = null;
    }
    public boolean isTracingStarted()
    {
        return _tracingStarted;
    }
    public void setTracingStarted(final boolean tracingStarted)
    {
        _tracingStarted = tracingStarted;
    }
    public List<TracedQuery> getTracedQueries()
    {
        if (_tracedQueries == null) return new ArrayList<TracedQuery>();
        return _tracedQueries;
    }
    public void traceQuery(String sql, final long duration)
    {
        // A row count of -1 marks it as unknown.
        traceQuery(sql, duration, -1);
    }
    public void traceQuery(String sql, final long duration, int numRows)
    {
        if (_tracedQueries == null)
        {
            _tracedQueries = new ArrayList<TracedQuery>();
        }

        if (sql == null)
        {
            // A null statement is recorded as "?".
            sql = "?";
        }
        _tracedQueries.add(new TracedQuery(sql, duration, numRows));
    }

    public void setRequestStart()
    {
        // Tracing should not take effect until the following request
        _wasTracing = _tracing;
        _requestStart = System.currentTimeMillis();
    }
    public void setRequestEnd()
    {
        _lastRequestResponseTime = System.currentTimeMillis() - _requestStart;
        if (_wasTracing)
        {
            _tracing = false;
        }
    }
    public long getLastRequestResponseTime()
    {
        return _lastRequestResponseTime;
    }

    public abstract List<BusinessObjectDefinition<? extends Persistent>> getTopLevelBusinessObjects();
    public abstract String getVersion();
    public String getPoweredByVersion()
    {
        return null;
    }

    public static final Date getStarted()
    {
        return s_started;
    }

    /**
     * Determines if this business object should display on the top part of the navigation pane
     *
     * @param bod The business object definition to check
     *
     * @return True if this object should display as a top level object, false if otherwise
      */

    public boolean isTopLevelBusinessObject(final BusinessObjectDefinition<? extends Persistent> bod)
    {
        // If this is not a base object, always show it.
        if (!bod.isBase()) return true;

        // Otherwise, make sure it is listed as a top level object.
        List<BusinessObjectDefinition<? extends Persistent>> topLevelObjects = getTopLevelBusinessObjects();
        // Base objects count as top level only when the subclass lists them; non-base objects
        // always count.
        if (topLevelObjects != null && topLevelObjects.contains(bod))
        {
            return true;
        }
        return false;
    }

    /**
     * Sets the message shown to the user while the server is busy.
     * @param msg
     */
    public void setServerDelayMessage(String msg)
    {
        final ContainerContext cc = getContext();
        // Without a container context, as in headless use, nothing is set.
        if (cc != null)
            cc.setServerDelayMessage(new JalvolioServerDelayMessage( msg));
    }

    protected void setSessionExpiredMessage(String msg)
    {
        // The expiry URI uses the property's default string and adds "?timeout=true"; the 400 and
        // 500 status codes are passed as message arguments.
        String uri = PropertyDefinition.SSO_LOGOUT_URL_VALUE.getDefaultString();

        final ContainerContext cc = getContext();
        if (cc != null)
        {
            ClientConfiguration clientConfiguration = new ClientConfiguration();
            // Echo2's client engine shows the first message on a 400 answer, the second on a 500.
            clientConfiguration.setProperty("sessionExpirationMessage", MessageAdministration.AUTH_EXPIRED.args(String.valueOf(HttpServletResponse.SC_BAD_REQUEST)).getTranslatedText());
            clientConfiguration.setProperty("sessionExpirationUri", uri + "?timeout=true");
            clientConfiguration.setProperty("serverErrorMessage", MessageAdministration.AJAX_ERROR.args(String.valueOf(HttpServletResponse.SC_INTERNAL_SERVER_ERROR)).getTranslatedText());
            clientConfiguration.setProperty("serverErrorUri", uri);
            cc.setClientConfiguration(clientConfiguration);
        }
    }

    public boolean isSSOLoginMode()
    {
        boolean isSSOLoginMode = false;

        // SSO login mode needs SSO enabled for this application outside unit tests. Only a first
        // showLogin value of exactly "true" switches it off and sets manual login mode, so "TRUE"
        // keeps SSO.
        if (isSSOEnabled() && !Mode.isUnitTest())
        {
            isSSOLoginMode = true;

            @SuppressWarnings("rawtypes") Map parameterMap = getContext().getInitialRequestParameterMap();
            String[] showLoginParameter = (String[]) parameterMap.get(s_showLogin);

            if (showLoginParameter != null && showLoginParameter.length != 0 )
            {
                String showLoginValue = showLoginParameter[0];

                if (showLoginValue != null && showLoginValue.equals("true"))
                {
                    isSSOLoginMode = false;
                     _manualLoginMode = true;
                }
            }
            else
            {
                isSSOLoginMode = true;
            }
         }

        return isSSOLoginMode;
    }

    protected boolean isSSOEnabled() {
        boolean ssoEnabled = false;

        String value = ApplicationProperties.getSSOEnabledApplications();
        if (value != null) {
             // The property is split on commas and each entry is compared without trimming against
             // each code, ignoring case; for example "A, B" yields " B", which does not match code
             // B.
             for (String ssoEnabledApp : value.split(",")) {
                 for (String code : getCodes()) {
					if (code.equalsIgnoreCase(ssoEnabledApp))
                    {
                        ssoEnabled = true;
                        break;
                    }
                }
            }
        }

        return ssoEnabled;
    }

    public void setDisposed(boolean disposed)
    {
        _disposed = disposed;
    }

    public MyReportsFolder getMyReportsFolder()
    {
        if (_myReportsFolder == null)
        {
            // Created on first use and cleared at logout.
            _myReportsFolder = new MyReportsFolder();
        }
        
        return _myReportsFolder;
    }

    public Command[] getCommands()
    {
        // Returns the commands the server update manager has pending for the next response.
        return getUpdateManager().getServerUpdateManager().getCommands();
    }

    public void clearCommands()
    {
        // Always throws.
        throw new UnsupportedOperationException();
    }

    /**
     * This method will be called when the it is de-serialized
     * @return
     * @throws ObjectStreamException
     */
    public Object readResolve() throws ObjectStreamException
    {
        // Reset the busy state after deserialization
        _busyCounter = 0;
        // Returning the same object keeps the deserialized instance; the transient persistence
        // service stays null until it is next requested.
        return this;
    }

    private synchronized void enqueueTask(final Runnable task)
    {
        // One lazily created queue serves all tasks this method enqueues.
        if (_taskQueue == null)
            _taskQueue = createTaskQueue();

        enqueueTask(_taskQueue, task);
    }

    public synchronized void clearTaskQueue()
    {
        // Also discards the pending drill, so nothing queued before this call runs.
        _drillTask = null;
        if (_taskQueue != null)
        {
            removeTaskQueue(_taskQueue);
            _taskQueue = null;
        }
    }

    public boolean isStateChanged()
    {
        // Reads and resets the flag, so only the first call after a change sees true.
        final boolean wasStateChanged = _stateChanged;
        _stateChanged = false;
        return wasStateChanged;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Deep copy through serialization; the transient persistence service is not carried over.
        return ObjectUtil.deepCloneUsingSerialization(this);
    }

    public String getUserToken()
    {
        return _userToken;
    }

    public void setUserToken(String token)
    {
        _userToken = token;
    }

    protected void setCode(final String code)
    {
        // Replaces every code, including the class name added by the constructor.
        _codes.clear();
        _codes.add(code);
    }

    protected void addCode(final String code)
    {
        _codes.add(code);
    }

    public List<String> getCodes()
    {
        return _codes;
    }

    /**
     * Return true if indexBuilderJob is to be created or false otherwise
     * Subclasses will override this method to return true when appropriate
     *
     * @param persistent
     * @return True if indexBuilderJob is to be created or false otherwise
     */
    public boolean shouldCreateIndexBuilderJob(final Persistent persistent)
    {
        // Default hooks: no index builder jobs, every preference shown, no enterprise search.
        return false;
    }

    public boolean showPreference(final Preference preference)
    {
        return true;
    }

    public boolean showEnterpriseSearch()
    {
        return false;
    }

    public void setValidateRemoteUser(boolean validateRemoteUser)
    {
        _validateRemoteUser = validateRemoteUser;
    }

    public boolean shouldValidateRemoteUser()
    {
        return _validateRemoteUser;
    }

    /**
     * @return true if we should track all physical deletes, false if we only want to track those ones with the tracks_deletes tag.
     */
    public boolean shouldtrackPhysicalDeleteForAllObjects()
    {
        // Default false; subclasses return true to track every physical delete.
        return false;
    }

    protected boolean isIgnoreCheckApplications()
    {
        // Passed to getGroupAndRoleRefs during login; the account switch always passes false.
        return false;
    }

    public boolean isAnnouncementsVisible()
    {
        return _announcementsVisible;
    }

    public void setAnnouncementsVisible(final boolean announcementsVisible)
    {
        _announcementsVisible = announcementsVisible;
    }

    public List<Announcement> getAnnouncements()
    {
        final Date today = new Date();
        // Only enabled announcements whose start is not after now and whose end is not before now
        // are selected.
        Expression exp = Announcement.ENABLED.isTrue()
                .and(Announcement.START_TIME.isLessThanOrEqualTo(today))
                .and(Announcement.END_TIME.isGreaterThanOrEqualTo(today));

        // With a current account, that account's announcements and those with no owner are shown;
        // otherwise only unowned ones.
        if (_currentApplicationAccountId != null)
        {
            // ownerAccount = currentAccount or ownerAccount = null
            exp = exp.and(Announcement.OWNER_ACCOUNT.isEqualTo(getApplicationAccount())
                    .or(Announcement.OWNER_ACCOUNT.isNull()));
        }
        else
        {
            // ownerAccount = null
            exp = exp.and(Announcement.OWNER_ACCOUNT.isNull());
        }

        final Expression additional = getAdditionalAnnouncementDisplayCriteria();
        if (additional != null)
        {
            exp = exp.and(additional);
        }

        // Newest start time first; an empty result is returned as null, not as an empty list.
        final ObjectList<Announcement> announcements = Announcement.select()
                .where(exp).orderBy(Announcement.START_TIME, SortDirection.DESCENDING)
                .execute();
        if (announcements.isEmpty())
        {
            return null;
        }
        return announcements;
    }
    
    private void showErrorDialogOrThrowException(Exception e)
    {
        // Checks the adapter configured in the properties directly, without going through
        // getSSOAdapter.
        if (ApplicationProperties.getSSOAdapter() instanceof SAMLSSOAdapter)
        {
            s_log.error(e);
           showError(_win,new RMException(MessageAdministration.INITIALIZATION_FAILURE));
        }
        else
        {
            throw new RMRuntimeException(e); 
        }
       
    }
    
    protected Expression getAdditionalAnnouncementDisplayCriteria()
    {
        // Default null adds no extra criteria to the announcement query.
        return null;
    }
    /**
     * Retrieves the BaseWindow with the highest Z-index from the Application. Returns null if no windows are opened.
     * @param includeMinimized Specify true if minimized windows should be included. Otherwise false if they should not, 
     * @return BaseWindow
     */
    public BaseWindow getHighestWindow(boolean includeMinimized) {
        // Ties keep the first window found. Windows minimized to the tray are skipped unless
        // includeMinimized is true, and the result is null when nothing qualifies.
        List<BaseWindow> openWindows = getInstance().getOpenWindows();
        int highestZIndex = -1;
        BaseWindow highestWindow = null;
        
        for (BaseWindow win : openWindows) {
            if (win.getZIndex() > highestZIndex && (includeMinimized || (!includeMinimized && !win.isMinimizedToTray()))) {
                highestZIndex = win.getZIndex();
                highestWindow = win;
            }
        }
        
        return highestWindow;
    }
    
    /**
     * Retrieves the BaseWindow with the lowest Z-index from the Application. Returns null if no windows are opened.
     * @return BaseWindow
     */
    public BaseWindow getLowestWindow() {
        List<BaseWindow> openWindows = getInstance().getOpenWindows();
        // Ties keep the first window found; the result is null when no windows are open.
        int lowestZIndex = Integer.MAX_VALUE;
        BaseWindow lowestWindow = null;
        
        for (BaseWindow win : openWindows) {
            if (win.getZIndex() < lowestZIndex) {
                lowestZIndex = win.getZIndex();
                lowestWindow = win;
            }
        }
    
        return lowestWindow;
    }

    /** @deprecated
     * Use setFocusedComponent(Component component, true) to forcefully focus a component.
     * Use setFocusedComponent(Component component, false) if you do not need to forcefully focus,
     * but want to take advantage of the functionality.
     */
    @Override
    @Deprecated
    public void setFocusedComponent(Component component)
    {
        // Delegates without clearing first, matching the non-forced behaviour.
        setFocusedComponent(component, false);
    }

    /** true to forcefully clear the focused component property before focusing
     */
    public void setFocusedComponent(Component component, boolean explicitly)
    {
        // Clearing the client's focusedComponent property first makes the following focus call
        // take effect even when the same component was focused before.
        if (explicitly)
            getUpdateManager().getClientUpdateManager().setApplicationProperty("focusedComponent", null);

        super.setFocusedComponent(component);

    }
}
