package com.jalvolio.ui.table;

import com.jalvolio.exception.RMException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Component;

public class TableUtil {

	private TableUtil(){
		
	}
	/**
	 * Update registered tables.
	 *
	 * @throws RMException when a table cannot be read again
	 */
	public static void updateTables(Persistent object) throws RMException {
	    List<BaseTable> tables = getTables(Application.getInstance().getWindow());
	    for (BaseTable table : tables) {
	        // Tables are matched by identity of the definition, not equality.
	        if (table.getBusinessObjectDefinition() == object.getDefinition()) {
				int index = table.indexOfOnCurrentPage(object);
				// refresh only the row when the object is shown and still exists, otherwise the whole table
	            if (index != -1 && !object.isDeleted() && !object.isDeleting()) { 
	                table.refreshRow(index);
	            } else {
		            table.refresh();
	            }
	        }
	    }
	}
	
	/**
	 * Get table which includes the specified object.
	 */
	public static BaseTable getTable(Persistent object) {
		// Returns the first table in component order that shows the object on its current page, or
		// null if none does.
		List<BaseTable> tables = getTables(Application.getInstance().getWindow());
		for (BaseTable table : tables) {
			if (table.getBusinessObjectDefinition() == object.getDefinition()) {
				int index = table.indexOfOnCurrentPage(object);
				if (index != -1) {
					return table;
				}
			}
		}
		return null;
	}
	
	/** 
	 * Recursively gather all tables that are descended from the specified component
	 */
	private static List<BaseTable> getTables(Component parent) {
	    List<BaseTable> tables = new ArrayList<BaseTable>();
	    // Recursion stops at a table, so tables nested inside another table are not collected.
	    if (parent instanceof BaseTable) {
	    	tables.add((BaseTable) parent);
	    } else {
	        Component[] children = parent.getComponents();
	        for (Component child : children) {
	            tables.addAll(getTables(child));
	        }
	    }
	    return tables;
	}
}
