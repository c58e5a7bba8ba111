/*
 * Declares how the sync framework attaches work to the calling thread's transaction: registration
 * with or without a name, lookup of a named registration, and a test whether the thread is
 * transactional.
 */
package com.melnenix.sync.server.cache;

/**
 * Lets the sync framework tie work to the transaction of the calling thread, as the hosting
 * application manages its transactions.
 */
public interface DsfTransactionSynchronizationRegistry {

	void registerSynchronization(DsfTxSynchronization sync);

	/**
	 * Registers the synchronization under a name, by which {@link #getSynchronization(String)}
	 * finds it until the transaction completes.
	 */
	void registerSynchronization(DsfTxSynchronization sync, String name);

	boolean isTransactional();

	DsfTxSynchronization getSynchronization(String name);
}
