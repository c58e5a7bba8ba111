package com.jalvolio.ui.style.coalmine.app;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;

/**
 * Style for the Header text
 * 
 */
public class HeaderTextStyle extends AnduinStyle {
	/**
	 * Create an instance of the Style
	 */
	public HeaderTextStyle() {

		// Header text stays on one line; the font and white foreground are set the same way as the
		// other coalmine styles.
		setProperty("lineWrap", false);
		setProperty("font", BaseFont.DEFAULT);
		setProperty("foreground", BaseColor.DEFAULT_WHITE);
	}
}
