/*
 * Walks an Echo2 component tree depth first and calls localeChanged on every LocaleListener in it,
 * so a window's texts can be redrawn after the locale changes.
 */
package com.jalvolio.i18n;

import com.jalvolio.log.Logger;

import nextapp.echo2.app.Component;

/**
 * Tells the components of a window that the locale changed.
 */
public final class LocaleListenerUtil
{
    private static final Logger s_log = Logger.getLogger(LocaleListenerUtil.class.getName());

    private LocaleListenerUtil()
    {
    }

    /**
     * Calls {@link LocaleListener#localeChanged()} on the component and on every component
     * below it that listens, parents before their children.
     *
     * @param component the window or other component
     */
    public static void fireLocaleChanged(Component component)
    {
        // A null component ends that branch without error.
        if (component == null)
        {
            return;
        }
        if (component instanceof LocaleListener)
        {
            // A failing listener is logged and skipped, and the walk still goes on into its
            // children.
            try
            {
                ((LocaleListener) component).localeChanged();
            }
            catch (RuntimeException e)
            {
                // one component failing to redraw its texts does not stop the others
                s_log.error("Locale change failed for " + component, e);
            }
        }
        // Children are visited in the order getComponents returns them, each after its parent, and
        // the recursion goes as deep as the components are nested.
        Component[] children = component.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            fireLocaleChanged(children[i]);
        }
    }
}
