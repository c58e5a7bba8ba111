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
public interface TableRow extends Serializable {

    Object getValue(int col);

    void setValue(int col, Object value);

    /**
     * @return the value of the column as text to show
     */
    String getFormattedValue(int col);

    /**
     * @return the component that shows or edits the value of the column, or null to show the
     *         formatted value
     */
    Component getControl(Attribute attribute);

    void setTableMode(TableMode tableMode);

    TableMode getTableMode();

    /**
     * Validates the values entered in the row's controls.
     */
    void validateControls() throws ValidationException;

    /**
     * Copies the values entered in the row's controls into the row.
     */
    void applyChanges();

    /**
     * Writes the row's changes to the database.
     */
    void saveOrUpdate() throws PersistenceException;
}
