/*
 * Styles a table title with the bigger label font in default black, plus row layout data that pads
 * it 5 pixels on the left and nothing on the other sides.
 */
package com.jalvolio.ui.style.anduin.table;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 *  Table Title
 */
public class TableTitleStyle extends AnduinStyle {

	public TableTitleStyle() {
		setProperty("font", BaseFont.LABEL_BIGGER);
		setProperty("foreground", BaseColor.DEFAULT_BLACK);

		RowLayoutData rld = new RowLayoutData();
		rld.setInsets(new Insets(5,0,0,0));
		setProperty("layoutData", rld);
	}
}
