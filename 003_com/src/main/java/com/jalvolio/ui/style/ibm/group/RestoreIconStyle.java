/*
 * Gives the restore button its "restore" image, loaded through the base style's getImage.
 */
package com.jalvolio.ui.style.ibm.group;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;

/**
 * IBM style of the restore button of a collapsible control group: its image, without a border.
 */
public class RestoreIconStyle extends AnduinStyle {

    public RestoreIconStyle() {
        // Apart from the image, the values match the collapse button's style, so either button
        // takes the same 16 by 16 space.
        setProperty("icon", getImage("restore"));
        setProperty("border", new Border(0, BaseColor.DEFAULT_WHITE, Border.STYLE_NONE));
        setProperty("insets", new Insets(0));
        setProperty("width", new Extent(16));
        setProperty("height", new Extent(16));
    }
}
