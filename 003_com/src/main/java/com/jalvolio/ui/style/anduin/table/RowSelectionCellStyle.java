/*
 * Builds the row-selection cell style for one row parity, using the project's table layout data
 * with fixed insets and an EVEN or ODD background, stored as the layoutData property.
 */
package com.jalvolio.ui.style.anduin.table;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.RMTableLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;
import com.jalvolio.ui.table.cell.EvenOdd;

import nextapp.echo2.app.Insets;

/**
 *  Table Body Row Selection Cell
 */
public class RowSelectionCellStyle extends AnduinStyle {

	public RowSelectionCellStyle(final EvenOdd eo) {
		RMTableLayoutData tld = new RMTableLayoutData();
		// The insets are left 4, top 0, right 0 and bottom 3 pixels, so this padding is narrower
		// than the 5 and 3 used by the other body cell styles.
		tld.setInsets(new Insets(4,0,0,3));

		if (eo == EvenOdd.EVEN) {
			tld.setBackground(BaseColor.WINDOW_TITLE);
		} else if (eo == EvenOdd.ODD) {
			tld.setBackground(BaseColor.WHITE_3);
		} else {
			throw new RMRuntimeException();
		}

		setProperty("layoutData", tld);
	}
}
