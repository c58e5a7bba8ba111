/*
 * Configures the Echo2 table inside a table component: full width, no drawn border, the table data
 * font, and both rollover and selection highlighting turned on.
 */
package com.jalvolio.ui.style.anduin.table;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Extent;

/**
 * Style of the Echo2 table inside a table component: full width, with rollover and selection
 * colours.
 */
public class InternalTableStyle extends AnduinStyle {

    public InternalTableStyle() {
        setProperty("width", new Extent(100, Extent.PERCENT));
        // A zero-size border with STYLE_NONE draws nothing, so TABLE_BORDER never shows here.
        setProperty("border", new Border(0, BaseColor.TABLE_BORDER, Border.STYLE_NONE));
        setProperty("rolloverBackground", BaseColor.ROLLOVER_SELECTION);
        // The rollover background set above is used only because this flag is on, and
        // selectionBackground likewise depends on selectionEnabled two lines below.
        setProperty("rolloverEnabled", Boolean.TRUE);
        setProperty("selectionBackground", BaseColor.TABLE_SELECTED_ROW);
        setProperty("selectionEnabled", Boolean.TRUE);
        setProperty("font", BaseFont.TABLE_DATA);
    }
}
