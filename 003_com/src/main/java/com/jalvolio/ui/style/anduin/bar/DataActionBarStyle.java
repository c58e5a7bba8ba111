/*
 * Sets the bar look shared by the data action, table action and paging bars in a single
 * constructor, with no state beyond the properties it stores.
 */
package com.jalvolio.ui.style.anduin.bar;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;

/**
 * Style of the data action, table action and paging bars: full width on the form background, with
 * the action font.
 */
public class DataActionBarStyle extends AnduinStyle {

    public DataActionBarStyle() {
        setProperty("width", new Extent(100, Extent.PERCENT));
        setProperty("background", BaseColor.TAB);
        setProperty("font", BaseFont.DEFAULT_BOLD);
        // Insets(3, 2) puts 3 pixels at the left and right and 2 at the top and bottom, one pixel
        // more sideways than the plain action bar.
        setProperty("insets", new Insets(3, 2));
    }
}
