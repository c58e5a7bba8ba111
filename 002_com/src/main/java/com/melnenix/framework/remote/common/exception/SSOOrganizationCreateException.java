/*
 * Checked exception that carries only a message; callers of both SSO calls must catch or declare
 * it.
 */
package com.melnenix.framework.remote.common.exception;

/**
 * The supplier organization could not be created or updated.
 */
public class SSOOrganizationCreateException extends Exception {

	private static final long serialVersionUID = 1L;

	public SSOOrganizationCreateException(String message) {
		super(message);
	}
}
