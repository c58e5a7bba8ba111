/*
 * An immutable pair of row numbers marking an inclusive run of rows, compared by value so it can
 * serve in lists and as a map key.
 */
package com.jalvolio.ui.table;

import java.io.Serializable;

/**
 * A run of rows of the current page of a table, from the first row to the last row, both
 * included.
 */
public class TableRowInterval implements Serializable {

    private final int _firstRow;

    private final int _lastRow;

    public TableRowInterval(int firstRow, int lastRow) {
        _firstRow = firstRow;
        _lastRow = lastRow;
    }

    public int getFirstRow() {
        return _firstRow;
    }

    public int getLastRow() {
        return _lastRow;
    }

    /**
     * @return the number of rows of the interval
     */
    public int getRowCount() {
        // Both ends count: [2, 4] has 3 rows, and a reversed interval gives zero or less.
        return _lastRow - _firstRow + 1;
    }

    public boolean contains(int row) {
        return row >= _firstRow && row <= _lastRow;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TableRowInterval)) {
            return false;
        }
        TableRowInterval that = (TableRowInterval) o;
        return _firstRow == that._firstRow && _lastRow == that._lastRow;
    }

    @Override
    public int hashCode() {
        // Both ends feed the hash, so intervals that are equal always hash alike.
        return 31 * _firstRow + _lastRow;
    }

    @Override
    public String toString() {
        // Prints as [2, 4].
        return "[" + _firstRow + ", " + _lastRow + "]";
    }
}
