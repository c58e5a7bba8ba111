/*
 * Turns an Echo2 header cell request into a BaseTable header component: a new select-all cell for
 * column 0 when the selection column is shown, otherwise the cell provider's header for the
 * column's attribute.
 */
package com.jalvolio.ui.table.cell;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.ui.table.BaseTable;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Table;
import nextapp.echo2.app.table.TableCellRenderer;

/**
 * Renders the header cells of a BaseTable: the select-all cell over the row selection column and
 * the cell provider's header cell over each attribute column.
 */
public class TableHeaderCellRendererAdapter implements TableCellRenderer {

    private final BaseTable _table;

    private final TableCellProvider _cellProvider;

    public TableHeaderCellRendererAdapter(BaseTable table, TableCellProvider cellProvider) {
        _table = table;
        _cellProvider = cellProvider;
    }

    public Component getTableCellRendererComponent(Table table, Object value, int col, int row) {
        if (_table.isRowSelectionColumnVisible()) {
            if (col == 0) {
                return new SelectAllHeaderCell(_table);
            }
            // With the selection column shown, Echo2 column 1 is attribute 0, so the index moves
            // down by one before the attribute is looked up.
            col--;
        }
        Attribute attribute = _table.getAttribute(col);
        return _cellProvider.createHeaderCell(_table, attribute);
    }
}
