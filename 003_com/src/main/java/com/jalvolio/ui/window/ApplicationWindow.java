/*
 * Sets up the top-level Echo2 window. On construction it reads the client properties from the
 * container context, sets browser quirk flags and picks the window locale from what the client
 * reports. It also lists the open BaseWindow panes and shows or hides the application content
 * pane.
 */
package com.jalvolio.ui.window;

import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationContentPane;
import com.jalvolio.ui.servlet.RequestContext;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Window;
import nextapp.echo2.webcontainer.ContainerContext;
import nextapp.echo2.webrender.ClientProperties;

public class ApplicationWindow extends Window {

    /**
     * constructor
     */
    public ApplicationWindow() {
        initLocale();
    }

    /**
     * sets the locale for the window
     */
    protected void initLocale() {
        ContainerContext context = (ContainerContext) Application.getInstance().getContextProperty(
                ContainerContext.CONTEXT_PROPERTY_NAME);
        // With no container context, the quirk flags and the locale are left unchanged.
        if (context != null) {
            ClientProperties clientProperties = context.getClientProperties();
            clientProperties.setProperty("quirkIETablePercentWidthScrollbarError", true);
            RequestContext requestContext = RequestContext.getInstance();
            if ((requestContext != null) && requestContext.isInternetExplorer()) {
				// Only Internet Explorer below version 11 gets the select z-index quirk; version
				// 10 gets it, version 11 does not.
				if (requestContext.getInternetExplorerVersion() < 11) {
					clientProperties.setProperty("quirkIESelectZIndex", true);
				}
            }
            Locale locale = Locale.getDefault();

            // The client may report one Locale or an array of them; an array such as [fr, en]
            // gives fr. An empty array, or any other type, keeps the JVM default.
            Object locales = clientProperties.get("locales");
            if (locales != null) {
                if (locales instanceof Locale) {
                    locale = (Locale) locales;
                } else if (locales.getClass().isArray() && Array.getLength(locales) > 0) {
                    locale = (Locale) Array.get(locales, 0);
                }
            }
            setLocale(locale);
        }
    }

    /**
     * @return singleton
     */
    public static ApplicationWindow getInstance() {
        // Returns the current Application's window instead of holding a static instance of its
        // own.
        return Application.getInstance().getWindow();
    }

    /**
     * @return open windows.
     */
    public List<BaseWindow> getOpenWindows() {
        ContentPane cp = getContent();
        // With no content pane, a new empty list is returned instead of null.
        if (cp == null) {
            return new ArrayList<BaseWindow>();
        }
        if (cp instanceof ApplicationContentPane) {
            return ((ApplicationContentPane) cp).getOpenWindows();
        }
        // not an application content pane, just grab the windows
        List<BaseWindow> openWindows = new ArrayList<BaseWindow>();
        // Only direct children of the pane are checked, so windows nested deeper are not listed.
        for (Component c : cp.getComponents()) {
            if (c instanceof BaseWindow) {
                openWindows.add((BaseWindow) c);
            }
        }
        return openWindows;
    }

    /**
     * Hides or shows the application content pane.
     *
     * @param visible set to true to show the pane, false to hide
     */
    public void setApplicationContentVisible(boolean visible) {
        ContentPane cp = getContent();
        // Content panes of any other type are left as they are.
        if (cp instanceof ApplicationContentPane) {
            ((ApplicationContentPane) cp).setApplicationContentVisible(visible);
        }
    }

}
