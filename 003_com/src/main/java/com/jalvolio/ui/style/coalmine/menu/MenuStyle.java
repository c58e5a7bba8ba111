/*
 * Styles menus. The topLevel flag chooses the submenu image and, for top-level menus, the menu-bg
 * background images. Colours, the menu border, rollover, alignment and font are then set the same
 * way for both kinds.
 */
package com.jalvolio.ui.style.coalmine.menu;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Insets;

/**
 * Style for menus
 */
public class MenuStyle extends AnduinStyle {

	/**
	 * Create an instance of the Style
	 */
	public MenuStyle(boolean topLevel) {
		// Top-level menus use the image named blank as their submenu image and the menu-bg image
		// for both the menu and its open list. Nested menus use submenu_indicator and also get a
		// leftOffset of -4.
		if (topLevel) {
			setProperty("submenuImage", getImage("blank"));
			setProperty("openOption", 1);
			setProperty("backgroundImage", getHorizontalBackgroundImage("menu-bg"));
			setProperty("menuBackgroundImage", getHorizontalBackgroundImage("menu-bg"));
		} else {
			setProperty("submenuImage", getImage("submenu_indicator"));
			setProperty("openOption", 1);
			setProperty("leftOffset", -4);
		}
		setProperty("foreground", BaseColor.DEFAULT_WHITE);
		setProperty("menuBackground", BaseColor.DEFAULT_BLACK);
		setProperty("background", BaseColor.DEFAULT_BLACK);
		setProperty("menuInsets", new Insets(0, 0, 0, 0));
		// Unlike the menu bar's borderless menus, open menus here get a one-pixel solid gray
		// border.
		setProperty("menuBorder", new Border(1, BaseColor.GRAY, Border.STYLE_SOLID));
		setProperty("drawOuterBorders", false);
		setProperty("rolloverBackground", BaseColor.BLUE2);
		setProperty("rolloverForeground", BaseColor.DEFAULT_WHITE);
		// Rollover changes the background to BLUE2 and keeps white text, with no border drawn.
		setProperty("rolloverBorder", new Border(0, BaseColor.DEFAULT_BLACK, Border.STYLE_NONE));
		setProperty("alignment", BaseAlignment.WEST);
		setProperty("menuAlwaysOnTop", true);
		setProperty("submenuImageAlignment", 5);
		setProperty("font", BaseFont.DEFAULT);
		setProperty("styleChildren", false);
	}
}
