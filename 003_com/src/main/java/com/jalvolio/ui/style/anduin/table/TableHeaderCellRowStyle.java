/*
 * Builds a header cell row style from column layout data with the columnHeader horizontal
 * background image, full height and the alignment passed in, stored as layoutData.
 */
package com.jalvolio.ui.style.anduin.table;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.style.RMColumnLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Extent;

/**
 *  Table Header Cell Row
 */
public class TableHeaderCellRowStyle extends AnduinStyle {

	public TableHeaderCellRowStyle(BaseAlignment alignment) {

		RMColumnLayoutData cld = new RMColumnLayoutData();

		cld.setBackgroundImage(
			this.getHorizontalBackgroundImage("columnHeader"));
		// 100 percent fills the full height.
		cld.setHeight(new Extent(100, Extent.PERCENT));
		// Only the alignment varies between instances.
		cld.setAlignment(alignment);

		setProperty("layoutData", cld);
	}
}
