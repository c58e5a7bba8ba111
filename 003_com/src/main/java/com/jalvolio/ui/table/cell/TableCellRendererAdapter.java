/*
 * Echo2 cell renderer that routes each cell. Total rows become TotalTableCell, and column 0
 * becomes a RowSelectionCell when the selection column shows. Every other cell comes from the
 * TableCellProvider, which also gets row colors and header association. Failures are turned into
 * error labels.
 */
package com.jalvolio.ui.table.cell;

import com.jalvolio.i18n.Message;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.TableMode;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Table;
import nextapp.echo2.app.layout.TableLayoutData;
import nextapp.echo2.app.table.TableCellRenderer;

public class TableCellRendererAdapter
implements TableCellRenderer {

	private static final Logger s_log = Logger.getLogger(TableCellRendererAdapter.class.getName());

	private BaseTable _table;
	private TableCellProvider _cellProvider;
	
	public TableCellRendererAdapter(BaseTable table, TableCellProvider cellProvider) {
		_table = table;
		_cellProvider = cellProvider;
	}
	
	@Override
	public Component getTableCellRendererComponent(Table table, Object value, int col, int row) {
		
		// Total rows are checked first, so they bypass the selection column and the provider.
		if (_table.isTotalRow(row)) { 
	      return(new TotalTableCell(_table, col, value));
		}
		
		// With the selection column visible, later columns shift by one to find their attribute:
		// column 3 maps to attribute 2.
		if (_table.isRowSelectionColumnVisible()) {
	    	if (col == 0) {
	    		EvenOdd evenOdd = EvenOdd.ODD;
	    		if (row % 2 == 0) {
	    			evenOdd = EvenOdd.EVEN;
	    		}
	    		
	    		RowSelectionCell cell = new RowSelectionCell(_table, row, evenOdd);
	    		
	    		// A custom row color replaces the cell's layout with insets 2,0,0,3 and that
	    		// background.
	    		Color customBackground = _table.getRowColor(row);
	    		if (customBackground != null) {
	    			TableLayoutData tld = new TableLayoutData();
	    			tld.setInsets(new Insets(2, 0, 0, 3));
	    			tld.setBackground(customBackground);
	    			cell.setLayoutData(tld);
	    		}
	    		return cell;
	    	}
	    	else {
	    		col--;
	    	}
	    }
	    Attribute attr = _table.getAttribute(col);

		try {
			Component cell = this._cellProvider.createTableCell(this._table, row, attr);
			
			// A null cell is logged and replaced by an error label, and it is not associated with
			// the header.
			if (cell == null) {
		    	s_log.error("Custom table cell provider returns null for cell for row " + row + ", attribute \"" + attr + "\"!");
	    		cell = new BaseLabelCell(Message.ERROR);
		    }
		    else {
		    	
		    	// Row colors are skipped in CONFIGURATION mode.
		    	if (_table.getMode() != TableMode.CONFIGURATION) {
			    	Color customBackground = _table.getRowColor(row);
		    		if (customBackground != null) {
			    		TableLayoutData tld = (TableLayoutData)cell.getLayoutData();
			    		// When the default provider returned no layout data, it applies the
			    		// default layout and the attribute's alignment before the background is
			    		// set.
			    		if (tld == null && this._cellProvider instanceof DefaultTableCellProvider) {
			    			DefaultTableCellProvider.applyDefaultLayout(cell, row);
			    			tld = (TableLayoutData)cell.getLayoutData(); 
				    		tld.setAlignment(this._table.getAlignment(attr));
			    		}
			    		
			    		tld.setBackground(customBackground);
			    	}
		    	}
		    	
		    	this._cellProvider.associateTableCellToTableHeader(cell, attr);
		    }
			return cell;
		}
		catch (Throwable t) {
			s_log.error(t);
			Message msg = Message.ERROR;
			msg.append(": ");
			msg.append(t);
			return new BaseLabel(msg);
		}	
	}
}
