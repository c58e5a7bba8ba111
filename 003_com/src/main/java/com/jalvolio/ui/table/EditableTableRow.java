/*
 * An in-place edited row built on ObjectTableRow with no object, so its values fall back to the
 * plain row storage; it records its position in the table and creates each column's control lazily
 * through the subclass's createControl, caching it per attribute.
 */
package com.jalvolio.ui.table;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;

import nextapp.echo2.app.Component;

/**
 * A row whose cells are edited in place: the control of a column is created by createControl the
 * first time it is asked for and then kept, and applyChanges copies the controls' values into
 * the row's values. The row keeps its own values; a subclass may stand for an object.
 */
public abstract class EditableTableRow extends ObjectTableRow<Persistent> {

    private int _row;

    /**
     * @param table the table
     * @param row   the index of the row in the table
     */
    public EditableTableRow(BaseTable table, int row) {
        // Passing null as the object sends every value read and write to the row's own values
        // rather than to a business object.
        super(table, table.getAttributes(), null);
        _row = row;
    }

    /**
     * @return the index of the row in the table
     */
    public int getRow() {
        return _row;
    }

    /**
     * @param row the index of the row in the table after rows were inserted or removed above it
     */
    public void setRow(int row) {
        _row = row;
    }

    /**
     * Creates the component that edits the column of the attribute.
     */
    protected abstract Component createControl(Attribute attribute);

    @Override
    public Component getControl(Attribute attribute) {
        Component control = getControlsByAttribute().get(attribute);
        // A null from createControl is not cached, so createControl is asked again on the next
        // call for that attribute.
        if (control == null) {
            control = createControl(attribute);
            if (control != null) {
                getControlsByAttribute().put(attribute, control);
            }
        }
        return control;
    }
}
