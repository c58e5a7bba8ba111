/*
 * Layout data for a row-selection cell, striped by row parity: even rows dark blue, odd rows
 * default black, with 2 pixels of left inset and 3 of bottom inset.
 */
package com.jalvolio.ui.style.coalmine.table;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;
import com.jalvolio.ui.table.cell.EvenOdd;

import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.TableLayoutData;

public class RowSelectionCellStyle extends AnduinStyle {

    public RowSelectionCellStyle(EvenOdd evenOdd)
    {
        super();

        TableLayoutData tld = new TableLayoutData();
        tld.setInsets(new Insets(2, 0, 0, 3));
        if (evenOdd == EvenOdd.EVEN) {
            tld.setBackground(BaseColor.DARK_BLUE);

        } else if (evenOdd == EvenOdd.ODD) {
            tld.setBackground(BaseColor.DEFAULT_BLACK);
        } else {
            // Null or any other parity throws RMRuntimeException.
            throw new RMRuntimeException();
        }
        setProperty("layoutData", tld);
    }
}
