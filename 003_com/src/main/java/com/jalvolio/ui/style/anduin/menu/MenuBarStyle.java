/*
 * Styles the menu bar as flat, with zero insets and no borders. The menu-bg horizontal image is
 * laid over the MENU color, for both the bar and its opened menus. Menus are kept on top and left
 * aligned, and no submenu image is set.
 */
package com.jalvolio.ui.style.anduin.menu;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Insets;

/**
 * Defines the style for the menu bar of the Anduin application.
 * 
 */
public class MenuBarStyle extends AnduinStyle {

    public MenuBarStyle() {

        setProperty("insets", new Insets(0, 0, 0, 0));
        setProperty("menuInsets", new Insets(0, 0, 0, 0));

        // A zero-width border with style none means the opened menus draw no border at all.
        setProperty("menuBorder", new Border(0, BaseColor.DEFAULT_WHITE, Border.STYLE_NONE));
        setProperty("drawOuterBorders", Boolean.FALSE);

        setProperty("border", new Border(0, BaseColor.DEFAULT_WHITE, Border.STYLE_NONE));
        setProperty("background", BaseColor.MENU);

        setProperty("backgroundImage", getHorizontalBackgroundImage("menu-bg"));
        setProperty("menuBackground", BaseColor.MENU);
        setProperty("menuBackgroundImage", getHorizontalBackgroundImage("menu-bg"));

        setProperty("alignment", BaseAlignment.WEST);
        setProperty("menuAlwaysOnTop", true);

        setProperty("submenuImage", null);
        setProperty("styleChildren", Boolean.FALSE);
    }
}
