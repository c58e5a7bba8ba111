/*
 * A one-column Echo2 table whose rows show the text of a list of values, keeping the values
 * themselves in a parallel list so that row index i always matches value i. Values are shown
 * translated if they are Messages, blank if null and as their text otherwise, and getSelectedValue
 * maps the single selected row back to its value.
 */
package com.jalvolio.ui.table;

import com.jalvolio.i18n.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Table;
import nextapp.echo2.app.list.ListSelectionModel;
import nextapp.echo2.app.table.DefaultTableModel;

/**
 * A light Echo2 table listing values in one column (styled like the inner table of a BaseTable),
 * for short lists that need no BaseTable features; a row may be selected.
 */
public class OneColumnTable extends Table {

    private final DefaultTableModel _model;
    private final List<Object> _values = new ArrayList<Object>();

    public OneColumnTable(Message header) {
        // One column and no rows; rows are only added by addValue.
        _model = new DefaultTableModel(1, 0);
        _model.setColumnName(0, header == null ? "" : header.getTranslatedText());
        setModel(_model);
        setHeaderVisible(header != null);
        setSelectionEnabled(true);
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setStyleName("default");
    }

    public OneColumnTable(Message header, Collection<?> values) {
        this(header);
        setValues(values);
    }

    /**
     * Shows the values, one a row (Messages translated, other values as their text).
     */
    public void setValues(Collection<?> values) {
        // The selection is cleared first so an old selected index cannot point at one of the new
        // values; rows are then deleted from the last one down.
        getSelectionModel().clearSelection();
        while (_model.getRowCount() > 0) {
            _model.deleteRow(_model.getRowCount() - 1);
        }
        _values.clear();
        if (values != null) {
            for (Object value : values) {
                addValue(value);
            }
        }
    }

    public void addValue(Object value) {
        _values.add(value);
        String text;
        if (value == null) {
            text = "";
        } else if (value instanceof Message) {
            text = ((Message) value).getTranslatedText();
        } else {
            text = value.toString();
        }
        _model.addRow(new Object[] { text });
    }

    public List<Object> getValues() {
        // Returns a copy, so changing it does not touch the table.
        return new ArrayList<Object>(_values);
    }

    /**
     * @return the value of the row selected, or null
     */
    public Object getSelectedValue() {
        // -1 when no row is selected, which gives null.
        int index = getSelectionModel().getMinSelectedIndex();
        if (index < 0 || index >= _values.size()) {
            return null;
        }
        return _values.get(index);
    }
}
