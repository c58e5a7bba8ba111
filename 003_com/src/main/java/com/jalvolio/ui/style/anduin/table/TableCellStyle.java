/*
 * Builds a table-body cell style from an alignment, a row parity and a hyperlink flag. The layout
 * data carries padding, the given alignment and an EVEN or ODD background, and the hyperlink flag
 * adds font, color and rollover properties.
 */
package com.jalvolio.ui.style.anduin.table;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;
import com.jalvolio.ui.table.cell.EvenOdd;

import nextapp.echo2.app.Alignment;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.TableLayoutData;

/**
 *  Table Body Cell
 */
public class TableCellStyle extends AnduinStyle {

	public TableCellStyle(final BaseAlignment aligment, EvenOdd eo, boolean hyperLink) {

		TableLayoutData tld = new TableLayoutData();
		tld.setAlignment(Alignment.ALIGN_BOTTOM);
		int rightPad = 5;
		tld.setInsets(new Insets(5,3,rightPad,3));
		tld.setAlignment(aligment);

		if (eo == EvenOdd.EVEN) {
			tld.setBackground(BaseColor.WINDOW_TITLE);
		} else if (eo == EvenOdd.ODD) {
			// ODD uses WHITE_4 here, while the other body cell styles use WHITE_3 for ODD.
			tld.setBackground(BaseColor.WHITE_4);
		} else {
			throw new RMRuntimeException();
		}

		setProperty("layoutData", tld);

		// Without the flag these five properties stay unset on this style.
		if (hyperLink) {
			setProperty("font", BaseFont.DEFAULT);
			setProperty("foreground", BaseColor.HYPERLINK);
			setProperty("rolloverEnabled", Boolean.TRUE);
			setProperty("rolloverForeground", BaseColor.HYPERLINK_ROLLOVER);
			setProperty("rolloverFont", BaseFont.DEFAULT_UNDERLINED);
		}
	}

}
