package com.ibm.emptoris.tx.synchronization;

import org.springframework.transaction.support.TransactionSynchronizationAdapter;

/**
 * Base of the synchronizations registered with a Spring transaction: subclasses override the
 * phases they take part in and, to run before or after others, getOrder().
 */
public abstract class AbstractTransactionSynchronization extends TransactionSynchronizationAdapter {
}
