/*
 * Holds process-wide audit switches in volatile statics and writes one audit event as a table row
 * through JDBC. setEventFilters parses a list of names into a new unmodifiable map and swaps it in
 * with one write, so readers of getEventFilters see the old set or the new one, never a
 * half-filled map. writeEvent takes a connection owned by the caller and fills the eleven columns
 * from the event and its details map. It commits unless a persistence-service batch is running.
 * The details map supplies the event time and request fields under fixed keys, and all of it is
 * also stored as sorted text.
 */
package com.melnenix.audit;

import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.or.PersistenceService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Base of a user audit service: which event types are logged (the filters), and writing an event
 * as one row of the table USER_AUDIT_EVENT_LOG.
 */
public abstract class AbstractUserAuditServiceProvider {

	private static final Logger s_log = Logger.getLogger(AbstractUserAuditServiceProvider.class.getName());

	public static final String TABLE = "USER_AUDIT_EVENT_LOG";
	public static final String SEQUENCE = "USER_AUDIT_EVENT_LOG_SEQ";

	private static final String INSERT = "INSERT INTO " + TABLE
		+ " (USER_AUDIT_EVENT_LOG_ID, EVENT_TYPE, EVENT_STATUS, USER_NAME, EVENT_TIME, EVENT_COMMENT, REMOTE_ADDR,"
		+ " REMOTE_HOST, SESSION_ID, REQUEST_URL, EVENT_DATA) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * Read by any thread without locking; volatile makes a change from setEnableAuditEventLog
	 * visible at once.
	 */
	private static volatile boolean s_enableAuditEventLog;
	/**
	 * Replaced as a whole and never changed in place; it starts empty, so the filter set is empty
	 * until setEventFilters runs.
	 */
	private static volatile Map<UserAuditEventType, Boolean> s_eventFilters = Collections.emptyMap();

	public static boolean isEnableAuditEventLog() {
		return s_enableAuditEventLog;
	}

	public static void setEnableAuditEventLog(boolean enable) {
		s_enableAuditEventLog = enable;
	}

	/**
	 * The event types to log, as their names separated by commas, semicolons or blanks (for
	 * example "USER_LOGIN,USER_LOGOUT"); unknown names are ignored.
	 */
	public static void setEventFilters(String filters) {
		Map<UserAuditEventType, Boolean> m = new HashMap<UserAuditEventType, Boolean>();
		if (filters != null) {
			// A run of separators counts as one, so "USER_LOGIN, ;USER_LOGOUT" yields two names; a
			// leading separator still leaves an empty first element, which the check below skips.
			for (String name : filters.split("[,;\\s]+")) {
				if (name.length() == 0) {
					continue;
				}
				try {
					// Case is ignored, so "user_login" maps to USER_LOGIN; a null filters string
					// leaves the map empty and clears all filters.
					m.put(UserAuditEventType.valueOf(name.trim().toUpperCase()), Boolean.TRUE);
				} catch (IllegalArgumentException e) {
					s_log.warn("Unknown user audit event type in the filters: " + name);
				}
			}
		}
		// Published in a single write, only after the map is complete.
		s_eventFilters = Collections.unmodifiableMap(m);
	}

	/** The event types that are logged, each mapped to true. */
	public static Map<UserAuditEventType, Boolean> getEventFilters() {
		return s_eventFilters;
	}

	/**
	 * Writes the event as a row of the audit table on the given connection. A failure is logged,
	 * not thrown: the audit log must not stop the user's action.
	 */
	protected void writeEvent(Connection con, UserAuditEvent event) {
		Map<String, String> data = event.getEventData();
		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement(INSERT);
			// The row id is drawn from USER_AUDIT_EVENT_LOG_SEQ before the insert runs.
			ps.setLong(1, SequenceManager.getInstance().getNextSequence(SEQUENCE));
			ps.setString(2, event.getEventType().name());
			// A missing status is stored as NULL instead of failing.
			ps.setString(3, event.getEventStatus() == null ? null : event.getEventStatus().name());
			ps.setString(4, event.getUserName());
			// Taken from the "eventTime" detail as epoch milliseconds, or the current time.
			ps.setTimestamp(5, eventTime(data));
			ps.setString(6, event.getComment());
			ps.setString(7, data.get("remoteAddr"));
			ps.setString(8, data.get("remoteHost"));
			ps.setString(9, data.get("sessionId"));
			ps.setString(10, data.get("requestUrl"));
			// The whole details map goes into EVENT_DATA as text, including the keys already
			// copied into their own columns.
			ps.setString(11, toText(data));
			ps.executeUpdate();
			// committed at once, as JDBCUtil commits its updates, unless a batch of the persistence service commits later
			if (!PersistenceService.isInstanceConnected() || !PersistenceService.isBatchMode()) {
				con.commit();
			}
		} catch (SQLException e) {
			s_log.error("Could not write " + event + " to the user audit log", e);
		} finally {
			// The statement is closed on every path; the connection is left open because it
			// belongs to the caller.
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					s_log.warn("Closing the audit statement failed", e);
				}
			}
		}
	}

	/**
	 * Example: "12345" becomes the instant 12345 ms after the epoch, while null or "abc" fall back
	 * to the current time.
	 */
	private static Timestamp eventTime(Map<String, String> data) {
		String t = data.get("eventTime");
		try {
			return new Timestamp(t == null ? System.currentTimeMillis() : Long.parseLong(t));
		} catch (NumberFormatException e) {
			return new Timestamp(System.currentTimeMillis());
		}
	}

	/** The details as "name=value" lines, sorted by name. */
	private static String toText(Map<String, String> data) {
		StringBuilder sb = new StringBuilder();
		// TreeMap orders the entries by key, so the text comes out in a fixed order.
		for (Map.Entry<String, String> e : new TreeMap<String, String>(data).entrySet()) {
			// Null values are dropped and newlines become spaces, so each entry stays on one line;
			// {b="x\ny", a="1"} gives "a=1\nb=x y\n".
			if (e.getValue() != null) {
				sb.append(e.getKey()).append('=').append(e.getValue().replace('\n', ' ')).append('\n');
			}
		}
		return sb.toString();
	}
}
