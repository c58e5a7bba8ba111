/*
 * Builds the column cell of a tab button row from the name passed in, choosing a background image
 * and cell insets. The component's own insets are always zero.
 */
package com.jalvolio.ui.style.anduin.tab;

import com.jalvolio.ui.style.RMColumnLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Insets;

/**
 * Style of the row of tab buttons. "tbra" is the row of application tabs, "tbrs" a row of form
 * tabs; the style is built for the name it is registered under.
 */
public class TabButtonRowStyle extends AnduinStyle {

    public TabButtonRowStyle(String name) {
        setProperty("insets", new Insets(0));
        RMColumnLayoutData cld = new RMColumnLayoutData();
        // Calling equals on the literal means a null name raises no exception. Null, "tbrs" and
        // any other name all take the else branch.
        if ("tbra".equals(name)) {
            cld.setBackgroundImage(getHorizontalBackgroundImage("apptab_row_bg"));
            // Insets(5, 3, 0, 0) are left 5 and top 3, so the application tab row starts 5 pixels
            // in from the left, while the else branch starts at 0.
            cld.setInsets(new Insets(5, 3, 0, 0));
        } else {
            cld.setBackgroundImage(getHorizontalBackgroundImage("tab_row_bg"));
            cld.setInsets(new Insets(0, 3, 0, 0));
        }
        setProperty("layoutData", cld);
    }
}
