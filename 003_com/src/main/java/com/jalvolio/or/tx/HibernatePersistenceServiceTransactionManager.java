/*
 * Extends Spring's Hibernate transaction manager so that each transaction carries a set of flags
 * and callback objects, bound as thread resources in TransactionSynchronizationManager under fixed
 * string keys. doBegin binds the Spring-managed and prevent-rollback flags. prepareSynchronization
 * registers and binds the task and security callbacks and the status. prepareForCommit then adds a
 * commit-phase listener and a late-bound handler. doSuspend moves every key into a holder and
 * doResume binds them again, so an inner transaction starts with none of the outer one's values;
 * doCleanupAfterCompletion unbinds them all. In batch mode the Hibernate session's action queue is
 * swapped for an insert-optimizing one before commit.
 */
package com.jalvolio.or.tx;

import com.ibm.emptoris.tx.synchronization.BeforeTransactionalCreationAspect;
import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallbackAspect;
import com.ibm.emptoris.tx.synchronization.SynchronizationTaskCallback;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.hibernate.InsertOptimizedActionQueue;
import com.jalvolio.or.hibernate.PersistenceServiceSession;
import com.jalvolio.or.tx.synchronization.PlatformAnnotationTransactionAspectDelegate;
import com.jalvolio.security.GroupSecurityTransactionalCallback;

import java.lang.reflect.Field;
import java.sql.Connection;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.engine.ActionQueue;
import org.hibernate.impl.SessionImpl;
import org.springframework.jdbc.datasource.ConnectionHolder;
import org.springframework.jdbc.datasource.JdbcTransactionObjectSupport;
import org.springframework.orm.hibernate3.HibernateTransactionManager;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.DefaultTransactionStatus;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * The public methods from PersistenceServiceTransactionManager read or change the values bound for
 * the thread's current transaction, so they only work between doBegin/prepareSynchronization and
 * doCleanupAfterCompletion on the same thread.
 */
public class HibernatePersistenceServiceTransactionManager extends HibernateTransactionManager implements PersistenceServiceTransactionManager {
    
	private static final long serialVersionUID = 1L;

	/**
	 * Resources in TransactionSynchronizationManager are held per thread and keyed by object, so
	 * these plain string keys are shared by every instance of this manager on a thread. Only one
	 * transaction's values can be bound under them at a time, which is why doSuspend and doResume
	 * move them aside and back.
	 */
	private static final String IS_SPRING_MANAGED = "IS_SPRING_MANAGED";

    private static final String CALLBACK_SYNCHRONIZATION = "CALLBACK_SYNCHRONIZATION";
    
    private static final String SECURITY_SYNCHRONIZATION = "SECURITY_SYNCHRONIZATION";

    /**
     * Holds the DefaultTransactionStatus of the current synchronization; setRollbackOnly reads it
     * instead of taking a status argument.
     */
    private static final String TX_STATUS = "TX_STATUS";
    
    private static final String TX_PHASE_LISTENER = "TX_PHASE_LISTENER";
    
    /**
     * Key for the handler that receives synchronizations registered while beforeCommit callbacks
     * are already running.
     */
    private static final String LATE_BOUND_SYNC_HANDLER = "LATE_BOUND_SYNC_HANDLER";
    
    /**
     * Bound only by setRollbackOnly, and only when absent, so the first Throwable recorded on the
     * thread is the one kept.
     */
    private static final String REASON_FOR_ROLLBACK = "REASON_FOR_ROLLBACK";
    
    /**
     * Reset to FALSE by every doBegin, set to TRUE by preventRollback and read by
     * doSetRollbackOnly.
     */
    private static final String IS_PREVENT_ROLLBACK = "IS_PREVENT_ROLLBACK";

    private static final Logger s_log = Logger.getLogger(HibernatePersistenceServiceTransactionManager.class);
    
    static {
        // Runs once, when the class loads. It wires one shared delegate into the singleton
        // instances of both aspects, so their advice runs through this delegate from then on, even
        // before any manager instance exists.
        PlatformAnnotationTransactionAspectDelegate delegate = new PlatformAnnotationTransactionAspectDelegate();
        RegistersTransactionalCallbackAspect.aspectOf().setRegistersTransactionalCallbackDelegate(delegate);
        BeforeTransactionalCreationAspect.aspectOf().setBeforeTransactionalCreationDelegate(delegate);
    }

    /**
     * setRollbackOnCommitFailure(true) makes Spring roll back when doCommit throws.
     * setEarlyFlushBeforeCommit(false) leaves the Hibernate flush to the commit step itself rather
     * than to prepareForCommit.
     */
    public HibernatePersistenceServiceTransactionManager(SessionFactory sf) {
        super(sf);
        setRollbackOnCommitFailure(true);
        setEarlyFlushBeforeCommit(false);
    }

    @Override
    protected void doCommit(DefaultTransactionStatus status) {
        try {
            if(SystemProperties.ENABLE_CC_LOGS)
        		s_log.info("zz HibernatePersistenceServiceTransactionManager.doCommit() entry-" + status);
        	// prepareForCommit has already run optimizeInserts; calling it again is a no-op once
        	// the queue is wrapped, and it covers commits that reach doCommit with batch mode
        	// switched on later.
        	optimizeInserts();
            if(SystemProperties.ENABLE_CC_LOGS)
        		s_log.info("zz HibernatePersistenceServiceTransactionManager.doCommit()-TransactionSynchronizationManager.getResourceMap()1-" + TransactionSynchronizationManager.getResourceMap());
        	super.doCommit(status);
        	if(SystemProperties.ENABLE_CC_LOGS)
        		s_log.info("zz HibernatePersistenceServiceTransactionManager.doCommit()-TransactionSynchronizationManager.getResourceMap()2-" + TransactionSynchronizationManager.getResourceMap());
        } finally {
            // Runs in finally so that deferred commit mode is switched off even when the Hibernate
            // commit throws.
            doCleanup();
        }
    }
    
    @Override
    protected void doRollback(DefaultTransactionStatus status) {
        try {
            if(SystemProperties.ENABLE_CC_LOGS){
	        	s_log.info("zz HibernatePersistenceServiceTransactionManager.doRollback() entry-" + status);
        		s_log.info("zz HibernatePersistenceServiceTransactionManager.doRollback()-TransactionSynchronizationManager.getResourceMap()1-" + TransactionSynchronizationManager.getResourceMap());
        	}
        	// The cache is cleared and deferred commit mode switched off before the Hibernate
        	// rollback, so both happen even if super.doRollback throws.
        	PersistenceService.clearThreadLocalCache();
            PersistenceService.disableDeferredCommitMode();
            
            super.doRollback(status);
            if(SystemProperties.ENABLE_CC_LOGS)
        		s_log.info("zz HibernatePersistenceServiceTransactionManager.doRollback()-TransactionSynchronizationManager.getResourceMap()2-" + TransactionSynchronizationManager.getResourceMap());
        } finally {
            // IS_SPRING_MANAGED is still bound here, because Spring calls doCleanupAfterCompletion
            // only after doRollback and the afterCompletion callbacks have run, so doCleanup can
            // still tell which kind of transaction this was.
            doCleanup();
            if(SystemProperties.ENABLE_CC_LOGS){
	        	s_log.info("zz HibernatePersistenceServiceTransactionManager.doRollback() - doCleanUp done.");
        		s_log.info("zz HibernatePersistenceServiceTransactionManager.doRollback()-TransactionSynchronizationManager.getResourceMap()2-" + TransactionSynchronizationManager.getResourceMap());
        	}
        }
    }
    
    
    /**
     * Initializes the PersistenceService if none is set yet and binds the per-transaction flags
     * before the transaction is started.
     */
    @Override
    protected void doBegin(Object transaction, TransactionDefinition definition) {
        // Installs a PersistenceService the first time any transaction begins; later begins reuse
        // the instance already set.
        if(PersistenceService.getInstance() == null)
        {    
            PersistenceService.setInstance(new PersistenceService());
        }
    	
        // A definition of type PlatformTransactionDefinition marks a transaction begun through the
        // platform's own API; every other definition counts as Spring-managed.
        boolean isSpringManagedTransaction = !(definition instanceof PlatformTransactionDefinition);
        // Spring's bindResource throws IllegalStateException when the key is already bound, so
        // each bind in this class is preceded by unbindResourceIfPossible, which does nothing for
        // an absent key.
        TransactionSynchronizationManager.unbindResourceIfPossible(IS_SPRING_MANAGED);
        TransactionSynchronizationManager.bindResource(IS_SPRING_MANAGED, Boolean.valueOf(isSpringManagedTransaction));
        
        if(isSpringManagedTransaction) {
            // Deferred commit mode is switched on only here, and only for Spring-managed
            // transactions; doRollback and doCleanup switch it off again.
            PersistenceService.enableDeferredCommitMode();
        }
        // Resetting to FALSE stops a preventRollback call from an earlier transaction on this
        // thread from carrying over, and ensures doSetRollbackOnly always finds a value to unbox.
        TransactionSynchronizationManager.unbindResourceIfPossible(IS_PREVENT_ROLLBACK);
        TransactionSynchronizationManager.bindResource(IS_PREVENT_ROLLBACK, Boolean.FALSE);
        // Both flags are bound before the Hibernate session and connection are set up by the
        // superclass.
        super.doBegin(transaction, definition);
    }
    
    /**
     * Invoked just before the commit; registers the commit phase listener and the
     * late bound synchronization handler if they are not bound yet.
     */
    @Override
    protected void prepareForCommit(DefaultTransactionStatus status) {
		if(SystemProperties.ENABLE_CC_LOGS)
    		s_log.info("zz HibernatePersistenceServiceTransactionManager.prepareForCommit() entry-" + status);
        // The action queue is swapped before super.prepareForCommit, so anything the superclass
        // does at this point already works against the optimized queue.
        optimizeInserts();
        super.prepareForCommit(status);
        // registerSynchronization throws unless synchronization is active, so both registrations
        // are skipped for transactions that run without it.
        if (TransactionSynchronizationManager.isSynchronizationActive()) {
            // The getResource check registers each object only once per synchronization.
            // prepareSynchronization unbinds both keys when a new synchronization starts, so each
            // synchronization gets its own fresh listener and handler. Spring calls
            // prepareForCommit before triggering beforeCommit, so both are in place for that
            // phase.
            if (TransactionSynchronizationManager.getResource(TX_PHASE_LISTENER) == null) {
                TransactionSynchronization listener = new TransactionCommitPhaseListener();
                TransactionSynchronizationManager.registerSynchronization(listener);
                TransactionSynchronizationManager.bindResource(TX_PHASE_LISTENER, listener);
            }
            
            if (TransactionSynchronizationManager.getResource(LATE_BOUND_SYNC_HANDLER) == null) {
                TransactionSynchronization handler = new LateBoundTransactionSynchronizationHandler();
                TransactionSynchronizationManager.registerSynchronization(handler);
                TransactionSynchronizationManager.bindResource(LATE_BOUND_SYNC_HANDLER, handler);
            }
        }
    }
    	    
    @Override
    protected void prepareSynchronization(DefaultTransactionStatus status,
            TransactionDefinition definition) {    	
    	if(SystemProperties.ENABLE_CC_LOGS)
    		s_log.info("zz HibernatePersistenceServiceTransactionManager.prepareSynchronization() entry-" + status +
    				":"+  (definition == null ? "null" : definition));

        // The superclass must run first: it sets up synchronization for a new status, and the
        // registerSynchronization calls below throw without it.
        super.prepareSynchronization(status, definition);
        
        //bind the transaction callbacks every time a new synchronization is started
        if(true == status.isNewSynchronization()){
	        // Registered so that it receives the transaction's callbacks, and bound so that
	        // getSynchronizationTaskCallback can hand the same instance to callers.
	        SynchronizationTaskCallback callbackSynchronization = new PlatformSynchronizationTaskCallback();
	        TransactionSynchronizationManager.registerSynchronization(callbackSynchronization);
	        TransactionSynchronizationManager.unbindResourceIfPossible(CALLBACK_SYNCHRONIZATION);
	        TransactionSynchronizationManager.bindResource(CALLBACK_SYNCHRONIZATION, callbackSynchronization);
            
	        // One security callback object supplies two separate synchronizations, one for before
	        // commit and one for after commit. Both are registered, and the owning object is bound
	        // so getSecurityTransactionalCallback can return it.
	        GroupSecurityTransactionalCallback securityCallbackSynchronization = new GroupSecurityTransactionalCallback();
	        TransactionSynchronizationManager.registerSynchronization(securityCallbackSynchronization.getBeforeCommitCallback());
	        TransactionSynchronizationManager.registerSynchronization(securityCallbackSynchronization.getAfterCommitCallback());
            TransactionSynchronizationManager.unbindResourceIfPossible(SECURITY_SYNCHRONIZATION);
	        TransactionSynchronizationManager.bindResource(SECURITY_SYNCHRONIZATION, securityCallbackSynchronization);
	        
	        TransactionSynchronizationManager.unbindResourceIfPossible(TX_STATUS);
	        // setRollbackOnly depends on this binding; it is replaced whenever a new
	        // synchronization begins.
	        TransactionSynchronizationManager.bindResource(TX_STATUS, status);
            
            // Clearing these keys makes prepareForCommit register a new listener and handler with
            // this synchronization, rather than finding ones left bound from an earlier one.
            TransactionSynchronizationManager.unbindResourceIfPossible(TX_PHASE_LISTENER);
            TransactionSynchronizationManager.unbindResourceIfPossible(LATE_BOUND_SYNC_HANDLER);
        }
    }

    @Override
    protected Object doSuspend(Object transaction)
    {
    	if(SystemProperties.ENABLE_CC_LOGS)
    		s_log.info("zz HibernatePersistenceServiceTransactionManager.doSuspend() entry -" + transaction);
    	
        //Log the state of the JDBC connection held by the transaction being suspended
    	if(transaction != null && transaction instanceof JdbcTransactionObjectSupport)
		{
			// Connection getters can throw SQLException; the catch makes sure that logging can
			// never abort the suspend.
			try {
				JdbcTransactionObjectSupport t = (JdbcTransactionObjectSupport)transaction;
				if(t.hasConnectionHolder())
				{
					ConnectionHolder ch = t.getConnectionHolder();
					if(null != ch)
					{
						Connection c = ch.getConnection();
						if(SystemProperties.ENABLE_CC_LOGS){
							s_log.info("zz HibernatePersistenceServiceTransactionManager.doSuspend() isSynchronizedWithTransaction -" + ch.isSynchronizedWithTransaction());
							s_log.info("zz HibernatePersistenceServiceTransactionManager.doSuspend() isVoid -" + ch.isVoid());
						}
						if(null != c && SystemProperties.ENABLE_CC_LOGS)
						{
							s_log.info("zz HibernatePersistenceServiceTransactionManager.doSuspend() con object -" + c);
							s_log.info("zz HibernatePersistenceServiceTransactionManager.doSuspend() isClosed() -" + c.isClosed());
							s_log.info("zz HibernatePersistenceServiceTransactionManager.doSuspend() isReadOnly() -" + c.isReadOnly());
							s_log.info("zz HibernatePersistenceServiceTransactionManager.doSuspend() getTransactionIsolation() -" + c.getTransactionIsolation());
						}
					}
				}
			} catch (Exception e) {
				if(SystemProperties.ENABLE_CC_LOGS)
					s_log.info("zz HibernatePersistenceServiceTransactionManager.doSuspend() connection obj -" + e);
			}
		}
    	if(SystemProperties.ENABLE_CC_LOGS)
    		s_log.info("zz HibernatePersistenceServiceTransactionManager.doSuspend()-TransactionSynchronizationManager.getResourceMap()1-" + TransactionSynchronizationManager.getResourceMap());
    	
    	// The superclass suspends the Hibernate session and connection holders and returns them as
    	// an opaque object, which doResume later passes back to it.
    	Object hibernateSuspendedResources = super.doSuspend(transaction);
    	
		if(SystemProperties.ENABLE_CC_LOGS)
    		s_log.info("zz HibernatePersistenceServiceTransactionManager.doSuspend() super suspend done.");
    	
        // unbindResourceIfPossible returns null for keys that are not bound, so any field of the
        // holder may be null, for example prevent-rollback before doBegin has run.
        DefaultTransactionStatus status = (DefaultTransactionStatus) TransactionSynchronizationManager.unbindResourceIfPossible(TX_STATUS);
        
        Boolean springManaged = (Boolean) TransactionSynchronizationManager.unbindResourceIfPossible(IS_SPRING_MANAGED);
        SynchronizationTaskCallback callbackSynchronization = (SynchronizationTaskCallback) TransactionSynchronizationManager.unbindResourceIfPossible(CALLBACK_SYNCHRONIZATION);
        GroupSecurityTransactionalCallback securitySynchronization = 
        	(GroupSecurityTransactionalCallback) TransactionSynchronizationManager.unbindResourceIfPossible(SECURITY_SYNCHRONIZATION);
        
        TransactionCommitPhaseListener commitPhaseListener =
            (TransactionCommitPhaseListener) TransactionSynchronizationManager.unbindResourceIfPossible(TX_PHASE_LISTENER);
        LateBoundTransactionSynchronizationHandler lateBoundHandler =
            (LateBoundTransactionSynchronizationHandler) TransactionSynchronizationManager.unbindResourceIfPossible(LATE_BOUND_SYNC_HANDLER);
        Boolean isPreventRollback = (Boolean) TransactionSynchronizationManager.unbindResourceIfPossible(IS_PREVENT_ROLLBACK);
        
        // The constructor takes status before springManaged, which differs from the order in which
        // the fields are declared; match arguments by type and name.
        SuspendedResourceHolder resourceHolder = new SuspendedResourceHolder(hibernateSuspendedResources,
				                                                             status,
				                                                             springManaged,
				                                                             callbackSynchronization,
				                                                             securitySynchronization,
                                                                             commitPhaseListener,
                                                                             lateBoundHandler,
                                                                             isPreventRollback);
		if(SystemProperties.ENABLE_CC_LOGS)
    		s_log.info("zz HibernatePersistenceServiceTransactionManager.doSuspend()-TransactionSynchronizationManager.getResourceMap()2-" + TransactionSynchronizationManager.getResourceMap());
		
        // Spring keeps this holder and passes it back unchanged as suspendedResources in doResume.
        return resourceHolder;
    }
    
    
    @Override
    protected void doResume(Object transaction, Object suspendedResources) {
    	if(SystemProperties.ENABLE_CC_LOGS){
    		s_log.info("zz HibernatePersistenceServiceTransactionManager.doResume() entry-" + transaction +
    				":"+  suspendedResources);
    		s_log.info("zz HibernatePersistenceServiceTransactionManager.doResume()-TransactionSynchronizationManager.getResourceMap()1-" + TransactionSynchronizationManager.getResourceMap());
    	}
    	
    	// The cast depends on suspendedResources having been produced by doSuspend of this class.
    	SuspendedResourceHolder resourceHolder = (SuspendedResourceHolder) suspendedResources;
        // The Hibernate resources are restored first, then the custom keys.
        super.doResume(transaction, resourceHolder.hibernateSuspendedResources);
        
		if(SystemProperties.ENABLE_CC_LOGS)
	        s_log.info("zz HibernatePersistenceServiceTransactionManager.doResume() super.doResume() done."+
	                transaction + ":"+  suspendedResources);

    	// Null fields are skipped, so a key that was unbound at suspend stays unbound. These binds
    	// have no unbind before them, and bindResource throws if the key is present, so the inner
    	// transaction must have released every key by the time it is resumed.
    	if (resourceHolder.status != null)
        {
            TransactionSynchronizationManager.bindResource(TX_STATUS, resourceHolder.status);
            
        }    	
        if (resourceHolder.springManaged != null)
        {
            TransactionSynchronizationManager.bindResource(IS_SPRING_MANAGED, resourceHolder.springManaged);
            
        }        
        if (resourceHolder.callbackSynchronization != null) 
        {
            TransactionSynchronizationManager.bindResource(CALLBACK_SYNCHRONIZATION, resourceHolder.callbackSynchronization);
        }  
        if (resourceHolder.securitySynchronization != null)
        {
            TransactionSynchronizationManager.bindResource(SECURITY_SYNCHRONIZATION, resourceHolder.securitySynchronization);
        }
        if (resourceHolder.commitPhaseListener != null)
        {
            TransactionSynchronizationManager.bindResource(TX_PHASE_LISTENER , resourceHolder.commitPhaseListener);
        }
        if (resourceHolder.lateBoundHandler != null)
        {
            TransactionSynchronizationManager.bindResource(LATE_BOUND_SYNC_HANDLER , resourceHolder.lateBoundHandler);
        }
        if (resourceHolder.isPreventRollback != null)
        {
            TransactionSynchronizationManager.bindResource(IS_PREVENT_ROLLBACK , resourceHolder.isPreventRollback);
        }
        if(SystemProperties.ENABLE_CC_LOGS)
        	s_log.info("zz HibernatePersistenceServiceTransactionManager.doResume()-TransactionSynchronizationManager.getResourceMap()2-" + TransactionSynchronizationManager.getResourceMap());
    }
    
    /**
     * Unbinds all resources bound for the completed transaction.
     */
    @Override
    protected void doCleanupAfterCompletion(Object transaction)
    {
    	if(SystemProperties.ENABLE_CC_LOGS){
    		s_log.info("zz HibernatePersistenceServiceTransactionManager.doCleanupAfterCompletion() entry -" + 
						    		transaction);
    		s_log.info("zz HibernatePersistenceServiceTransactionManager.doCleanupAfterCompletion()-TransactionSynchronizationManager.getResourceMap()1-" + TransactionSynchronizationManager.getResourceMap());
    	}	
    	// All eight custom keys are unbound so none survive into the next transaction on this
    	// thread; unbindResourceIfPossible tolerates keys that were never bound.
    	super.doCleanupAfterCompletion(transaction);
        // Runs after the superclass has released the Hibernate session and connection, so these
        // keys live exactly as long as the transaction's own resources.
        TransactionSynchronizationManager.unbindResourceIfPossible(TX_STATUS);
        TransactionSynchronizationManager.unbindResourceIfPossible(IS_SPRING_MANAGED);
        TransactionSynchronizationManager.unbindResourceIfPossible(CALLBACK_SYNCHRONIZATION);
        TransactionSynchronizationManager.unbindResourceIfPossible(SECURITY_SYNCHRONIZATION);
        TransactionSynchronizationManager.unbindResourceIfPossible(TX_PHASE_LISTENER);
        TransactionSynchronizationManager.unbindResourceIfPossible(LATE_BOUND_SYNC_HANDLER);
        TransactionSynchronizationManager.unbindResourceIfPossible(IS_PREVENT_ROLLBACK);
        // The key held in TransactionCommitPhaseListener.phaseKey is cleared as well, so the phase
        // reported to registerTransactionSynchronization starts clean for the next transaction.
        TransactionSynchronizationManager.unbindResourceIfPossible(TransactionCommitPhaseListener.phaseKey);

    	if(SystemProperties.ENABLE_CC_LOGS){
    		s_log.info("zz HibernatePersistenceServiceTransactionManager.doCleanupAfterCompletion() exited-" + 
	    		transaction);
    		s_log.info("zz HibernatePersistenceServiceTransactionManager.doCleanupAfterCompletion()-TransactionSynchronizationManager.getResourceMap()2-" + TransactionSynchronizationManager.getResourceMap());
    	}
    }
       
    @Override
    public SynchronizationTaskCallback getSynchronizationTaskCallback() {
        if(SystemProperties.ENABLE_CC_LOGS)
    		s_log.info("zz HibernatePersistenceServiceTransactionManager.getSynchronizationTaskCallback() entry.");
    	// Throws instead of returning null when no synchronization is bound, for example outside a
    	// transaction or while one is suspended.
    	SynchronizationTaskCallback callbackSynchronization = (SynchronizationTaskCallback) getTransactionallyBoundResource(CALLBACK_SYNCHRONIZATION);
        if (callbackSynchronization == null) {
            throw new IllegalStateException("No " + SynchronizationTaskCallback.class.getSimpleName() + " is currently bound!");
        }
        if(SystemProperties.ENABLE_CC_LOGS)
    		s_log.info("zz HibernatePersistenceServiceTransactionManager.getSynchronizationTaskCallback() callbackSynchronization.");
        return callbackSynchronization;
    }

    @Override
    public void setRollbackOnly() {
    	// Reads the status bound by prepareSynchronization for the current synchronization.
    	DefaultTransactionStatus status = (DefaultTransactionStatus) getTransactionallyBoundResource(TX_STATUS);
        if(SystemProperties.ENABLE_CC_LOGS)
    		s_log.info("zz HibernatePersistenceServiceTransactionManager.setRollbackOnly().status-" + status);
    	// This marks the status itself as local rollback-only and does not go through
    	// doSetRollbackOnly, so the prevent-rollback flag has no effect on this path.
    	status.setRollbackOnly();
        // A reason is recorded only if none is bound, so repeated calls keep the first Throwable
        // and bindResource never sees a duplicate key.
        if (!TransactionSynchronizationManager.hasResource(REASON_FOR_ROLLBACK)) {
            Throwable reasonForRollback = new Throwable("Explicit request for transaction rollback.");
            TransactionSynchronizationManager.bindResource(REASON_FOR_ROLLBACK, reasonForRollback);
        }
    }
    
    // Only marks the transaction rollback-only unless preventRollback() has been requested.
    @Override
    protected void doSetRollbackOnly(DefaultTransactionStatus status) {
        if(SystemProperties.ENABLE_CC_LOGS)
    		s_log.info("zz HibernatePersistenceServiceTransactionManager.doSetRollbackOnly() entry -" +
            status);
        // Spring calls doSetRollbackOnly when a participating inner scope fails and has to mark
        // the outer transaction. With the flag TRUE this marking is skipped, so the outer
        // transaction can still commit.
        Boolean isPreventRollback = (Boolean) TransactionSynchronizationManager.getResource(IS_PREVENT_ROLLBACK);
        if (!isPreventRollback) {
            super.doSetRollbackOnly(status);
        }
    }
    
    @Override
    public void preventRollback() {
        if(SystemProperties.ENABLE_CC_LOGS)
    		s_log.info("zz HibernatePersistenceServiceTransactionManager.preventRollback() entry.");
        // Unbinds first because bindResource rejects a key that is already bound. The TRUE value
        // lasts until the next doBegin resets it or until cleanup unbinds it.
        TransactionSynchronizationManager.unbindResourceIfPossible(IS_PREVENT_ROLLBACK);
        TransactionSynchronizationManager.bindResource(IS_PREVENT_ROLLBACK, Boolean.TRUE);
    }    

    @Override
    public GroupSecurityTransactionalCallback getSecurityTransactionalCallback() {
        if(SystemProperties.ENABLE_CC_LOGS)
    		s_log.info("zz HibernatePersistenceServiceTransactionManager.getSecurityTransactionalCallback() entry.");
        // Unlike getSynchronizationTaskCallback, this returns null when nothing is bound.
        GroupSecurityTransactionalCallback securityCallbackSynchronization = 
        	(GroupSecurityTransactionalCallback) getTransactionallyBoundResource(SECURITY_SYNCHRONIZATION);
        return securityCallbackSynchronization;
    }
    
    
    public Boolean isSpringManagedTransaction() {
        Boolean isSpringManaged = (Boolean) getTransactionallyBoundResource(IS_SPRING_MANAGED);
        // Returns FALSE when the flag is unbound, for example while the transaction is suspended,
        // after cleanup, or on a thread with no transaction.
        return isSpringManaged != null ? isSpringManaged : Boolean.FALSE;
    }

    private Object getTransactionallyBoundResource(Object key) {
        
        // Checking hasResource first turns an absent key into a plain null result for all callers.
        if (TransactionSynchronizationManager.hasResource(key)) {
            return TransactionSynchronizationManager.getResource(key);
        }        
        return null;
    }
    
    private void doCleanup() {
        // Deferred commit mode is switched off only for Spring-managed transactions, mirroring
        // doBegin, which switched it on only for them.
        if (isSpringManagedTransaction()) {
			if(SystemProperties.ENABLE_CC_LOGS)
        		s_log.info("zz HibernatePersistenceServiceTransactionManager.doCleanup() effective only spring managed tr.");
        	PersistenceService.disableDeferredCommitMode();
        }
    }    
    
    
    
    private void optimizeInserts() {
    	if(SystemProperties.ENABLE_CC_LOGS)
    		s_log.info("zz HibernatePersistenceServiceTransactionManager.optimizeInserts() entry.");
    	// The swap happens only in batch mode; otherwise the session keeps its standard queue.
    	if (PersistenceService.isBatchMode()) {
            // Replace the session's action queue with an insert-optimizing one via reflection
            Session session = getSession();
            // A PersistenceServiceSession wraps the real session, so it is unwrapped to reach the
            // SessionImpl that holds the queue field.
            if (session instanceof PersistenceServiceSession) {
                session = ((PersistenceServiceSession) session).unwrap();
            }
            if (session instanceof SessionImpl) {
                SessionImpl s = (SessionImpl) session;
                try {
                    // getDeclaredField throws NoSuchFieldException rather than returning null. Any
                    // failure here falls into the catch, which logs a warning, and the commit
                    // continues with the original queue.
                    Field actionQueueField = s.getClass().getDeclaredField("actionQueue");
                    if (actionQueueField != null) {
                        actionQueueField.setAccessible(true);
                        ActionQueue actionQueue = (ActionQueue) actionQueueField.get(s);
                        // The instanceof check means repeated calls, from prepareForCommit and
                        // then doCommit, wrap the queue only once instead of nesting wrappers.
                        if (!(actionQueue instanceof InsertOptimizedActionQueue)) {
                            actionQueueField.set(s, new InsertOptimizedActionQueue(actionQueue));
                        }
                    }
                }
                catch (Exception e) {
                    // The exception is attached as a stack trace only when debug logging is
                    // enabled; otherwise only its message is logged.
                    s_log.warn(
                            "Unable to inject insert optimization code.  Caused by: " + e.getMessage(),
                            (s_log.isDebugEnabled() ? e : null)
                        );
                }
            }
        }
    }
    private Session getSession() {
        if(SystemProperties.ENABLE_CC_LOGS)
    		s_log.info("zz HibernatePersistenceServiceTransactionManager.getSession() entry.");
    	// Passing false asks for the session already bound to the thread and does not open a new
    	// one.
    	return SessionFactoryUtils.getSession(getSessionFactory(), false);
    }    
    
    public void registerTransactionSynchronization(TransactionSynchronization txSync) {
        if(SystemProperties.ENABLE_CC_LOGS)
    		s_log.info("zz HibernatePersistenceServiceTransactionManager.registerTransactionSynchronization() entry.");
        // The synchronization is always registered with Spring first, whatever the current phase.
        TransactionSynchronizationManager.registerSynchronization(txSync);
        // Only BEFORE_COMMIT needs extra work; in every other phase the plain registration above
        // is enough.
        switch (TransactionCommitPhaseListener.getCurrentPhase()) {
            case BEFORE_COMMIT:
                if (s_log.isDebugEnabled()) {
                    s_log.warn(
                            "Called registerTransactionSynchronization() during beforeCommit().  Forcing call to beforeCommit() of passed " + txSync.toString(),
                            new Throwable()
                       );
                }
                // As the warning text says, a synchronization added while beforeCommit is running
                // has its beforeCommit forced. It is handed to the handler that prepareForCommit
                // bound for this synchronization.
                LateBoundTransactionSynchronizationHandler handler =
                    (LateBoundTransactionSynchronizationHandler) TransactionSynchronizationManager.getResource(LATE_BOUND_SYNC_HANDLER);
                handler.addSynchronization(txSync);
        		if(SystemProperties.ENABLE_CC_LOGS)
            		s_log.info("zz HibernatePersistenceServiceTransactionManager.registerTransactionSynchronization() added sync-" + handler);
                break;
                
            default:
                break;
        }
    }
    
    /**
     * An immutable snapshot of one suspended transaction's Hibernate resources and custom keys,
     * created only by doSuspend and read only by doResume; any field may be null.
     */
    private static class SuspendedResourceHolder{
    	final Object hibernateSuspendedResources;
    	final Boolean springManaged;
    	final SynchronizationTaskCallback callbackSynchronization;
    	final GroupSecurityTransactionalCallback securitySynchronization;
    	final DefaultTransactionStatus status;
    	final TransactionCommitPhaseListener commitPhaseListener;
    	final LateBoundTransactionSynchronizationHandler lateBoundHandler;
    	final Boolean isPreventRollback;
    	
    	public SuspendedResourceHolder(Object hibernateSuspendedResources,
						    			DefaultTransactionStatus status,
						    			Boolean springManaged,
						    			SynchronizationTaskCallback callbackSynchronization,
						    			GroupSecurityTransactionalCallback securitySynchronization,
                                        TransactionCommitPhaseListener commitPhaseListener,
                                        LateBoundTransactionSynchronizationHandler lateBoundHandler,
                                        Boolean isPreventRollback){
    		this.hibernateSuspendedResources = hibernateSuspendedResources;
    		this.status = status;
    		this.springManaged = springManaged;
    		this.callbackSynchronization =  callbackSynchronization;
    		this.securitySynchronization = securitySynchronization;
            this.commitPhaseListener = commitPhaseListener;
            this.lateBoundHandler = lateBoundHandler;
            this.isPreventRollback = isPreventRollback;
    	}
    }   
}
