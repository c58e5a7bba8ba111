/*
 * Gives radio buttons a default black foreground and sets nothing else.
 */
package com.jalvolio.ui.style.anduin.button;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;

public class RadioButtonStyle extends AnduinStyle {

    public RadioButtonStyle() {

        setProperty("foreground", BaseColor.DEFAULT_BLACK);
    }
}
