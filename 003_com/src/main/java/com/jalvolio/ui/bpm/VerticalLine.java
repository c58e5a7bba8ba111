/*
 * A one-column grid, one pixel wide and HEIGHT pixels tall, painted dark gray, which serves as a
 * connector line in the process editor.
 */
package com.jalvolio.ui.bpm;

import com.jalvolio.ui.misc.BaseColor;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Label;

/**
 * The short vertical connector drawn under a step of the process editor whose path splits into
 * several branches, down to the horizontal line joining them.
 */
class VerticalLine extends Grid {

    private static final long serialVersionUID = 1L;

    /**
     * Height in pixels, package-visible so layout code nearby can use it.
     */
    static final int HEIGHT = 10;

    VerticalLine() {
        super(1);
        setWidth(new Extent(1));
        setHeight(new Extent(HEIGHT));
        setBackground(BaseColor.DEFAULT_DARK_GRAY);
        // An empty label fills the single cell; the visible line is the grid's background.
        add(new Label());
    }
}
