/*
 * Middle part of a tab button, shaped by the selected flag: it picks the text color, gray when
 * unselected and white when selected, and the horizontal background image put into the row layout
 * data.
 */
package com.jalvolio.ui.style.coalmine.tab;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.RMRowLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Insets;

public class TabButtonMiddleStyle extends AnduinStyle {

    public TabButtonMiddleStyle(boolean selected)
    {
        super();

        setProperty("font", BaseFont.DEFAULT);
        setProperty("insets", new Insets(2, 3, 0, 0));

        if (!selected)
            setProperty("foreground", BaseColor.GRAY);
        else
            setProperty("foreground", BaseColor.DEFAULT_WHITE);

        // This background image goes into layoutData, not onto the component itself.
        RMRowLayoutData rld = new RMRowLayoutData();
        if (selected)
            rld.setBackgroundImage(getHorizontalBackgroundImage("apptab_selected_bg"));
        else
            rld.setBackgroundImage(getHorizontalBackgroundImage("apptab_unselected_bg"));
        setProperty("layoutData", rld);

    }

}
