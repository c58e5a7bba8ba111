package com.jalvolio.ui.style.anduin.button;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;

/**
 * Defines the style for <code>Button</code>s.
 * 
 */
public class ButtonStyle extends AnduinStyle {

    /**
     * Defines the normal, disabled, pressed and rollover looks, each with its own background
     * image.
     */
    public ButtonStyle() {

        setProperty("alignment", BaseAlignment.CENTERED);
        setProperty("backgroundImage", getHorizontalBackgroundImage("button-bg"));
        setProperty("border", new Border(1, BaseColor.BUTTON_BORDER, Border.STYLE_OUTSET));
        
        // The disabled border keeps width 1, but its style is solid where the normal border is
        // outset.
        setProperty("disabledBorder", new Border(1, BaseColor.BUTTON_DISABLED_BORDER, Border.STYLE_SOLID));
        setProperty("disabledFont", BaseFont.DEFAULT);
        setProperty("disabledForeground", BaseColor.DISABLED_FOREGROUND);
        setProperty("disabledBackgroundImage", getHorizontalBackgroundImage("button-bg-disabled"));
        
        setProperty("font", BaseFont.DEFAULT_BOLD);
        setProperty("foreground", BaseColor.DEFAULT_BLACK);
        
        setProperty("height", new Extent(18));
        // The bottom inset is 0 while the top inset is 2, within a fixed height of 18.
        setProperty("insets", new Insets(5, 2, 5, 0));
        setProperty("lineWrap", Boolean.FALSE);
        setProperty("pressedEnabled", Boolean.TRUE);
        setProperty("pressedBackgroundImage", getHorizontalBackgroundImage("button-bg-pressed"));
        // The pressed border changes only the style, from outset to inset, so the border width stays
        // the same.
        setProperty("pressedBorder", new Border(1, BaseColor.BUTTON_BORDER, Border.STYLE_INSET));
        setProperty("rolloverEnabled", Boolean.TRUE);
        setProperty("rolloverBackgroundImage", getHorizontalBackgroundImage("button-bg-rollover"));
        setProperty("textAlignment", BaseAlignment.CENTERED);
    }
}
