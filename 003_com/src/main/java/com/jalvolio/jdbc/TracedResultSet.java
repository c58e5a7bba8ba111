/*
 * Wraps a JDBC result set so the query's SQL text, the milliseconds elapsed since a
 * caller-supplied start time, and the number of rows read through next() are sent once to the
 * application's query trace. The report goes out when next() first returns false or on close(),
 * whichever comes first; nulling _sql afterwards stops a second report.
 */
package com.jalvolio.jdbc;

import com.jalvolio.ui.app.Application;

import java.sql.SQLException;

/**
 * A traced JDBC result set implementation.
 *
 */
class TracedResultSet extends ResultSetWrapper {
    private long _t0;
    private String _sql;
    private int _numRows = 0;

    TracedResultSet(String sql, long t0, java.sql.ResultSet rs) {
        super(rs);
        _sql = sql;
        _t0 = t0;
    }

    @Override
    public void close() throws SQLException {
        super.close();
        if (_sql != null) {
            long t1 = System.currentTimeMillis();
            Application.getInstance().traceQuery(_sql, t1 - _t0, _numRows);
            _sql = null;
        }
    }

    @Override
    public boolean next() throws SQLException {
        boolean hasMore = super.next();
        if (hasMore) {
            _numRows += 1;
            return true;
        }
        if (_sql != null) {
            long t1 = System.currentTimeMillis();
            Application.getInstance().traceQuery(_sql, t1 - _t0, _numRows);
            _sql = null;
        }
        return false;
    }

    /** {@inheritDoc} */
    protected void finalize() throws Throwable {
        // A result set that is garbage collected without being exhausted or closed still holds its
        // SQL, so it is only printed here and never traced.
        if (_sql != null) {
            System.out.println("Unlogged SQL found: " + _sql);
        }
        super.finalize();
    }
}
