/*
 * Adapts the sync framework's DsfTxSynchronization callbacks to Spring transaction synchronization
 * registered through PersistenceService. Before-commit, before-completion, after-commit and
 * after-completion events are forwarded one to one, while flush, suspend and resume are ignored. A
 * non-null name also binds the sync as a thread-bound Spring transaction resource, so
 * getSynchronization can find it during the transaction, and the binding is removed once the
 * transaction completes.
 */
package com.jalvolio.app.mdm.datasyncserver;

import com.melnenix.sync.server.cache.DsfTransactionSynchronizationRegistry;
import com.melnenix.sync.server.cache.DsfTxSynchronization;
import com.jalvolio.or.PersistenceService;

import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * {@link DsfTransactionSynchronizationRegistry} implementation backed by Spring transaction synchronization.
 */
public class PlatformTransactionSynchronizationRegistry implements DsfTransactionSynchronizationRegistry {

  public PlatformTransactionSynchronizationRegistry() {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void registerSynchronization(final DsfTxSynchronization sync) {
    // With no name nothing is bound, so getSynchronization cannot return this sync later.
    registerSynchronization(sync, null);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void registerSynchronization(final DsfTxSynchronization sync, final String name) {
    PersistenceService.registerTransactionSynchronization(new TransactionSynchronization() {

      @Override
      public void afterCommit() {
        sync.afterCommit();
      }

      @Override
      public void afterCompletion(final int status) {
        // The finally block removes the name binding even when afterComplete throws;
        // unbindResourceIfPossible does nothing if the key is already gone.
        try {
          sync.afterComplete();
        } finally {
          if (name != null) {
            TransactionSynchronizationManager.unbindResourceIfPossible(name);
          }
        }
      }

      @Override
      public void beforeCommit(final boolean readOnly) {
        sync.beforeCommit();
      }

      @Override
      public void beforeCompletion() {
        sync.beforeCompletion();
      }

      @Override
      public void flush() {

      }

      @Override
      public void resume() {

      }

      @Override
      public void suspend() {

      }

    });

    // Binding happens only after registration; Spring's bindResource throws IllegalStateException
    // if the name is already bound on this thread.
    if (name != null) {
      TransactionSynchronizationManager.bindResource(name, sync);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isTransactional() {
    // No PersistenceService instance counts as not transactional rather than failing.
    PersistenceService ps = PersistenceService.getInstance();
    return ps != null && ps.getInternalPersistenceService().isTransactional();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DsfTxSynchronization getSynchronization(final String name) {
    // Spring returns null when nothing is bound under the name on the current thread.
    return (DsfTxSynchronization) TransactionSynchronizationManager.getResource(name);
  }

}
