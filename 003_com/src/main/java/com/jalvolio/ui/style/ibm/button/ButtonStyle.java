/*
 * Defines the button look in its constructor, with centred content, a bold black default font and
 * a fixed height. Each state gets its own horizontal background image: normal, disabled, pressed
 * and rollover. The one-pixel border is outset normally, inset when pressed and solid in the
 * disabled border colour.
 */
package com.jalvolio.ui.style.ibm.button;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;

public class ButtonStyle extends AnduinStyle {

    public ButtonStyle() {
        setProperty("alignment", BaseAlignment.CENTERED);
        setProperty("backgroundImage", getHorizontalBackgroundImage("button-bg"));
        setProperty("border", new Border(1, BaseColor.BUTTON_BORDER, Border.STYLE_OUTSET));
        setProperty("disabledBorder", new Border(1, BaseColor.BUTTON_DISABLED_BORDER, Border.STYLE_SOLID));
        setProperty("disabledFont", BaseFont.DEFAULT);
        setProperty("disabledForeground", BaseColor.DISABLED_FOREGROUND);
        setProperty("disabledBackgroundImage", getHorizontalBackgroundImage("button-bg-disabled"));
        setProperty("font", BaseFont.DEFAULT_BOLD);
        setProperty("foreground", BaseColor.DEFAULT_BLACK);
        setProperty("height", new Extent(20));
        // Echo2 Insets take left, top, right and bottom, so the padding is 5 pixels on three sides
        // and none at the bottom.
        setProperty("insets", new Insets(5, 5, 5, 0));
        setProperty("lineWrap", Boolean.FALSE);
        // Echo2 buttons use the pressed and rollover images and borders only when these flags are
        // true, so both are switched on here.
        setProperty("pressedEnabled", Boolean.TRUE);
        setProperty("pressedBackgroundImage", getHorizontalBackgroundImage("button-bg-pressed"));
        setProperty("pressedBorder", new Border(1, BaseColor.BUTTON_BORDER, Border.STYLE_INSET));
        setProperty("rolloverEnabled", Boolean.TRUE);
        setProperty("rolloverBackgroundImage", getHorizontalBackgroundImage("button-bg-rollover"));
        setProperty("textAlignment", BaseAlignment.CENTERED);
    }
}
