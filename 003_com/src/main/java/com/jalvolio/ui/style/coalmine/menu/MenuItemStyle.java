/*
 * Styles menu items. The constructor flag chooses between the menu-bg image for top-level items
 * and a plain black background for nested ones. Rollover shows a BLUE2 background with white text
 * and no border.
 */
package com.jalvolio.ui.style.coalmine.menu;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Insets;

/**
 * Style for menu items
 */
public class MenuItemStyle extends AnduinStyle {

	/**
	 * Create an instance of the Style
	 */
    public MenuItemStyle(boolean isTopLevel) {
    	setProperty("outsets", new Insets(0, 0, 0, 0));
		setProperty("rolloverBorder", new Border(0, BaseColor.DEFAULT_WHITE, Border.STYLE_NONE));
		setProperty("rolloverBackground", BaseColor.BLUE2);
		setProperty("rolloverForeground", BaseColor.DEFAULT_WHITE);
		
		// Only one of the two properties is set. Top-level items get no background colour from
		// this style, and nested items get no background image.
		if (isTopLevel)
		{
			setProperty("backgroundImage", getHorizontalBackgroundImage("menu-bg"));
		}
		else
		{
			setProperty("background", BaseColor.DEFAULT_BLACK);
		}
		
		setProperty("foreground", BaseColor.DEFAULT_WHITE);
		setProperty("alignment", BaseAlignment.WEST);
		setProperty("font", BaseFont.DEFAULT);
	}
}
