/*
 * Sets up the look of a date field on top of the CoalmineStyle defaults set by super(): first the
 * field itself, then the toggle button that opens the popup, with three toggle icons fetched with
 * getImage by the names given.
 */
package com.jalvolio.ui.style.coalmine.misc;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.coalmine.CoalmineStyle;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Insets;

public class DateFieldStyle extends CoalmineStyle {

    public DateFieldStyle()
    {
        super();

        // the top-level component in a date field
        setProperty("rolloverEnabled", true);
        // Width 1 with STYLE_NONE, both here and for rollover, so no border line is drawn in
        // either state.
        setProperty("border", new Border(1, BaseColor.DEFAULT_BLACK, Border.STYLE_NONE));

        setProperty("rolloverRolloverBorder", new Border(1, BaseColor.DEFAULT_BLACK, Border.STYLE_NONE));

        // a button that displays the popup
        setProperty("toggleBackground", BaseColor.DEFAULT_BLACK);
        setProperty("toggleBorder", new Border(0, BaseColor.DEFAULT_DARK_GRAY, Border.STYLE_NONE));
        setProperty("toggleIcon", getImage("toggle"));
        setProperty("toggleInsets", new Insets(0, 0, 0, 0));
        setProperty("togglePressedEnabled", Boolean.TRUE);
        setProperty("togglePressedBackground", BaseColor.DEFAULT_BLACK);
        // Only the pressed toggle gets a visible inset border.
        setProperty("togglePressedBorder", new Border(1, BaseColor.DEFAULT_DARK_GRAY, Border.STYLE_INSET));
        setProperty("togglePressedIcon", getImage("toggle-pressed"));
        setProperty("toggleRolloverBackground", BaseColor.DEFAULT_BLACK);
        setProperty("toggleRolloverIcon", getImage("toggle-rollover"));

    }

}
