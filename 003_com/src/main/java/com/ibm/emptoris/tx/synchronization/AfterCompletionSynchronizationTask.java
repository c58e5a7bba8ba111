package com.ibm.emptoris.tx.synchronization;

/**
 * Called after the transaction it is registered with has completed.
 */
public interface AfterCompletionSynchronizationTask extends SynchronizationTask {

	/**
	 * @param status the completion status, as Spring's TransactionSynchronization gives it
	 *            (STATUS_COMMITTED, STATUS_ROLLED_BACK or STATUS_UNKNOWN)
	 */
	public void afterCompletion(int status);
}
