/*
 * Fixes the size and colour of a tab button's right edge: no insets, 8 by 22 pixels, and a
 * background picked by whether the tab is selected.
 */
package com.jalvolio.ui.style.ibm.tab;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;

/**
 * User experience style of the right edge of a tab button: a square edge without image, white on
 * the selected tab.
 */
public class TabButtonRightStyleUX extends AnduinStyle {

    public TabButtonRightStyleUX(boolean selected) {
        setProperty("insets", new Insets(0));
        setProperty("width", new Extent(8));
        setProperty("height", new Extent(22));
        // Only the selected tab gets DEFAULT_WHITE; every other tab gets GRAY242.
        setProperty("background", selected ? BaseColor.DEFAULT_WHITE : BaseColor.GRAY242);
    }
}
