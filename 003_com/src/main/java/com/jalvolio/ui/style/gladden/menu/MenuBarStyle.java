/*
 * Flat menu bar style: zero insets, zero-width borders with no line style, the same MENU
 * background on the bar and its menus, and west alignment.
 */
package com.jalvolio.ui.style.gladden.menu;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Insets;

public class MenuBarStyle extends AnduinStyle {

    public MenuBarStyle()
    {
        super();

        setProperty("insets", new Insets(0, 0, 0, 0));
        setProperty("menuInsets", new Insets(0, 0, 0, 0));
        setProperty("menuBorder", new Border(0, BaseColor.DEFAULT_WHITE, Border.STYLE_NONE));
        // Outer borders are off and the borders set here have zero width, so the bar draws no
        // frame.
        setProperty("drawOuterBorders", false);
        setProperty("border", new Border(0, BaseColor.DEFAULT_WHITE, Border.STYLE_NONE));
        setProperty("background", BaseColor.MENU);
        setProperty("menuBackground", BaseColor.MENU);
        setProperty("alignment", BaseAlignment.WEST);
        setProperty("menuAlwaysOnTop", true);

        // submenuImage is stored as an explicit null instead of being left unset.
        setProperty("submenuImage", null);
        setProperty("styleChildren", false);
    }

}
