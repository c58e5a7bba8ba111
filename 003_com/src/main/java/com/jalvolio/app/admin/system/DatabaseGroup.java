/*
 * Builds a collapsible panel that shows the database product and JDBC driver details, how many
 * pooled connections are in use, a button that wakes the connection monitor service, and a table
 * of those connections. initControls borrows one connection from the shared pool only to read its
 * metadata. It fills read-only text fields through addStat and returns the connection in a finally
 * block. The two version helpers build strings of the form "name, <translated Version>: version
 * (major, minor)" and put "?" in place of any part whose metadata call throws.
 */
package com.jalvolio.app.admin.system;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.jdbc.ConnectionPool;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.log.Logger;
import com.jalvolio.thread.ScheduledService;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.form.control.TextFieldControl;
import com.jalvolio.ui.form.group.CollapsableControlGroup;
import com.jalvolio.ui.misc.BaseAlignment;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.List;

import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;

/**
 * Simple group component to show basic information about the database.
 * 
 */
public class DatabaseGroup extends CollapsableControlGroup {
	
	private static final Logger s_log = Logger.getLogger(DatabaseGroup.class.getName());
	
	DatabaseGroup() {
		super(Message.DATABASE, 1, BaseAlignment.WEST, true);
	}
	
	@Override
	protected void initControls() {
		ConnectionPool pool = ConnectionPoolFactory.getInstance().getConnectionPool();
		// The list is fetched before this method borrows its own connection below; the same list
		// feeds both the count stat and the ConnectionTable.
		List<Connection> connectionsInUse = pool.getConnectionsInUse();
		Connection con = pool.getConnection();
		try {
			DatabaseMetaData dmd = con.getMetaData();
			
			addStat(Message.DATABASE_VERSION, getDatabaseVersion(dmd));
			addStat(Message.JDBC_DRIVER_VERSION, getDriverVersion(dmd));
			addStat(MessageAdministration.LOG_CONNECTIONS_IN_USE, ""+connectionsInUse.size());
		}
		catch (SQLException e) {
			// The helpers catch their own SQLExceptions, so in practice this is reached when
			// getMetaData throws. In that case none of the three stats are added and only the
			// error message is shown.
			s_log.error(e);
			addStat(Message.ERROR_GETTING_METADATA, ""+e.getMessage());
		}
		finally {
			// Kept in finally so the borrowed connection goes back to the pool whether reading
			// metadata succeeded or threw.
			if (con != null) pool.returnConnection(con, true);
		}
		
		// Connections in use
		BaseButton logConnections = new BaseButton(MessageAdministration.LOG_CONNECTIONS_IN_USE);
		logConnections.addActionListener(new BaseActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The button only wakes the scheduled monitor service; it writes nothing itself.
				ScheduledService.wakeupConnectionMonitorService();
			}
		});
		
		Row row = new Row();
		row.add(logConnections);
		
		addControl(row);
		addControl(new ConnectionTable(pool, connectionsInUse));
	}
	
	/**
	 * Adds one labelled text field with its value already set and returns it; initControls ignores
	 * the return value.
	 */
	private TextFieldControl addStat(Message label, Object value) {
		TextFieldControl stat = new TextFieldControl(label, false);
		stat.setValue(value);
		addControl(stat);
		return stat;
	}
	
	/**
	 * Example result: "SomeDriver, Version: 4.2 (4, 2)". The JDBC major and minor driver version
	 * getters throw no SQLException, so only the name and version string calls are guarded.
	 */
	private static String getDriverVersion(DatabaseMetaData dmd) {
		StringBuffer versionInfo = new StringBuffer();
		try {
			versionInfo.append(dmd.getDriverName());
		}
		catch (SQLException e) {
			versionInfo.append("?");
		}
		
		versionInfo.append(", "+MessageAdministration.VERSION.getTranslatedText()+": ");
		
		try {
			versionInfo.append(dmd.getDriverVersion());
		}
		catch (SQLException e) {
			versionInfo.append("?");
		}
		versionInfo.append(" (");
		
		versionInfo.append(dmd.getDriverMajorVersion());
		versionInfo.append(", ");
		
		versionInfo.append(dmd.getDriverMinorVersion());
		versionInfo.append(")");
		
		return versionInfo.toString();
	}
	
	/**
	 * Unlike the driver getters, the database major and minor version getters can throw
	 * SQLException, so all four parts are guarded separately. One failure turns only that part
	 * into "?", e.g. "Name, Version: 12.1 (?, 1)".
	 */
	private static String getDatabaseVersion(DatabaseMetaData dmd) {
		StringBuffer versionInfo = new StringBuffer();
		try {
			versionInfo.append(dmd.getDatabaseProductName());
		}
		catch (SQLException e) {
			versionInfo.append("?");
		}
		
		versionInfo.append(", "+MessageAdministration.VERSION.getTranslatedText()+": ");
		
		try {
			versionInfo.append(dmd.getDatabaseProductVersion());
		}
		catch (SQLException e) {
			versionInfo.append("?");
		}
		versionInfo.append(" (");
		
		try {
			versionInfo.append(dmd.getDatabaseMajorVersion());
		}
		catch (SQLException e) {
			versionInfo.append("?");
		}
		versionInfo.append(", ");
		
		try {
			versionInfo.append(dmd.getDatabaseMinorVersion());
		}
		catch (SQLException e) {
			versionInfo.append("?");
		}
		versionInfo.append(")");
		
		return versionInfo.toString();
	}
}
