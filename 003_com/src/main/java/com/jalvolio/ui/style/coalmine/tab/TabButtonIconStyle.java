/*
 * Styles the cell holding a coalmine tab's icon with a plain background colour instead of the
 * image used by the anduin version. Selection picks the colour.
 */
package com.jalvolio.ui.style.coalmine.tab;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.RMRowLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Insets;

/**
 * Coalmine style of the icon of a tab button: on the dark tab background.
 */
public class TabButtonIconStyle extends AnduinStyle {

    public TabButtonIconStyle(boolean selected) {
        setProperty("insets", new Insets(0));
        RMRowLayoutData rld = new RMRowLayoutData();
        rld.setAlignment(BaseAlignment.CENTERED);
        // A selected tab gets BLACK3 and an unselected one DEFAULT_BLACK, the same colours the
        // coalmine tab edges use.
        rld.setBackground(selected ? BaseColor.BLACK3 : BaseColor.DEFAULT_BLACK);
        setProperty("layoutData", rld);
    }
}
