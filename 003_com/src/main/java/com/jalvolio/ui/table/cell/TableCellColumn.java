package com.jalvolio.ui.table.cell;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.IllegalChildException;

/**
 * This wrapper around Column is used to describe data cells so that
 * parent columns and rows know they are grid cells, and may not
 * take on the grid cell role.
 *
 */
public class TableCellColumn
extends Column {

	    /**
	     * Passes the gridcell marker up from a child so this wrapper is not given a grid role
	     * itself.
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
        super.add(c,n);
        if (c.isGridCellRoleDefined()) {
            setGridCellRoleDefined(true);
        }
    }

}
