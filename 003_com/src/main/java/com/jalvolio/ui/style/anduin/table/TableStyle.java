/*
 * Sets the table data font and colour on a white background for table components and plain
 * columns.
 */
package com.jalvolio.ui.style.anduin.table;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;

/**
 * Style of table components (and plain columns): the table data font, on white.
 */
public class TableStyle extends AnduinStyle {

    public TableStyle() {
        setProperty("font", BaseFont.TABLE_DATA);
        setProperty("foreground", BaseColor.TABLE_DATA);
        setProperty("background", BaseColor.DEFAULT_WHITE);
    }
}
