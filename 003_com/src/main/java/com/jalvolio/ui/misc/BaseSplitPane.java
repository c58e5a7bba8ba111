/*
 * Split pane in the application's separator colour, with setters that place the WAI-ARIA role and
 * label as attributes on its element.
 */
package com.jalvolio.ui.misc;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.SplitPane;

/**
 * Split pane with the application's separator colour, optionally with the separator at a fixed
 * number of pixels.
 */
public class BaseSplitPane extends SplitPane
{
    public BaseSplitPane(int orientation)
    {
        super(orientation);
        setSeparatorColor(BaseColor.SPLIT_PANE_SEPARATOR);
    }

    public BaseSplitPane(int orientation, int separatorPosition)
    {
        // An Extent created from a bare number is measured in pixels, so the separator sits that
        // many pixels from the pane's edge. Both constructors set the colour, because each calls a
        // different superclass constructor.
        super(orientation, new Extent(separatorPosition));
        setSeparatorColor(BaseColor.SPLIT_PANE_SEPARATOR);
    }

    /**
     * The WAI-ARIA role of the pane's element (e.g. "navigation").
     */
    public void setWaiAriaRole(String role)
    {
        setElementAttribute("role", role);
    }

    /**
     * The accessible name of the pane's element.
     */
    public void setWaiAriaLabel(String label)
    {
        setElementAttribute("aria-label", label);
    }
}
