/*
 * Queues synchronizations passed to addSynchronization and calls only their beforeCommit, in
 * insertion order, when this handler's own beforeCommit runs. Its order value of Integer.MAX_VALUE
 * - 2 places it near the end of the ordered synchronizations, so the queued work runs after most
 * other beforeCommit callbacks. Their other callbacks are never invoked.
 */
package com.jalvolio.or.tx;

import com.jalvolio.config.SystemProperties;
import com.jalvolio.log.Logger;

import java.util.LinkedList;
import java.util.Queue;

import org.springframework.core.Ordered;
import org.springframework.transaction.support.TransactionSynchronization;

/**
 * This class provides a "late binding" adapter for TransactionSynchronization
 * objects.
 * 
 * Synchronizations added through {@link #addSynchronization} are queued and
 * their beforeCommit callbacks are invoked, in insertion order, when this
 * handler's beforeCommit is called.
 */
public class LateBoundTransactionSynchronizationHandler implements TransactionSynchronization, Ordered {

	/**
	 * Created on the first add and null until then; beforeCommit treats null as an empty queue.
	 */
	private Queue<TransactionSynchronization>	synchronizations	= null;

	private static final Logger	s_log	= Logger.getLogger(LateBoundTransactionSynchronizationHandler.class);

	public int getOrder() {
		return TransactionSynchronizationOrdering.LATE_BOUND_TRANSACTION_SYNCHRONIZATION_HANDLER_ORDERING;
	}

	public void addSynchronization(TransactionSynchronization txSync) {
		if (SystemProperties.ENABLE_CC_LOGS)
			s_log.info("zz LateBoundTransactionSynchronizationHandler.addSynchronization()entry.");
		if (synchronizations == null)
			synchronizations = new LinkedList<TransactionSynchronization>();
		synchronizations.add(txSync);
	}

	public void suspend() {
	}

	public void resume() {
	}

	public void flush() {
	}

	public void beforeCommit(boolean readOnly) {
		if (SystemProperties.ENABLE_CC_LOGS)
			s_log.info("zz LateBoundTransactionSynchronizationHandler.beforeCommit().");
		if (synchronizations != null) {
			// Each entry is removed before it runs, so a later beforeCommit call never repeats it.
			// Entries added while the queue is draining are picked up in the same pass, and if one
			// callback throws, the entries after it stay queued.
			while (synchronizations.peek() != null) {
				final TransactionSynchronization sync = synchronizations.remove();
				sync.beforeCommit(readOnly);
				if (SystemProperties.ENABLE_CC_LOGS)
					s_log.info("zz LateBoundTransactionSynchronizationHandler.beforeCommit() called before commit-"
							+ sync);
			}
		}
	}

	public void beforeCompletion() {
	}

	public void afterCommit() {
	}

	public void afterCompletion(int status) {
	}
}
