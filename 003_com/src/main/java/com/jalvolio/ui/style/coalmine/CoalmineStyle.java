/*
 * Provides the shared base of the coalmine input field styles, setting font, foreground and
 * disabled foreground. Only the coalmine PasswordFieldStyle and TextFieldStyle extend it. The
 * other coalmine styles extend AnduinStyle directly.
 */
package com.jalvolio.ui.style.coalmine;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;

/**
 * Base of the coalmine input field styles: dark text in the default font on light fields.
 */
public class CoalmineStyle extends AnduinStyle {

    public CoalmineStyle() {
        setProperty("font", BaseFont.DEFAULT);
        setProperty("foreground", BaseColor.DEFAULT_BLACK);
        setProperty("disabledForeground", BaseColor.DISABLED_FOREGROUND);
    }
}
