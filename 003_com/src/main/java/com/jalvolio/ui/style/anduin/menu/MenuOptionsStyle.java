/*
 * Styles an options menu with the columnHeader image on both the bar and the opened menu, over the
 * MENU color. The blank image takes the place of the submenu indicator. Opened menus get a gray
 * solid border, no outer borders, and white text on the rollover selection color when hovered.
 */
package com.jalvolio.ui.style.anduin.menu;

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
        setProperty("backgroundImage", getHorizontalBackgroundImage("columnHeader"));
        setProperty("menuBackgroundImage", getHorizontalBackgroundImage("columnHeader"));

        setProperty("foreground", BaseColor.DEFAULT_BLACK);
        setProperty("menuBackground", BaseColor.MENU);
        setProperty("background", BaseColor.MENU);

        setProperty("menuInsets", new Insets(0, 0, 0, 0));
        // The menu border is 1 pixel wide and solid, unlike the zero-width, none-style rollover
        // border set below.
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
