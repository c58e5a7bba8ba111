/*
 * Styles drop-downs with an 18-pixel height, a 1-pixel solid control border and separate colours
 * for the disabled state.
 */
package com.jalvolio.ui.style.anduin.misc;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Extent;

/**
 * Style of drop-downs: one line high with the control border.
 */
public class SelectFieldStyle extends AnduinStyle {

    public SelectFieldStyle() {
        // The 18-pixel height is 4 pixels taller than the 14 pixels used by the password field
        // styles.
        setProperty("height", new Extent(18));
        setProperty("border", new Border(1, BaseColor.CONTROL_BORDER, Border.STYLE_SOLID));
        // This line and the next both apply only while the field is disabled.
        setProperty("disabledBackground", BaseColor.DISABLED_BACKGROUND);
        setProperty("disabledForeground", BaseColor.DISABLED_FOREGROUND);
    }
}
