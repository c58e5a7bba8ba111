/*
 * Styles the text part of a tab button. It places a background image on its row cell and sets the
 * text colour and rollover according to whether the tab is selected. A tab appears to be built
 * from a left edge, this middle and a right edge, all 22 pixels high.
 */
package com.jalvolio.ui.style.anduin.tab;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.RMRowLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;

/**
 * Style of the text part of a tab button: the tab font on the selected or the unselected tab
 * background, gray while the tab is not selected.
 */
public class TabButtonMiddleStyle extends AnduinStyle {

    public TabButtonMiddleStyle(boolean selected) {
        setProperty("font", BaseFont.TAB);
        // The 22-pixel height matches both edge styles, so the three pieces line up.
        setProperty("height", new Extent(22));
        // Insets(4, 3, 4, 0) are left 4, top 3, right 4 and bottom 0 pixels, which pushes the text
        // down from the top of the tab.
        setProperty("insets", new Insets(4, 3, 4, 0));
        setProperty("lineWrap", Boolean.FALSE);
        RMRowLayoutData rld = new RMRowLayoutData();
        rld.setBackgroundImage(getHorizontalBackgroundImage(selected ? "tab_selected_bg" : "tab_unselected_bg"));
        setProperty("layoutData", rld);
        // Only an unselected tab gets rollover: its gray text turns to the default text colour
        // under the pointer, while a selected tab already shows that colour and has no hover
        // change.
        if (selected) {
            setProperty("foreground", BaseColor.DEFAULT_TEXT);
        } else {
            setProperty("foreground", BaseColor.GRAY);
            setProperty("rolloverEnabled", Boolean.TRUE);
            setProperty("rolloverForeground", BaseColor.DEFAULT_TEXT);
        }
    }
}
