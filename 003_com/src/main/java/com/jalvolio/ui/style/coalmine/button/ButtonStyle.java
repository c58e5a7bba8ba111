/*
 * Defines the look of buttons in each interaction state. Normal, disabled, pressed and rollover
 * each get their own named horizontal background image, and disabled and pressed also get their
 * own border or text settings.
 */
package com.jalvolio.ui.style.coalmine.button;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;

/**
 * Style for the Button control
 * 
 */
public class ButtonStyle extends AnduinStyle {

	/**
	 * Create an instance of the Style
	 */
	public ButtonStyle() {

		setProperty("alignment", BaseAlignment.CENTERED);
		setProperty("backgroundImage", getHorizontalBackgroundImage("button-bg"));

		// The border is one pixel and outset. The pressed border below keeps the same size and
		// colour but is inset, so only the bevel direction changes on a press.
		setProperty("border", new Border(1, BaseColor.DEFAULT_DARK_GRAY, Border.STYLE_OUTSET));
		// STYLE_NONE means no border is drawn for disabled buttons, even though the size is given
		// as one pixel.
		setProperty("disabledBorder", new Border(1, BaseColor.DEFAULT_BLACK, Border.STYLE_NONE));
		setProperty("disabledFont", BaseFont.DEFAULT);
		setProperty("disabledForeground", BaseColor.DISABLED_FOREGROUND);
		setProperty("disabledBackgroundImage", getHorizontalBackgroundImage("button-bg-disabled"));
		setProperty("font", BaseFont.DEFAULT_BOLD);
		setProperty("foreground", BaseColor.DEFAULT_WHITE);
		setProperty("height", new Extent(18));
		// Echo2 insets are left, top, right, bottom: 5, 2, 5 and 0 pixels inside the fixed
		// 18-pixel height.
		setProperty("insets", new Insets(5, 2, 5, 0));
		setProperty("lineWrap", Boolean.FALSE);
		// The pressed and rollover images below only apply while these enabled flags are true.
		setProperty("pressedEnabled", Boolean.TRUE);
		setProperty("pressedBackgroundImage", getHorizontalBackgroundImage("button-bg-pressed"));
		setProperty("pressedBorder", new Border(1, BaseColor.DEFAULT_DARK_GRAY, Border.STYLE_INSET));
		setProperty("rolloverEnabled", Boolean.TRUE);
		setProperty("rolloverBackgroundImage", getHorizontalBackgroundImage("button-bg-rollover"));

		setProperty("textAlignment", BaseAlignment.CENTERED);

	}
}
