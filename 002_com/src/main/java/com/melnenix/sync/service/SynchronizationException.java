/*
 * Checked exception raised when an entity cannot be queued or its ids cannot be listed, carrying
 * the underlying cause where there is one.
 */
package com.melnenix.sync.service;

/**
 * A synchronization request could not be taken or applied.
 */
public class SynchronizationException extends Exception {

	private static final long serialVersionUID = 1L;

	public SynchronizationException(String message) {
		super(message);
	}

	public SynchronizationException(String message, Throwable cause) {
		super(message, cause);
	}

	public SynchronizationException(Throwable cause) {
		super(cause);
	}
}
