/*
 * Sets up header text as a single unwrapped line in the default font with a black foreground.
 */
package com.jalvolio.ui.style.anduin.app;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;

public class HeaderTextStyle extends AnduinStyle {

    public HeaderTextStyle() {
        setProperty("lineWrap", Boolean.FALSE);
        setProperty("font", BaseFont.DEFAULT);
        setProperty("foreground", BaseColor.DEFAULT_BLACK);

    }

}
