/*
 * Table style that fills 100 percent of its container's width and turns on rollover and selection
 * highlighting, both in the default dark gray.
 */
package com.jalvolio.ui.style.coalmine.table;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Extent;

public class InternalTableStyle extends AnduinStyle {

    public InternalTableStyle()
    {
        super();

        setProperty("width", new Extent(100, Extent.PERCENT));

        setProperty("rolloverBackground", BaseColor.DEFAULT_DARK_GRAY);
        setProperty("rolloverEnabled", Boolean.TRUE);
        setProperty("selectionBackground", BaseColor.DEFAULT_DARK_GRAY);
        setProperty("selectionEnabled", Boolean.TRUE);
    }

}
