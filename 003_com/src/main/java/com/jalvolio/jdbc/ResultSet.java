/*
 * Reads a whole JDBC result set into memory once, in the constructor, and keeps column labels,
 * java.sql.Types codes and one Row per record in three lists that are never changed after that.
 * Readers look columns up by 0-based position or by a case-insensitive name. A name that fails is
 * retried with everything up to its last dot removed. Lists handed out are copies or read-only
 * views, so the constructor is the only code that fills them.
 */
package com.jalvolio.jdbc;

import java.io.Serializable;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The rows of a query, read in full from a JDBC result set, so that it can be used after the
 * statement and connection are closed. Columns are found by position (from 0) or by name (any
 * case).
 */
public class ResultSet implements Iterable<Row>, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Column labels are kept in the order the metadata gives them, and _columnTypes uses the same
     * order, so index i in one list matches index i in the other.
     */
    private final List<String> _columnNames = new ArrayList<String>();
    private final List<Integer> _columnTypes = new ArrayList<Integer>();
    private final List<Row> _rows = new ArrayList<Row>();

    /**
     * Reads all rows of the JDBC result set, and closes it.
     */
    public ResultSet(java.sql.ResultSet rs) throws SQLException {
        this(rs, true);
    }

    /**
     * Reads all rows of the JDBC result set; closes it when asked to.
     */
    public ResultSet(java.sql.ResultSet rs, boolean close) throws SQLException {
        // The JDBC metadata counts columns from 1, and here they are stored from 0. Column 1 of
        // the driver result set becomes index 0.
        try {
            ResultSetMetaData md = rs.getMetaData();
            int numColumns = md.getColumnCount();
            for (int i = 1; i <= numColumns; i++) {
                String label = md.getColumnLabel(i);
                // An empty or null label falls back to the column name, so an unaliased column
                // still gets a usable name.
                _columnNames.add(label == null || label.length() == 0 ? md.getColumnName(i) : label);
                _columnTypes.add(Integer.valueOf(md.getColumnType(i)));
            }
            // Rows are read only forward from the current cursor position, so rows the caller
            // already consumed with next() are not included.
            while (rs.next()) {
                _rows.add(new Row(this, numColumns, rs));
            }
        } finally {
            // The close sits in finally, so with close set the JDBC result set is released even
            // when reading a row throws.
            if (close) {
                rs.close();
            }
        }
    }

    public int getRowCount() {
        return _rows.size();
    }

    public Row getRow(int index) {
        return _rows.get(index);
    }

    public List<Row> getRows() {
        // This is a read-only view, so iterator() cannot remove rows either; a remove call throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(_rows);
    }

    public Iterator<Row> iterator() {
        return getRows().iterator();
    }

    public boolean isEmpty() {
        return _rows.isEmpty();
    }

    public int getColumnCount() {
        return _columnNames.size();
    }

    /** A copy of the column names, in order. */
    public ArrayList<String> getColumnNames() {
        // Changing the returned list leaves this result set unchanged.
        return new ArrayList<String>(_columnNames);
    }

    /** The name of the column at the position (from 0). */
    public String getColumnName(int index) {
        return _columnNames.get(index);
    }

    /** The JDBC type (java.sql.Types) of the column at the position (from 0). */
    public int getColumnType(int index) {
        return _columnTypes.get(index).intValue();
    }

    /** The position (from 0) of the named column, in any case; -1 if there is none. */
    public int getColumnIndex(String columnName) {
        // This is a linear search in column order. When two columns share a name, ignoring case,
        // the first one wins.
        for (int i = 0; i < _columnNames.size(); i++) {
            if (_columnNames.get(i).equalsIgnoreCase(columnName)) {
                return i;
            }
        }
        // a qualified name ("T.COL") matches its column
        int dot = columnName.lastIndexOf('.');
        // Only the part after the last dot is retried: for "S.T.COL" the retry is "COL". A null
        // name reaches lastIndexOf and throws NullPointerException.
        if (dot != -1) {
            return getColumnIndex(columnName.substring(dot + 1));
        }
        return -1;
    }

    public boolean containsColumn(String columnName) {
        return getColumnIndex(columnName) != -1;
    }

    /** The value at the row and column (both from 0). */
    public Object getValue(int row, int column) {
        // An out-of-range row index throws IndexOutOfBoundsException from the list, before the Row
        // is asked for a value.
        return _rows.get(row).getValue(column);
    }

    public Object getValue(int row, String columnName) {
        return _rows.get(row).getValue(columnName);
    }

    @Override
    public String toString() {
        return _columnNames + " (" + _rows.size() + " rows)";
    }
}
