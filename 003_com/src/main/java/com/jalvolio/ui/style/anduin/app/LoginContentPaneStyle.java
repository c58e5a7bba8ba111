/*
 * Style that sets background, foreground and font on the sign-in content pane from the shared
 * colour and font constants.
 */
package com.jalvolio.ui.style.anduin.app;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;

/**
 * Style of the sign-in page: the page background.
 */
public class LoginContentPaneStyle extends AnduinStyle {

    public LoginContentPaneStyle() {
        setProperty("background", BaseColor.PAGE_BACKGROUND);
        setProperty("foreground", BaseColor.DEFAULT_TEXT);
        setProperty("font", BaseFont.DEFAULT);
    }
}
