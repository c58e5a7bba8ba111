/*
 * Select field style on CoalmineStyle defaults: a fixed 18-pixel height, no insets, a one-pixel
 * solid border in the control border color and a light gray background.
 */
package com.jalvolio.ui.style.coalmine.misc;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.coalmine.CoalmineStyle;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;

public class SelectFieldStyle extends CoalmineStyle {

    public SelectFieldStyle()
    {
        super();

        setProperty("height", new Extent(18));
        setProperty("insets", new Insets(0, 0, 0, 0));

        setProperty("border", new Border(1, BaseColor.CONTROL_BORDER, Border.STYLE_SOLID));

        setProperty("background", BaseColor.LIGHTGRAY5);

    }

}
