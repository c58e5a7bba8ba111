/*
 * Sets a menu item's style properties in its constructor: zero outsets, no rollover border, a
 * rollover background image with white rollover text, white text, west alignment and the default
 * font.
 */
package com.jalvolio.ui.style.ibm.menu;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Insets;

public class MenuItemStyle extends AnduinStyle {

	/**
	 * topLevel only picks the branch that sets backgroundImage; both branches set it, so every
	 * instance has one.
	 */
	public MenuItemStyle(boolean topLevel) {

		setProperty("outsets", new Insets(0, 0, 0, 0));
		setProperty("rolloverBorder", new Border(0,BaseColor.DEFAULT_WHITE, Border.STYLE_NONE));
		setProperty("rolloverBackgroundImage",getHorizontalBackgroundImage("menu-rollover-bg2"));
		setProperty("rolloverForeground", BaseColor.DEFAULT_WHITE);
		
		if(topLevel){
			setProperty("backgroundImage",getHorizontalBackgroundImage("menu-bg2"));
		}
		else
			setProperty("backgroundImage",getHorizontalBackgroundImage("menu-bg2"));
		
		setProperty("foreground", BaseColor.DEFAULT_WHITE);
		setProperty("alignment", BaseAlignment.WEST);
		setProperty("font", BaseFont.DEFAULT);
	

	}
}
