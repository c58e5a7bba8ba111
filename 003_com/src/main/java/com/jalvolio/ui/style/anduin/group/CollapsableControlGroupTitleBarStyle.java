/*
 * Styles the title bar of a collapsible control group, giving it padding and a column cell with a
 * horizontal background image.
 */
package com.jalvolio.ui.style.anduin.group;

import com.jalvolio.ui.style.RMColumnLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Insets;

/**
 * Style of the title bar of a collapsible control group: the title bar image across the group.
 */
public class CollapsableControlGroupTitleBarStyle extends AnduinStyle {

    public CollapsableControlGroupTitleBarStyle() {
        // Insets(3, 2) gives 3 pixels at the left and right and 2 at the top and bottom.
        setProperty("insets", new Insets(3, 2));
        RMColumnLayoutData cld = new RMColumnLayoutData();
        // No cell height is set, unlike the 22 pixels of the dashlet title bar, so the height is
        // left to the layout.
        cld.setBackgroundImage(getHorizontalBackgroundImage("group-title-bg"));
        setProperty("layoutData", cld);
    }
}
