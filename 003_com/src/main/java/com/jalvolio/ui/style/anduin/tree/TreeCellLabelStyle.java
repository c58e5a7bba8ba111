/*
 * Sets tree label colors: black text normally, and white text on the blue background when a label
 * is selected.
 */
package com.jalvolio.ui.style.anduin.tree;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;

/**
 *  Tree Labels
 */
public class TreeCellLabelStyle extends AnduinStyle {

	public TreeCellLabelStyle() {

		setProperty("foreground", BaseColor.DEFAULT_BLACK);
		setProperty("selectedBackground", BaseColor.JALVOLIO_BLUE);
		setProperty("selectedForeground", BaseColor.DEFAULT_WHITE);
	}
}
