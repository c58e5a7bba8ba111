package com.jalvolio.or;

import com.ibm.emptoris.tx.synchronization.SynchronizationTask;
import com.jalvolio.i18n.Message;

import java.io.Serializable;
import java.sql.Connection;

import javax.transaction.Synchronization;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionSynchronization;

/**
 * Service interface for manipulating Persistent objects.
 * 
 */
public interface IPersistenceService
{
	/**
	 * Executes an object query and returns list of objects.
	 */
	public <E extends Persistent> ObjectList<E> getObjects(ObjectQuery<E> query)
	    throws PersistenceException;

	/**
	 * Executes an update query and returns integer > 0 if it was successful, 0
	 * otherwise. The supplied journal parameter will be cleaned of any html,
	 * then entered into the journal for all updated objects.
	 */
	public <E extends Persistent> int updateObjects(UpdateQuery<E> query, Message journal)
	    throws PersistenceException;

	/** Executes a delete query and returns an int result. */
	public <E extends Persistent> int deleteObjects(DeleteQuery<E> query)
	    throws PersistenceException;

	/**
	 * Executes an object query and returns a list of the results for the request
	 * attribute with only the selected attribute set.
	 */
	public AttributeList getAttributes(AttributeQuery query)
	    throws PersistenceException;

	/**
	 * Executes a group by query and returns a list of the results for the request
	 * attribute and grouped by attribute with the selected aggregate functions
	 * applied.
	 */
	public GroupByList getGroupByList(GroupByQuery query) throws PersistenceException;

	/**
	 * Equivalent to Session.saveOrUpdate(persistent) in Hibernate
	 */
	public void saveOrUpdate(Persistent persistent) throws PersistenceException;

	/**
	 * Equivalent to Session.delete(persistent) in Hibernate
	 */
	public void delete(Persistent persistent) throws PersistenceException;

	/** Equivalent to Session.flush() in Hibernate. */
	public void flush();

	/** Equivalent to Session.evict(persistent) in Hibernate. */
	public void evict(Persistent persistent);

	/** Evicts all objects from the session. */
	public void evictAll();

	/** Gets the SQL that an ObjectBasedQuery is translated to */
	public <E extends Persistent> String getSQL(ObjectBasedQuery<E> query);

	/** Returns the JDBC Connection associated with the session */
	public Connection getConnection();

	/** Equivalent to Session.refresh(persistent) in Hibernate. */
	public void refresh(Persistent persistent) throws PersistenceException;

	/** Commits the underlying transaction */
	public void commit() throws PersistenceException;

	/** Rollback the underlying transaction */
	public void rollback();

	/** Disconnect the underlying session */
	public void disconnect();

	/** Reconnects the underlying session */
	public void reconnect();

	/** Closes the session */
	public void close();

	/**
	 * If true then automatic flushes will be considered by the session for
	 * persistent objects managed. If false then there will be no changes made to
	 * the datastore until the next commit.
	 */
	public void setAutoFlush(boolean flush);

	/**
	 * Loads an instance of the given class with the given ID. Do not use this to load
	 * entries already managed by the session as this will fail
	 */
	public Object load(Class clazz, Serializable id) throws PersistenceException;

	/** Returns true if the session is connected */
	public boolean isConnected();

	/** Returns true if the entry is managed by this session */
	public boolean isAttached(Persistent persistent);

	/** Returns true if all operations on the session are automatically committed */
	public boolean isTransactional();

	/**
	 * Ensure that the instance provided is considered "managed" by the session.
	 * If the instance passed is already managed no action is performed.
	 * 
	 * @return the "managed" instance to be used
	 */
	public Persistent attach(Persistent persistent);

	/**
	 * Re-fetch the instance provided from the database. If the instance currently
	 * exists within the session it will be evicted and a new instance constructed
	 * from the database
	 */
	public Persistent refetch(Persistent persistent);
	
	/**
	 * Clears the thread local cache used within the spring transaction 
	 * manager. The caching effect of the spring transaction manager can be turned on or off
	 * within an application and defaults to vary upon the path the thread has been taken 
	 * from a not logged in user through to a logged in user.
	 */
	public void clearThreadLocalCache();
	
	/**
	 * Enables the thread local cache within the spring transaction manager. The
	 * caching effect of the spring transaction manager can be turned on or off
	 * within an application and defaults to vary upon the path the thread has
	 * been taken from a not logged in user through to a logged in user.
	 */
	public void enableThreadLocalCache();

	/**
	 * Get the spring transaction manager for use if needed
	 */
	public PlatformTransactionManager getTxManager();
	
	/**
	 * This is used so we can intercept after transaction complete and work with
	 * the newly committed data. Only applies if the transaction was actually
	 * committed.
	 */
	public void registerTransactionSynchronization(TransactionSynchronization txSync);
	
	/** 
	 * @param callback the task to run after the transaction commits
	 */
	public void registerCallbackSynchronizationTask(SynchronizationTask callback);
	
	/** 
	 * @param callback the task to cancel
	 */
	public void cancelCallbackSynchronizationTask(SynchronizationTask callback);

	/**
	 * Register a synchronization to be run after the current server transaction
	 * completes. The 'afterCompletion' method of the synchronization will be run
	 * regardless of whether the transaction commits or rolls back.<br>
	 * Note that the synchronization call is not registered under the following
	 * conditions:
	 * <ul>
	 * <li>there is no current server transaction, or
	 * <li>there is no persistence service session active to associate
	 * with the transaction
	 * </ul>
	 * @param sync the synchronization to register with the current server transaction
	 * @return true if the synchronization was registered and will be called
	 * after the server transaction boundary has been crossed; false if the sync
	 * was not registered or 'afterCompletion' method will never be called.
	 */
	public boolean registerSynchronization(Synchronization sync);
	
	/**
	 * Returns true if this service is invoked within a transaction started
	 * outside of this service (e.g., a server transaction, or a transaction
	 * started with the spring transaction manager). Allows code that would
	 * normally start and finish its own transaction to check whether any other
	 * part of the system has started a transaction. If this method returns true,
	 * the controlling transaction must be committed later (hence the name
	 * 'isExternal...'), and client code should not start their own.
	 */
	public boolean isExternallyManagedTransaction();
	
	/**
	 * This method has the same affect as calling {@link #rollback()}, however,
	 * this method MUST be called within the context of a transaction opened by
	 * the persistence service. Calling this method will ensure that no
	 * further commits can be made with the transaction; it must eventually
	 * signal that the transaction is complete by way of a call to {@link #rollback()}
	 * .<br>
	 * This method should only be used IF the underlying connection used to make
	 * the data transaction should pass a value indicating that a rollback must
	 * occur.
	 */
	public void setRollbackOnly();
}
