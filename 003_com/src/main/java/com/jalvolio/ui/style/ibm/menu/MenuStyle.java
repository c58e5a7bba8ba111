/*
 * Builds the style for a menu entry that opens a submenu. The topLevel flag picks the indicator
 * image and the entry's own background and rollover images. Properties shared by both levels
 * follow: white bold text, a drop-down with the menu-bg2 background, zero insets and a one-pixel
 * gray border, and a white rollover foreground.
 */
package com.jalvolio.ui.style.ibm.menu;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Insets;

public class MenuStyle extends AnduinStyle {

	public MenuStyle(boolean topLevel) {
		if(topLevel){

			setProperty("submenuImage", getImage("submenu_indicator-toplevel"));
			setProperty("openOption", 1);
			setProperty("backgroundImage",getHorizontalBackgroundImage("menu-bg"));
			setProperty("rolloverBackgroundImage",getHorizontalBackgroundImage("menu-rollover-bg"));
		}
		else{

			setProperty("submenuImage", getImage("submenu_indicator"));
			setProperty("openOption", 1);
			// Only nested menus set leftOffset; the top-level branch does not set it here.
			setProperty("leftOffset", -4);
			
			setProperty("backgroundImage",getHorizontalBackgroundImage("menu-bg2"));
			setProperty("rolloverBackgroundImage",getHorizontalBackgroundImage("menu-rollover-bg2"));

		}

		setProperty("foreground", BaseColor.DEFAULT_WHITE);
		// The drop-down background is the same at both levels, unlike the entry's own background,
		// which uses menu-bg only at the top level.
		setProperty("menuBackgroundImage",getHorizontalBackgroundImage("menu-bg2"));
		setProperty("menuInsets", new Insets(0, 0, 0, 0));
		setProperty("menuBorder", new Border(1,BaseColor.GRAY, Border.STYLE_SOLID));
		setProperty("drawOuterBorders", false);
		setProperty("rolloverForeground", BaseColor.DEFAULT_WHITE);
		setProperty("rolloverBorder", new Border(0, BaseColor.DEFAULT_WHITE, Border.STYLE_NONE));

		setProperty("alignment", BaseAlignment.WEST);
		setProperty("menuAlwaysOnTop", true);
		setProperty("submenuImageAlignment", 5);
		setProperty("font", BaseFont.DEFAULT_BOLD);
		setProperty("styleChildren", false);

	}
}
