/*
 * The contract the audit writer reads: type, status, user and comment, plus a mutable map of
 * string details that also carries request data such as the remote address.
 */
package com.melnenix.audit;

import java.util.HashMap;

/**
 * One user event for the audit log: its type, outcome, user, a comment, and further details by
 * name (remote address, session id, request URL...).
 */
public interface UserAuditEvent {

	UserAuditEventType getEventType();

	UserAuditEventStatus getEventStatus();

	String getUserName();

	String getComment();

	void setComment(String comment);

	/** The details of the event by name; the map is the event's own, to be filled in place. */
	HashMap<String, String> getEventData();
}
