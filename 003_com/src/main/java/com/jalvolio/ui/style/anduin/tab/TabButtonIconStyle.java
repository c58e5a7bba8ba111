/*
 * Styles the cell holding a tab's icon, choosing between the selected and the unselected
 * background image. The image names match those used by TabButtonMiddleStyle, so the icon sits on
 * the same strip as the tab text.
 */
package com.jalvolio.ui.style.anduin.tab;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.style.RMRowLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Insets;

/**
 * Style of the icon of a tab button: on the selected or the unselected tab background.
 */
public class TabButtonIconStyle extends AnduinStyle {

    public TabButtonIconStyle(boolean selected) {
        // Zero insets keep the icon from adding space beside the 4-pixel edge pieces.
        setProperty("insets", new Insets(0));
        RMRowLayoutData rld = new RMRowLayoutData();
        rld.setAlignment(BaseAlignment.CENTERED);
        // The flag picks "tab_selected_bg" when true and "tab_unselected_bg" when false.
        rld.setBackgroundImage(getHorizontalBackgroundImage(selected ? "tab_selected_bg" : "tab_unselected_bg"));
        setProperty("layoutData", rld);
    }
}
