/*
 * Builds the coalmine tab row's column cell on black, choosing only the cell insets from the
 * registered name.
 */
package com.jalvolio.ui.style.coalmine.tab;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.RMColumnLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Insets;

/**
 * Coalmine style of the row of tab buttons ("tbra" for application tabs, "tbrs" for form tabs).
 */
public class TabButtonRowStyle extends AnduinStyle {

    public TabButtonRowStyle(String name) {
        setProperty("insets", new Insets(0));
        RMColumnLayoutData cld = new RMColumnLayoutData();
        cld.setBackground(BaseColor.DEFAULT_BLACK);
        // Only "tbra" gets Insets(5, 3, 0, 0), left 5 and top 3. Any other name, null included,
        // gets Insets(0, 3, 0, 0).
        cld.setInsets("tbra".equals(name) ? new Insets(5, 3, 0, 0) : new Insets(0, 3, 0, 0));
        setProperty("layoutData", cld);
    }
}
