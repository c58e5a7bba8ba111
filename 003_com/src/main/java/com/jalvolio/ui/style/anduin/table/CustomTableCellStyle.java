/*
 * Builds a table-body cell style for one row parity. EVEN or ODD picks the background, the padding
 * is fixed, and the table layout data goes into the layoutData property.
 */
package com.jalvolio.ui.style.anduin.table;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;
import com.jalvolio.ui.table.cell.EvenOdd;

import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.TableLayoutData;

/**
 *  Table Body Non-linked Cell
 */
public class CustomTableCellStyle extends AnduinStyle  {

	public CustomTableCellStyle(EvenOdd eo) {

		TableLayoutData tld = new TableLayoutData();
		if (eo == EvenOdd.EVEN) {
			tld.setBackground(BaseColor.WINDOW_TITLE);
		} else if (eo == EvenOdd.ODD) {
			tld.setBackground(BaseColor.WHITE_3);
		} else {
			// Null also ends up here, so the constructor fails before any property is stored.
			throw new RMRuntimeException();
		}

		tld.setInsets(new Insets(5,3,5,3));

		setProperty("layoutData", tld);
	}

}
