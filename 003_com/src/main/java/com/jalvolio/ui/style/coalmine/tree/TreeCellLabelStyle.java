package com.jalvolio.ui.style.coalmine.tree;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;

/**
 * Tree label: white on black normally, and black on the Jalvolio blue when selected.
 */
public class TreeCellLabelStyle extends AnduinStyle {

    public TreeCellLabelStyle()
    {
        super();

        setProperty("background", BaseColor.DEFAULT_BLACK);
        setProperty("foreground", BaseColor.DEFAULT_WHITE);
        setProperty("selectedBackground", BaseColor.JALVOLIO_BLUE);
        setProperty("selectedForeground", BaseColor.DEFAULT_BLACK);
    }

}
