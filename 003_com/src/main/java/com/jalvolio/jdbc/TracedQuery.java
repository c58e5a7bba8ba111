/*
 * Holds one traced query as an immutable, serializable record; toString renders it as one readable
 * line.
 */
package com.jalvolio.jdbc;

import java.io.Serializable;

/**
 * One query run while the user's application traced its queries: the SQL, how long it took and
 * how many rows it read or changed (-1 when unknown).
 */
public class TracedQuery implements Serializable {

    private static final long serialVersionUID = 5106443275319806264L;

    private final String _sql;
    private final long _duration;
    private final int _numRows;

    public TracedQuery(String sql, long duration, int numRows) {
        _sql = sql;
        _duration = duration;
        _numRows = numRows;
    }

    public String getSql() {
        return _sql;
    }

    /**
     * @return the time taken in milliseconds
     */
    public long getDuration() {
        return _duration;
    }

    /**
     * @return the rows read or changed, or -1 when unknown
     */
    public int getNumRows() {
        return _numRows;
    }

    @Override
    public String toString() {
        // The row count is left out when it is negative: 12 ms and 3 rows give "12 ms, 3 rows:
        // SELECT ...", while -1 rows give "12 ms: SELECT ...".
        return _duration + " ms" + (_numRows >= 0 ? ", " + _numRows + " rows" : "") + ": " + _sql;
    }
}
