/*
 * Grid that rearranges its children into columns or rows, and closes a partly filled row so the
 * next child starts a fresh one. The two orientation setters work out the Echo2 grid size from the
 * child count, then re-add every child in its original order so Echo2 places them again.
 * startNewRow works out where Echo2 will place the next child. It tracks the cells already taken,
 * including row and column spans. It then fills the rest of the current row, either by widening
 * the last child's span or by adding an empty label.
 */
package com.jalvolio.ui.misc;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.layout.GridLayoutData;

/**
 * Grid that can rearrange its children either down a given number of columns or across a given
 * number of rows, keeping their order, and that can end the current row early so that the next
 * child starts a new one.
 */
public class BaseGrid extends Grid
{
    public BaseGrid()
    {
        super();
    }

    public BaseGrid(int size)
    {
        super(size);
    }

    /**
     * Lays the children out in the given number of columns, filling each column top to bottom
     * before the next; e.g. 5 children in 2 columns give columns of 3 and 2.
     */
    public void setVerticalOrientation(int numColumns)
    {
        int count = getComponentCount();
        // Ceiling division: 5 children and 2 columns give (5 + 1) / 2 = 3 rows; a non-positive
        // column count puts every child in a single column.
        int numRows = numColumns <= 0 ? count : (count + numColumns - 1) / numColumns;
        // With no children the computed count is 0, so at least 1 is used, keeping the grid size
        // valid.
        relayout(ORIENTATION_VERTICAL, Math.max(numRows, 1));
    }

    /**
     * Lays the children out in the given number of rows, filling each row left to right before
     * the next; e.g. 5 children in 2 rows give rows of 3 and 2.
     */
    public void setHorizontalOrientation(int numRows)
    {
        int count = getComponentCount();
        int numColumns = numRows <= 0 ? count : (count + numRows - 1) / numRows;
        relayout(ORIENTATION_HORIZONTAL, Math.max(numColumns, 1));
    }

    /**
     * Echo2 places the children by the grid's orientation and size, so the children are only
     * taken out and put back to have them placed anew.
     */
    private void relayout(int orientation, int size)
    {
        // The children are collected first because removeAll detaches them, and re-adding from
        // this list keeps their order.
        List<Component> children = new ArrayList<Component>();
        for (Component child : getComponents())
        {
            children.add(child);
        }
        removeAll();
        setOrientation(orientation);
        setSize(size);
        for (Component child : children)
        {
            add(child);
        }
    }

    /**
     * Ends the current row (the current column in vertical orientation), stretching the last child
     * over the rest of it.
     */
    public void startNewRow()
    {
        startNewRow(true);
    }

    /**
     * Ends the current row (the current column in vertical orientation) so that the next child
     * starts a new one: the free cells left in it are taken by the last child, when
     * stretchPrevious is set and that child ends right before them, or else by an empty cell.
     * Nothing is done when the row is still empty. Cells are counted as Echo2 places them: only
     * visible children, with their column and row spans, skipping cells already covered by a span.
     */
    public void startNewRow(boolean stretchPrevious)
    {
        // In horizontal orientation the size is the number of columns; in vertical orientation it
        // is the number of rows. A size below 1 leaves no row to end.
        int size = getSize();
        if (size < 1)
        {
            return;
        }
        // "minor" is the position inside a row (across, or down in vertical orientation) and
        // "major" is the row index. A cell's linear index is major * size + minor.
        boolean horizontal = getOrientation() != ORIENTATION_VERTICAL;

        // Linear indices of cells covered so far, including cells reached by row spans from
        // earlier children.
        Set<Long> occupied = new HashSet<Long>();
        long pos = 0;
        Component last = null;
        long lastPos = -1;
        int lastSpan = 0;
        for (Component child : getVisibleComponents())
        {
            // Echo2 skips cells already covered by a span from above, so the next child goes to
            // the first free index.
            while (occupied.contains(pos))
            {
                pos++;
            }
            int minor = (int) (pos % size);
            int minorSpan = 1;
            int majorSpan = 1;
            if (child.getLayoutData() instanceof GridLayoutData)
            {
                GridLayoutData gld = (GridLayoutData) child.getLayoutData();
                minorSpan = horizontal ? gld.getColumnSpan() : gld.getRowSpan();
                majorSpan = horizontal ? gld.getRowSpan() : gld.getColumnSpan();
            }
            // SPAN_FILL, or a span running past the row end, is cut to the cells left in the row.
            // For example, with size 3 at minor 1, a span of 5 becomes 2.
            if (minorSpan == GridLayoutData.SPAN_FILL || minorSpan > size - minor)
            {
                minorSpan = size - minor;
            }
            // Spans of zero or below are counted as one cell.
            minorSpan = Math.max(minorSpan, 1);
            // A span stops at a cell already covered by an earlier child's span.
            for (int i = 1; i < minorSpan; i++)
            {
                if (occupied.contains(pos + i))
                {
                    minorSpan = i;
                    break;
                }
            }
            majorSpan = Math.max(majorSpan, 1);
            // Marks every cell the child covers: minorSpan cells in each of majorSpan consecutive
            // rows.
            for (int major = 0; major < majorSpan; major++)
            {
                for (int i = 0; i < minorSpan; i++)
                {
                    occupied.add(pos + (long) major * size + i);
                }
            }
            last = child;
            lastPos = pos;
            lastSpan = minorSpan;
            pos += minorSpan;
        }
        // The next free index is where Echo2 would put the next child.
        while (occupied.contains(pos))
        {
            pos++;
        }
        int minor = (int) (pos % size);
        // The next child already starts a new row, so nothing needs to be added.
        if (minor == 0)
        {
            return;
        }
        // Counts the free cells from pos up to the row end or the first covered cell. Example:
        // size 3 with four single-cell children gives pos 4 and minor 1; index 5 is free, so free
        // = 2.
        int free = 1;
        while (minor + free < size && !occupied.contains(pos + free))
        {
            free++;
        }

        // Stretching is done only when the last child ends exactly at the free run. In the
        // example, the last child sits at 3 with span 1, and 3 + 1 == 4, so its span becomes 3.
        if (stretchPrevious && last != null && lastPos + lastSpan == pos)
        {
            // A fresh copy is set rather than the child's own layout data being changed. If the
            // child had no GridLayoutData, the copy starts from default spans.
            GridLayoutData stretched = copyOf(last.getLayoutData());
            if (horizontal)
            {
                stretched.setColumnSpan(lastSpan + free);
            }
            else
            {
                stretched.setRowSpan(lastSpan + free);
            }
            last.setLayoutData(stretched);
        }
        else
        {
            // An empty label takes up the free cells, so the following child wraps to the next
            // row.
            Label filler = new Label();
            GridLayoutData gld = new GridLayoutData();
            if (horizontal)
            {
                gld.setColumnSpan(free);
            }
            else
            {
                gld.setRowSpan(free);
            }
            filler.setLayoutData(gld);
            add(filler);
        }
        // Cells after one covered by a span from an earlier row are still free.
        if (minor + free < size)
        {
            // The call recomputes the layout from scratch, counting what was just added, and fills
            // any free cells beyond the covered one. It never stretches, because no child now ends
            // next to those cells.
            startNewRow(false);
        }
    }

    /**
     * A new grid layout data with the cell properties of the given one (which may be shared with
     * other children, so it is not changed itself).
     */
    private static GridLayoutData copyOf(Object layoutData)
    {
        // Only the alignment, background, background image, insets and spans are carried over to
        // the copy.
        GridLayoutData copy = new GridLayoutData();
        if (layoutData instanceof GridLayoutData)
        {
            GridLayoutData gld = (GridLayoutData) layoutData;
            copy.setAlignment(gld.getAlignment());
            copy.setBackground(gld.getBackground());
            copy.setBackgroundImage(gld.getBackgroundImage());
            copy.setInsets(gld.getInsets());
            copy.setColumnSpan(gld.getColumnSpan());
            copy.setRowSpan(gld.getRowSpan());
        }
        return copy;
    }
}
