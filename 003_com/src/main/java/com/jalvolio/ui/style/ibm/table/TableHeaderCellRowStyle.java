/*
 * Paints a column header cell on the columnHeader image. The alignment is passed to the
 * constructor, so each alignment needs its own instance.
 */
package com.jalvolio.ui.style.ibm.table;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.style.RMColumnLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Extent;

/**
 * IBM style of a column header cell: on the column header image, aligned as given.
 */
public class TableHeaderCellRowStyle extends AnduinStyle {

    public TableHeaderCellRowStyle(BaseAlignment alignment) {
        RMColumnLayoutData cld = new RMColumnLayoutData();
        cld.setBackgroundImage(getHorizontalBackgroundImage("columnHeader"));
        // The cell's height is 100 percent, so the image fills the full header height even when
        // this cell's content is shorter than its neighbours'.
        cld.setHeight(new Extent(100, Extent.PERCENT));
        cld.setAlignment(alignment);
        setProperty("layoutData", cld);
    }
}
