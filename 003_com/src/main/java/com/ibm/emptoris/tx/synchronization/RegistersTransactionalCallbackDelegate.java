package com.ibm.emptoris.tx.synchronization;

/**
 * What the transaction aspects do at each point of an annotated method, given the object the
 * method runs on. The persistence layer supplies it.
 */
public interface RegistersTransactionalCallbackDelegate {

	/**
	 * Before the method runs: registers the object with the current transaction.
	 */
	public void doBeforeTransactionalOrRegistersTransactionalCallbackExecution(Object callback);

	/**
	 * After the method returned normally.
	 */
	public void doAfterTransactionalExecution(Object callback);

	/**
	 * After the method threw.
	 */
	public void doAfterThrowing(Object callback, Throwable t);

	/**
	 * Before the method's transaction is begun.
	 */
	public void doBeforeTransactionCreation(Object callback);

	/**
	 * After the method's own transaction has ended, when the work left open on the thread was
	 * committed before it: the caller's transaction is begun again.
	 */
	public void doAfterTransactionCompletion(Object callback);
}
