/*
 * Builds the style of one data cell from its alignment, row parity and link flag. Insets,
 * alignment and the striped background go into TableLayoutData; the text is always white, and
 * links also get an underlined font.
 */
package com.jalvolio.ui.style.coalmine.table;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;
import com.jalvolio.ui.table.cell.EvenOdd;

import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.TableLayoutData;

public class TableCellStyle extends AnduinStyle {

    public TableCellStyle(BaseAlignment alignment, EvenOdd evenOdd, boolean hyperlink)
    {
        super();

        TableLayoutData tld = new TableLayoutData();

        int rightPad = 0;
        // Only EAST alignment gets right padding, so right-aligned text keeps a gap from the edge.
        // For EAST the insets are 5, 3, 5, 3; otherwise they are 5, 3, 0, 3.
        if (alignment == BaseAlignment.EAST)
            rightPad = 5;
        tld.setInsets(new Insets(5, 3, rightPad, 3));
        tld.setAlignment(alignment);
        if (evenOdd == EvenOdd.EVEN) {
            tld.setBackground(BaseColor.DARK_BLUE);

        } else if (evenOdd == EvenOdd.ODD) {
            tld.setBackground(BaseColor.DEFAULT_BLACK);
        } else {
            throw new RMRuntimeException();
        }
        setProperty("layoutData", tld);

        if (hyperlink) {
            setProperty("font", BaseFont.DEFAULT_UNDERLINED);
            setProperty("foreground", BaseColor.DEFAULT_WHITE);

        } else {
            setProperty("foreground", BaseColor.DEFAULT_WHITE);

        }
    }

}
