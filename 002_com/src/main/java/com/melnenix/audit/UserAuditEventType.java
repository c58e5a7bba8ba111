/*
 * The constant names are what setEventFilters matches and what EVENT_TYPE stores.
 */
package com.melnenix.audit;

/**
 * The kinds of user events the audit log records.
 */
public enum UserAuditEventType {
	USER_AUTH,
	USER_LOGIN,
	USER_LOGOUT,
	USER_SUSPENDED,
	USER_TERMS_OF_USE;
}
