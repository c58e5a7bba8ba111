/*
 * Styles menus according to one flag. Top-level menus use the blank submenu image and put the
 * menu-bg image on both the bar and the opened menu. Nested menus show the submenu_indicator image
 * and use a leftOffset of -4. Everything after the branch is shared: colors, a 1-pixel gray solid
 * menu border, rollover colors, left alignment and the default font.
 */
package com.jalvolio.ui.style.anduin.menu;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Insets;

public class MenuStyle extends AnduinStyle {

    public MenuStyle(boolean topLevel) {

        if (topLevel) {
            setProperty("submenuImage", getImage("blank"));
            // openOption gets the same value in both branches, so it does not depend on the flag.
            setProperty("openOption", 1);
            setProperty("backgroundImage", getHorizontalBackgroundImage("menu-bg"));
            setProperty("menuBackgroundImage", getHorizontalBackgroundImage("menu-bg"));
        } else {
            setProperty("submenuImage", getImage("submenu_indicator"));
            setProperty("openOption", 1);
            setProperty("leftOffset", -4);
        }

        setProperty("foreground", BaseColor.DEFAULT_BLACK);
        setProperty("menuBackground", BaseColor.MENU);
        setProperty("background", BaseColor.MENU);

        setProperty("menuInsets", new Insets(0, 0, 0, 0));
        // The menu border is 1 pixel wide and solid, while the rollover border below has zero
        // width and style none.
        setProperty("menuBorder", new Border(1, BaseColor.GRAY, Border.STYLE_SOLID));
        setProperty("drawOuterBorders", Boolean.FALSE);
        setProperty("rolloverBackground", BaseColor.ROLLOVER_SELECTION);
        setProperty("rolloverForeground", BaseColor.DEFAULT_WHITE);
        setProperty("rolloverBorder", new Border(0, BaseColor.DEFAULT_WHITE, Border.STYLE_NONE));
        setProperty("alignment", BaseAlignment.WEST);

        setProperty("menuAlwaysOnTop", true);
        setProperty("submenuImageAlignment", 5);

        setProperty("font", BaseFont.DEFAULT);
        setProperty("styleChildren", Boolean.FALSE);
    }
}
