/*
 * Paints the select-all cell of a table header on the columnHeader image and centres its content.
 */
package com.jalvolio.ui.style.ibm.table;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.style.RMColumnLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;

/**
 * IBM style of the select-all cell of a table header: on the column header image.
 */
public class SelectAllHeaderCellRowStyle extends AnduinStyle {

    public SelectAllHeaderCellRowStyle() {
        RMColumnLayoutData cld = new RMColumnLayoutData();
        // TableHeaderCellRowStyle uses the same columnHeader image, so this cell matches the
        // header cells beside it.
        cld.setBackgroundImage(getHorizontalBackgroundImage("columnHeader"));
        cld.setAlignment(BaseAlignment.CENTERED);
        setProperty("layoutData", cld);
    }
}
