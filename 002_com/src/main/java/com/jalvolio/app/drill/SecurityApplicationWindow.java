/*
 * Hosts one dialog as the whole content of an Echo2 window and, once that dialog reports it has
 * closed, sends the browser to a JSP page. The constructor stores the target and language that
 * dialogClosed later reads to pick the page and its query string.
 */
package com.jalvolio.app.drill;

import com.jalvolio.log.Logger;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.window.ApplicationWindow;

import nextapp.echo2.app.ContentPane;
import nextapp.echo2.webcontainer.ContainerContext;
import nextapp.echo2.webcontainer.command.BrowserRedirectCommand;
import nextapp.echo2.webrender.ClientProperties;

public class SecurityApplicationWindow extends ApplicationWindow implements DialogListener {

   private static final Logger s_log = Logger.getLogger(SecurityApplicationWindow.class.getName());
   private String _target;
   private String _language;

   public SecurityApplicationWindow(BaseDialog dialog, String target, String lang) {

      super();
      _target = target;
      _language = lang;

      // Assumes a running Application whose context properties hold the Echo2 ContainerContext.
      ContainerContext context = (ContainerContext) Application.getInstance().getContextProperty(ContainerContext.CONTEXT_PROPERTY_NAME);
      // turn off the IE select z-index and table width quirk handling
      ClientProperties clientProperties = context.getClientProperties();
      clientProperties.setProperty("quirkIESelectZIndex", false);
      clientProperties.setProperty("quirkIETablePercentWidthScrollbarError", false);

      ContentPane cp = new ContentPane();
      cp.add(dialog);
      // Registering this window as the dialog's listener is what makes dialogClosed run and queue
      // the redirect.
      dialog.addListener(this);
      setContent(cp);
      setTitle(dialog.getTitle());
      s_log.debug(getTitle());
   }

   public void dialogClosed(BaseDialog dialog) {

      // For example, target "passwordExpired" with language "fr" gives post_login.jsp?language=fr.
      // Any other target, null included, goes to login.jsp, and a null language adds no query
      // string.
      String redirectURL = "passwordExpired".equals(_target)? "post_login.jsp" : "login.jsp";
      if (_language != null)
         redirectURL += "?language=" + _language;

      BrowserRedirectCommand redirect = new BrowserRedirectCommand(redirectURL);
      Application.getInstance().enqueueCommand(redirect);
   }

}
