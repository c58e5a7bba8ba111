/*
 * Maps the columns of a table row onto the attributes of a business object: column i reads and
 * writes attribute i of the list given at construction. Every value, format, apply and save call
 * goes to the object when there is one and to the BaseTableRow behaviour otherwise, so setObject
 * can switch a row between the two.
 */
package com.jalvolio.ui.table;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.control.FormControl;

import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Component;

/**
 * A row that stands for one business object: the value of a column is the value of the object's
 * attribute for that column, and changes go straight into the object. A row made without an object
 * keeps its own values, like a plain row.
 */
public class ObjectTableRow<E extends Persistent> extends BaseTableRow {

    private final List<Attribute> _attributes;

    private E _object;

    /**
     * @param table      the table
     * @param attributes the attributes of the columns, in column order
     * @param object     the object of the row
     */
    public ObjectTableRow(BaseTable table, List<Attribute> attributes, E object) {
        super(table);
        // The attribute list is kept as given, not copied; its order must match the column order
        // of the table.
        _attributes = attributes;
        _object = object;
    }

    public E getObject() {
        return _object;
    }

    public void setObject(E object) {
        _object = object;
    }

    protected List<Attribute> getAttributes() {
        return _attributes;
    }

    private Attribute getAttribute(int col) {
        // A column outside 0 to size - 1 ends in an RMRuntimeException naming the column rather
        // than a list index error.
        if (col < 0 || col >= _attributes.size()) {
            throw new RMRuntimeException("Column " + col + " is not a column of the table!");
        }
        return _attributes.get(col);
    }

    @Override
    public Object getValue(int col) {
        if (_object == null) {
            return super.getValue(col);
        }
        return _object.getValue(getAttribute(col));
    }

    @Override
    public void setValue(int col, Object value) {
        if (_object == null) {
            super.setValue(col, value);
            return;
        }
        _object.setValue(getAttribute(col), value);
    }

    @Override
    public String getFormattedValue(int col) {
        if (_object == null) {
            return super.getFormattedValue(col);
        }
        return _object.getFormattedValue(getAttribute(col));
    }

    /**
     * Copies the value of every form control into the object; an attribute chosen for a text
     * attribute (the attribute name of a batch upload column, say) is stored by its full name.
     */
    @Override
    public void applyChanges() {
        if (_object == null) {
            super.applyChanges();
            return;
        }
        // Only controls that are FormControls are read; other components in the map leave their
        // attribute unchanged.
        for (Map.Entry<Attribute, Component> entry : getControlsByAttribute().entrySet()) {
            if (entry.getValue() instanceof FormControl) {
                Object value = ((FormControl) entry.getValue()).getValue();
                // The full name is stored only when the attribute's Java class is exactly String;
                // any other value goes in as the control returned it.
                if (value instanceof Attribute && entry.getKey().getType().getJavaClass() == String.class) {
                    value = ((Attribute) value).getFullName();
                }
                _object.setValue(entry.getKey(), value);
            }
        }
    }

    @Override
    public void saveOrUpdate() throws PersistenceException {
        if (_object == null) {
            super.saveOrUpdate();
            return;
        }
        _object.saveOrUpdate();
    }

    @Override
    public String toString() {
        // String.valueOf gives the text null for a row without an object.
        return String.valueOf(_object);
    }
}
