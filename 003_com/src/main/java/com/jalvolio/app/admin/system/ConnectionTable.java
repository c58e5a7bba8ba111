/*
 * Table built from a ConnectionPool's connections in use. The constructor fills it from a given
 * list and refresh asks the pool again. Both go through setConnections, which replaces every row.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.jdbc.ConnectionInUse;
import com.jalvolio.jdbc.ConnectionPool;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableRow;
import com.jalvolio.util.DateUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * Table of the database connections in use: the thread that holds each, since when, and where the
 * thread took it.
 */
class ConnectionTable extends BaseTable {

	/**
	 * Kept only so that refresh can read the current connections again.
	 */
	private final ConnectionPool _pool;

	ConnectionTable(ConnectionPool pool, List<Connection> connectionsInUse) {
		_pool = pool;
		addColumn(MessageAdministration.ACQUIRED_BY);
		addColumn(MessageAdministration.DATE_ACQUIRED);
		addColumn(MessageAdministration.STACK_TRACE);
		setQueriesVisible(false);
		setSearchable(false);
		setActionBarVisible(true);
		// Called for its side effect; the returned action is not kept.
		getRefreshTableAction();
		setConnections(connectionsInUse);
	}

	/**
	 * Reads the connections in use from the pool again.
	 */
	@Override
	public void refresh() {
		setConnections(_pool.getConnectionsInUse());
	}

	private void setConnections(List<Connection> connectionsInUse) {
		List<BaseTableRow> rows = new ArrayList<BaseTableRow>();
		// Every row gets exactly three values, one for each column added in the constructor.
		for (Connection con : connectionsInUse) {
			BaseTableRow row = new BaseTableRow(this);
			if (con instanceof ConnectionInUse) {
				ConnectionInUse inUse = (ConnectionInUse) con;
				// Shows the thread's name, the acquisition time and the stack trace recorded when
				// the connection was taken.
				row.addValue(inUse.getAcquiredBy().getName());
				row.addValue(DateUtil.formatDateWithTime(inUse.getDateAcquired(), false));
				row.addValue(inUse.getStackTraceAtAcquisition());
			} else {
				// A connection not handed out through the pool's wrapper has no acquisition record.
				row.addValue(con.toString());
				row.addValue("");
				row.addValue("");
			}
			rows.add(row);
		}
		setRows(rows);
	}
}
