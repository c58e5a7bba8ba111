package com.ibm.emptoris.tx.synchronization;

/**
 * An object that takes part in the phases of the transaction it is registered with. It
 * implements one or more of the phase interfaces (before commit, after commit, before
 * completion, after completion).
 */
public interface SynchronizationTask {
}
