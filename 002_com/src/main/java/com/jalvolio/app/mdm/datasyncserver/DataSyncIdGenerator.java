/*
 * Holds one JDBC connection, statement and result set at a time for the query of a subclass.
 * executeQuery first releases any earlier query and then borrows a pooled connection, so only the
 * latest result set is open. Callers must call closeConnection when they finish reading, because
 * the connection stays out of the pool until then.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.log.Logger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Base of the id generators of the initial sync: runs the query of a subclass on a pooled
 * connection that it holds until {@link #closeConnection()}.
 */
public abstract class DataSyncIdGenerator {

	private static final Logger s_log = Logger.getLogger(DataSyncIdGenerator.class.getName());

	private Connection _connection;
	private Statement _statement;
	private ResultSet _resultSet;

	/**
	 * Runs the query; the result set stays open until {@link #closeConnection()}.
	 */
	protected ResultSet executeQuery(String sql) {
		// Releases the previous query first, so a result set returned by an earlier call is closed
		// by this one.
		closeConnection();
		try {
			_connection = ConnectionPoolFactory.getInstance().getConnectionPool().getConnection();
			_statement = _connection.createStatement();
			_resultSet = _statement.executeQuery(sql);
			return _resultSet;
		} catch (SQLException e) {
			// Cleans up a statement or connection that was already opened before the failing step,
			// then rethrows unchecked.
			closeConnection();
			throw new RMRuntimeException(e);
		}
	}

	/**
	 * Closes the result set and statement of the last query and returns its connection to the pool.
	 */
	protected void closeConnection() {
		// Close failures are logged rather than thrown, so this method can be called from cleanup
		// paths without masking another exception.
		try {
			if (_resultSet != null) {
				_resultSet.close();
			}
			if (_statement != null) {
				_statement.close();
			}
		} catch (SQLException e) {
			s_log.warn("Closing the initial sync query failed", e);
		} finally {
			// Runs in finally, so the connection goes back to the pool even when closing the
			// result set or statement failed; clearing the fields makes a repeated call do
			// nothing.
			if (_connection != null) {
				ConnectionPoolFactory.getInstance().getConnectionPool().returnConnection(_connection, false);
			}
			_resultSet = null;
			_statement = null;
			_connection = null;
		}
	}
}
