/*
 * Stores a FileRow's values in a list indexed by column and grows the list on demand.
 */
package com.jalvolio.file;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose values are held in a list; setting a column past the end fills the gap with nulls.
 */
public class ListFileRow extends FileRow
{
    private final List<Object> _values;

    public ListFileRow(FileHeader header)
    {
        this(header, new ArrayList<Object>());
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to that list show in the row.
     */
    public ListFileRow(FileHeader header, List<Object> values)
    {
        super(header);
        _values = values;
    }

    @Override
    public Object getValue(int column)
    {
        // Out-of-range columns, negative ones included, read as null instead of throwing.
        return column >= 0 && column < _values.size() ? _values.get(column) : null;
    }

    @Override
    public int getColumnCount()
    {
        return _values.size();
    }

    public void setValue(int column, Object value)
    {
        // Pads with nulls up to the column; for example, setting column 3 on an empty row adds
        // four nulls and then replaces the last one.
        while (_values.size() <= column) {
            _values.add(null);
        }
        _values.set(column, value);
    }
}
