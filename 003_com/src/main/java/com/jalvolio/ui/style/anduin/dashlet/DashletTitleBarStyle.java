/*
 * Styles the strip that holds a dashlet's title and icons. It sets insets on the strip and a
 * background image and height on its column cell.
 */
package com.jalvolio.ui.style.anduin.dashlet;

import com.jalvolio.ui.style.RMColumnLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;

/**
 * Style of a dashlet title bar: the title bar image across the dashlet.
 */
public class DashletTitleBarStyle extends AnduinStyle {

    public DashletTitleBarStyle() {
        // Insets(4, 2) gives 4 pixels at the left and right and 2 at the top and bottom.
        setProperty("insets", new Insets(4, 2));
        RMColumnLayoutData cld = new RMColumnLayoutData();
        cld.setBackgroundImage(getHorizontalBackgroundImage("dashlet-title-bg"));
        // The cell height is fixed at 22 pixels, so the background image is laid out against that
        // height.
        cld.setHeight(new Extent(22));
        setProperty("layoutData", cld);
    }
}
