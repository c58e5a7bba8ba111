/*
 * Base row for readers: subclasses supply the values by position and the column count. Lookups by
 * name go through the optional FileHeader and fall back to null whenever the header, the name or
 * the column is missing.
 */
package com.jalvolio.file;

/**
 * One row read from a file: its values by column, and, when the file has a header row, by column
 * name.
 */
public abstract class FileRow
{
    /**
     * Can be replaced by setHeader after construction, for example once a header row has been
     * read.
     */
    private FileHeader _header;

    protected FileRow(FileHeader header)
    {
        _header = header;
    }

    /**
     * @return the value of the column (0-based), or null
     */
    public abstract Object getValue(int column);

    public abstract int getColumnCount();

    public FileHeader getHeader()
    {
        return _header;
    }

    public void setHeader(FileHeader header)
    {
        _header = header;
    }

    /**
     * @return the value of the named column (see FileHeader), or null if the row has no such
     *         column
     */
    public Object getValue(String columnName)
    {
        // Without a header, every lookup by name returns null.
        if (_header == null) {
            return null;
        }
        int index = _header.getColumnIndex(columnName);
        // Guards against short rows. Example: a 5-column header with a 3-column row gives null for
        // the 5th column's name instead of an out-of-range error.
        if (index < 0 || index >= getColumnCount()) {
            return null;
        }
        return getValue(index);
    }

    /**
     * @return the text of the named column, or null
     */
    public String getString(String columnName)
    {
        Object value = getValue(columnName);
        // Uses the value's toString, so the result depends on the value's type.
        return value == null ? null : value.toString();
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < getColumnCount(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            // Null values show as "null".
            sb.append(getValue(i));
        }
        return sb.toString();
    }
}
