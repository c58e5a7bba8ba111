/*
 * Style that sets the header's background, foreground and font from shared colour and font
 * constants; changing those constants changes the header without touching this class.
 */
package com.jalvolio.ui.style.anduin.app;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;

/**
 * Style of the application header: white text on the brand colour.
 */
public class ApplicationHeaderStyle extends AnduinStyle {

    public ApplicationHeaderStyle() {
        setProperty("background", BaseColor.JALVOLIO_BLUE);
        setProperty("foreground", BaseColor.DEFAULT_WHITE);
        setProperty("font", BaseFont.DEFAULT);
    }
}
