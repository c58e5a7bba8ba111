package com.jalvolio.ui.style.anduin.table;

import com.jalvolio.ui.style.RMColumnLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Extent;

/**
 *  Table Header Cell Row
 */
public class SelectAllHeaderCellRowStyle extends AnduinStyle {

	/**
	 * Header row above the select-all cell; it uses the same column header image and height as
	 * TableHeaderCellRowStyle.
	 */
	public SelectAllHeaderCellRowStyle() {

		RMColumnLayoutData cld = new RMColumnLayoutData();

		cld.setBackgroundImage(
				this.getHorizontalBackgroundImage("columnHeader"));

		// The height is in percent, so the row fills its full height.
		cld.setHeight(new Extent(100, Extent.PERCENT));

		setProperty("layoutData", cld);
	}

}
