/*
 * Style that sets centred row layout data on a header icon.
 */
package com.jalvolio.ui.style.anduin.app;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.style.RMRowLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Insets;

/**
 * Style of an icon in the header row: centred, with room on both sides.
 */
public class HeaderIconStyle extends AnduinStyle {

    public HeaderIconStyle() {
        RMRowLayoutData rld = new RMRowLayoutData();
        rld.setAlignment(BaseAlignment.CENTERED);
        // Left, top, right, bottom: 5 on each side and none vertically, so two such icons side by
        // side sit 10 apart.
        rld.setInsets(new Insets(5, 0, 5, 0));
        setProperty("layoutData", rld);
    }
}
