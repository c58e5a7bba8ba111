package com.jalvolio.or.tx;

import com.ibm.emptoris.tx.synchronization.SynchronizationTaskCallback;
import com.jalvolio.security.GroupSecurityTransactionalCallback;

import org.springframework.transaction.PlatformTransactionManager;

/**
 * A PlatformTransactionManager that also exposes the callbacks which take part
 * in the transaction's synchronization.
 */
public interface PersistenceServiceTransactionManager extends PlatformTransactionManager {
	
	/**
	 * The callback manager for synchronization tasks
	 * @see  com.ibm.emptoris.tx.synchronization.SynchronizationTaskCallback
	 */
	public SynchronizationTaskCallback getSynchronizationTaskCallback();
	
	/**
	 * The subcomponent of the instance that synchronizes permission changes within the transactional lifecycle
	 */
	public GroupSecurityTransactionalCallback getSecurityTransactionalCallback();

	/**
	 * Marks the current transaction as rollback-only.
	 */
	public void setRollbackOnly();
	
	/**
	 * Prevents the current transaction from being rolled back.
	 */
	public void preventRollback();
}
