/*
 * Styles the select-all cell of a coalmine table header with centred column layout data on BLACK3.
 * No height is set, unlike TableHeaderCellRowStyle.
 */
package com.jalvolio.ui.style.coalmine.table;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.RMColumnLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;

/**
 * Coalmine style of the select-all cell of a table header: on the dark header.
 */
public class SelectAllHeaderCellRowStyle extends AnduinStyle {

    public SelectAllHeaderCellRowStyle() {
        RMColumnLayoutData cld = new RMColumnLayoutData();
        cld.setBackground(BaseColor.BLACK3);
        // Centring keeps the select-all control in the middle of its cell.
        cld.setAlignment(BaseAlignment.CENTERED);
        setProperty("layoutData", cld);
    }
}
