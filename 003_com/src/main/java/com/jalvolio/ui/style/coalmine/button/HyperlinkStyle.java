/*
 * Styles hyperlinks as underlined white text. When disabled, the font loses its underline and the
 * text turns gray.
 */
package com.jalvolio.ui.style.coalmine.button;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;

public class HyperlinkStyle extends AnduinStyle {
	/**
	 * Create an instance of the Style
	 */
	public HyperlinkStyle()
	 {
		setProperty("foreground", BaseColor.DEFAULT_WHITE);
		setProperty("font", BaseFont.DEFAULT_UNDERLINED);
		setProperty("disabledForeground", BaseColor.GRAY);
		setProperty("disabledFont", BaseFont.DEFAULT);
    }
}
