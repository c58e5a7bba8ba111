/*
 * Lays a header row over the horizontal background image named banner-bg, through column layout
 * data, with zero insets so nothing pads the image inside the row.
 */
package com.jalvolio.ui.style.ibm.app;

import com.jalvolio.ui.style.RMColumnLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Insets;

/**
 * IBM style of a row of the application header: the banner image across the full width.
 */
public class ApplicationHeaderRowStyle extends AnduinStyle {

    public ApplicationHeaderRowStyle() {
        RMColumnLayoutData cld = new RMColumnLayoutData();
        cld.setBackgroundImage(getHorizontalBackgroundImage("banner-bg"));
        setProperty("layoutData", cld);
        setProperty("insets", new Insets(0));
    }
}
