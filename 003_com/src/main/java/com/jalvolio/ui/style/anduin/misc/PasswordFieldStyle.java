/*
 * Styles password fields with a 1-pixel solid control border, a 14-pixel height and a white
 * background while disabled.
 */
package com.jalvolio.ui.style.anduin.misc;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Extent;

/**
 * Style of password fields: like text fields, white also while disabled.
 */
public class PasswordFieldStyle extends AnduinStyle {

    public PasswordFieldStyle() {
        setProperty("border", new Border(1, BaseColor.CONTROL_BORDER, Border.STYLE_SOLID));
        // The disabled background stays white, unlike SelectFieldStyle, which switches to
        // DISABLED_BACKGROUND.
        setProperty("disabledBackground", BaseColor.DEFAULT_WHITE);
        setProperty("height", new Extent(14));
    }
}
