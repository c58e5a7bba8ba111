/*
 * Fills a menu bar style with fixed named properties in its constructor: zero insets, no border on
 * the bar or its menus, the same horizontal background image for bar and menus, west alignment,
 * and menus kept on top with no submenu image.
 */
package com.jalvolio.ui.style.ibm.menu;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Insets;

public class MenuBarStyle extends AnduinStyle {

	public MenuBarStyle() {
		setProperty("insets", new Insets(0, 0, 0, 0));
		setProperty("menuInsets", new Insets(0, 0, 0, 0));
		setProperty("menuBorder", new Border(0,BaseColor.DEFAULT_WHITE, Border.STYLE_NONE));
		setProperty("drawOuterBorders", false);
		setProperty("border", new Border(0, BaseColor.DEFAULT_WHITE, Border.STYLE_NONE));
		// The bar and its drop-down menus take the same image name, so both show one background.
		setProperty("backgroundImage",getHorizontalBackgroundImage("menu-bg2"));
		setProperty("menuBackground", BaseColor.MENU);
		setProperty("menuBackgroundImage",getHorizontalBackgroundImage("menu-bg2"));
		setProperty("alignment", BaseAlignment.WEST);

		setProperty("menuAlwaysOnTop", true);
		setProperty("submenuImage", null);
		setProperty("styleChildren", false);

	}
}
