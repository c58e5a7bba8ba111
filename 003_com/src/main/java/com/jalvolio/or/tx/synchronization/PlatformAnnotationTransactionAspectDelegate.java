/*
 * Runs hooks around transactional callbacks and keeps them in step with the current
 * PersistenceService. Before a callback runs, a SynchronizationTask is registered with the
 * persistence service, and any other callback whose class carries RegistersTransactionalCallback
 * is rejected. Before a new transaction is created, pending work is committed. After a failure it
 * is rolled back, and after completion a connection is taken again. The commit and rollback steps
 * apply only when the transaction is not externally managed.
 */
package com.jalvolio.or.tx.synchronization;

import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallback;
import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallbackDelegate;
import com.ibm.emptoris.tx.synchronization.SynchronizationTask;
import com.jalvolio.batch.generic.BatchUploadContext;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;

public class PlatformAnnotationTransactionAspectDelegate implements RegistersTransactionalCallbackDelegate {
	
	private static final Logger s_log = Logger.getLogger(PlatformAnnotationTransactionAspectDelegate.class);
	
	
	/**
	 * Callbacks that are not SynchronizationTask instances and lack the annotation pass through
	 * without any action.
	 */
	public void doBeforeTransactionalOrRegistersTransactionalCallbackExecution(Object callback){
		if(callback instanceof SynchronizationTask){
			PersistenceService.registerSynchronizationTask((SynchronizationTask)callback);
		}else{
			if(callback.getClass().getAnnotation(RegistersTransactionalCallback.class) != null){
				throw new RuntimeException("Classes annotated as @TransactionalCallback must implement SynchronizationTask.");
			}
		}
	}
	
	public void doAfterTransactionalExecution(Object callback){
		//do nothing here
		
	}
	
	public void doAfterThrowing(Object callback, Throwable t){
		if (SystemProperties.ENABLE_CC_LOGS ){
			s_log.info("zz PlatformAnnotationTransactionAspectDelegate.doAfterThrowing().");
		}
		// Rollback is left to the external manager when the transaction is externally managed;
		// otherwise the instance is rolled back here.
		PersistenceService ps = PersistenceService.getInstance();
		if(!ps.isExternallyManagedTransaction()) {
			if (SystemProperties.ENABLE_CC_LOGS ){
				s_log.info("zz PlatformAnnotationTransactionAspectDelegate.doAfterThrowing() not external tx,ps-"+ ps);
			}
			PersistenceService.rollbackInstance();	 
		}
		
	}

	public void doBeforeTransactionCreation(Object callback) {
		try{
			if (SystemProperties.ENABLE_CC_LOGS ){
			s_log.info("zz PlatformAnnotationTransactionAspectDelegate.doBeforeTransactionCreation() entry.");
			}
			PersistenceService ps = PersistenceService.getInstance();
			// Commits only when a service exists, its internal service is transactional, the
			// transaction is not externally managed, and the thread is not running a batch job;
			// batch work is left open so it continues in one transaction.
			if( ps != null && ps.getInternalPersistenceService().isTransactional() 
					&& !ps.isExternallyManagedTransaction()
					&& !BatchUploadContext.isBatchJob()){
				if (SystemProperties.ENABLE_CC_LOGS ){
				s_log.info("zz PlatformAnnotationTransactionAspectDelegate.doBeforeTransactionCreation() comitting..ps-" + ps);
				}
				ps.commit();	
			}
		}catch(PersistenceException pe){
			// The checked PersistenceException is wrapped so the hook can keep its unchecked
			// signature.
			throw new RMRuntimeException(pe);
		}
	}

	public void doAfterTransactionCompletion(Object callback) {
		PersistenceService ps = PersistenceService.getInstance();
		// The work committed before the method's transaction was the persistence service's own; its
		// session opens it again, so that what the caller does next is committed or rolled back
		// with the caller's transaction as before.
		if (ps != null && !ps.isExternallyManagedTransaction()) {
			ps.getConnection();
		}
	}
}
