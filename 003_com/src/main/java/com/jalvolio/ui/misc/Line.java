/*
 * Horizontal rule built from a one-column grid with a single empty cell, with the row height and
 * background giving the thickness and colour.
 */
package com.jalvolio.ui.misc;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Label;

/**
 * A horizontal rule across the full width, of the given thickness in pixels and colour (gray
 * unless given).
 */
public class Line extends Grid
{
    public Line(int thickness)
    {
        this(thickness, BaseColor.GRAY);
    }

    public Line(int thickness, Color color)
    {
        super(1);
        setWidth(new Extent(100, Extent.PERCENT));
        // With zero insets, the cell adds no padding, so the rule is exactly the given thickness.
        setInsets(new nextapp.echo2.app.Insets(0));
        setRowHeight(0, new Extent(thickness));
        setBackground(color);
        // The empty label gives the grid its single row, which row 0's height and the background
        // apply to.
        add(new Label());
    }
}
