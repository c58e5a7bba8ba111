/*
 * Style that sets column layout data carrying the repeated header image, and zero insets, on the
 * row.
 */
package com.jalvolio.ui.style.anduin.app;

import com.jalvolio.ui.style.RMColumnLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Insets;

/**
 * Style of a row of the application header: the header background image across the full width.
 */
public class ApplicationHeaderRowStyle extends AnduinStyle {

    public ApplicationHeaderRowStyle() {
        // RMColumnLayoutData is used so that an equal layout set again compares equal.
        RMColumnLayoutData cld = new RMColumnLayoutData();
        cld.setBackgroundImage(getHorizontalBackgroundImage("header-bg"));
        setProperty("layoutData", cld);
        setProperty("insets", new Insets(0));
    }
}
