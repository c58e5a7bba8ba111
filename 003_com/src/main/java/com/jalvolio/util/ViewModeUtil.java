/*
 * Walks an Echo2 component tree depth first and hands the view-mode flag to each ViewModeListener
 * it reaches.
 */
package com.jalvolio.util;

import nextapp.echo2.app.Component;

/**
 * Tells the components of a component tree whether to open their forms in view mode only.
 */
public final class ViewModeUtil
{
    private ViewModeUtil()
    {
    }

    /**
     * Sets the view mode on every ViewModeListener in the tree (the root's children and below); a
     * listener passes it on to its own content.
     */
    public static void setViewMode(Component root, boolean viewMode)
    {
        if (root == null)
        {
            return;
        }
        // The root itself is never checked. Descent stops at a listener, so the components below
        // it are left to that listener; a null root does nothing.
        for (Component child : root.getComponents())
        {
            if (child instanceof ViewModeListener)
            {
                ((ViewModeListener) child).setShouldOpenSubFormsInViewMode(viewMode);
            }
            else
            {
                setViewMode(child, viewMode);
            }
        }
    }
}
