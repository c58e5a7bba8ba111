/*
 * Gives the coalmine action bar the same full width and 2 by 2 insets as the anduin bar, but with
 * a BLACK3 background and white text.
 */
package com.jalvolio.ui.style.coalmine.bar;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;

/**
 * Coalmine style of a bar of actions: full width on dark gray with light text.
 */
public class BaseBarStyle extends AnduinStyle {

    public BaseBarStyle() {
        setProperty("width", new Extent(100, Extent.PERCENT));
        // BLACK3 is also the selected tab colour and the header cell colour in the coalmine tab
        // and table styles.
        setProperty("background", BaseColor.BLACK3);
        setProperty("foreground", BaseColor.DEFAULT_WHITE);
        setProperty("insets", new Insets(2, 2));
    }
}
