/*
 * init borrows the login of another logged-in application in the same HTTP session. It finds that
 * application, logs in as the same user for this application's account, and builds a
 * DrillApplicationWindow from the initial request parameters. If no application is found, or the
 * login lookup fails, init returns a window carrying an error message. The found application is
 * kept in _sessionApplication, and the language, favorites, top-level objects and version methods
 * delegate to it, with fallbacks while it is null. initUI later rebuilds the drill content into an
 * existing window, except for action drills.
 */
package com.jalvolio.app;

import com.jalvolio.app.drill.DrillApplicationWindow;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.DrillTask;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.servlet.RequestContext;
import com.jalvolio.version.VersionManager;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Window;
import nextapp.echo2.webcontainer.ContainerInstance;

/**
 * Application behind a drill window: a browser window opened on one object (or one action) by a
 * drill request. It has no login of its own; it works for the user who is logged in to another
 * application of the same HTTP session, and shows an error instead when there is none. Its windows
 * are always modal and never maximized (see BaseWindow), and the servlet builds a fresh one on every
 * full refresh.
 */
public class DrillApplication extends Application
{
    private static final Logger s_log = Logger.getLogger(DrillApplication.class.getName());

    /** The logged-in application of the session this drill application works for. */
    private transient Application _sessionApplication;

    public DrillApplication()
    {
        super(NAME);
    }

    /**
     * Logs in as the user of the session's application and builds the drill window from the
     * request parameters.
     */
    @Override
    public Window init()
    {
        // Translated here, at init time, in the locale active then.
        setServerDelayMessage(MessageCommon.PLEASE_WAIT.getTranslatedText());
        // The shared persistence service is set only when none exists yet.
        if (PersistenceService.getInstance() == null)
        {
            // An existing shared service is kept, so whichever application starts first in the
            // process decides it.
            PersistenceService.setInstance(getPersistenceService());
        }
        // Runs before getApplicationAccountId is read for the login below.
        initApplicationAccount();

        _sessionApplication = getExistingApplicationFromSession();
        // The field stays set even when the found application is not logged in; the delegating
        // methods below still use it then.
        if (_sessionApplication == null || !_sessionApplication.isLoggedIn())
        {
            // _win is assigned on every path, including the error ones, so the application always
            // holds the window it returned.
            _win = new DrillApplicationWindow(Message.SESSION_EXPIRED);
            return _win;
        }

        try
        {
            ApplicationUser user = _sessionApplication.getApplicationUser();
            // Logs in as the session user's id within this application's account.
            setLoggedIn(user.getUserId(getApplicationAccountId()));
        }
        catch (PersistenceException e)
        {
            // A persistence failure is logged and shown only as a generic system error.
            s_log.error(e);
            _win = new DrillApplicationWindow(Message.A_SYSTEM_ERROR_HAS_OCCURRED);
            return _win;
        }

        // The initial request parameters carry the drill target.
        _win = new DrillApplicationWindow(getContext().getInitialRequestParameterMap());
        return _win;
    }

    /**
     * Rebuilds the drill content in the given window, for instance after the locale changed. A drill
     * to an action is not run a second time.
     */
    @Override
    public boolean initUI(Window win, BaseDialog dialog)
    {
        // Uses the initial request's parameters, not the current request's, so a rebuild shows the
        // same drill target.
        Map parameterMap = getContext().getInitialRequestParameterMap();
        try
        {
            // If DrillTask rejects the parameters with RMException, the error is logged and the
            // code falls through to build the window.
            if (new DrillTask(parameterMap).isDrillToAction())
            {
                // Returns without touching the window, so an action drill is never run again.
                return true;
            }
        }
        catch (RMException e)
        {
            // The window built below shows the error.
            s_log.error(e);
        }
        // A temporary window built only to take its content and title.
        DrillApplicationWindow drillWindow = new DrillApplicationWindow(parameterMap);
        ContentPane content = drillWindow.getContent();
        // The content is moved into the window that is shown.
        drillWindow.removeAll();
        // The window passed in is updated in place and keeps its identity; only its content and
        // title change.
        win.setContent(content);
        win.setTitle(drillWindow.getTitle());
        return true;
    }

    /**
     * Returns the logged-in application (other than a drill application) that belongs to the HTTP
     * session of the current request, or null when there is none.
     */
    @Override
    protected Application getExistingApplicationFromSession()
    {
        RequestContext requestContext = RequestContext.getInstance();
        // Called outside a request there is no context, and the result is null.
        if (requestContext == null)
        {
            return null;
        }
        HttpServletRequest request = requestContext.getRequest();
        // getSession(false) never creates a session, so a request without one gives null.
        HttpSession session = request.getSession(false);
        if (session == null)
        {
            return null;
        }
        // Every session attribute is scanned. If several logged-in applications match, the
        // attribute enumeration order decides which one is returned.
        Enumeration attributeNames = session.getAttributeNames();
        while (attributeNames.hasMoreElements())
        {
            Object value = session.getAttribute((String)attributeNames.nextElement());
            if (value instanceof ContainerInstance)
            {
                Object app = ((ContainerInstance)value).getApplicationInstance();
                // Drill applications are skipped, so one drill never takes its login from another
                // drill.
                if (app instanceof Application && !(app instanceof DrillApplication)
                        && ((Application)app).isLoggedIn())
                {
                    return (Application)app;
                }
            }
        }
        return null;
    }

    /**
     * The drill window has no language menu, so the languages of the session's application are
     * reloaded instead.
     */
    @Override
    public void reloadLanguages()
    {
        // Does nothing until init has found a session application.
        if (_sessionApplication != null)
        {
            _sessionApplication.reloadLanguages();
        }
    }

    /**
     * The drill window shows no favorites, so there is no menu to reload; the favorites of the
     * session's application are reloaded instead.
     */
    @Override
    public void reloadFavorites()
    {
        if (_sessionApplication != null)
        {
            _sessionApplication.reloadFavorites();
        }
    }

    /**
     * The top-level business objects of the session's application.
     */
    @Override
    public List<BusinessObjectDefinition<? extends Persistent>> getTopLevelBusinessObjects()
    {
        if (_sessionApplication != null)
        {
            return _sessionApplication.getTopLevelBusinessObjects();
        }
        // Without a session application, a new empty list is returned each time.
        return new ArrayList<BusinessObjectDefinition<? extends Persistent>>();
    }

    @Override
    public String getVersion()
    {
        if (_sessionApplication != null)
        {
            return _sessionApplication.getVersion();
        }
        // Without a session application, the version comes from VersionManager.
        return VersionManager.getInstance().getVersion().toString();
    }
}
