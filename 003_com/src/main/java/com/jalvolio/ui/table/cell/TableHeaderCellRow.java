/*
 * Chooses a header row's style from the column alignment; a null alignment or any horizontal
 * alignment other than BaseAlignment.RIGHT gives thcl.
 */
package com.jalvolio.ui.table.cell;

import com.jalvolio.ui.misc.BaseAlignment;

import nextapp.echo2.app.Alignment;

/**
 * The row of a column header that holds the header's label and sort indicators. Its style is
 * "thcr" for a right aligned column and "thcl" for any other.
 */
public class TableHeaderCellRow extends TableCellRow {

    public TableHeaderCellRow(Alignment alignment) {
        if (alignment != null && alignment.getHorizontal() == BaseAlignment.RIGHT) {
            setStyleName("thcr");
        } else {
            setStyleName("thcl");
        }
    }
}
