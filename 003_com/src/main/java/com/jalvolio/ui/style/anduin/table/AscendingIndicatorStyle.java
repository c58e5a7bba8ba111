/*
 * Styles the ascending sort indicator of a column header as a 9 by 9 pixel icon with no padding.
 */
package com.jalvolio.ui.style.anduin.table;

import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;

/**
 * Style of the ascending sort indicator of a column header: its arrow image.
 */
public class AscendingIndicatorStyle extends AnduinStyle {

    public AscendingIndicatorStyle() {
        setProperty("icon", getImage("ascending"));
        // The 9 by 9 size matches DescendingIndicatorStyle, so switching the sort direction does
        // not shift the header.
        setProperty("width", new Extent(9));
        setProperty("height", new Extent(9));
        setProperty("insets", new Insets(0));
    }
}
