/*
 * Draws a one-pixel-wide, twelve-pixel-high grey bar as a one-column Grid whose background is the
 * line colour.
 */
package com.jalvolio.app.mdm.supplier.hierarchy;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Label;

/**
 * A short vertical connector drawn under a supplier that has several children, down to the
 * horizontal line that joins them.
 */
class VerticalLine extends Grid {

    private static final long serialVersionUID = 1L;

    /**
     * Also used by SupplierHierarchyLineSegment for its horizontal cells, so all connector parts
     * share one colour.
     */
    static final Color LINE_COLOR = new Color(0x80, 0x80, 0x80);
    static final int HEIGHT = 12;

    VerticalLine() {
        super(1);
        setWidth(new Extent(1));
        setHeight(new Extent(HEIGHT));
        setBackground(LINE_COLOR);
        // Gives the grid one cell to show.
        add(new Label());
    }
}
