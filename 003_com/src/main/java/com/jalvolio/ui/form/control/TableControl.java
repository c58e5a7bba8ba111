/*
 * A form control that wraps a BaseTable and maps between the table's rows and a list value.
 * Reading collects each row's object when it is an object row, and otherwise the row itself.
 * Writing clears the table and adds each TableRow or Persistent found in the collection. The same
 * table component is used in view mode, and the width is remembered and passed on to the table.
 */
package com.jalvolio.ui.form.control;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.ObjectTableRow;
import com.jalvolio.ui.table.TableRow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;

/**
 * Form control showing a table, shown as it is in view mode too. Its value is the list of the
 * table's rows: the objects of an object table, the rows themselves otherwise (null when the table
 * is empty); subclasses with their own kind of rows map the value themselves.
 */
public class TableControl extends FormControl {

    private Extent _width;

    public TableControl(BaseTable table, Message label, boolean required) {
        super(ControlType.TABLE, table, label, required);
    }

    public BaseTable getTable() {
        return (BaseTable) getControl();
    }

    @Override
    protected Component createViewModeComponent() {
        // Returning the edit component makes view mode show the same live table.
        return getControl();
    }

    @Override
    protected Object getControlValue() {
        BaseTable table = getTable();
        int count = table.getRowCount();
        // An empty table reads as null, not as an empty list.
        if (count == 0) {
            return null;
        }
        List<Object> values = new ArrayList<Object>();
        for (int i = 0; i < count; i++) {
            TableRow row = table.getRow(i);
            // An object row with no object is added as the row itself.
            if (row instanceof ObjectTableRow && ((ObjectTableRow) row).getObject() != null) {
                values.add(((ObjectTableRow) row).getObject());
            } else {
                values.add(row);
            }
        }
        return values;
    }

    @Override
    protected void setControlValue(Object value) {
        BaseTable table = getTable();
        // The table is always reset first, so a null or non-collection value leaves it empty.
        // Elements that are neither TableRow nor Persistent are skipped.
        table.reset();
        if (value instanceof Collection) {
            for (Object o : (Collection<?>) value) {
                if (o instanceof TableRow) {
                    table.addRow((TableRow) o);
                } else if (o instanceof Persistent) {
                    table.addObject((Persistent) o);
                }
            }
        }
    }

    @Override
    public void setWidth(Extent width) {
        // Kept so that getWidth can return it.
        _width = width;
        getTable().setWidth(width);
    }

    @Override
    public Extent getWidth() {
        return _width;
    }
}
