/*
 * Sets up a menu bar with no insets and no borders, a black background, and the menu-bg image
 * behind both the bar and its open menus.
 */
package com.jalvolio.ui.style.coalmine.menu;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Insets;

/**
 * Style for the menu bar
 */
public class MenuBarStyle extends AnduinStyle {

	/**
	 * Create an instance of the Style
	 */
    public MenuBarStyle() {
    	setProperty("insets", new Insets(0, 0, 0, 0));
		setProperty("menuInsets", new Insets(0, 0, 0, 0));
		// A zero-size border with STYLE_NONE draws no frame around the menus; the bar's own border
		// below is set the same way.
		setProperty("menuBorder", new Border(0, BaseColor.DEFAULT_BLACK, Border.STYLE_NONE));
		setProperty("drawOuterBorders", false);
		setProperty("border", new Border(0, BaseColor.DEFAULT_BLACK, Border.STYLE_NONE));
		// The black colour sits beneath the menu-bg image set on the next line.
		setProperty("background", BaseColor.DEFAULT_BLACK);
		setProperty("backgroundImage", getHorizontalBackgroundImage("menu-bg"));
		setProperty("menuBackground", BaseColor.DEFAULT_BLACK);
		setProperty("menuBackgroundImage", getHorizontalBackgroundImage("menu-bg"));
		setProperty("alignment", BaseAlignment.WEST);
		setProperty("menuAlwaysOnTop", true);
		// Stores null explicitly for submenuImage instead of leaving the property unset.
		setProperty("submenuImage", null);
		setProperty("styleChildren", false);
    }
}
