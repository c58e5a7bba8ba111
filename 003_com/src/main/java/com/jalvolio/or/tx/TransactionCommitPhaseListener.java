/*
 * Tracks which commit phase the current thread's transaction has reached by rebinding a
 * TransactionPhase value under phaseKey at each Spring synchronization callback. Its order value,
 * Integer.MIN_VALUE, makes it run before any synchronization with a higher order value in each
 * phase, so those synchronizations already see the new phase. Code inside the transaction reads
 * the phase through getCurrentPhase.
 */
package com.jalvolio.or.tx;

import com.jalvolio.config.SystemProperties;
import com.jalvolio.log.simple.SimpleLogger;

import org.springframework.core.Ordered;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Records the current phase of the transaction as a resource bound to the
 * transaction, readable through {@link #getCurrentPhase()}.
 */
public class TransactionCommitPhaseListener implements TransactionSynchronization, Ordered {
	/**
	 * Key under which the phase is bound as a transaction resource; getCurrentPhase reads the same
	 * key, and the transaction manager unbinds it when the transaction is cleaned up.
	 */
	final static String phaseKey = "CURRENT_TX_PHASE";
	
	private static final SimpleLogger s_log = new SimpleLogger(TransactionCommitPhaseListener.class.getName());
	
	public enum TransactionPhase {
		NOT_STARTED,
		BEFORE_COMMIT,
		BEFORE_COMPLETION,
		AFTER_COMMIT,
		AFTER_COMPLETION;		
	}

	@Override
	public int getOrder() {
		return TransactionSynchronizationOrdering.TRANSACTION_COMMIT_PHASE_LISTENER_ORDERING;
	}

	@Override
	public void beforeCommit(boolean readOnly) {
		
		if (SystemProperties.ENABLE_CC_LOGS)
			s_log.info("zz TransactionCommitPhaseListener.beforeCommit()-" + phaseKey);
		// Spring's bindResource throws if the key is already bound, so the previous phase is
		// unbound first. unbindResourceIfPossible tolerates the case where nothing is bound yet.
		TransactionSynchronizationManager.unbindResourceIfPossible(phaseKey);
		TransactionSynchronizationManager.bindResource(phaseKey, TransactionPhase.BEFORE_COMMIT);
	}

	@Override
	public void flush() {
	}

	@Override
	public void suspend() {
	}

	@Override
	public void resume() {
	}
	
	@Override
	public void beforeCompletion() {
		// Spring also calls this on rollback without a preceding beforeCommit, so the phase can go
		// straight from NOT_STARTED to BEFORE_COMPLETION.
		if (SystemProperties.ENABLE_CC_LOGS)
			s_log.info("zz TransactionCommitPhaseListener.beforeCompletion()-" + phaseKey);
		TransactionSynchronizationManager.unbindResourceIfPossible(phaseKey);
		TransactionSynchronizationManager.bindResource(phaseKey, TransactionPhase.BEFORE_COMPLETION);		
	}

	@Override
	public void afterCommit() {
		if (SystemProperties.ENABLE_CC_LOGS)
			s_log.info("zz TransactionCommitPhaseListener.afterCommit()-" + phaseKey);
		TransactionSynchronizationManager.unbindResourceIfPossible(phaseKey);
		TransactionSynchronizationManager.bindResource(phaseKey, TransactionPhase.AFTER_COMMIT);
		
	}

	@Override
	public void afterCompletion(int status) {
		if (SystemProperties.ENABLE_CC_LOGS)
			s_log.info("zz TransactionCommitPhaseListener.afterCompletion()-" + phaseKey);
		// This runs after both commit and rollback. The status argument is not recorded, so
		// AFTER_COMPLETION alone does not show which outcome occurred.
		TransactionSynchronizationManager.unbindResourceIfPossible(phaseKey);
		TransactionSynchronizationManager.bindResource(phaseKey, TransactionPhase.AFTER_COMPLETION);		
	}

	public static TransactionPhase getCurrentPhase() {
		TransactionPhase phase = (TransactionPhase)
				TransactionSynchronizationManager.getResource(phaseKey);
		if (SystemProperties.ENABLE_CC_LOGS)
			s_log.info("zz TransactionCommitPhaseListener.getCurrentPhase()-" + phase);
		// When nothing is bound, whether outside a transaction or before the first callback, the
		// phase reads as NOT_STARTED rather than null.
		return phase !=null ? phase : TransactionPhase.NOT_STARTED;
	}
}
