/*
 * Centres a tab's icon in its row cell, with zero insets.
 */
package com.jalvolio.ui.style.ibm.tab;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.RMRowLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Insets;

/**
 * IBM style of the icon of a tab button: on the tab colours of the look.
 */
public class TabButtonIconStyle extends AnduinStyle {

    public TabButtonIconStyle(boolean selected) {
        setProperty("insets", new Insets(0));
        RMRowLayoutData rld = new RMRowLayoutData();
        rld.setAlignment(BaseAlignment.CENTERED);
        // Unselected tabs get a MELNENIX_BLUE cell, the same colour TabButtonRowStyle gives the
        // "tbra" row, so an unselected icon blends into that row. A selected tab's cell is white.
        rld.setBackground(selected ? BaseColor.DEFAULT_WHITE : BaseColor.MELNENIX_BLUE);
        setProperty("layoutData", rld);
    }
}
