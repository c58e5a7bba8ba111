/*
 * Styles the 3-pixel left cap of a composite button, choosing between an enabled and a disabled
 * image from the constructor flag. The rollover properties are set only on the enabled path.
 */
package com.jalvolio.ui.style.anduin.button;

import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;

/**
 * Style of the left edge of a composite button: a narrow piece of the button image, with a
 * rollover image while enabled.
 */
public class ButtonLeftStyle extends AnduinStyle {

    public ButtonLeftStyle(boolean enabled) {
        // The 3 by 15 pixel size matches ButtonRightStyle, so both caps frame the middle of the
        // button at the same height.
        setProperty("width", new Extent(3));
        setProperty("height", new Extent(15));
        setProperty("insets", new Insets(0));
        // A disabled cap gets neither rolloverEnabled nor a rollover image, so it keeps one fixed
        // picture when the pointer passes over it.
        if (enabled) {
            setProperty("backgroundImage", getHorizontalBackgroundImage("xpbutton_enabled_left"));
            setProperty("rolloverEnabled", Boolean.TRUE);
            setProperty("rolloverBackgroundImage", getHorizontalBackgroundImage("xpbutton_focused_left"));
        } else {
            setProperty("backgroundImage", getHorizontalBackgroundImage("xpbutton_disabled_left"));
        }
    }
}
