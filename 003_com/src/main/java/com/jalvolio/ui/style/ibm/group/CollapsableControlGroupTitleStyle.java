/*
 * Styles a collapsible group's title with the bold label font and blue text. Its row layout data
 * decides where the title sits in its row.
 */
package com.jalvolio.ui.style.ibm.group;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.RMRowLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Extent;

/**
 * IBM style of the title of a collapsible control group: bold, taking the width of the bar.
 */
public class CollapsableControlGroupTitleStyle extends AnduinStyle {

    public CollapsableControlGroupTitleStyle() {
        setProperty("font", BaseFont.LABEL_BOLD);
        setProperty("foreground", BaseColor.IBM_BLUE);
        // The title's cell in the row claims 100 percent of the row's width and keeps its text at
        // the west edge, so any other items in the row are pushed to the east end.
        RMRowLayoutData rld = new RMRowLayoutData();
        rld.setWidth(new Extent(100, Extent.PERCENT));
        rld.setAlignment(BaseAlignment.WEST);
        setProperty("layoutData", rld);
    }
}
