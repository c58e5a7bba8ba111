/*
 * Styles the dashlet title text: the bold default font in the default text colour, placed in a
 * west-aligned row cell.
 */
package com.jalvolio.ui.style.anduin.dashlet;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.RMRowLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Extent;

/**
 * Style of a dashlet title: bold, taking the width left over by the icons.
 */
public class DashletTitleStyle extends AnduinStyle {

    public DashletTitleStyle() {
        setProperty("font", BaseFont.DEFAULT_BOLD);
        setProperty("foreground", BaseColor.DEFAULT_TEXT);
        // Turning off wrapping keeps a long title on one line instead of letting it wrap inside
        // the bar.
        setProperty("lineWrap", Boolean.FALSE);
        RMRowLayoutData rld = new RMRowLayoutData();
        // The title cell asks for 100 percent of the row width, while each icon style fixes its
        // own width at 16 pixels, so the title cell is the one that stretches.
        rld.setWidth(new Extent(100, Extent.PERCENT));
        rld.setAlignment(BaseAlignment.WEST);
        setProperty("layoutData", rld);
    }
}
