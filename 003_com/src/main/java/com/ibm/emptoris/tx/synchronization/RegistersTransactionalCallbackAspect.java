/*
 * Passes the object an annotated method runs on to a delegate that the persistence layer sets. The
 * before advices ask the delegate to register that object. The after advices report a normal
 * return or a throw, and only for @RegistersTransactionalCallback methods. The delegate sits in
 * one static field shared by all instances and threads, and every advice does nothing while it is
 * null. The declared precedence makes these before advices run after the transaction advice has
 * begun its transaction. It also makes these after advices run before the transaction advice
 * commits or rolls back.
 */
package com.ibm.emptoris.tx.synchronization;

import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.DeclarePrecedence;

/**
 * Registers the object of a method annotated @Transactional, @RegistersTransactionalCallback or
 * @AfterTransactionalCreation with the transaction the method runs in (the delegate takes it when
 * it is a SynchronizationTask, such as an action that runs its workflows after the commit) (registering it again is
 * harmless), and rolls it back when the method throws. It runs inside Spring's transaction advice, so a @Transactional method's
 * transaction is begun first; what it does is up to the delegate the persistence layer sets.
 */
@Aspect
@DeclarePrecedence("com.ibm.emptoris.tx.synchronization.BeforeTransactionalCreationAspect, "
		+ "org.springframework.transaction.aspectj.AnnotationTransactionAspect, "
		+ "com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallbackAspect")
public class RegistersTransactionalCallbackAspect {

	/**
	 * The one instance aspectOf returns. The delegate is static, so setting it through any
	 * instance reaches every advice.
	 */
	private static final RegistersTransactionalCallbackAspect INSTANCE = new RegistersTransactionalCallbackAspect();

	/**
	 * Volatile, so a delegate set on one thread is seen by advice on other threads.
	 */
	private static volatile RegistersTransactionalCallbackDelegate s_delegate;

	public static RegistersTransactionalCallbackAspect aspectOf() {
		return INSTANCE;
	}

	public static boolean hasAspect() {
		return true;
	}

	public void setRegistersTransactionalCallbackDelegate(RegistersTransactionalCallbackDelegate delegate) {
		s_delegate = delegate;
	}

	public RegistersTransactionalCallbackDelegate getRegistersTransactionalCallbackDelegate() {
		return s_delegate;
	}

	@Before("execution(* *(..)) && @annotation(annotation) && this(callback)")
	public void beforeRegistersTransactionalCallback(RegistersTransactionalCallback annotation, Object callback) {
		// Read once into a local, so the null check and the call always use the same delegate even
		// if the field changes in between.
		RegistersTransactionalCallbackDelegate delegate = s_delegate;
		if (delegate != null) {
			delegate.doBeforeTransactionalOrRegistersTransactionalCallbackExecution(callback);
		}
	}

	@Before("execution(@org.springframework.transaction.annotation.Transactional * *(..)) && this(callback)")
	public void beforeTransactional(Object callback) {
		RegistersTransactionalCallbackDelegate delegate = s_delegate;
		if (delegate != null) {
			delegate.doBeforeTransactionalOrRegistersTransactionalCallbackExecution(callback);
		}
	}

	@Before("execution(@com.ibm.emptoris.tx.synchronization.AfterTransactionalCreation * *(..)) && this(callback)")
	public void afterTransactionalCreation(Object callback) {
		RegistersTransactionalCallbackDelegate delegate = s_delegate;
		if (delegate != null) {
			delegate.doBeforeTransactionalOrRegistersTransactionalCallbackExecution(callback);
		}
	}

	@AfterReturning("execution(@com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallback * *(..)) && this(callback)")
	public void afterReturning(Object callback) {
		RegistersTransactionalCallbackDelegate delegate = s_delegate;
		if (delegate != null) {
			delegate.doAfterTransactionalExecution(callback);
		}
	}

	/**
	 * After this advice returns, AspectJ lets the original exception go on to the caller.
	 */
	@AfterThrowing(pointcut = "execution(@com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallback * *(..)) && this(callback)", throwing = "t")
	public void afterThrowing(Object callback, Throwable t) {
		RegistersTransactionalCallbackDelegate delegate = s_delegate;
		if (delegate != null) {
			delegate.doAfterThrowing(callback, t);
		}
	}
}
