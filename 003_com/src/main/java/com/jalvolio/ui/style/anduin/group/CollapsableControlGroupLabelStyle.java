/*
 * Sets three text properties on the label of a collapsible control group: the bold label font, the
 * default text colour and no wrapping.
 */
package com.jalvolio.ui.style.anduin.group;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;

/**
 * Style of the label of a collapsible control group: bold, on one line.
 */
public class CollapsableControlGroupLabelStyle extends AnduinStyle {

    public CollapsableControlGroupLabelStyle() {
        setProperty("font", BaseFont.LABEL_BOLD);
        setProperty("foreground", BaseColor.DEFAULT_TEXT);
        // With wrapping off, the label stays on one line however long it is.
        setProperty("lineWrap", Boolean.FALSE);
    }
}
