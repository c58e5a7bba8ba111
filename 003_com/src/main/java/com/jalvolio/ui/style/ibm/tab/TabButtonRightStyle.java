/*
 * Draws a tab's right edge purely as a background image chosen by the selected flag, with no
 * insets.
 */
package com.jalvolio.ui.style.ibm.tab;

import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;

/**
 * IBM style of the right edge of a tab button: the rounded edge image of a selected or an
 * unselected tab.
 */
public class TabButtonRightStyle extends AnduinStyle {

    public TabButtonRightStyle(boolean selected) {
        setProperty("insets", new Insets(0));
        // Its 4 by 22 pixels match the left edge's style, and its height matches the text part's.
        setProperty("width", new Extent(4));
        setProperty("height", new Extent(22));
        setProperty("backgroundImage", getBackgroundImage(selected ? "tab_selected_right" : "tab_unselected_right"));
    }
}
