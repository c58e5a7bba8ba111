/*
 * Checked exception with only a message; createExternalUser declares it for a taken login.
 */
package com.melnenix.framework.remote.common.exception;

/**
 * The login name of the user to create is taken; the message is the login name.
 */
public class SSOUserLoginNotUniqueException extends Exception {

	private static final long serialVersionUID = 1L;

	public SSOUserLoginNotUniqueException(String message) {
		super(message);
	}
}
