/*
 * Declares four callbacks around the end of a transaction, two before commit or completion and two
 * after.
 */
package com.melnenix.sync.server.cache;

/**
 * Work the sync framework ties to the end of the current transaction (for example, queueing the
 * sync of an entity only once the change is committed).
 */
public interface DsfTxSynchronization {

	void beforeCommit();

	void beforeCompletion();

	void afterCommit();

	void afterComplete();
}
