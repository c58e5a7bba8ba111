/*
 * Styles the middle part of a tab button. The inherited constructor runs first, then this one sets
 * a bold font, insets of (0,3,0,0) and a row layout. The selected flag picks that layout's
 * background image and the text colour.
 */
package com.jalvolio.ui.style.gladden.tab;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.RMRowLayoutData;

import nextapp.echo2.app.Insets;

public class TabButtonMiddleStyle extends com.jalvolio.ui.style.anduin.tab.TabButtonMiddleStyle {

    public TabButtonMiddleStyle(boolean selected){
        super(selected);

        setProperty("font", BaseFont.DEFAULT_BOLD);
        setProperty("insets", new Insets(0,3,0,0));

        RMRowLayoutData rld = new RMRowLayoutData();
        if (selected){
            rld.setBackgroundImage(getHorizontalBackgroundImage("apptab_selected_bg"));
            setProperty("foreground", BaseColor.DEFAULT_TEXT);
        } else {
            rld.setBackgroundImage(getHorizontalBackgroundImage("apptab_unselected_bg"));
            setProperty("foreground", BaseColor.DEFAULT_WHITE);
        }
        // The row layout is set as one property only after its background image is chosen in
        // whichever branch ran.
        setProperty("layoutData", rld);
    }
}
