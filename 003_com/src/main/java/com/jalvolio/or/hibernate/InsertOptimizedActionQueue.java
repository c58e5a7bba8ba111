/*
 * Wraps an existing Hibernate action queue so that flush-time sorting also reorders inserts when
 * Hibernate's own insert ordering is turned off. The overridden methods forward to the delegate
 * queue, which holds all queued actions. The inherited superclass state, built with a null
 * session, is left unused by these overrides. The constructor uses reflection once to read the
 * delegate's session and to open up its private insert-sorting method. sortActions() then calls
 * that method after the delegate's normal sort.
 */
package com.jalvolio.or.hibernate;

import com.jalvolio.log.Logger;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.action.BulkOperationCleanupAction;
import org.hibernate.action.CollectionRecreateAction;
import org.hibernate.action.CollectionRemoveAction;
import org.hibernate.action.CollectionUpdateAction;
import org.hibernate.action.EntityDeleteAction;
import org.hibernate.action.EntityIdentityInsertAction;
import org.hibernate.action.EntityInsertAction;
import org.hibernate.action.EntityUpdateAction;
import org.hibernate.action.Executable;
import org.hibernate.engine.ActionQueue;
import org.hibernate.engine.SessionImplementor;

public class InsertOptimizedActionQueue extends ActionQueue {
  private static final Logger s_log = Logger.getLogger(InsertOptimizedActionQueue.class.getName());
  
    /**
     * Holds every queued action; additions, execution and counts all go to it.
     */
    private ActionQueue delegate;
     /**
      * Session read from the delegate, used only to check the insert-ordering setting in
      * sortActions().
      */
     private SessionImplementor session;
     /**
      * Private sorting method of the delegate, made accessible once so each sortActions() call can
      * invoke it directly.
      */
     private Method sortInsertActionsMethod;
     
     /**
      * Any reflection failure aborts construction with the declared exception. The method lookup
      * uses getDeclaredMethod on the delegate's runtime class, so it must be declared on that
      * exact class, not inherited from a parent.
      */
     public InsertOptimizedActionQueue(ActionQueue delegate) throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException, NoSuchMethodException {
       // Builds the superclass with a null session; its own queues stay empty because every
       // addition goes to the delegate.
       this((SessionImplementor) null);
       this.delegate = delegate;
       // ActionQueue keeps its session in a private field, so it is read from the delegate, whose
       // session is real, rather than from this wrapper's superclass.
       Field sessionField = ActionQueue.class.getDeclaredField("session"); 
       sessionField.setAccessible(true); 
       session = (SessionImplementor) sessionField.get(delegate); 
       sortInsertActionsMethod = delegate.getClass().getDeclaredMethod("sortInsertActions");
       sortInsertActionsMethod.setAccessible(true);
     }
     
    private InsertOptimizedActionQueue(SessionImplementor session) {
         super(session);
      }
    
    
    /**
     * Equality and hashing follow the delegate, so the wrapper equals whatever the delegate
     * equals.
     */
    public boolean equals(Object o) { return delegate.equals(o); }
    public int hashCode() { return delegate.hashCode(); }

    public void clear() { delegate.clear(); }
    public void addAction(EntityInsertAction action) { delegate.addAction(action); }
    public void addAction(EntityDeleteAction action) { delegate.addAction(action); }
    public void addAction(EntityUpdateAction action) { delegate.addAction(action); }
    public void addAction(CollectionRecreateAction action) { delegate.addAction(action); }
    public void addAction(CollectionRemoveAction action) { delegate.addAction(action); }
    public void addAction(CollectionUpdateAction action) { delegate.addAction(action); }
    public void addAction(EntityIdentityInsertAction insert) { delegate.addAction(insert); }
    public void addAction(BulkOperationCleanupAction cleanupAction) { delegate.addAction(cleanupAction); }
    public void executeInserts() throws HibernateException { delegate.executeInserts(); }
    public void executeActions() throws HibernateException { delegate.executeActions(); }
    public void prepareActions() throws HibernateException { delegate.prepareActions(); }
    public void afterTransactionCompletion(boolean success) { delegate.afterTransactionCompletion(success); }
    public boolean areTablesToBeUpdated(Set tables) { return delegate.areTablesToBeUpdated(tables); }
    
    public boolean areInsertionsOrDeletionsQueued() { return delegate.areInsertionsOrDeletionsQueued(); }
    public void execute(Executable executable) { delegate.execute(executable); }
    public String toString() { return delegate.toString(); }
    public int numberOfCollectionRemovals() { return delegate.numberOfCollectionRemovals(); }
    public int numberOfCollectionUpdates() { return delegate.numberOfCollectionUpdates(); }
    public int numberOfCollectionCreations() { return delegate.numberOfCollectionCreations(); }
    public int numberOfDeletions() { return delegate.numberOfDeletions(); }
    public int numberOfUpdates() { return delegate.numberOfUpdates(); }
    public int numberOfInsertions() { return delegate.numberOfInsertions(); }
    public void sortCollectionActions() { delegate.sortCollectionActions(); }
    
    /**
     * The delegate's own sort runs first, so its ordering stays in place and the insert sort
     * reorders the inserts on top of it.
     */
    public void sortActions() {
      delegate.sortActions();
      // Sort the inserts ourselves when Hibernate's own insert ordering is disabled
      try {
        if (!session.getFactory().getSettings().isOrderInsertsEnabled()) {
          sortInsertActionsMethod.invoke(delegate);
        }
      } catch (Exception e) {
        s_log.warn("Unable to optimize inserts.  Caused by: " + e.getMessage(), 
            s_log.isDebugEnabled() ? e : null);
      }
    }
    
    public ArrayList cloneDeletions() { return delegate.cloneDeletions(); }
    public void clearFromFlushNeededCheck(int previousCollectionRemovalSize) { delegate.clearFromFlushNeededCheck(previousCollectionRemovalSize); }
    public boolean hasAfterTransactionActions() { return delegate.hasAfterTransactionActions(); }
    public boolean hasAnyQueuedActions() { return delegate.hasAnyQueuedActions(); }
    /**
     * Only the delegate's state is written; the wrapper and its reflective handles are not part of
     * the stream.
     */
    public void serialize(ObjectOutputStream oos) throws IOException { delegate.serialize(oos); }
}
