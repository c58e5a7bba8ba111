/*
 * Sets a label's default font and default text colour, the same foreground used by the dashlet and
 * group titles.
 */
package com.jalvolio.ui.style.anduin.label;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;

/**
 * Style of labels: the default font and text colour.
 */
public class LabelStyle extends AnduinStyle {

    public LabelStyle() {
        setProperty("font", BaseFont.DEFAULT);
        setProperty("foreground", BaseColor.DEFAULT_TEXT);
    }
}
