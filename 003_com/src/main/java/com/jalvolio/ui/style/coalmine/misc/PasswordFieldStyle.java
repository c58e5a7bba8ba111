/*
 * Styles coalmine password fields on top of CoalmineStyle, so they also get its default font,
 * black text and disabled text colour. The properties are identical to those of the coalmine
 * TextFieldStyle.
 */
package com.jalvolio.ui.style.coalmine.misc;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.coalmine.CoalmineStyle;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Extent;

/**
 * Coalmine style of password fields: light gray fields with the control border.
 */
public class PasswordFieldStyle extends CoalmineStyle {

    public PasswordFieldStyle() {
        setProperty("height", new Extent(14));
        setProperty("border", new Border(1, BaseColor.CONTROL_BORDER, Border.STYLE_SOLID));
        setProperty("background", BaseColor.LIGHTGRAY5);
        // GRAY4 replaces LIGHTGRAY5 as the background while the field is disabled.
        setProperty("disabledBackground", BaseColor.GRAY4);
    }
}
