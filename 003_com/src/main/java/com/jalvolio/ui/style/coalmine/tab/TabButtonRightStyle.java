/*
 * Styles the coalmine right tab edge, the mirror of the coalmine left edge, with a
 * selection-dependent background colour beneath the edge image.
 */
package com.jalvolio.ui.style.coalmine.tab;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;

/**
 * Coalmine style of the right edge of a tab button: the dark rounded edge image.
 */
public class TabButtonRightStyle extends AnduinStyle {

    public TabButtonRightStyle(boolean selected) {
        setProperty("insets", new Insets(0));
        setProperty("width", new Extent(4));
        setProperty("height", new Extent(22));
        // The colour choice matches the coalmine icon cell, so an edge and its tab's icon sit on
        // the same shade.
        setProperty("background", selected ? BaseColor.BLACK3 : BaseColor.DEFAULT_BLACK);
        setProperty("backgroundImage", getBackgroundImage(selected ? "tab_selected_right" : "tab_unselected_right"));
    }
}
