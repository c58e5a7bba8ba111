/*
 * Gives control labels a default black foreground and sets nothing else.
 */
package com.jalvolio.ui.style.anduin.label;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;

public class ControlLabelStyle extends AnduinStyle {

    public ControlLabelStyle() {

        setProperty("foreground", BaseColor.DEFAULT_BLACK);
    }
}
