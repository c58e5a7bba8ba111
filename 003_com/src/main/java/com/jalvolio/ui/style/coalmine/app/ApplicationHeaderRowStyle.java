/*
 * Styles a coalmine header row's column cell with a black background under the header image, and
 * gives the row zero insets.
 */
package com.jalvolio.ui.style.coalmine.app;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.RMColumnLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Insets;

/**
 * Coalmine style of a row of the application header: black, with the header image.
 */
public class ApplicationHeaderRowStyle extends AnduinStyle {

    public ApplicationHeaderRowStyle() {
        RMColumnLayoutData cld = new RMColumnLayoutData();
        // The black background sits under the image, so black shows wherever the image does not
        // cover the cell.
        cld.setBackground(BaseColor.DEFAULT_BLACK);
        cld.setBackgroundImage(getHorizontalBackgroundImage("header-bg"));
        setProperty("layoutData", cld);
        // Zero insets let the row's contents reach the cell edges.
        setProperty("insets", new Insets(0));
    }
}
