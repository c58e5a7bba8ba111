/*
 * A TableCellRow that only sets its style name to default when it is built.
 */
package com.jalvolio.ui.table.cell;

/**
 * The row of the header of the row selection column, holding the select-all control and the
 * column label; styled as "default".
 */
public class SelectAllHeaderCellRow extends TableCellRow {

    public SelectAllHeaderCellRow() {
        setStyleName("default");
    }
}
