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
import com.jalvolio.security.sso.UserRegistryImpl;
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
 * SecurityApplication is a special application for handling user's access to the web applications by using unauthenticated
 * requests.
 * 
 */
public class SecurityApplication extends DrillApplication
{

    private static final Logger s_log = Logger.getLogger(SecurityApplication.class.getName());

    /** Opens the dialog selected by the "target" request parameter (expired password, forgotten
     *  user name or forgotten password). Without a target the user is redirected to login.jsp.
     */
    @Override
    public Window init()
    {
        setServerDelayMessage("Please wait...");
        // The shared persistence service is set only when none exists yet, so an instance that is
        // already set is kept.
        if (PersistenceService.getInstance() == null) {
			PersistenceService.setInstance(getPersistenceService());
        }
        initApplicationAccount();
        
        HttpServletRequest request = RequestContext.getInstance().getRequest();
        
        //try to get log in user
        String username = null;
        ApplicationUser user = null;
        // Only authenticated requests have a principal. Without one, user stays null and the
        // passwordExpired target is not honored.
        if (request.getUserPrincipal() != null)
        {
        	username = request.getUserPrincipal().getName();            	
        	username = UserRegistryImpl.getFilteredUserName( username );
        	try {
        		user = ApplicationUser.findByCustomer( getApplicationAccountId(), username );
        	}
        	catch( RMException e) {
        		s_log.error( e );
        	}
        }

        // When there is no user, the account falls back to the admin user's account so that the
        // later lookups have an account to work in.
        if (getApplicationAccount() == null)
        {
            if (user != null)
            {
                setApplicationAccount(user.getApplicationAccount(), false);
            } else {
                setApplicationAccount(AdminUser.getInstance().getUser().getApplicationAccount(), false);
            }
        }
        
        Map parameterMap = this.getContext().getInitialRequestParameterMap();
        
        String lang = this.setLocaleCookie(parameterMap);
        //find out which page to load, with a simple naming scheme
        String target = null;
        BaseDialog dialog = null;
        if (parameterMap.containsKey("target")) {
	        // Only the first value of a repeated target parameter is used.
	        target = ((String[])parameterMap.get("target"))[0];
	        // passwordExpired with no logged-in user falls through to the branch below. That
	        // branch matches neither forgot target, so the unsupported-target message is shown.
	        if ("passwordExpired".equals(target) && user != null)
	        {
	        	Language userLanguage = user.getLanguage();
	       		// The dialog uses the user's own language and country, and this overrides any
	       		// language parameter applied earlier.
	       		Locale userLocale = new Locale( userLanguage.getLanguageCode(), userLanguage.getCountryCode() );         	
	        	this.setLocale(userLocale);
	        	
	        	dialog = new ChangePasswordDialog( user, Message.CHANGE_YOUR_PASSWORD, true );
	        	this.setUserId(user.getId() );
	        } else {
	        	Message titleMsg = null;
	        	ForgetUserNamePasswordEnum option = null;
		        if ("forgotUsername".equals(target))
		        {
		        	titleMsg = MessageAdministration.FORGOT_USERNAME;
		        	option = ForgetUserNamePasswordEnum.FORGET_USERNAME;
		        }
		        else if ("forgotPassword".equals(target))
		        {
		        	titleMsg = MessageAdministration.FORGOT_PASSWORD;
		        	option = ForgetUserNamePasswordEnum.FORGET_PASSWORD;
		        }
		        		        
		        if( option == null )
		        {
		            dialog = new MessageDialog( MessageAdministration.UNSUPPORTED_TARGET, 
		            		Message.INVALID_PARAMETERS_SPECIFIED, 
		            		Buttons.OK );
		        } else {
		        	// The forgot dialogs depend on the admin user having an email address. Without
		        	// one, a not-available message is shown instead.
		        	if( AdminUser.getInstance().getUser().getEmail() == null ) {
		        		dialog = new MessageDialog( titleMsg, MessageAdministration.FEATURE_NOT_AVAILABLE, Buttons.OK );
		        	}
		        	else {
			        	dialog = new ForgetUserNamePasswordDialog( titleMsg, option );
		        	}
		        }
			}
        }

        // A null dialog means no target parameter was given.
        if (dialog != null)
        {
            _win = new SecurityApplicationWindow(dialog, target, lang);
        } 
        else 
        {
        	/* created a window to let the user go through the authentication process. */
            _win = createApplicationWindow();
         	
			//redirect the user to login.jsp
			//and dispose the app so it will not continue to initialize further
			BrowserRedirectCommand redirect = new BrowserRedirectCommand("login.jsp");
			Application.getInstance().enqueueCommand(redirect);
			// The app is disposed after the redirect is queued, so it does not go on initializing.
			Application.getInstance().setDisposed(true);
        }

        return _win;
    }
    
    /**Sets up the locale from the "language" request parameter, if present.
     *  
     * @param parameterMap
     * @return String: the requested locale string, or an empty string if none was given.
     */
    protected String setLocaleCookie(Map parameterMap){
    	// Stays empty when the language parameter is absent. With an empty value the locale is
    	// left unchanged.
    	String lang = ""; //default value
        
        if (parameterMap.containsKey("language")) {
	        String [] locale = (String[])parameterMap.get("language");
	        lang =  locale[0];
	    }
        
        if (lang.length() > 0) {
        	Locale newLocale = Language.getLocaleFromString( lang );
        	setLocale( newLocale, false );
        }

        return lang;
    }

    /**Once a password change is done, shows a confirmation and closes
     * the change password dialog when the confirmation is closed.
     * 
     * @param win
     * @param dialog
     */
    @Override
    public boolean initUI( Window win, final BaseDialog dialog )
    {
      // Only a ChangePasswordDialog gets the confirmation. Every other dialog returns true at
      // once.
      if ( !(dialog instanceof ChangePasswordDialog) ) {
          return true;
      }
      final MessageDialog md = new MessageDialog(Message.PASSWORD_CHANGED, 
        Message.YOUR_PASSWORD_HAS_BEEN_SUCCESSFULLY_CHANGED, 
        Buttons.OK);
      md.addListener( new DialogListener()
      {
        @Override
        public void dialogClosed( BaseDialog bd )
        {
          // The change password dialog closes only after the user closes the confirmation.
          dialog.close();
        }
      } );      
      md.setVisible( true );
      
      return true;
    }
}
