/*
 * Styles a tab's text part: tab font, 22 pixels high, no line wrap, and a horizontal background
 * image picked by the selected flag. Only an unselected tab gets a rollover colour.
 */
package com.jalvolio.ui.style.ibm.tab;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.RMRowLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;

/**
 * IBM style of the text part of a tab button: the tab font, dark on the selected tab and light
 * on the others.
 */
public class TabButtonMiddleStyle extends AnduinStyle {

    public TabButtonMiddleStyle(boolean selected) {
        setProperty("font", BaseFont.TAB);
        setProperty("height", new Extent(22));
        // Echo2 insets run left, top, right, bottom: 4 pixels either side, 3 above and none below.
        setProperty("insets", new Insets(4, 3, 4, 0));
        setProperty("lineWrap", Boolean.FALSE);
        RMRowLayoutData rld = new RMRowLayoutData();
        // The tab image is set on the row layout data, so it paints the cell the text sits in.
        rld.setBackgroundImage(getHorizontalBackgroundImage(selected ? "tab_selected_bg" : "tab_unselected_bg"));
        setProperty("layoutData", rld);
        // A selected tab keeps black text and gets no rollover. Unselected tabs show GAINSBORO
        // text that turns white under the pointer.
        if (selected) {
            setProperty("foreground", BaseColor.DEFAULT_BLACK);
        } else {
            setProperty("foreground", BaseColor.GAINSBORO);
            setProperty("rolloverEnabled", Boolean.TRUE);
            setProperty("rolloverForeground", BaseColor.DEFAULT_WHITE);
        }
    }
}
