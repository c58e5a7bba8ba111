/*
 * Serializable contract for table cell factories: TableCellRendererAdapter calls createTableCell
 * for each data cell and, on a non-null result, associateTableCellToTableHeader.
 */
package com.jalvolio.ui.table.cell;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.table.BaseTable;

import java.io.Serializable;

import nextapp.echo2.app.Component;

public interface TableCellProvider
extends Serializable {
	public Component createHeaderCell(BaseTable table, Attribute attr);
	public Component createTableCell(BaseTable table, int row, Attribute attr);
	public FormControl createSearchControl(BaseTable table, Attribute attr);
	public void associateTableCellToTableHeader(Component cell, Attribute attr);
	public void reset();	
	
}
