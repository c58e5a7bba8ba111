package com.jalvolio.ui.style.coalmine.dialog;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;

/**
 * Style for Dialog Panes
 * 
 */
public class InternalDialogPaneStyle extends AnduinStyle {
	/**
	 * Create an instance of the Style
	 */
	public InternalDialogPaneStyle() {

		// Dialog panes use BLACK2 rather than DEFAULT_BLACK.
		setProperty("background", BaseColor.BLACK2);
	}
}
