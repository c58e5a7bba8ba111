/*
 * Styles menu items and chooses the background from the constructor flag. Top-level items get the
 * menu-bg image, while nested items get the plain MENU color. All items share black, left-aligned
 * default text and a white-on-selection-color rollover with no border.
 */
package com.jalvolio.ui.style.anduin.menu;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Insets;

public class MenuItemStyle extends AnduinStyle {

    public MenuItemStyle(boolean topLevel) {

        setProperty("outsets", new Insets(0, 0, 0, 0));
        setProperty("rolloverBorder", new Border(0, BaseColor.DEFAULT_WHITE, Border.STYLE_NONE));
        setProperty("rolloverBackground", BaseColor.ROLLOVER_SELECTION);
        setProperty("rolloverForeground", BaseColor.DEFAULT_WHITE);
        // Only one of backgroundImage or background is set for an item, never both.
        if (topLevel) {
            setProperty("backgroundImage", getHorizontalBackgroundImage("menu-bg"));
        } else {
            setProperty("background", BaseColor.MENU);
        }
        setProperty("foreground", BaseColor.DEFAULT_BLACK);
        setProperty("alignment", BaseAlignment.WEST);
        setProperty("font", BaseFont.DEFAULT);
    }

}
