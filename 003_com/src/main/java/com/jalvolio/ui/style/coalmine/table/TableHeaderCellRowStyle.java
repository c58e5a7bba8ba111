/*
 * Styles a coalmine column header cell on BLACK3, taking its alignment from the caller so each
 * column can align its header like its data.
 */
package com.jalvolio.ui.style.coalmine.table;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.RMColumnLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Extent;

/**
 * Coalmine style of a column header cell: on the dark header, aligned as given.
 */
public class TableHeaderCellRowStyle extends AnduinStyle {

    public TableHeaderCellRowStyle(BaseAlignment alignment) {
        RMColumnLayoutData cld = new RMColumnLayoutData();
        cld.setBackground(BaseColor.BLACK3);
        // A 100 percent height makes the cell fill the header's height.
        cld.setHeight(new Extent(100, Extent.PERCENT));
        // The given alignment is passed to the layout data without any check.
        cld.setAlignment(alignment);
        setProperty("layoutData", cld);
    }
}
