/*
 * Declares the one no-argument callback a task supplies for this phase of the transaction.
 */
package com.ibm.emptoris.tx.synchronization;

/**
 * Called before the transaction it is registered with completes, by commit or rollback.
 */
public interface BeforeCompletionSynchronizationTask extends SynchronizationTask {

	public void beforeCompletion();
}
