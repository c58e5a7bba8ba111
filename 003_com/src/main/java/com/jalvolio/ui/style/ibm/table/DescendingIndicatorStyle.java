/*
 * Shows the descending arrow image at 9 by 9 pixels with no insets.
 */
package com.jalvolio.ui.style.ibm.table;

import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;

/**
 * IBM style of the descending sort indicator of a column header: its arrow image.
 */
public class DescendingIndicatorStyle extends AnduinStyle {

    public DescendingIndicatorStyle() {
        // Same size and insets as AscendingIndicatorStyle, so switching the sort direction doesn't
        // shift the header.
        setProperty("icon", getImage("descending"));
        setProperty("width", new Extent(9));
        setProperty("height", new Extent(9));
        setProperty("insets", new Insets(0));
    }
}
