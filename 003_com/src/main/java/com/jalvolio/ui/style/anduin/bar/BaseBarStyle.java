/*
 * Configures an action bar by setting named properties once in the constructor, so every instance
 * carries the same full-width, light-background settings.
 */
package com.jalvolio.ui.style.anduin.bar;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;

/**
 * Style of a bar of actions: full width on a light background.
 */
public class BaseBarStyle extends AnduinStyle {

    public BaseBarStyle() {
        setProperty("width", new Extent(100, Extent.PERCENT));
        setProperty("background", BaseColor.LIGHTGRAY3);
        // Insets(2, 2) gives 2 pixels at the left and right and 2 at the top and bottom.
        setProperty("insets", new Insets(2, 2));
    }
}
