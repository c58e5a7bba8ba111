package com.jalvolio.ui.table.cell;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.IllegalChildException;
import nextapp.echo2.app.Row;

/**
 * This wrapper around Row is used to describe data cells in a grid, so that the parent
 * row knows not to inherit its parent grid role. It should be used in conjunction 
 * with TableCellColumn.
 *
 */
public class TableCellRow
extends Row {

    /**
     * Passes the gridcell marker up so this row does not inherit the grid role, as TableCellColumn
     * does.
     */
    @Override
    public void add(Component c) {
        super.add(c);
        if (c.isGridCellRoleDefined()) {
            setGridCellRoleDefined(true);
        }
    }

    @Override
    public void add(Component c, int n) throws IllegalChildException {
        super.add(c, n);
        if (c.isGridCellRoleDefined()) {
            setGridCellRoleDefined(true);
        }
    }

}
