/*
 * Sets header text to keep to one line with no wrapping, using the default font and a white
 * foreground, all in its only member, the constructor.
 */
package com.jalvolio.ui.style.ibm.app;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;

public class HeaderTextStyle extends AnduinStyle {

    public HeaderTextStyle() {
        setProperty("lineWrap", false);
        setProperty("font", BaseFont.DEFAULT);
        setProperty("foreground", BaseColor.DEFAULT_WHITE);
    }

}
