/*
 * Turns a header FileRow into an ordered list of column names and looks columns up by name.
 * FileRow.getValue(String) uses this lookup to map a name to a position in the row.
 */
package com.jalvolio.file;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The column names of a file, taken from its header row.
 */
public class FileHeader implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final List<String> _names = new ArrayList<String>();

    public FileHeader(FileRow headerRow)
    {
        for (int i = 0; i < headerRow.getColumnCount(); i++) {
            Object value = headerRow.getValue(i);
            // A null header cell becomes "" and the others are trimmed, so the list size always
            // equals the header row's column count.
            _names.add(value == null ? "" : value.toString().trim());
        }
    }

    public int getColumnCount()
    {
        return _names.size();
    }

    public String getColumnName(int index)
    {
        return _names.get(index);
    }

    /**
     * @return the index of the column with the name (the exact name first, then ignoring case),
     *         or -1
     */
    public int getColumnIndex(String name)
    {
        // An exact, untrimmed match wins first; the fallback runs only when that fails.
        int index = _names.indexOf(name);
        if (index < 0 && name != null) {
            for (int i = 0; i < _names.size(); i++) {
                // The fallback trims the requested name and ignores case, returning the first
                // match. Example: stored "Name" and lookup "name " fail the exact test but match
                // here at the same index.
                if (_names.get(i).equalsIgnoreCase(name.trim())) {
                    return i;
                }
            }
        }
        return index;
    }

    public List<String> getColumnNames()
    {
        // Returns a copy, so callers cannot change the header's names.
        return new ArrayList<String>(_names);
    }
}
