/*
 * Fixes text fields at a height of 14 pixels and keeps a white background while they are disabled.
 */
package com.jalvolio.ui.style.anduin.misc;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Extent;

public class TextFieldStyle extends AnduinStyle {

    public TextFieldStyle() {

        setProperty("disabledBackground", BaseColor.DEFAULT_WHITE);
        setProperty("height", new Extent(14));
    }
}
