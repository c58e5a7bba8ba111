/*
 * A checkbox that mirrors and edits one BaseTable row's selection. It starts checked when the
 * table already selects the row. Each click asks the table to add or remove that single-row
 * interval.
 */
package com.jalvolio.ui.table.cell;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.misc.BaseCheckBox;
import com.jalvolio.ui.table.BaseTable;

import nextapp.echo2.app.event.ActionEvent;

public class RowSelectionCell extends BaseCheckBox 
implements BaseActionListener {

	private BaseTable _table;
	private int _row;

	/**
	 * Creates a <code>{@link RowSelectionCell}</code>.
	 * 
	 * @param row
	 */
	RowSelectionCell(BaseTable table, int row, EvenOdd evenOdd) {
		// The label shows row + 1, so row 0 is announced as 1.
		super(MessageAdministration.CHECKBOX_ROW.args(row + 1).getTranslatedText());
		_table = table;
		_row = row;
		if (table.isSelected(row)) {
			setSelected(true);
		}
		addActionListener(this);

		if (evenOdd == EvenOdd.EVEN) {
			setStyleName("tces");
		} else if (evenOdd == EvenOdd.ODD) {
			setStyleName("tcos");
		} else {
			throw new RMRuntimeException();
		}
		
		// The aria-label is set only when the table supplies one.
		String s = _table.getRowSelectionAriaLabel(row);
		if (s != null) {
			setElementAttribute("aria-label", s);
		}
	}

	/**
	 * @see nextapp.echo2.app.event.ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		if (isSelected()) {
			// If the table refuses the change, the checkbox reverts, so it never shows a state the
			// table did not accept.
			if (!_table.addSelectionInterval(_row, _row)) {
				setSelected(false);
			}
		} else {
			if (!_table.removeSelectionInterval(_row, _row)) {
				setSelected(true);
			}
		}
	}

	/**
	 * Returns the row.
	 * 
	 * @return the row
	 */
	public int getRow() {
		return _row;
	}
}
