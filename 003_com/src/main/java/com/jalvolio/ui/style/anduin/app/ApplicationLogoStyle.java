/*
 * Style that gives its component row layout data aligned to the west.
 */
package com.jalvolio.ui.style.anduin.app;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.style.RMRowLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Insets;

/**
 * Style of the product logo: at the left of the header row, a little in from the edge.
 */
public class ApplicationLogoStyle extends AnduinStyle {

    public ApplicationLogoStyle() {
        RMRowLayoutData rld = new RMRowLayoutData();
        rld.setAlignment(BaseAlignment.WEST);
        // Echo2 takes the insets in the order left, top, right, bottom: 10 on each side and none
        // above or below.
        rld.setInsets(new Insets(10, 0, 10, 0));
        setProperty("layoutData", rld);
    }
}
