/*
 * Gives a BaseTableRow its own list of column values, which getValue, setValue and
 * getFormattedValue read and write by index. Column indexes follow the table's attribute list and
 * do not count the selection column. For editing, the map of controls by attribute holds form
 * controls. Callers run validateControls to gather every failure, then applyChanges, or
 * saveOrUpdate, which calls it, to copy each control's value into the column of its attribute.
 */
package com.jalvolio.ui.table;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.ui.form.control.FormControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Component;

/**
 * A table row holding its own list of values, one per column in the order they were added. A
 * subclass may put controls in the map of controls by attribute; those controls are then shown
 * in place of the values, validated and copied back into the values.
 */
public class BaseTableRow extends TableRow {

    private static final long serialVersionUID = 1L;

    /**
     * Index 0 is the first attribute column.
     */
    private final List<Object> _values = new ArrayList<Object>();

    /**
     * Stays null until getControlsByAttribute creates it, so rows without controls skip the
     * control loops.
     */
    private Map<Attribute, Component> _controlsByAttribute;

    public BaseTableRow(BaseTable table) {
        super(table);
    }

    /**
     * A row with the values given, one per column in order.
     */
    public BaseTableRow(BaseTable table, List<?> values) {
        super(table);
        if (values != null) {
            // The values are copied in, so later changes to the list given do not reach the row; a
            // null list leaves the row empty.
            _values.addAll(values);
        }
    }

    /**
     * Appends the value of the next column.
     */
    public void addValue(Object value) {
        _values.add(value);
    }

    public List<Object> getValues() {
        return _values;
    }

    /**
     * Drops all the values, so that a subclass can add its own from the first column on.
     */
    protected void resetColumnValues() {
        _values.clear();
    }

    public Object getValue(int col) {
        if (col < 0 || col >= _values.size()) {
            // An index outside the list gives null instead of an exception.
            return null;
        }
        return _values.get(col);
    }

    /**
     * Sets the value of a column; setting the column just past the last one appends it.
     */
    public void setValue(int col, Object value) {
        // Missing columns are filled with null first. With 2 values, setValue(4, x) adds nulls at
        // 2, 3 and 4, then sets 4 to x.
        while (_values.size() <= col) {
            _values.add(null);
        }
        _values.set(col, value);
    }

    /**
     * Formats the value with the format of the column's attribute; a message is shown translated
     * and a missing value as an empty text.
     */
    public String getFormattedValue(int col) {
        Object value = getValue(col);
        if (value == null) {
            return "";
        }
        if (value instanceof Message) {
            return ((Message) value).getTranslatedText();
        }
        Format format = null;
        BaseTable table = getTable();
        // A column past the table's attributes has no format, so its value is shown with toString.
        if (table != null && col < table.getAttributes().size()) {
            format = table.getAttribute(col).getFormat();
        }
        if (format == null) {
            return value.toString();
        }
        return format.getFormattedValue(value);
    }

    /**
     * @return the controls of the row by the attribute of their column
     */
    public Map<Attribute, Component> getControlsByAttribute() {
        if (_controlsByAttribute == null) {
            // The map is created on first request so a subclass can fill it.
            _controlsByAttribute = new HashMap<Attribute, Component>();
        }
        return _controlsByAttribute;
    }

    public Component getControl(Attribute attribute) {
        if (_controlsByAttribute == null) {
            // Reading a control does not create the map.
            return null;
        }
        return _controlsByAttribute.get(attribute);
    }

    /**
     * Validates every form control of the row and reports all the failures together.
     */
    public void validateControls() throws ValidationException {
        if (_controlsByAttribute == null) {
            return;
        }
        ArrayList<Message> reasons = new ArrayList<Message>();
        // Every control is validated even after one fails, so the user sees all reasons at once;
        // components that are not form controls are not checked.
        for (Component c : _controlsByAttribute.values()) {
            if (c instanceof FormControl) {
                try {
                    ((FormControl) c).validateValue();
                } catch (ValidationException e) {
                    reasons.addAll(e.getReasons());
                }
            }
        }
        if (!reasons.isEmpty()) {
            throw new ValidationException(reasons);
        }
    }

    /**
     * Copies the value of every form control into its column.
     */
    public void applyChanges() {
        if (_controlsByAttribute == null) {
            return;
        }
        for (Map.Entry<Attribute, Component> entry : _controlsByAttribute.entrySet()) {
            if (entry.getValue() instanceof FormControl) {
                // The column is the attribute's position in the table's attributes; a control
                // whose attribute is not among them is skipped.
                int col = getTable().getAttributes().indexOf(entry.getKey());
                if (col >= 0) {
                    setValue(col, ((FormControl) entry.getValue()).getValue());
                }
            }
        }
    }

    /**
     * The values of a plain row live only in the table, so there is nothing to write to the
     * database; the subclasses that stand for an object write it.
     */
    public void saveOrUpdate() throws PersistenceException {
        // Control values are copied into the columns before anything else.
        applyChanges();
    }

    @Override
    public String toString() {
        // The text is the list of column values.
        return _values.toString();
    }
}
