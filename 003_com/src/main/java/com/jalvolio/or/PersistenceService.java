/*
 * Keeps one persistence facade per thread in a ThreadLocal and forwards queries, saves, deletes,
 * commits and raw SQL to an internal service that it creates on first use and reconnects when it
 * is found disconnected. The static methods look up the current thread's instance and act on it,
 * so most of them need setInstance to have run on that thread first. Deferred-commit and batch
 * flags on that instance make commit() return without committing, and batchCommit then commits the
 * collected work. A failed commit calls resetInstance, which closes the form dialogs, closes the
 * thread's instance and reselects the current module so the UI is refreshed. Provider-wide helpers
 * switch on the configured persistence provider, and only the Hibernate branch does any work.
 */
package com.jalvolio.or;

import com.ibm.emptoris.tx.synchronization.SynchronizationTask;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.hibernate.HibernateConfiguration;
import com.jalvolio.or.hibernate.HibernatePersistenceService;
import com.jalvolio.or.tx.PersistenceServiceTransactionManager;
import com.jalvolio.security.GroupSecurityTransactionalCallback;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.app.ApplicationWithModules;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.util.Mode;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashSet;

import javax.transaction.Synchronization;

import org.hibernate.Hibernate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionSynchronization;

/**
 * This is the central playing point for all things persistence related.  The
 * implementation class delegates to the underlying persistence service that is
 * active (Hibernate).
 */
public class PersistenceService
{
    private static final Logger s_log = Logger.getLogger(PersistenceService.class.getName());
    /**
     * Holds at most one facade per thread; getInstance returns null until setInstance stores one,
     * and clearInstance puts null back.
     */
    private static ThreadLocal<PersistenceService> s_instances = new ThreadLocal<PersistenceService>();

    /**
     * Internal service, created lazily by getInternalPersistenceService and set back to null by
     * close(force); many methods treat null as having nothing to do.
     */
    private IPersistenceService _ps;
    /**
     * Objects registered through registerSavingObject, created on first registration; rollback,
     * close and the post-commit step drop the whole set by setting it to null.
     */
    private Collection<Persistent> _savingObjects;
    private boolean isBatch = false;
    private boolean isDeferredCommit = false;


    public PersistenceService()
    {
    }
    /**
     * Reads _ps directly instead of calling getInternalPersistenceService, so asking does not
     * create or reconnect a service; with no service yet the answer is false.
     */
    public boolean isExternallyManagedTransaction(){

    	if(_ps != null){
    		if(SystemProperties.ENABLE_CC_LOGS)
            s_log.info("zz PersistenceService.isExternallyManagedTransaction() _ps,isExternally..-"+_ps +":"+_ps.isExternallyManagedTransaction());

    		return _ps.isExternallyManagedTransaction();
    	}else {
    		return false;
		}
    }
    /**
     * Returns the PersistenceService instance associated with the current thread.
     */
    public static PersistenceService getInstance()
    {
        return s_instances.get();
    }

    /**
     * To enable deferred commit, this method should be invoked at the beginning
     * of a multiple object-saving transaction.
     */
    public static void enableDeferredCommitMode()
    {
    	if(SystemProperties.ENABLE_CC_LOGS)
        s_log.info("zz PersistenceService.enableDeferredCommitMode()");

        // Needs an instance set for the current thread; getInstance would otherwise return null
        // and this line throws NullPointerException.
        getInstance().isDeferredCommit = true;
    }

    /**
     * Enables batch mode (which also enables deferred commit mode).
     */
    public static void enableBatchMode()
    {
        // Batch mode always sets deferred commit as well, so commitInternal's guard also applies
        // to batch work.
        enableDeferredCommitMode();
        getInstance().isBatch = true;
    }

    /**
     * After each phase done, the isDeferredCommit mode should be set to false.
     * This also clears batch mode.
     */
    public static void disableDeferredCommitMode()
    {
    	if(SystemProperties.ENABLE_CC_LOGS)
        s_log.info("zz PersistenceService.disableDeferredCommitMode()");

        // Clearing deferred commit also clears batch, because batch mode relies on deferred
        // commit.
        getInstance().isDeferredCommit = false;
        getInstance().isBatch = false;
    }

    /**
     * Disables batch mode.
     */
    public static void disableBatchMode()
    {
        // Clears both flags through disableDeferredCommitMode, so afterwards neither mode is on.
        disableDeferredCommitMode();
        getInstance().isBatch = false;
    }

    /**
     * Like the other flag methods, this reads the current thread's instance and needs one to be
     * set.
     */
    public static boolean isDeferredCommitMode()
    {
        return getInstance().isDeferredCommit;
    }

    public static boolean isBatchMode()
    {
        return getInstance().isBatch;
    }

    /**
     * Commit the data at the end of batch. If the commit fails, the instance
     * is reset before the exception is rethrown.
     */
    public static void batchCommit() throws PersistenceException
    {
        // Passing the deferred flag lets the call get past commitInternal's early return. With
        // deferred on, commitInternal skips its own commit and the finally block below does the
        // real _ps.commit(); with deferred off, commitInternal commits and the finally block does
        // nothing.
        PersistenceService ps = getInstance();
        try {
            ps.commitInternal(ps.isDeferredCommit);
        } catch (PersistenceException pe) {
            // Resets before rethrowing so that the caller sees the original exception only after
            // the UI and the instance have been cleared.
            ps.resetInstance();
            throw pe;
        } finally {
            // The null check is needed because the failure path can close the instance, which sets
            // _ps to null before this block runs.
            if(ps.isDeferredCommit) {
                if(ps._ps != null) {
                    ps._ps.commit();
                }
            }
        }

    }

    /**
     * The success flag is not read; whatever the outcome, the registered saving objects are
     * dropped.
     */
    private void processPostCommitSavingObjects(boolean success) throws PersistenceException
    {
        if (_savingObjects != null) {
            _savingObjects = null;
        }
    }

    /**
     * Sets the specified ps as the PersistenceService instance that to use for
     * the current thread.
     */
    public static void setInstance(PersistenceService ps)
    {
        // Make sure the thread hasn't already been assigned a PersistenceService.
        PersistenceService existing = s_instances.get();
        // An existing instance is closed (not forced) and cleared before the new one is stored. A
        // non-forced close can return early while form dialogs are open, but the old instance is
        // replaced anyway.
        if (existing != null) {
            // Batch instances replacing batch instances skip the error log; in every case the
            // existing instance is still closed.
            if((existing.isBatch && ps.isBatch)) {
                // Nested batch instances are expected; the existing one is closed below.
            }
            else {
                // Log who already has a connection while another one is being set.
                s_log.error("A PersistenceService instance has already been set for this thread!  " + existing);
            }

            if(SystemProperties.ENABLE_CC_LOGS)
            s_log.info("zz PersistenceService.setInstance() ps,existing-" + ps +":"+existing);
            existing.close();
            if(SystemProperties.ENABLE_CC_LOGS)
            s_log.info("zz PersistenceService.setInstance() existing closed."  );
            clearInstance();
        }
        // From here on, every static method on this thread acts on ps.
        s_instances.set(ps);
    }

    /**
     * Removes the current PersistenceService instance from the thread.
     */
    public static void clearInstance()
    {
        s_instances.set(null);
    }
    /**
     * Does nothing when no instance is set or when the transaction is managed outside this
     * service. It leaves the ThreadLocal set, so the same instance builds a new internal service
     * on its next use.
     */
    public static void closeInstance(boolean force)
    {
        PersistenceService ps = getInstance();
        if(SystemProperties.ENABLE_CC_LOGS)
        s_log.info("zz PersistenceService.closeInstance()-"+force);

        if (ps != null && !ps.isExternallyManagedTransaction())
        {
        	if(SystemProperties.ENABLE_CC_LOGS)
        	s_log.info("zz PersistenceService.closeInstance() closing,ps-"+ps);
            ps.close(force);
        }
    }
    /**
     * Closes the underlying PersistenceService instance for the current thread.
     */
    public static void closeInstance()
    {
    	closeInstance(false);

    }

    /**
     * Only forwards when a service exists, so it never creates one just to mark it.
     */
    public void setRollbackOnly(){
        if (_ps != null) {
            _ps.setRollbackOnly();

        }
    }

    /**
     * Safe to call with no instance set; that case does nothing.
     */
    public static void rollbackInstance()
    {
        PersistenceService ps = getInstance();
        if (ps != null) {
            ps.rollback();
        }

    }

    /**
     * Drops the saving objects together with the rolled-back work, so a later commit does not see
     * them.
     */
    synchronized void rollback()
    {
    	if(SystemProperties.ENABLE_CC_LOGS)
        s_log.info("zz PersistenceService.rollback() entry."  );
        if (_ps != null) {
            if (s_log.isDebugEnabled()) {
                s_log.debug("rolling back");
            }
            _ps.rollback();
            _savingObjects = null;
            if (s_log.isDebugEnabled()) {
                s_log.debug("rolled back");
            }
        }
    }

    public static void disconnectInstance()
    {
        PersistenceService ps = getInstance();
        if (ps != null) {
        	if(SystemProperties.ENABLE_CC_LOGS)
            s_log.info("zz PersistenceService.disconnectInstance() disconnecting-"+ps );

            ps.disconnect();
        } else {
        	if(SystemProperties.ENABLE_CC_LOGS)
            s_log.info("zz PersistenceService.disconnectInstance() ps is null!" );
        }
    }
    /**
     * Rolls back before disconnecting so that uncommitted work is discarded. _ps is kept, so a
     * later getInternalPersistenceService call reconnects it through reconnectIfNecessary.
     */
    synchronized void disconnect()
    {
        if (_ps != null) {
        	if(SystemProperties.ENABLE_CC_LOGS)
            s_log.info("zz PersistenceService.disconnect() rollback and disconnet-"+_ps );
            _ps.rollback();
            _ps.disconnect();
        }
    }

    /**
     * Close the PersistenceService associated with this PersistenceService.
     */
    synchronized void close()
    {
    	this.close(false);
    }


    /**
     * Without force and with session failover disabled, any open form dialog vetoes the close and
     * the method returns with _ps and _savingObjects unchanged. Otherwise the service is closed
     * and nulled, so the next use creates a fresh one.
     */
    public synchronized void close(boolean force)
    {
    	if (SystemProperties.ENABLE_CC_LOGS)
            s_log.info("zz PersistenceService.close()-"+force);
        if (_ps != null) {
        	// If a close() is forced, or session failover is enabled, go ahead and close the connection.
            if (!force && !ApplicationProperties.SESSION_FAILOVER_ENABLED) {
            	// If any dialogs are currently open, don't close.
                Application app = Application.getInstance();
                // With no Application instance (for example outside the UI) there is nothing to
                // veto, so the close goes ahead.
                if (app != null && !app.getOpenFormDialogs().isEmpty()) {
                    s_log.debug("Ignoring request to close PeristenceService because there are open dialogs.");
                    return;
                }
            }
            if(SystemProperties.ENABLE_CC_LOGS)
            	s_log.info("zz PersistenceService.close() closing-" + _ps);
            s_log.debug("PersistenceService closed");
            _ps.close();
            _ps = null;
        }
        // Runs even when _ps was already null, so a close always discards registered saving
        // objects unless the dialog veto returned early.
        _savingObjects = null;
    }

    /**
     * Checks the thread's current instance rather than this object, and needs one to be set;
     * otherwise getInstance returns null and this throws.
     */
    private void reconnectIfNecessary() {
    	PersistenceService ps = getInstance();
    	 if (!(ps.isConnected())) {
         	ps.reconnect();
         }
    }
    synchronized void reconnect()
    {
        if (_ps != null) {
            _ps.reconnect();
        }
    }

    /**
     * Unlike the other query methods, this turns the checked PersistenceException into
     * RMRuntimeException, so callers need not declare it.
     */
    public synchronized <E extends Persistent> ObjectList<E> getObjects(ObjectQuery<E> query)
    {
        long t0 = System.currentTimeMillis();
        ObjectList<E> results = null;
        try {
            results = getInternalPersistenceService().getObjects(query);
        } catch (PersistenceException e) {
            throw new RMRuntimeException(e);
        }
        // objectQuery is true here, so the debug line names the plural of the queried definition
        // instead of "rows".
        debugStats(t0, query.getFrom(), results, true);
        return results;
    }

    /**
     * The cast is unchecked; a result that is not a T fails only when the caller uses it as one.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T load(Class<T> c, Serializable id) throws PersistenceException
    {
        return (T) getInternalPersistenceService().load(c, id);
    }

    public synchronized <E> AttributeList<E> getAttributes(AttributeQuery query) throws PersistenceException
    {
        long t0 = System.currentTimeMillis();
        AttributeList<E> results = getInternalPersistenceService().getAttributes(query);
        debugStats(t0, query.getFrom(), results, false);
        return results;
    }

    public synchronized GroupByList getGroupByList(GroupByQuery query) throws PersistenceException
    {
        long t0 = System.currentTimeMillis();
        GroupByList results = getInternalPersistenceService().getGroupByList(query);
        debugStats(t0, query.getFrom(), results, false);
        return results;
    }

    /**
     * The count is boxed so debugStats can log it. Because the Integer is not null, the line
     * reads, for example, "Retrieved 5 <plural> in 12ms".
     */
    public synchronized <E extends Persistent> int updateObjects(UpdateQuery<E> query, Message message)
        throws PersistenceException
    {
        long t0 = System.currentTimeMillis();
        int objectsUpdated = getInternalPersistenceService().updateObjects(query, message);
        debugStats(t0, query.getFrom(), Integer.valueOf(objectsUpdated), true);
        return objectsUpdated;
    }

    public synchronized <E extends Persistent> int deleteObjects(DeleteQuery<E> query) throws PersistenceException
    {
        long t0 = System.currentTimeMillis();
        int objectsDeleted = getInternalPersistenceService().deleteObjects(query);
        debugStats(t0, query.getFrom(), Integer.valueOf(objectsDeleted), true);
        return objectsDeleted;
    }

    /**
     * Builds a timing line only when debug logging is on. The row count comes from the runtime
     * type of results, and an unknown type throws RMRuntimeException, though only while debug is
     * enabled.
     */
    private <E extends Persistent> void debugStats(long t0, BusinessObjectDefinition<E> from, Object results, boolean objectQuery)
    {
        if (s_log.isDebugEnabled()) {
            long t1 = System.currentTimeMillis();
            int numResults = 0;
            if (results != null) {
                if (results instanceof PagedObjectList) {
                    PagedObjectList<E> pl = (PagedObjectList<E>) results;
                    numResults = pl.getObjects().size();
                } else if (results instanceof ObjectList) {
                    numResults = ((ObjectList<?>) results).size();
                } else if (results instanceof Integer) {
                    numResults = ((Integer) results).intValue();
                } else if (results instanceof PagedAttributeList) {
                    PagedAttributeList<E> pl = (PagedAttributeList<E>) results;
                    numResults = pl.getData().size();
                } else if (results instanceof PagedGroupByList) {
                    PagedGroupByList pl = (PagedGroupByList) results;
                    numResults = pl.getData().size();
                } else if (results instanceof AttributeList) {
                    numResults = ((AttributeList<?>) results).size();
                } else if (results instanceof GroupByList) {
                    numResults = ((GroupByList) results).size();
                } else {
                    throw new RMRuntimeException("Unexpected type of results: " + results.getClass().getName());
                }
            }
            // Elapsed time is converted to seconds for the rate: 250 results in 500 ms gives 0.5 s
            // and "500.0 rows/second". A zero elapsed time skips the rate, which would otherwise
            // divide by zero and give Infinity.
            float seconds = (t1 - t0) / 1000f;
            StringBuffer sb = new StringBuffer();
            String resultsPerSecond = "";
            if (seconds != 0) {
                resultsPerSecond = " (" + (numResults / seconds) + " rows/second)";
            }
            // The prefix depends only on whether results is null; counts passed in as Integer
            // still produce "Retrieved".
            if (results == null) {
                sb.append("Updated/Deleted ");
            } else {
                sb.append("Retrieved ");
            }
            sb.append(numResults);
            sb.append(" ");
            // The plural name is used only for object queries that have a definition; everything
            // else is reported as rows.
            if (objectQuery && from != null) {
                sb.append(from.getPlural());
            } else {
                sb.append("rows");
            }
            if (results instanceof PagedObjectList) {
                sb.append(" (paged)");
            }
            sb.append(" in ");
            sb.append(t1 - t0);
            sb.append("ms");
            sb.append(resultsPerSecond);
            if (s_log.isDebugEnabled()) {
                s_log.debug(sb);
            }
        }
    }

    /**
     * Goes through getInternalPersistenceService, so the first save on a thread creates the
     * service and a disconnected one is reconnected.
     */
    public synchronized void saveOrUpdate(Persistent o) throws PersistenceException
    {
        getInternalPersistenceService().saveOrUpdate(o);
    }

    public synchronized void delete(Persistent o) throws PersistenceException
    {
        getInternalPersistenceService().delete(o);
    }

    /**
     * Does nothing when no service exists yet, and it does not reconnect a disconnected one.
     */
    public synchronized void flush()
    {
        if (_ps != null) {
        	if(SystemProperties.ENABLE_CC_LOGS)
            s_log.info("zz PersistenceService.flush() ps-"+_ps );

            long t0 = System.currentTimeMillis();
            _ps.flush();
            long t1 = System.currentTimeMillis();
            if (s_log.isDebugEnabled()) {
                s_log.debug("flushed in " + (t1 - t0) + "ms");
            }
        }
    }

    /**
     * Unlike flush, this creates the internal service if needed before evicting.
     */
    public synchronized void evict(Persistent o)
    {
    	if(SystemProperties.ENABLE_CC_LOGS)
        s_log.info("zz PersistenceService.evict() o." );
        getInternalPersistenceService().evict(o);
    }

    public synchronized void evictAll()
    {
    	if(SystemProperties.ENABLE_CC_LOGS)
        s_log.info("zz PersistenceService.evictAll()." );
        getInternalPersistenceService().evictAll();
    }

    /**
     * Issue a commit to the persistent system. Does nothing while deferred
     * commit mode is enabled.
     */
    @Deprecated
    public synchronized void commit() throws PersistenceException
    {
        // Passes false, so while deferred commit is on this returns at once and the work waits for
        // batchCommit.
        commitInternal(false);
    }

    /**
     * The guard reads the thread instance's flag and the parameter says who is calling. Deferred
     * on and called from commit(): nothing happens. Deferred on and called from batchCommit(true):
     * the commit itself is skipped, because batchCommit commits afterwards. Deferred off: it
     * commits here.
     */
    private void commitInternal(boolean isDeferredCommit) throws PersistenceException
    {
        if (SystemProperties.ENABLE_CC_LOGS)
            s_log.info("zz PersistenceService.commitInternal().");
        // Returns before the post-commit step, so the saving objects survive until the deferred
        // commit.
        if (getInstance().isDeferredCommit && !isDeferredCommit) {
            // do nothing;
            return;
        }
        if (_ps != null) {
            boolean success = false;
            try {
                try{
                    // The actual commit runs only when the caller is not the deferred batch path.
                    if (!isDeferredCommit) {
                        long t0 = System.currentTimeMillis();
                    	if(SystemProperties.ENABLE_CC_LOGS)
                        s_log.info("zz PersistenceService.commitInternal(), comminting-" + _ps );
                        _ps.commit();
                        long t1 = System.currentTimeMillis();
                        if (s_log.isDebugEnabled()) {
                            s_log.debug("committed in " + (t1 - t0) + "ms");
                        }
                    }
                }catch (PersistenceException e){
                    s_log.error(e);
                    // On failure, resetInstance closes the dialogs and the instance and refreshes
                    // the module before the exception reaches the caller.
                    resetInstance();
                    throw e;
                }
                success = true;
            } finally{
                // Same as "not batch, or not called on the deferred path". In batch mode the
                // deferred call keeps the saving objects; a non-batch deferred call, or any
                // non-deferred commit, drops them. The finally also runs after a failed commit.
                if((!getInstance().isBatch ) || (getInstance().isBatch && !isDeferredCommit)) {
                    processPostCommitSavingObjects(success);
                }
            }
        }
    }

    /**
     * The three getSQL overloads only ask the internal service for the SQL text of a query;
     * nothing is executed.
     */
    public synchronized <E extends Persistent> String getSQL(ObjectQuery<E> query)
    {
        return getInternalPersistenceService().getSQL(query);
    }

    public synchronized String getSQL(AttributeQuery query)
    {
        return getInternalPersistenceService().getSQL(query);
    }

    public synchronized String getSQL(GroupByQuery query)
    {
        return getInternalPersistenceService().getSQL(query);
    }

    /**
     * The connection belongs to the internal service, so callers should not close it; executeQuery
     * and executeUpdate close only their own Statement.
     */
    public synchronized Connection getConnection()
    {
        return getInternalPersistenceService().getConnection();
    }

    /**
     * Runs the SQL text as given on the service's connection. SQLExceptions from creating or
     * running the statement become PersistenceException, and a failure to close the statement is
     * only logged so it does not hide the result or the first error.
     */
    public synchronized ResultSet executeQuery(String sql) throws PersistenceException
    {
        if (s_log.isDebugEnabled()) {
            s_log.debug("Executing SQL: " + sql);
        }
        Connection con = getConnection();
        Statement stmt = null;
        try {
            stmt = con.createStatement();
        } catch (SQLException e) {
            throw new PersistenceException(e);
        }
        try {
            long t0 = System.currentTimeMillis();
            ResultSet rs = new ResultSet(stmt.executeQuery(sql));
            long t1 = System.currentTimeMillis();
            if (s_log.isDebugEnabled()) {
                s_log.debug("Returned " + rs.getRowCount() + " rows in " + (t1 - t0) + "ms");
            }
            return rs;
        } catch (SQLException e) {
            throw new PersistenceException(e);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    s_log.error(e);
                }
            }
        }
    }

    /**
     * Returns the JDBC update count for the statement, for example the number of rows changed; the
     * same creation, wrapping and closing rules as executeQuery apply.
     */
    public synchronized int executeUpdate(String sql) throws PersistenceException
    {
        if (s_log.isDebugEnabled()) {
            s_log.debug("Executing SQL: " + sql);
        }
        Connection con = getConnection();
        Statement stmt = null;
        try {
            stmt = con.createStatement();
        } catch (SQLException e) {
            throw new PersistenceException(e);
        }
        try {
            long t0 = System.currentTimeMillis();
            int result = stmt.executeUpdate(sql);
            long t1 = System.currentTimeMillis();
            if (s_log.isDebugEnabled()) {
                s_log.debug("Execute query in" + (t1 - t0) + "ms");
            }
            return result;
        } catch (SQLException e) {
            throw new PersistenceException(e);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    s_log.error(e);
                }
            }
        }
    }

    public synchronized void refresh(Persistent obj) throws PersistenceException
    {
        getInternalPersistenceService().refresh(obj);
    }

    /**
     * Not synchronized, unlike the other delegating methods, and it creates the internal service
     * if needed.
     */
    public void setAutoFlush(boolean autoFlush)
    {
        getInternalPersistenceService().setAutoFlush(autoFlush);
    }

    /**
     * The HashSet is created on first use; duplicates are decided by the objects' equals and
     * hashCode, so adding the same object twice keeps one entry.
     */
    public void registerSavingObject(Persistent object)
    {
        if (_savingObjects == null) {
            _savingObjects = new HashSet<Persistent>();
        }
        if (!_savingObjects.contains(object)) {
            _savingObjects.add(object);
        }
    }


    /**
     * Returns the live set, which is null when nothing was registered or after a commit, rollback
     * or close dropped it.
     */
    public Collection<Persistent> getSavingObjects()
    {
        return _savingObjects;
    }

    /**
     * Returns _ps as it is, possibly null, without creating or reconnecting it.
     */
    public IPersistenceService getInternalPersistenceServiceNoInit()
    {
        return _ps;
    }

    /**
     * Creates the Hibernate service on first use; the OPENJPA provider and any other value throw
     * RMRuntimeException. Every call then reconnects the thread's instance if it is not connected.
     */
    public IPersistenceService getInternalPersistenceService()
    {
        if (_ps == null) {
            switch (SystemProperties.PERSISTENCE_SERVICE_PROVIDER) {
            case HIBERNATE:
                _ps = new HibernatePersistenceService();
                s_log.debug("PersistenceService created");
                break;
            case OPENJPA:
                throw new RMRuntimeException();
            default:
                throw new RMRuntimeException();
            }
        }
        reconnectIfNecessary();
        return _ps;
    }

    /**
     * Closes the form dialogs first, because a non-forced close is refused while dialogs are open.
     * closeInstance then acts on the thread's instance and skips externally managed transactions,
     * and the selected module or sub-module is re-selected so its UI shows fresh data.
     */
    private void resetInstance()
    {
    	if(SystemProperties.ENABLE_CC_LOGS)
        s_log.info("zz PersistenceService.resetInstance() this- "+this );
        // Close all dialogs
        if (Application.getInstance() != null) {
        	if(SystemProperties.ENABLE_CC_LOGS)
            s_log.info("zz PersistenceService.resetInstance() closing all dialogs.");

            Application.getInstance().closeAllFormDialogs();
        }

        // Now that the dialogs are closed, close this instance.
        closeInstance();

        if(SystemProperties.ENABLE_CC_LOGS)
        s_log.info("zz PersistenceService.resetInstance() Clear any data that might be on the UI..");

        // Re-select the current module or sub-module so its UI is refreshed.
        if (Application.getInstance() != null) {
            Application app = Application.getInstance();
            if(app instanceof ApplicationWithModules) {
                Module module = ((ApplicationWithModules) app).getSelectedModule();
                if (module != null) {
                    if(module instanceof ModuleWithSubModules) {
                        SubModule subModule = ((ModuleWithSubModules) module).getSelectedSubModule();
                        // There should always be a sub-module... except for unit tests.
                        if (!Mode.isUnitTest() || subModule != null) {
                        	if(SystemProperties.ENABLE_CC_LOGS)
                            s_log.info("zz subModule.getSubModuleRoot().doTreeNodeClicked()");

                            subModule.getSubModuleRoot().doTreeNodeClicked();
                        }
                    } else {
                    	if(SystemProperties.ENABLE_CC_LOGS)
                        s_log.info("zz ((ApplicationWithModules) app).selectModule(module);");

                        ((ApplicationWithModules) app).selectModule(module);
                    }
                }
            }
        }
    }


    /**
     * Returns false rather than throwing when the thread has no instance.
     */
    public static boolean isInstanceConnected() {

      if(getInstance() ==null)
      {
    	 return false;
      }

      return getInstance().isConnected();
    }


    /**
     * Returns false when no service exists, without creating one.
     */
    public  synchronized boolean isConnected() {

        if (_ps == null) {
            return false;
        }
        return _ps.isConnected();

       }

    /**
     * attach and refetch, like isAttached, create or reconnect the internal service before
     * delegating.
     */
    public boolean isAttached(Persistent object) {
        return getInternalPersistenceService().isAttached(object);
    }

    public Persistent attach(Persistent object) {
        return getInternalPersistenceService().attach(object);
    }

    public Persistent refetch(Persistent object) {
        return getInternalPersistenceService().refetch(object);
    }

    /**
     * For Hibernate this loads a lazy proxy or collection in place. Hibernate's
     * LazyInitializationException is turned into this package's LazyInitializationException and
     * any other Throwable into PersistenceException; OPENJPA does nothing.
     */
    public static void initialize(Object object) throws PersistenceException
    {

        switch (SystemProperties.PERSISTENCE_SERVICE_PROVIDER) {
        case HIBERNATE:
            try {
                Hibernate.initialize(object);
            } catch (org.hibernate.LazyInitializationException e) {
                throw new LazyInitializationException(e);
            } catch (Throwable t) {
                throw new PersistenceException(t);
            }
            break;
        case OPENJPA:

            break;
        default:
            throw new RMRuntimeException();
        }
    }

    /**
     * Only the Hibernate branch answers; every other provider throws RMRuntimeException.
     */
    public static boolean isInitialized(Object object)
    {

        switch (SystemProperties.PERSISTENCE_SERVICE_PROVIDER) {
        case HIBERNATE:
            try {
                return Hibernate.isInitialized(object);
            } catch (Throwable t) {
                throw new RMRuntimeException(t);
            }
        case OPENJPA:
            throw new RMRuntimeException();
        default:
            throw new RMRuntimeException();
        }
    }

    /**
     * Reloads the Hibernate configuration; its checked RMException is turned into
     * PersistenceException for callers.
     */
    public static void reload() throws PersistenceException
    {
        try {
            switch (SystemProperties.PERSISTENCE_SERVICE_PROVIDER) {
            case HIBERNATE:
                HibernateConfiguration.getInstance().reload();
                break;
            case OPENJPA:

                throw new RMRuntimeException();
            default:
                throw new RMRuntimeException();
            }
        } catch (RMException e) {
            throw new PersistenceException(e);
        }
    }

    /**
     * Calls the configuration's getInstance for its effect alone, and the returned object is not
     * kept.
     */
    public static void init()
    {
        switch (SystemProperties.PERSISTENCE_SERVICE_PROVIDER) {
        case HIBERNATE:
            HibernateConfiguration.getInstance();
            break;
        case OPENJPA:
            throw new RMRuntimeException();
        default:
            throw new RMRuntimeException();
        }
    }

    /**
     * Needs an instance for the thread, and creates or reconnects its internal service before
     * clearing that service's thread-local cache.
     */
    public static void clearThreadLocalCache() {
        PersistenceService service = PersistenceService.getInstance();
        IPersistenceService ps = service.getInternalPersistenceService();
        if (ps != null) {
            ps.clearThreadLocalCache();
        }
    }

    /**
     * Same precondition as clearThreadLocalCache; the cache is turned on in the internal service.
     */
    public static void enableThreadLocalCache() {
        PersistenceService service = PersistenceService.getInstance();
        IPersistenceService ps = service.getInternalPersistenceService();
        if (ps != null) {
            ps.enableThreadLocalCache();
        }
    }

    /**
     * Returns null when the thread has no instance; otherwise the internal service is created if
     * needed and its transaction manager is returned.
     */
    public static PlatformTransactionManager getPlatformTransactionManager()
    {
        PersistenceService service = PersistenceService.getInstance();
        PlatformTransactionManager txMan = null;

        IPersistenceService ps = (service != null) ? service.getInternalPersistenceService() : null;
        if (ps != null) {
            txMan = ps.getTxManager();
        }
        return txMan;
    }

    /**
     * With no instance this throws IllegalStateException, whereas registerSynchronization only
     * logs a warning and returns false.
     */
    public static void registerTransactionSynchronization(TransactionSynchronization txSync) {

        if (SystemProperties.ENABLE_CC_LOGS)
            s_log.info("zz PersistenceService.registerTransactionSynchronization().");

        PersistenceService service = PersistenceService.getInstance();
        IPersistenceService ps = (service != null) ? service.getInternalPersistenceService() : null;

        if (ps != null) {
        	if(SystemProperties.ENABLE_CC_LOGS)
        	s_log.info("zz PersistenceService.registerTransactionSynchronization() ps-"+ps );

            ps.registerTransactionSynchronization(txSync);
        } else {
            throw new IllegalStateException("No PersistenceService.  Unable to register Synchronization.");
        }

    }

    /**
     * This method registers transaction synchronizations.
     * @return whether synchronization was registered.
     * <ul>
     * <li><code>true</code> -- Synchronization was registered.</li>
     * <li><code>false</code> -- Unable to register Synchronization.</li>
     * </ul>
     */
    public static boolean registerSynchronization(Synchronization sync)
    {

        if(SystemProperties.ENABLE_CC_LOGS)
        s_log.info("zz PersistenceService.registerSynchronization().");

        PersistenceService service = PersistenceService.getInstance();
        IPersistenceService ps = (service != null) ? service.getInternalPersistenceService() : null;

        if (ps != null) {
        	if(SystemProperties.ENABLE_CC_LOGS)
        	s_log.info("zz PersistenceService.registerSynchronization() ps-"+ps );

            return ps.registerSynchronization(sync);

        } else {
        	s_log.warn("No PersistenceService.  Unable to register Synchronization.");
        	return false;
        }
    }

    /**
     * Expects the transaction manager to be a PersistenceServiceTransactionManager; with no
     * instance the manager is null and this throws NullPointerException.
     */
    public static GroupSecurityTransactionalCallback getSecurityTransactionalCallback() {
        return ((PersistenceServiceTransactionManager)PersistenceService.getPlatformTransactionManager()).getSecurityTransactionalCallback();
    }

    /**
     * With no instance the task is not registered and only a warning is logged; nothing is
     * returned to say so.
     */
    public static void registerSynchronizationTask(SynchronizationTask task) {
    	if (SystemProperties.ENABLE_CC_LOGS)
    	s_log.info("zz PersistenceService.registerSynchronizationTask().");

        PersistenceService service = PersistenceService.getInstance();

        if(service != null) {
        	if(SystemProperties.ENABLE_CC_LOGS)
        	s_log.info("zz PersistenceService.registerSynchronizationTask() -"+service );

            service.getInternalPersistenceService().registerCallbackSynchronizationTask(task);
        } else {
        	s_log.warn("No PersistenceService.  Unable to register SynchronizationTask.");
        }
    }
}
