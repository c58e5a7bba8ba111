/*
 * One-column grid with no insets whose only column is fixed at the given width, so the empty
 * label's cell takes exactly that space.
 */
package com.jalvolio.ui.misc;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Label;

/**
 * Empty space of the given width in pixels, to keep components in a row apart.
 */
public class Spacer extends Grid
{
    public Spacer(int width)
    {
        super(1);
        setInsets(new nextapp.echo2.app.Insets(0));
        setColumnWidth(0, new Extent(width));
        add(new Label());
    }
}
