/*
 * Styles the 4 by 22 pixel left edge of a tab button, picking the selected or unselected edge
 * image from the constructor flag.
 */
package com.jalvolio.ui.style.anduin.tab;

import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;

/**
 * Style of the left edge of a tab button: the rounded edge image of a selected or an unselected
 * tab.
 */
public class TabButtonLeftStyle extends AnduinStyle {

    public TabButtonLeftStyle(boolean selected) {
        setProperty("insets", new Insets(0));
        setProperty("width", new Extent(4));
        setProperty("height", new Extent(22));
        // This edge uses getBackgroundImage, while the tab's middle and icon cells use
        // getHorizontalBackgroundImage.
        setProperty("backgroundImage", getBackgroundImage(selected ? "tab_selected_left" : "tab_unselected_left"));
    }
}
