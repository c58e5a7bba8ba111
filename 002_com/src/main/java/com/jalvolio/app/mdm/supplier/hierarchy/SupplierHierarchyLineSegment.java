/*
 * Builds the connector drawn above one child in the supplier hierarchy. It stacks a one-pixel
 * strip of three grid cells, in which only some cells are filled, over a centred VerticalLine. The
 * line colour comes from VerticalLine, so both parts match.
 */
package com.jalvolio.app.mdm.supplier.hierarchy;

import com.jalvolio.ui.misc.BaseAlignment;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.GridLayoutData;

/**
 * The connector above one child supplier in the hierarchy: a horizontal line towards its left and
 * right siblings (none beyond the first and last child), and a vertical line down to the child.
 */
class SupplierHierarchyLineSegment extends Column {

    private static final long serialVersionUID = 1L;

    /**
     * @param showLeftLine  whether the line goes on to a sibling on the left
     * @param showRightLine whether the line goes on to a sibling on the right
     */
    SupplierHierarchyLineSegment(boolean showLeftLine, boolean showRightLine) {
        // An only child, with no sibling on either side, gets no horizontal strip at all, just the
        // vertical line.
        if (showLeftLine || showRightLine) {
            Grid grid = new Grid(3);
            grid.setWidth(new Extent(100, Extent.PERCENT));
            grid.setHeight(new Extent(1));
            grid.add(lineCell(showLeftLine));
            // The middle cell is always filled so the strip meets the vertical line below it; e.g.
            // a first child (false, true) fills the middle and right cells and leaves the left one
            // blank.
            grid.add(lineCell(true));
            grid.add(lineCell(showRightLine));
            add(grid);
        }
        VerticalLine down = new VerticalLine();
        ColumnLayoutData cld = new ColumnLayoutData();
        cld.setAlignment(BaseAlignment.CENTERED);
        down.setLayoutData(cld);
        add(down);
    }

    /** One third of the horizontal line: drawn, or left blank. */
    private static Label lineCell(boolean drawn) {
        Label cell = new Label();
        GridLayoutData gld = new GridLayoutData();
        if (drawn) {
            // An undrawn cell keeps its default background, so the line appears to stop at that
            // side.
            gld.setBackground(VerticalLine.LINE_COLOR);
        }
        cell.setLayoutData(gld);
        return cell;
    }
}
