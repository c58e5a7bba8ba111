/*
 * Styles the minimize icon of a dashlet title bar, using the same size, alignment and cell insets
 * as the close, maximize and restore icons.
 */
package com.jalvolio.ui.style.anduin.dashlet;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.style.RMRowLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;

/**
 * Style of the minimize icon of a dashlet title bar: its image, at the right of the bar.
 */
public class DashletMinimizeIconStyle extends AnduinStyle {

    public DashletMinimizeIconStyle() {
        setProperty("icon", getImage("minimize"));
        setProperty("width", new Extent(16));
        setProperty("height", new Extent(16));
        // East alignment applies within this icon's own row cell. The horizontal order of the
        // icons depends on the order in which they are added to the row.
        RMRowLayoutData rld = new RMRowLayoutData();
        rld.setAlignment(BaseAlignment.EAST);
        rld.setInsets(new Insets(2, 0));
        setProperty("layoutData", rld);
    }
}
