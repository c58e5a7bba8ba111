/*
 * Builds the style for an options menu whose bar and drop-down both use the columnHeader
 * background image, with black text and a blue rollover background with white text. Drop-downs get
 * zero insets, a one-pixel solid gray border and stay on top. The submenu indicator is the image
 * named blank, and child components are not styled.
 */
package com.jalvolio.ui.style.ibm.menu;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Insets;

public class MenuOptionsStyle extends AnduinStyle {

	public MenuOptionsStyle() {


		setProperty("submenuImage", getImage("blank"));
		setProperty("openOption", 1);
		setProperty("backgroundImage",getHorizontalBackgroundImage("columnHeader"));
		setProperty("menuBackgroundImage",getHorizontalBackgroundImage("columnHeader"));
		setProperty("foreground", BaseColor.DEFAULT_BLACK);
		setProperty("menuInsets", new Insets(0, 0, 0, 0));
		setProperty("menuBorder", new Border(1,BaseColor.GRAY, Border.STYLE_SOLID));
		setProperty("drawOuterBorders", false);

		setProperty("rolloverBackground", BaseColor.BLUE2);
		setProperty("rolloverForeground", BaseColor.DEFAULT_WHITE);
		// A zero-width border of style none keeps rollover from drawing an outline.
		setProperty("rolloverBorder", new Border(0, BaseColor.DEFAULT_WHITE, Border.STYLE_NONE));

		setProperty("alignment", BaseAlignment.WEST);
		setProperty("menuAlwaysOnTop", true);
		setProperty("submenuImageAlignment", 5);
		setProperty("font", BaseFont.DEFAULT);
		setProperty("styleChildren", false);


	}
}
