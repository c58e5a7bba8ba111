/*
 * Checked exception with only a message, declared by createExternalUser.
 */
package com.melnenix.framework.remote.common.exception;

/**
 * The user could not be created.
 */
public class SSOUserCreateException extends Exception {

	private static final long serialVersionUID = 1L;

	public SSOUserCreateException(String message) {
		super(message);
	}
}
