/*
 * Sets three fixed properties for the header: a GRAY32 background, GAINSBORO text, and the menu
 * font, so header text matches the menus.
 */
package com.jalvolio.ui.style.ibm.app;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;

/**
 * IBM style of the application header: header colours of the look, the menu font.
 */
public class ApplicationHeaderStyle extends AnduinStyle {

    public ApplicationHeaderStyle() {
        setProperty("background", BaseColor.GRAY32);
        setProperty("foreground", BaseColor.GAINSBORO);
        setProperty("font", BaseFont.MENU);
    }
}
