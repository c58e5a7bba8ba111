/*
 * Keeps the column list of a BaseTable in step with the table model. The optional row selection
 * column always sits at position 0, and the data columns follow it. Every column appended through
 * addColumn takes its current position as its model index. Showing or hiding the selection column
 * therefore rebuilds the whole list, so that each data column is renumbered to match the offset
 * the table model uses. The model also holds the row selection action for the table that owns it.
 */
package com.jalvolio.ui.table;

import com.jalvolio.ui.form.RowSelectionAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.table.DefaultTableColumnModel;
import nextapp.echo2.app.table.TableColumn;

/**
 * The columns of a BaseTable: the row selection column first while it is shown, then a
 * BaseTableColumn per shown attribute. The model index of every column is its position, so
 * showing or hiding the selection column shifts the data columns by one, as it does in the table
 * model.
 */
public class BaseTableColumnModel extends DefaultTableColumnModel {

    private final BaseTable _table;

    /**
     * A single column object that is reused each time the selection column is shown again; it is
     * 25 pixels wide.
     */
    private final TableColumn _selectionColumn = new TableColumn(0, new Extent(25));

    private boolean _rowSelectionColumnVisible = true;

    private RowSelectionAction _rowSelectionAction;

    public BaseTableColumnModel(BaseTable table) {
        _table = table;
        // The selection column is shown from the start because the flag begins as true, so it
        // takes model index 0.
        addColumn(_selectionColumn);
    }

    public BaseTable getTable() {
        return _table;
    }

    public RowSelectionAction getRowSelectionAction() {
        return _rowSelectionAction;
    }

    /**
     * Records what a click on a row of the table does.
     */
    public void setRowSelectionAction(RowSelectionAction rowSelectionAction) {
        _rowSelectionAction = rowSelectionAction;
    }

    public boolean isRowSelectionColumnVisible() {
        return _rowSelectionColumnVisible;
    }

    /**
     * Shows or hides the selection column and renumbers the data columns.
     */
    public void setRowSelectionColumnVisible(boolean visible) {
        if (visible == _rowSelectionColumnVisible) {
            return;
        }
        // The data columns are gathered before anything is removed, since the list is read from
        // the model itself.
        List<TableColumn> dataColumns = getDataColumns();
        // getAllColumns returns a separate list, so the model's columns can be removed while this
        // loop runs.
        for (TableColumn column : getAllColumns()) {
            removeColumn(column);
        }
        // With everything removed, each addColumn below numbers from 0 again. After hiding, the
        // first data column moves from index 1 to 0; after showing, it moves back to 1.
        _rowSelectionColumnVisible = visible;
        if (visible) {
            addColumn(_selectionColumn);
        }
        for (TableColumn column : dataColumns) {
            addColumn(column);
        }
    }

    /**
     * Appends a column; its model index becomes its position.
     */
    @Override
    public void addColumn(TableColumn column) {
        // The column count is read before the append, so the count is the new position. For
        // example, with the selection column and two data columns present, the next column gets
        // index 3.
        column.setModelIndex(getColumnCount());
        super.addColumn(column);
    }

    /**
     * Removes every data column; the selection column stays while it is shown.
     */
    public void removeAllColumns() {
        // While the selection column is hidden it is not in the model, so only data columns can be
        // removed here.
        for (TableColumn column : getDataColumns()) {
            removeColumn(column);
        }
    }

    private List<TableColumn> getDataColumns() {
        List<TableColumn> columns = getAllColumns();
        // This removes the selection column from the copied list only, not from the model; if the
        // column is hidden, nothing is removed.
        columns.remove(_selectionColumn);
        return columns;
    }

    private List<TableColumn> getAllColumns() {
        List<TableColumn> columns = new ArrayList<TableColumn>();
        Iterator it = getColumns();
        while (it.hasNext()) {
            columns.add((TableColumn) it.next());
        }
        return columns;
    }
}
