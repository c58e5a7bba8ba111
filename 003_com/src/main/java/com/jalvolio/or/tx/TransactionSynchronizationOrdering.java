package com.jalvolio.or.tx;

/**
 * Order values ({@link org.springframework.core.Ordered#getOrder()}) of the
 * various transactional synchronizations, which affect the order in which
 * they are executed by the system.
 * 
 * @see org.springframework.core.Ordered
 */
public class TransactionSynchronizationOrdering {

	/**
	 * Lowest value, so the phase is recorded before other synchronizations run in each callback.
	 */
	public static final int TRANSACTION_COMMIT_PHASE_LISTENER_ORDERING = Integer.MIN_VALUE;
	public static final int WORKFLOW_EXECUTION_ORDERING = Integer.MAX_VALUE;
	public static final int GROUP_SECURITY_BEFORE_COMMIT_ORDERING = Integer.MAX_VALUE - 1;
	public static final int GROUP_SECURITY_AFTER_COMMIT_ORDERING = Integer.MIN_VALUE + 1;
	/**
	 * High value, so queued beforeCommit work runs after most other synchronizations; only group
	 * security and workflow execution rank later.
	 */
	public static final int LATE_BOUND_TRANSACTION_SYNCHRONIZATION_HANDLER_ORDERING = Integer.MAX_VALUE - 2;
	private TransactionSynchronizationOrdering() {
	}

}
