/*
 * Sets the coalmine application header to the default font in white on black.
 */
package com.jalvolio.ui.style.coalmine.app;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;

/**
 * Coalmine style of the application header: light text on black.
 */
public class ApplicationHeaderStyle extends AnduinStyle {

    public ApplicationHeaderStyle() {
        setProperty("background", BaseColor.DEFAULT_BLACK);
        setProperty("foreground", BaseColor.DEFAULT_WHITE);
        setProperty("font", BaseFont.DEFAULT);
    }
}
