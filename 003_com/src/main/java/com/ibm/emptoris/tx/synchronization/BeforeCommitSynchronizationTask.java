package com.ibm.emptoris.tx.synchronization;

/**
 * Called before the transaction it is registered with commits.
 */
public interface BeforeCommitSynchronizationTask extends SynchronizationTask {

	/**
	 * @param readOnly whether the transaction is read-only
	 */
	public void beforeCommit(boolean readOnly);
}
