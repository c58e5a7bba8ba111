/*
 * Table cell style striped by row parity through TableLayoutData: even rows get BLACK3, odd rows
 * the default black.
 */
package com.jalvolio.ui.style.coalmine.table;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;
import com.jalvolio.ui.table.cell.EvenOdd;

import nextapp.echo2.app.layout.TableLayoutData;

public class CustomTableCellStyle extends AnduinStyle {

    public CustomTableCellStyle(EvenOdd evenOdd)
    {
        super();

        TableLayoutData tld = new TableLayoutData();
        if (evenOdd == EvenOdd.EVEN) {
            tld.setBackground(BaseColor.BLACK3);

        } else if (evenOdd == EvenOdd.ODD) {
            tld.setBackground(BaseColor.DEFAULT_BLACK);
        } else {
            // Any other value, null included, throws RMRuntimeException, so no style is built.
            throw new RMRuntimeException();
        }
        setProperty("layoutData", tld);
    }
}
