/*
 * Hosts a single security dialog in its own window and redirects the browser to a login page once
 * the dialog closes. The constructor stores the target and language, places the dialog in the
 * content pane, registers this window as its listener and copies the dialog's title. dialogClosed
 * later reads the two stored fields to build the redirect URL.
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

public class SecurityApplicationWindow extends ApplicationWindow implements DialogListener
{
    private static final Logger s_log =
            Logger.getLogger(SecurityApplicationWindow.class.getName());

    private String _target;
    private String _language;

    public SecurityApplicationWindow(BaseDialog dialog, String target, String lang)
    {
        super();

        _target = target;
        _language = lang;

        // Turn off IE-specific rendering quirks
        Application app = Application.getInstance();
        ContainerContext context =
                (ContainerContext) app.getContextProperty(ContainerContext.CONTEXT_PROPERTY_NAME);
        ClientProperties clientProperties = context.getClientProperties();
        clientProperties.setProperty("quirkIESelectZIndex", false);
        clientProperties.setProperty("quirkIETablePercentWidthScrollbarError", false);

        ContentPane cp = new ContentPane();

        cp.add(dialog);
        dialog.addListener(this);
        setContent(cp);
        setTitle(dialog.getTitle());
        s_log.debug(getTitle());
    }

    @Override
    public void dialogClosed(BaseDialog dialog)
    {
        // Only the exact target "passwordExpired" leads to post_login.jsp; any other value, null
        // included, goes to login.jsp. For example, target "passwordExpired" with language "fr"
        // gives post_login.jsp?language=fr.
        String redirectURL = "passwordExpired".equals(_target) ? "post_login.jsp" : "login.jsp";
        if (_language != null)
        {
            redirectURL += "?language=" + _language;
        }
        BrowserRedirectCommand redirect = new BrowserRedirectCommand(redirectURL);
        // The redirect is queued as a client command, so it takes effect in the browser after the
        // current request is processed.
        Application.getInstance().enqueueCommand(redirect);
    }
}
