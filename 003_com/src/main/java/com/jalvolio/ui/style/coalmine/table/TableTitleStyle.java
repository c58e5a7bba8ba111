/*
 * Table title style: the larger label font in white, plus row layout data that adds 5 pixels of
 * left inset.
 */
package com.jalvolio.ui.style.coalmine.table;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.RowLayoutData;

public class TableTitleStyle extends AnduinStyle {

    public TableTitleStyle()
    {
        super();

        setProperty("font", BaseFont.LABEL_BIGGER);
        setProperty("foreground", BaseColor.DEFAULT_WHITE);

        RowLayoutData rld = new RowLayoutData();
        rld.setInsets(new Insets(5, 0, 0, 0));
        setProperty("layoutData", rld);
    }
}
