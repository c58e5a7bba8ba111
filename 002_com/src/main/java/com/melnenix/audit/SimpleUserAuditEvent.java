/*
 * Keeps the event's fixed type and status and a settable comment. Its details map also holds the
 * user name under "userName", so getUserName and the details always agree. The map itself is
 * handed out for callers to fill.
 */
package com.melnenix.audit;

import java.util.HashMap;

/**
 * A user audit event made from its type, outcome and user name.
 */
public class SimpleUserAuditEvent implements UserAuditEvent {

	private final UserAuditEventType eventType;
	private final UserAuditEventStatus eventStatus;
	private final HashMap<String, String> eventData = new HashMap<String, String>();
	private String comment;

	public SimpleUserAuditEvent(UserAuditEventType eventType, UserAuditEventStatus eventStatus, String userName) {
		this.eventType = eventType;
		this.eventStatus = eventStatus;
		// A null user name leaves no "userName" entry, and getUserName then returns null.
		if (userName != null) {
			eventData.put("userName", userName);
		}
	}

	@Override
	public UserAuditEventType getEventType() {
		return eventType;
	}

	@Override
	public UserAuditEventStatus getEventStatus() {
		return eventStatus;
	}

	@Override
	public String getUserName() {
		return eventData.get("userName");
	}

	@Override
	public String getComment() {
		return comment;
	}

	@Override
	public void setComment(String comment) {
		this.comment = comment;
	}

	@Override
	public HashMap<String, String> getEventData() {
		// Returns the live map, not a copy, so a caller's writes change this event.
		return eventData;
	}

	@Override
	public String toString() {
		return "UserAuditEvent(" + eventType + ", " + eventStatus + ", " + getUserName() + ")";
	}
}
