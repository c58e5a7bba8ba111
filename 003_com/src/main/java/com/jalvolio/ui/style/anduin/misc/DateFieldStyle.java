package com.jalvolio.ui.style.anduin.misc;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Insets;

/**
 * Defines the style for date fields of the Anduin application.
 * 
 */
public class DateFieldStyle extends AnduinStyle {

    /**
     * Sets the field border and the toggle's normal, pressed and rollover icons and borders.
     */
    public DateFieldStyle() {

        setProperty("rolloverEnabled", true);
        setProperty("border", new Border(1, BaseColor.DEFAULT_BLACK, Border.STYLE_NONE));
        // The rollover border matches the normal border, so rollover leaves the border unchanged.
        setProperty("rolloverRolloverBorder", new Border(1, BaseColor.DEFAULT_BLACK, Border.STYLE_NONE));

        // The toggle has a zero-width border until it is pressed.
        setProperty("toggleBorder", new Border(0, BaseColor.DEFAULT_DARK_GRAY, Border.STYLE_NONE));
        setProperty("toggleIcon", getImage("toggle"));
        setProperty("toggleInsets", new Insets(0, 0, 0, 0));

        setProperty("togglePressedEnabled", Boolean.TRUE);
        // The pressed toggle gets a 1-pixel dark gray border, with an inset style.
        setProperty("togglePressedBorder", new Border(1, BaseColor.DEFAULT_DARK_GRAY, Border.STYLE_INSET));
        setProperty("togglePressedIcon", getImage("toggle-pressed"));
        setProperty("toggleRolloverIcon", getImage("toggle-rollover"));
    }
}
