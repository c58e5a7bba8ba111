/*
 * Styles the title of a maximized dialog with the chart-title font in white, and places it inside
 * a row through row layout data.
 */
package com.jalvolio.ui.style.anduin.dialog;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.RowLayoutData;

public class MaximizedDialogTitleStyle extends AnduinStyle {

    public MaximizedDialogTitleStyle() {

        setProperty("font", BaseFont.CHART_TITLE);
        setProperty("foreground", BaseColor.DEFAULT_WHITE);

        RowLayoutData rld = new RowLayoutData();
        // Echo2 insets run left, top, right, bottom, so the title is padded 5 pixels on the left
        // and 6 on top.
        rld.setInsets(new Insets(5, 6, 0, 0));
        setProperty("layoutData", rld);
    }
}
