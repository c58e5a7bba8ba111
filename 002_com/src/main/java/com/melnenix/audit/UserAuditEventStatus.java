/*
 * Two outcomes; writeEvent stores the constant's name in EVENT_STATUS.
 */
package com.melnenix.audit;

/**
 * The outcome of an audited user event.
 */
public enum UserAuditEventStatus {
	SUCCESS,
	DENIED;
}
