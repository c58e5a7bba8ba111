/*
 * Defines the single no-argument callback a task offers for that phase.
 */
package com.ibm.emptoris.tx.synchronization;

/**
 * Called after the transaction it is registered with has committed.
 */
public interface AfterCommitSynchronizationTask extends SynchronizationTask {

	public void afterCommit();
}
