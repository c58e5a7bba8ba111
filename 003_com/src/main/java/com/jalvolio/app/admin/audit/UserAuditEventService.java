package com.jalvolio.app.admin.audit;

import com.melnenix.audit.AbstractUserAuditServiceProvider;
import com.melnenix.audit.UserAuditEvent;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.servlet.RequestContext;

import java.sql.Connection;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * Singleton implementation of a UserAuditService.
 */
public class UserAuditEventService extends AbstractUserAuditServiceProvider {

	/**
	 * The instance is created eagerly at class load, so getInstance never returns null and needs
	 * no locking.
	 */
	private static UserAuditEventService _instance = new UserAuditEventService();

	/**
	 * Initialize the service.
	 */
	static {
		// The enable flag and filters are read once at class load, so later changes to the
		// properties are not seen by the filter map.
		setEnableAuditEventLog(ApplicationProperties.isUserAuditEventLogEnabled());
		setEventFilters(ApplicationProperties.getUserAuditEventLogFilters());
	}

	/**
	 * Constructor of this singleton class.
	 */
	protected UserAuditEventService() {
	}

	/**
	 * Get the single instance of this service.
	 *
	 * @return the instance of this service.
	 */
	public static UserAuditEventService getInstance() {
		return _instance;
	}

	/**
	 * Write this event to the audit event log.
	 *
	 * @param auditEvent the audit event.
	 */
	public void writeToAuditEventLog(UserAuditEvent auditEvent) {
		// The enabled flag is read again on every call, so logging can be switched off at runtime
		// even though the filters stay fixed.
		if (!ApplicationProperties.isUserAuditEventLogEnabled()) {
			return;
		}

		// Only event types that have an entry in the filter map are written; a type with no entry
		// is dropped without notice.
		if (getEventFilters().get(auditEvent.getEventType()) == null) {
			return;
		}

		RequestContext appCtx = RequestContext.getInstance();

		// Without a request context, the event is written as is, with no request details added.
		if (appCtx != null) {
			sendEvent(appCtx.getRequest(), auditEvent);
		} else {
			sendEvent(auditEvent);
		}
	}

	/**
	 * Sends this event to be written to the audit event database table.
	 *
	 * @param event the event.
	 */
	public void sendEvent(final UserAuditEvent event) {
		writeEventToDatabase(event);
	}

	/**
	 * Sends this event to be written to the audit event database table.
	 *
	 * @param request the http request.
	 * @param event   the event.
	 */
	public void sendEvent(HttpServletRequest request, UserAuditEvent event) {
		buildEventData(request, event);
		writeEventToDatabase(event);
	}

	/**
	 * Build the user audit event data.
	 *
	 * @param request the http request.
	 * @param event   the event itself.
	 */
	private void buildEventData(HttpServletRequest request, UserAuditEvent event) {
		// This fills the event's own map in place, so values from the request overwrite any keys
		// the caller set with the same name, except userName.
		HashMap<String, String> eventData = event.getEventData();

		eventData.put("authType", request.getAuthType());
		eventData.put("remoteHost", request.getRemoteHost());
		eventData.put("remoteAddr", request.getRemoteAddr());

		// A port of zero or less is taken as unknown and left out rather than stored.
		if (request.getRemotePort() > 0) {
			eventData.put("remotePort", String.valueOf(request.getRemotePort()));
		}

		if (request.getRequestURL() != null) {
			eventData.put("requestUrl", request.getRequestURL().toString());
		}

		eventData.put("sessionId", request.getRequestedSessionId());

		eventData.put("host", request.getHeader("host"));
		eventData.put("Referer", request.getHeader("Referer"));

		// A userName the caller supplied is kept; otherwise it comes from the principal, when
		// one is present.
		if (eventData.get("userName") == null && request.getUserPrincipal() != null) {
			eventData.put("userName", request.getUserPrincipal().getName());
		}

		// Stored as epoch milliseconds in text form, for example "1700000000000".
		eventData.put("eventTime", String.valueOf(System.currentTimeMillis()));
	}

	/**
	 * Write this event.
	 *
	 * @param event the event.
	 */
	private void writeEventToDatabase(UserAuditEvent event) {
		Connection con = null;
		// Only a connection borrowed from the pool here is returned here; a connection from the
		// persistence service stays open for its owner.
		boolean doReturnConnection = false;

		try {
			if (PersistenceService.isInstanceConnected()) {
				con = PersistenceService.getInstance().getConnection();
			} else {
				con = ConnectionPoolFactory.getInstance().getConnectionPool().getConnection();
				doReturnConnection = true;
			}

			writeEvent(con, event);
		} finally {
			if (con != null && doReturnConnection) {
				ConnectionPoolFactory.getInstance().getConnectionPool().returnConnection(con, false);
			}
		}
	}
}
