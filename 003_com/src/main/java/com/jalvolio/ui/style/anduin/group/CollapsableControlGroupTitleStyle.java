/*
 * Styles the title text of a collapsible control group: bold label font and default text colour,
 * in a west-aligned row cell.
 */
package com.jalvolio.ui.style.anduin.group;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.RMRowLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Extent;

/**
 * Style of the title of a collapsible control group: takes the width of the bar.
 */
public class CollapsableControlGroupTitleStyle extends AnduinStyle {

    public CollapsableControlGroupTitleStyle() {
        // Unlike CollapsableControlGroupLabelStyle, no lineWrap property is set here, so wrapping
        // is left to the component's default.
        setProperty("font", BaseFont.LABEL_BOLD);
        setProperty("foreground", BaseColor.DEFAULT_TEXT);
        RMRowLayoutData rld = new RMRowLayoutData();
        // A 100 percent width makes this cell take the width of the bar.
        rld.setWidth(new Extent(100, Extent.PERCENT));
        rld.setAlignment(BaseAlignment.WEST);
        setProperty("layoutData", rld);
    }
}
