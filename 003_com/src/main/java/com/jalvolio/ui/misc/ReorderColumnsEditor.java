/*
 * Shows a list of values as table rows so that only their order can be changed: the constructor
 * hides the add, edit and remove controls, and doAdd and doEdit throw if reached. setValue fills
 * the given table directly, one ObjectTableRow per persistent value, rather than going through
 * createRow. createElement and createRow map between a row and its value through the table's first
 * column.
 */
package com.jalvolio.ui.misc;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.ui.table.ObjectTableRow;
import com.jalvolio.ui.table.TableRow;

import java.util.ArrayList;
import java.util.Collection;

/**
 * CollectionEditor for re-ordering ui columns.
 */
public class ReorderColumnsEditor
    extends CollectionEditor
{
    private BaseTable _table;

    /**
     * Creates a new ReorderColumnsEditor.
     *
     * @param columns column headers.
     * @param values initial values.
     * @param table table for reordering columns.
     */
    public ReorderColumnsEditor(final ArrayList<Message> columns, 
                                final ArrayList<Object> values,
                                final BaseTable table)
    {
        super(columns, values);

        _table = table;

        // These three controls are hidden because doAdd and doEdit below are not supported.
        setEditVisible(false);
        setAddVisible(false);
        setRemoveVisible(false);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jalvolio.ui.misc.CollectionEditor#setValue(java.util.Collection
     *      )
     */
    @SuppressWarnings("unchecked")
    public void setValue(final Collection values)
    {
        // The table's current attributes are read once and shared by every new row, so the rows
        // show the same columns as the table.
        ArrayList<Attribute> attributes = _table.getAttributes();
        
        ArrayList<TableRow> rows = new ArrayList<TableRow>();
        for(final Object o : values)
        {
            // Each value is cast to Persistent; any other kind of element throws
            // ClassCastException.
            rows.add(new ObjectTableRow(_table, attributes, (Persistent) o));
        }
        // Replaces all existing rows at once instead of adding to them.
        _table.setRows(rows);
    }

    protected Object createElement(BaseTable table, int row)
    {
        // A row's element is its value in the first column, the same single value that createRow
        // stores.
        Attribute firstAttribute = table.getAttribute(0);
        return table.getValueAt(row, firstAttribute);
    }

    protected TableRow createRow(BaseTable table, Object element)
    {
        BaseTableRow row = new BaseTableRow(table);
        row.addValue(element);
        return row;
    }

    protected void doAdd(BaseTable table)
    {
        throw new UnsupportedOperationException();
    }

    protected void doEdit(BaseTable table, int selectedRow)
    {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Gets the table being edited.
     * 
     * @return the table being edited.
     */
    public BaseTable getTable()
    {
        return _table;
    }
}
