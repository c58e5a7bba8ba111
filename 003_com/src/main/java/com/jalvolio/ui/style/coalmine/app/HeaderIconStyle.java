/*
 * Places an icon in the coalmine header row through row layout data: centred on a black cell with
 * side padding.
 */
package com.jalvolio.ui.style.coalmine.app;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.RMRowLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Insets;

/**
 * Coalmine style of an icon in the header row: centred on black.
 */
public class HeaderIconStyle extends AnduinStyle {

    public HeaderIconStyle() {
        RMRowLayoutData rld = new RMRowLayoutData();
        rld.setAlignment(BaseAlignment.CENTERED);
        rld.setBackground(BaseColor.DEFAULT_BLACK);
        // Insets(5, 0, 5, 0) are left 5, top 0, right 5 and bottom 0, so the icon has 5 pixels at
        // each side and none above or below.
        rld.setInsets(new Insets(5, 0, 5, 0));
        setProperty("layoutData", rld);
    }
}
