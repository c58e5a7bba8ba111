/*
 * Gives a collapsible group's label the bold label font and the same blue foreground as the
 * group's title style.
 */
package com.jalvolio.ui.style.ibm.group;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;

/**
 * IBM style of the label of a collapsible control group: bold in the IBM blue.
 */
public class CollapsableControlGroupLabelStyle extends AnduinStyle {

    public CollapsableControlGroupLabelStyle() {
        setProperty("font", BaseFont.LABEL_BOLD);
        setProperty("foreground", BaseColor.IBM_BLUE);
        // Line wrap is off, so a long label stays on one line.
        setProperty("lineWrap", Boolean.FALSE);
    }
}
