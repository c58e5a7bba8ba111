/*
 * An unchecked exception with message, cause and message-plus-cause constructors; the sync server
 * throws it when enqueue is called before start.
 */
package com.melnenix.sync.common;

/**
 * Unchecked failure of the synchronization framework itself (misconfiguration, no service,
 * transport set-up), as opposed to the checked failure of one synchronization.
 */
public class SynchronizationServiceRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SynchronizationServiceRuntimeException(String message) {
		super(message);
	}

	public SynchronizationServiceRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public SynchronizationServiceRuntimeException(Throwable cause) {
		super(cause);
	}
}
