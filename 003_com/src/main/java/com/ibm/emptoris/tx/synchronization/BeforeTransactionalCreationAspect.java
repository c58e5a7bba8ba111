/*
 * Holds one shared delegate in a static volatile field and passes three kinds of advised call on
 * to it. With no delegate set, every advice does nothing and the advised method runs unchanged.
 * Because the field is static, setting the delegate through any instance affects all advice, and
 * the last set wins.
 */
package com.ibm.emptoris.tx.synchronization;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Runs before Spring's transaction advice: before a method annotated @BeforeTransactionalCreation
 * begins its transaction, the delegate commits the work left open on the thread; so it does before
 * a @Transactional method that may begin a transaction of its own is called in the persistence
 * service's own transaction (which the end of a screen's request rolls back), and when the method
 * is done the delegate begins that transaction again for the caller's further work; the object of a
 * method annotated @RegistersTransactionalCallback(beforeTransactionalCallback = true) is
 * registered here with the transaction of the caller, when there is one (and again with its own
 * transaction when the method runs). The delegate is set by the persistence
 * layer.
 */
@Aspect
public class BeforeTransactionalCreationAspect {

	/**
	 * The one instance aspectOf returns, matching the singleton form AspectJ expects, with
	 * hasAspect always true.
	 */
	private static final BeforeTransactionalCreationAspect INSTANCE = new BeforeTransactionalCreationAspect();

	/**
	 * Volatile so a delegate set on one thread is seen by advice running on others.
	 */
	private static volatile RegistersTransactionalCallbackDelegate s_delegate;

	public static BeforeTransactionalCreationAspect aspectOf() {
		return INSTANCE;
	}

	public static boolean hasAspect() {
		return true;
	}

	public void setBeforeTransactionalCreationDelegate(RegistersTransactionalCallbackDelegate delegate) {
		s_delegate = delegate;
	}

	public RegistersTransactionalCallbackDelegate getBeforeTransactionalCreationDelegate() {
		return s_delegate;
	}

	@Before("execution(@com.ibm.emptoris.tx.synchronization.BeforeTransactionalCreation * *(..)) && this(callback)")
	public void beforeTransactionalCreation(Object callback) {
		// Read once into a local so a concurrent set cannot change it between the null check and
		// the call.
		RegistersTransactionalCallbackDelegate delegate = s_delegate;
		if (delegate != null) {
			delegate.doBeforeTransactionCreation(callback);
		}
	}

	@Around("execution(* *(..)) && @annotation(transactional) && this(callback)")
	public Object aroundTransactional(ProceedingJoinPoint method, Transactional transactional, Object callback) throws Throwable {
		RegistersTransactionalCallbackDelegate delegate = s_delegate;
		boolean committed = false;
		// Skipped for MANDATORY, which needs the caller's transaction and would fail if it had
		// been committed, and when no actual transaction is active, as there is then nothing to
		// commit.
		if (delegate != null && transactional.propagation() != Propagation.MANDATORY
				&& TransactionSynchronizationManager.isActualTransactionActive()) {
			delegate.doBeforeTransactionCreation(callback);
			// True only if the delegate's call ended the active transaction; e.g. active before
			// and inactive after gives true, so the finally block calls
			// doAfterTransactionCompletion.
			committed = !TransactionSynchronizationManager.isActualTransactionActive();
		}
		try {
			return method.proceed();
		} finally {
			// Runs even when proceed throws, so the caller's transaction is begun again on both
			// paths, and only when the earlier step did end it.
			if (committed) {
				delegate.doAfterTransactionCompletion(callback);
			}
		}
	}

	@Before("execution(* *(..)) && @annotation(annotation) && this(callback)")
	public void beforeTransactionalCallback(RegistersTransactionalCallback annotation, Object callback) {
		RegistersTransactionalCallbackDelegate delegate = s_delegate;
		// Acts only when the annotation asks for it and synchronization is active on the thread,
		// since Spring refuses to register a synchronization otherwise.
		if (delegate != null && annotation.beforeTransactionalCallback()
				&& TransactionSynchronizationManager.isSynchronizationActive()) {
			delegate.doBeforeTransactionalOrRegistersTransactionalCallbackExecution(callback);
		}
	}
}
