/*
 * Shows form controls as a two-column table of property and value. Each added control becomes one
 * table row and is also stored in the cell provider's list, so a row index and its list index
 * refer to the same control. The value cells render the controls themselves, while the property
 * cells use the default rendering of the row's label value. `updateRows` copies each control's
 * current label and value back into its row.
 */
package com.jalvolio.ui.form.group;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.TextAreaControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.BasicTable;
import com.jalvolio.ui.table.TableRow;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;

import java.util.ArrayList;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;

/**
 * A grid view of the form controls passed in with the same mappings
 */
class PropertySheetControlGrid extends Column {

	private BaseTable _table;
	private MyTableCellProvider _cellProvider;

	PropertySheetControlGrid() {
		_table = new BasicTable();
		// The paging and action bars are hidden, so the table shows only its rows.
		_table.setPagingBarVisible(false);
		_table.setActionBarVisible(false);	

		_table.setBackground(BaseColor.DEFAULT_WHITE);

		_table.addColumn("property", Message.PROPERTY, String.class, BaseAlignment.WEST, false);
		_table.addColumn("value", Message.VALUE, String.class, BaseAlignment.WEST,false);
		add(_table);

		// the value column renders the form controls themselves
		_cellProvider = new MyTableCellProvider(_table);
		// The provider is installed after both columns exist; it uses the column name "value" to
		// pick which cells show controls.
		_table.setCellProvider(_cellProvider);
	}

    public int getControlsPerRow() {
        return 1;
    }
    
    /**
     * Each row holds exactly one control, as `getControlsPerRow` reports, so explicit row breaks
     * are rejected.
     */
    public void startNewRow() {
        throw new UnsupportedOperationException();
    }

	void deselectAllRows() {
		_table.clearSelection();
	}

	BaseTable getTable() {
		return _table;
	}

	public void addControl(Component c) {
		if (c instanceof FormControl) {
			FormControl ctrl = (FormControl) c;

			// multiline text controls are shown with a single line here
			if (ctrl instanceof TextAreaControl) {
			    ((TextAreaControl)ctrl).setLines(1);
			}
			
			BaseTableRow row = new BaseTableRow(_table);
			// The label goes into column 0, where it is shown as the property text.
			row.addValue(ctrl.getLabel());

			// the property column already shows the label
			ctrl.setLabelVisible(false);
			
			row.addValue(ctrl.getValue());

			// The row is added to the table before the control joins the provider list, and both
			// appends happen together. This keeps the row indices and the list positions the same.
			_table.addRow(row);

			_cellProvider.addControl(ctrl);
		}
		else {
			// Only form controls can be added, because each row needs a label and a value from the
			// control.
			throw new IllegalArgumentException("Can't add a " + c.getClass() + " to a PropertySheetControlGrid!");
		}
	}
	
	public int getControlCount() {
	    return _cellProvider.getControlCount();
	}
	
	public Component getControl(int index) {
	    return _cellProvider.getControl(index);
	}

	void updateRows() {
	    _cellProvider.updateRows();
	}

	public void setPropertyFont(FormControl control, BaseFont font) {
		int row = getRow(control);
		// Column 0 is the property column; `setValueFont` below uses column 1 for the value.
		_table.setFont(row, _table.getAttribute(0), font);
	}

	public void setValueFont(FormControl control, BaseFont font) {
		int row = getRow(control);

		_table.setFont(row, _table.getAttribute(1), font);
	}

	private int getRow(FormControl control) {
		return _cellProvider.getRow(control);
	}

	private static class MyTableCellProvider extends DefaultTableCellProvider {
		private ArrayList<Component> _controls;

		private MyTableCellProvider(BaseTable table) {
			super(table);
			_controls = new ArrayList<Component>();
		}

		public Component createTableCell(BaseTable table, int row, Attribute attribute) {
			if (attribute.getName().equals("value")) {
				// The row index selects the control at the same position in `_controls`. This
				// depends on rows and controls having been added in step.
				return _controls.get(row);
			}
			else {
				return super.createTableCell(table, row, attribute);
			}
		}

		private int getRow(FormControl control) {
			int row = _controls.indexOf(control);
			// Asking for a control that was never added throws, instead of returning row -1.
			if (row == -1) {
				throw new RMRuntimeException();
			}

			return row;
		}

		/**
		 * For each control `i`, this overwrites the label and value of table row `i` and then sets
		 * that list as the table's rows. It expects the table to hold at least as many rows as
		 * there are controls.
		 */
		private void updateRows() {
		    int numRows = _controls.size();
		    ArrayList<TableRow> rows = new ArrayList<TableRow>();

		    for(int i=0; i<numRows; i++) {
			FormControl control = (FormControl)_controls.get(i);
			TableRow row = getTable().getRow(i);
			row.setValue(0, control.getLabel());
			row.setValue(1, control.getValue());
			rows.add(row);
		    }

		    getTable().setRows(rows);
		}

		private Component getControl(int index) {
		    return _controls.get(index);
		}
		
		private int getControlCount() {
		    return _controls.size();
		}
		
		private void addControl(Component c) {
		    _controls.add(c);
		}
	}
}
