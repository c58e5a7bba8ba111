/*
 * Defines what every row of a BaseTable must provide: reading, writing and formatting a value by
 * column, a control per attribute, and the validate, apply and save steps run on the row's edits.
 * It also carries the row's table, fixed at creation, and a table mode that stays NORMAL until
 * setTableMode is called.
 */
package com.jalvolio.ui.table;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.PersistenceException;

import java.io.Serializable;

import nextapp.echo2.app.Component;

/**
 * One row of a BaseTable: a value per column, optionally a control per column that edits it.
 * Columns are numbered like the table's attributes, without the row selection column.
 */
public abstract class TableRow implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Set once by the constructor; a row never moves to another table.
     */
    private final BaseTable _table;

    private TableMode _tableMode = TableMode.NORMAL;

    protected TableRow(BaseTable table) {
        _table = table;
    }

    /**
     * @return the table the row belongs to
     */
    public BaseTable getTable() {
        return _table;
    }

    public abstract Object getValue(int col);

    public abstract void setValue(int col, Object value);

    /**
     * @return the value of the column as text to show
     */
    public abstract String getFormattedValue(int col);

    /**
     * @return the component that shows or edits the value of the column, or null to show the
     *         formatted value
     */
    public abstract Component getControl(Attribute attribute);

    /**
     * Only stores the mode; any effect it has comes from the code that reads getTableMode.
     */
    public void setTableMode(TableMode tableMode) {
        _tableMode = tableMode;
    }

    public TableMode getTableMode() {
        return _tableMode;
    }

    /**
     * Validates the values entered in the row's controls.
     */
    public abstract void validateControls() throws ValidationException;

    /**
     * Copies the values entered in the row's controls into the row.
     */
    public abstract void applyChanges();

    /**
     * Writes the row's changes to the database.
     */
    public abstract void saveOrUpdate() throws PersistenceException;
}
