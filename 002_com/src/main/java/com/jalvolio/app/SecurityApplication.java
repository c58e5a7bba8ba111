package com.jalvolio.app;

import com.jalvolio.app.drill.SecurityApplicationWindow;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Language;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.ChangePasswordDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ForgetUserNamePasswordDialog;
import com.jalvolio.ui.dialog.ForgetUserNamePasswordEnum;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.servlet.RequestContext;

import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import nextapp.echo2.app.Window;
import nextapp.echo2.webcontainer.command.BrowserRedirectCommand;

/**
 * Application providing secured access to the Gateway application.
 * The GatewayApplication is not accessible until the user authenticates within
 * this context.  Therefore, sensitive data should not be accessible from this
 * application.
 */
public class SecurityApplication extends DrillApplication {

    /** Logger */
    private static final Logger s_log = Logger.getLogger(SecurityApplication.class.getName());

    /**
     * Creates an application instance.
     *
     * @see com.jalvolio.ui.app.AbstractWebApplication#init()
     */
    public Window init() {
	// The persistence service is installed only when none exists, so an existing instance is kept.
	setServerDelayMessage("Please wait...");
	if (PersistenceService.getInstance() == null) {
	    PersistenceService.setInstance(getPersistenceService());
	}
	initApplicationAccount();

	// With no account from the request, the admin user's account is used so the pre-login screens
	// can still run.
	if (getApplicationAccount() == null) {
	    setApplicationAccount(AdminUser.getInstance().getUser().getApplicationAccount(), false);
	}

	Map parameterMap = getContext().getInitialRequestParameterMap();

	// Assumes a request context is present; a null one would throw here.
	HttpServletRequest request = RequestContext.getInstance().getRequest();
	String lang = setLocaleCookie(parameterMap);

	String username = null;
	if (request.getUserPrincipal() != null) {
	    username = request.getUserPrincipal().getName();
	}

	String target = null;
	Object o = null;
	if (parameterMap.containsKey("target")) {
	    // Only the first value of a repeated target parameter is used.
	    target = ((String[])(String[])parameterMap.get("target"))[0];
	    if (username == null) {
		//if user is not authenticated, and user chooses direct page (forgotUsername or forgotPassword), username and password need to be input
		Message titleMsg = null;
		// An unknown target leaves titleMsg and option null, and the dialog is still built with
		// those nulls.
		ForgetUserNamePasswordEnum option = null;
		if ("forgotUsername".equals(target)) {
		    titleMsg = MessageAdministration.FORGOT_USERNAME;
		    option = ForgetUserNamePasswordEnum.FORGET_USERNAME;
		} else if ("forgotPassword".equals(target)) {
		    titleMsg = MessageAdministration.FORGOT_PASSWORD;
		    option = ForgetUserNamePasswordEnum.FORGET_PASSWORD;
		}
		//if admin user does not have email defined, SMTP is not setup in this case. should disable the functions.
		if (AdminUser.getInstance().getUser().getEmail() == null) {
		    o = new MessageDialog (titleMsg, MessageAdministration.FEATURE_NOT_AVAILABLE, Buttons.OK);
		} else {
		    o = new ForgetUserNamePasswordDialog (titleMsg, option);
		}
	    } else if ("passwordExpired".equals(target)) {
		try {
		    // Reached only for an authenticated user, so the lookup is expected to find a user; an
		    // RMException is just logged and leaves o null.
		    ApplicationUser user = ApplicationUser.findByUsername(username);
		    Language userLanguage = user.getLanguage();

		    // The locale is set from the user's language before the dialog is built, so its text
		    // comes out in that language.
		    setLocale(new Locale(userLanguage.getLanguageCode(), userLanguage.getCountryCode()));

		    o = new ChangePasswordDialog(user, Message.CHANGE_YOUR_PASSWORD, true);
		    setUserId(user.getId());
		} catch (RMException re) {
		    //an unexpected exception, should never happen here since user is authenticated.
		    s_log.error(re);
		}
	    }
	}

	// With no dialog to show, the window is still created so the session stays valid, then the
	// browser is sent to login.jsp and this app is disposed.
	if (o != null) {
	    _win = new SecurityApplicationWindow((BaseDialog)o, target, lang);
	} else {
	    _win = createApplicationWindow();

	    BrowserRedirectCommand redirect = new BrowserRedirectCommand("login.jsp");
	    Application.getInstance().enqueueCommand(redirect);
	    Application.getInstance().setDisposed(true);
	}

	return _win;
    }

    /**
     * If the user selects a language on the login page, we need to honor this
     * selection on the Gateway sign on page.  Here, we take the language
     * request parameter and set the locale from it.
     * @param parameterMap
     * @return locale string that can be included in a URL
     */
    protected String setLocaleCookie(Map parameterMap) {
	String lang = "";
	if (parameterMap.containsKey("language")) {
	    // Only the first value of the language parameter is used.
	    String[] locale = (String[])(String[])parameterMap.get("language");
	    lang = locale[0];
	}
	// An empty or missing language leaves the locale unchanged and returns "".
	if (lang.length() > 0) {
	    Locale newLocale = Language.getLocaleFromString(lang);
	    setLocale(newLocale, false);
	}
	return lang;
    }

    /**
     * @see com.jalvolio.ui.app.DrillApplication#initUI(nextapp.echo2.app.Window, com.jalvolio.ui.dialog.BaseDialog)
     */
    public boolean initUI(Window win, final BaseDialog dialog) {

	//only do following specific processing for change password overlay
	if (!(dialog instanceof ChangePasswordDialog)) {
	    return true;
	}

	MessageDialog md = new MessageDialog(Message.PASSWORD_CHANGED, Message.YOUR_PASSWORD_HAS_BEEN_SUCCESSFULLY_CHANGED, Buttons.OK);
	// Closing the confirmation also closes the change-password dialog beneath it.
	md.addListener(new DialogListener() {
	    public void dialogClosed(BaseDialog bd) {
		dialog.close();
	    }
	});
	md.setVisible(true);

	return true;
    }
}
