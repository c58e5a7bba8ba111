/*
 * Gives hyperlinks a text-only look: a link colour with an underline, a rollover colour, and a
 * separate font and colour for the disabled state.
 */
package com.jalvolio.ui.style.anduin.button;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Insets;

/**
 * Style of hyperlinks: underlined link colour, darker on rollover, gray and plain when disabled.
 */
public class HyperlinkStyle extends AnduinStyle {

    public HyperlinkStyle() {
        setProperty("foreground", BaseColor.HYPERLINK);
        setProperty("font", BaseFont.DEFAULT_UNDERLINED);
        setProperty("rolloverEnabled", Boolean.TRUE);
        setProperty("rolloverForeground", BaseColor.HYPERLINK_ROLLOVER);
        // Together with the next line, a disabled link loses both its colour and its underline, so
        // it no longer looks clickable.
        setProperty("disabledForeground", BaseColor.GRAY);
        setProperty("disabledFont", BaseFont.DEFAULT);
        setProperty("insets", new Insets(0));
        // Turning off line wrapping keeps the link text on a single line, however narrow its
        // container is.
        setProperty("lineWrap", Boolean.FALSE);
    }
}
