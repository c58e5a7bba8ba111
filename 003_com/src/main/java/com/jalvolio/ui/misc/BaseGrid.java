package com.jalvolio.ui.misc;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Grid;

/**
 * Grid that can rearrange its children either down a given number of columns or across a given
 * number of rows, keeping their order.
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
        int numRows = numColumns <= 0 ? count : (count + numColumns - 1) / numColumns;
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
}
