/*
 * Persists and queries business objects through a Hibernate session. Each instance holds its bound
 * session and, unless Spring manages the transaction, a local transaction status that
 * getSessionSafely opens on first session access and that commit, rollback or close end; the
 * session factory and transaction manager are static, shared by all instances, and replaced by
 * reload. Object, attribute, group-by, update and delete queries are turned into HQL by
 * getMyQuery, which builds the select, from, joins, where and order by as MyQuery fragments of
 * text plus named "paramN" parameters, and createHibernateQuery binds those parameters.
 * getAttributes runs simple attribute queries directly and otherwise loads expanded rows, converts
 * currencies and aggregates in memory.
 */
package com.jalvolio.or.hibernate;

import com.ibm.emptoris.tx.synchronization.SynchronizationTask;
import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.config.SystemProperties;
import com.jalvolio.currency.CurrencyAmount;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageCommon;
import com.jalvolio.i18n.MessageReport;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MappingType;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.metadata.Type;
import com.jalvolio.model.ApplicationGroup;
import com.jalvolio.model.Currency;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeListObject;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.AttributeValue;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.or.DeleteQuery;
import com.jalvolio.or.ExchangeRateCache;
import com.jalvolio.or.GroupByAggregate;
import com.jalvolio.or.GroupByList;
import com.jalvolio.or.GroupByQuery;
import com.jalvolio.or.IPersistenceService;
import com.jalvolio.or.ObjectBasedQuery;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PagedAttributeList;
import com.jalvolio.or.PagedObjectList;
import com.jalvolio.or.PersistenceCurrencyException;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceThresholdException;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.QueryUtil;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.UpdateQuery;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;
import com.jalvolio.or.expression.PersistentProxy;
import com.jalvolio.or.expression.ReplaceFunction;
import com.jalvolio.or.expression.RuntimeParameter;
import com.jalvolio.or.expression.SubstringFunction;
import com.jalvolio.or.tx.HibernatePersistenceServiceTransactionManager;
import com.jalvolio.or.tx.PlatformTransactionDefinition;
import com.jalvolio.report.DateRange;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.StringUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.transaction.Synchronization;

import org.hibernate.FlushMode;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.exception.GenericJDBCException;
import org.hibernate.hql.QueryTranslator;
import org.hibernate.hql.QueryTranslatorFactory;
import org.hibernate.hql.classic.ClassicQueryTranslatorFactory;
import org.hibernate.proxy.HibernateProxyHelper;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionStatus;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Implements hibernate based persistence service interface
 */
public class HibernatePersistenceService implements IPersistenceService {

	/**
	 * Shared by every instance: reload fills these from the HibernateConfiguration singleton, and
	 * all sessions, query-cache eviction and the HQL translation in getSQL go through this one
	 * factory.
	 */
	private static HibernateConfiguration s_config;
	private static PersistenceServiceSessionFactory s_sessionFactory;
	/**
	 * One transaction manager serves the whole class; reload creates it once and afterwards only
	 * hands it the new session factory, so references already returned by getTxManager keep
	 * working.
	 */
	private static HibernatePersistenceServiceTransactionManager s_txManager;
	private final static Logger s_log = Logger.getLogger(HibernatePersistenceService.class.getName());
	/**
	 * True only while commit is inside the manager's commit call, so a commit re-entered on this
	 * instance during that call returns at once instead of committing the same status twice.
	 */
	private boolean _isCommitting = false;
	/**
	 * Session bound by bindSession; getSession(boolean) prefers it and only asks
	 * SessionFactoryUtils when it is null, and close and disconnect act only when it is set.
	 */
	private Session _session = null;
	private final boolean _trace = false;
	/**
	 * Status of the transaction this instance began in getSessionSafely; non-null means a local
	 * transaction is open. commit, rollback and close reset it to null, which lets the next
	 * session access begin a new one.
	 */
	private TransactionStatus _txStatus = null;
	/**
	 * Constant clauses that getHibernateWhere returns for predicates decided in memory; the AND,
	 * OR and NOT branches test for these very instances with == to fold logic, so they are shared,
	 * carry no parameters and must never be appended to.
	 */
	private static MyQuery TRUE_EXPRESSION;
	private static MyQuery FALSE_EXPRESSION;

	static {
		// reload has to run before the constants and before any instance exists, because every
		// session and transaction call reads the static factory and manager.
		reload();
		TRUE_EXPRESSION = new MyQuery();
		TRUE_EXPRESSION.append("(1 = 1)");
		FALSE_EXPRESSION = new MyQuery();
		FALSE_EXPRESSION.append("(1 <> 1)");
	}

	/**
	 * Re-reads the configuration and swaps in its session factory. Synchronized on the class so
	 * two reloads cannot interleave the factory and manager updates.
	 */
	static synchronized void reload() {
		s_config = HibernateConfiguration.getInstance();
		if (SystemProperties.ENABLE_CC_LOGS) {
			s_log.info("zz HibernatePersistenceService.reload() entry-" + s_config);
		}
		// The configured factory has to be a PersistenceServiceSessionFactory; any other type
		// fails here with a ClassCastException, during class initialization or a later reload.
		s_sessionFactory = (PersistenceServiceSessionFactory) s_config.getSessionFactory();
		if (SystemProperties.ENABLE_CC_LOGS) {
			s_log.info("zz HibernatePersistenceService.reload() s_sessionFactory-" + s_sessionFactory);
		}
		if (s_txManager == null) {
			s_txManager = new HibernatePersistenceServiceTransactionManager(s_sessionFactory);
			if (SystemProperties.ENABLE_CC_LOGS) {
				s_log.info("zz HibernatePersistenceService.reload() created new txMngr -" + s_txManager);
			}
		} else {

			s_txManager.setSessionFactory(s_sessionFactory);
			if (SystemProperties.ENABLE_CC_LOGS) {
				s_log.info("zz HibernatePersistenceService.reload() setting sf -" + s_txManager);
			}
		}
	}

	public HibernatePersistenceService() {
		if (SystemProperties.ENABLE_CC_LOGS) {
			s_log.info("zz HibernatePersistenceService() this- " + this);
		}
	}

	/**
	 * Goes through getSessionSafely, so any caller of this method also begins a local transaction
	 * when none is open and Spring manages none. A closed session is an error; a merely
	 * disconnected one is reconnected before it is returned.
	 */
	public Session getSession() {
		Session session = getSessionSafely();
		if (!session.isOpen()) {
			throw new RMRuntimeException("Session is closed!");
		}
		if (!session.isConnected()) {
			try {
				session.reconnect();
			} catch (HibernateException e) {
				throw new RMRuntimeException(e);
			}
		}
		return session;
	}

	/**
	 * Prefers the session bound to this instance; without one it falls back to
	 * SessionFactoryUtils, which is passed allowCreate to decide whether a new session may be
	 * opened for the shared factory.
	 */
	public Session getSession(boolean allowCreate) {
		Session session = getBoundSession();
		if (session == null) {
			if (SystemProperties.ENABLE_CC_LOGS) {
				s_log.info("zz HibernatePersistenceService.getSession() session null creating new");
			}
			session = SessionFactoryUtils.getSession(s_sessionFactory, allowCreate);
		}
		return session;
	}

	/**
	 * With a bound session that session is returned whatever the flag, so allowCreate is true
	 * exactly on the path where nothing bound can be reused.
	 */
	private Session getSessionSafely() {
		Session session = getSession(!hasBoundSession());
		// Begins a local transaction lazily, once per instance, on the first session access after
		// the previous one ended; when Spring manages the transaction nothing is begun and
		// _txStatus stays null, so commit later does nothing.
		if ((_txStatus == null) && !isExternallyManagedTransaction()) {
			PlatformTransactionDefinition ptd = new PlatformTransactionDefinition(3);
			if (SystemProperties.ENABLE_CC_LOGS) {
				s_log.info("zz HibernatePersistenceService.getSessionSafely() session,ptd-" + session + ":" + ptd);
			}
			_txStatus = getTxManager().getTransaction(ptd);
			if (SystemProperties.ENABLE_CC_LOGS) {
				s_log.info("zz HibernatePersistenceService.getSessionSafely() _txStatus-" + _txStatus);
			}
		}

		return session;
	}

	/**
	 * Sets auto-flush on Hibernate session.
	 * 
	 * @param autoFlush
	 *            true sets Hibernate session FlushMode to AUTO, otherwise sets it to COMMIT.
	 */
	public void setAutoFlush(boolean autoFlush) {
		// AUTO lets Hibernate flush pending changes before running queries so they see them;
		// COMMIT leaves them unflushed until commit or an explicit flush. Either way getSession is
		// used, which may begin a local transaction.
		if (autoFlush) {
			getSession().setFlushMode(FlushMode.AUTO);
		} else {
			getSession().setFlushMode(FlushMode.COMMIT);
		}
	}

	/**
	 * Replaces any earlier binding without closing it; binding null makes hasBoundSession false,
	 * so close and disconnect then skip the session entirely.
	 */
	void bindSession(Session s) {
		_session = s;
		if (SystemProperties.ENABLE_CC_LOGS) {
			s_log.info("zz HibernatePersistenceService.bindSession() session -" + s);
		}
	}

	Session getBoundSession() {
		return _session;
	}

	private boolean hasBoundSession() {
		return (getBoundSession() != null);
	}

	/**
	 * Never creates a session: it answers false without a bound session and otherwise reports
	 * whether the bound session holds a connection.
	 */
	public boolean isConnected() {
		/*
		 * For spring managed transactions, we can not create session on isConnected() call. So, if no bound session
		 * exists then return false
		 */

		if (!hasBoundSession()) {
			if (SystemProperties.ENABLE_CC_LOGS) {
				s_log.info("zz HibernatePersistenceService.isConnected() no bound session found-false");
			}
			return false;
		}

		// A bound session exists at this point, so getSession(false) simply returns it.
		Session session = getSession(false);
		return ((session != null) && session.isConnected());
	}

	/**
	 * Returns the connection that this persistence service is using.
	 */
	public Connection getConnection() {
		try {
			if (SystemProperties.ENABLE_CC_LOGS) {
				s_log.info("zz HibernatePersistenceService.getConnection()-" + this);
			}
			// Obtained through getSession, so asking for the connection also starts a local
			// transaction when none is active.
			return getSession().connection();
		} catch (HibernateException e) {
			throw new RMRuntimeException(e);
		}
	}

	/**
	 * Reconnects the session if it has been disconnected.
	 */
	public void reconnect() {
		// Unlike getSession(), this path begins no transaction; it only checks that the session is
		// open and reconnects it.
		Session session = getSession(!hasBoundSession());
		if (!session.isOpen()) {
			throw new RMRuntimeException("Session is closed!");
		}
		if (!session.isConnected()) {
			try {
				if (SystemProperties.ENABLE_CC_LOGS) {
					s_log.info("zz HibernatePersistenceService.reconnect() reconnect-" + session);
				}
				session.reconnect();
			} catch (HibernateException e) {
				throw new RMRuntimeException(e);
			}
		}
	}

	/**
	 * 
	 * @see HibernatePersistenceServiceTransactionManager
	 * @return HibernatePersistenceServiceTransactionManager
	 */

	public HibernatePersistenceServiceTransactionManager getTxManager() {
		return s_txManager;
	}

	public boolean isExternallyManagedTransaction() {
		// True when Spring drives the transaction; then this class never commits itself and
		// rollback only marks the transaction rollback-only.
		return getTxManager().isSpringManagedTransaction();
	}

	public boolean isTransactional() {
		if (SystemProperties.ENABLE_CC_LOGS) {
			s_log.info("zz HibernatePersistenceService.isTransactional()." + _txStatus + ":" + isExternallyManagedTransaction());
		}
		// Either a local transaction begun by getSessionSafely or one managed by Spring counts;
		// registerSynchronization relies on this to decide whether a callback can be attached.
		return ((_txStatus != null) || isExternallyManagedTransaction());
	}

	/**
	 * Tears down in a fixed order: evictAll discards cached instances and the thread-local query
	 * region, rollback undoes uncommitted work, then the session is closed. Any failure is logged
	 * and swallowed, and the finally block always resets the status and clears Spring
	 * synchronizations so a reused thread starts clean.
	 */
	public void close() {
		if (SystemProperties.ENABLE_CC_LOGS) {
			s_log.info("zz HibernatePersistenceService.close() entry.");
		}
		try {
			if (hasBoundSession()) {
				Session session = getSession(false);
				if (SystemProperties.ENABLE_CC_LOGS) {
					s_log.info("zz HibernatePersistenceService.close() session -" + session);
				}
				evictAll();
				rollback();
				// Sessions of the PersistenceServiceSession type close through doPlatformClose;
				// any other session goes through SessionFactoryUtils, and if deferred close is
				// active for the factory it is initialized again afterwards.
				if (session instanceof PersistenceServiceSession) {
					((PersistenceServiceSession) session).doPlatformClose();
					if (SystemProperties.ENABLE_CC_LOGS) {
						s_log.info("zz HibernatePersistenceService.close() doPlatformClose done.");
					}
				} else {
					if (SystemProperties.ENABLE_CC_LOGS) {
						s_log.info("zz HibernatePersistenceService.close() SessionFactoryUtils.closeSession ..");
					}
					SessionFactoryUtils.closeSession(session);
					if (SessionFactoryUtils.isDeferredCloseActive(s_sessionFactory)) {
						if (SystemProperties.ENABLE_CC_LOGS) {
							s_log.info("zz HibernatePersistenceService.close() SessionFactoryUtils.isDeferredCloseActive() s_sessionFactory-"
									+ s_sessionFactory);
						}
						SessionFactoryUtils.initDeferredClose(s_sessionFactory);
					}
				}
			}
		} catch (Throwable t) {
			if (SystemProperties.ENABLE_CC_LOGS) {
				s_log.info("zz HibernatePersistenceService.close() catch-" + t);
			}
			s_log.error(t);
		} finally {
			_txStatus = null;
			clearTransactionSynchronization();
			if (SystemProperties.ENABLE_CC_LOGS) {
				s_log.info("zz HibernatePersistenceService.close() clearTransactionSynchronization.");
			}
		}
	}

	/**
	 * Recognizes the IllegalStateException raised from
	 * TransactionSynchronizationManager.clearSynchronization by scanning its stack frames; when
	 * found it logs a warning and returns true so commit and rollback swallow it, while callers
	 * rethrow any other IllegalStateException.
	 */
	private boolean isClearSynchronizationException(Throwable e) {
		for (StackTraceElement elem : e.getStackTrace()) {
			if (TransactionSynchronizationManager.class.getName().equals(elem.getClassName())
					&& "clearSynchronization".equals(elem.getMethodName())) {
				s_log.warn(
						"IllegalStateException occured in clearSynchronization (Transaction Type: "
								+ (isExternallyManagedTransaction() ? "Spring" : "Legacy") + ")", e);
				return true;
			}
		}
		return false;
	}

	/**
	 * Commits the current transaction.
	 * 
	 * The _isCommitting flag prevents a nested commit while a commit is already in progress.
	 */
	public void commit() throws PersistenceException {
		// Commits only the local transaction begun in getSessionSafely. It returns without doing
		// anything when there is none, which includes Spring-managed work, when a commit is
		// already running on this instance, or when no session is bound.
		if (SystemProperties.ENABLE_CC_LOGS) {
			s_log.info("zz HibernatePersistenceService.commit() entry.");
		}
		if (_txStatus == null || _isCommitting || !hasBoundSession()) {
			return;
		}
		try {
			_isCommitting = true;
			if (SystemProperties.ENABLE_CC_LOGS) {
				s_log.info("zz HibernatePersistenceService.commit() commiting.");
			}
			getTxManager().commit(_txStatus);
			if (SystemProperties.ENABLE_CC_LOGS) {
				s_log.info("zz HibernatePersistenceService.commit() committed.");
			}
		} catch (IllegalStateException e) {
			if (!isClearSynchronizationException(e))
				throw e;
		} catch (HibernateException e) {
			if (SystemProperties.ENABLE_CC_LOGS) {
				s_log.info("zz HibernatePersistenceService.commit() hibernateException -" + e);
			}
			// A JDBC failure wrapped by Hibernate is unwrapped so the PersistenceException carries
			// the SQLException itself; every other Hibernate failure is wrapped as it is.
			if ((e instanceof GenericJDBCException) && (e.getCause() != null) && (e.getCause() instanceof SQLException)) {
				throw new PersistenceException(((GenericJDBCException) e).getSQLException());
			} else {
				throw new PersistenceException(e);
			}
		} finally {
			// Runs on success and failure alike: the status is spent either way, and clearing
			// _isCommitting re-enables later commits.
			_txStatus = null;
			_isCommitting = false;
		}
	}

	public void setRollbackOnly() {
		if (SystemProperties.ENABLE_CC_LOGS) {
			s_log.info("zz HibernatePersistenceService.setRollbackOnly() entry.");
		}
		getTxManager().setRollbackOnly();
	}

	/**
	 * Ends the current transaction without committing. Under Spring only the rollback-only flag is
	 * set and Spring performs the rollback; a local transaction is rolled back through the
	 * manager; with neither, only the cleanup in finally runs.
	 */
	public void rollback() {
		if (SystemProperties.ENABLE_CC_LOGS) {
			s_log.info("zz HibernatePersistenceService.rollback() entry");
		}
		try {
			if (isExternallyManagedTransaction()) {
				if (SystemProperties.ENABLE_CC_LOGS) {
					s_log.info("zz HibernatePersistenceService.rollback() isExternallyManagedTransaction.");
				}
				getTxManager().setRollbackOnly();
			} else if (_txStatus != null) {
				try {
					if (SystemProperties.ENABLE_CC_LOGS) {
						s_log.info("zz HibernatePersistenceService.rollback() rolling back-" + _txStatus);
					}
					getTxManager().rollback(_txStatus);
				} catch (IllegalStateException e) {
					if (!isClearSynchronizationException(e))
						throw e;
					if (SystemProperties.ENABLE_CC_LOGS) {
						s_log.info("zz HibernatePersistenceService.rollback() getCurrentTransactionName-"
								+ TransactionSynchronizationManager.getCurrentTransactionName());
						s_log.info("zz HibernatePersistenceService.rollback() getCurrentTransactionIsolationLevel-"
								+ TransactionSynchronizationManager.getCurrentTransactionIsolationLevel());
						s_log.info("zz HibernatePersistenceService.rollback() getResourceMap-"
								+ TransactionSynchronizationManager.getResourceMap());
						s_log.info("zz HibernatePersistenceService.rollback() isCurrentTransactionReadOnly-"
								+ TransactionSynchronizationManager.isCurrentTransactionReadOnly());
						s_log.info("zz HibernatePersistenceService.rollback() isActualTransactionActive-"
								+ TransactionSynchronizationManager.isActualTransactionActive());
						s_log.info("zz HibernatePersistenceService.rollback() isSynchronizationActive-"
								+ TransactionSynchronizationManager.isSynchronizationActive());
					}
					if (_txStatus instanceof DefaultTransactionStatus) {
						if (SystemProperties.ENABLE_CC_LOGS) {
							s_log.info("zz HibernatePersistenceService.rollback() getTransaction-"
									+ ((DefaultTransactionStatus) _txStatus).getTransaction());
							s_log.info("zz HibernatePersistenceService.rollback() getSuspendedResources-"
									+ ((DefaultTransactionStatus) _txStatus).getSuspendedResources());
							s_log.info("zz HibernatePersistenceService.rollback() isCompleted-"
									+ ((DefaultTransactionStatus) _txStatus).isCompleted());
							s_log.info("zz HibernatePersistenceService.rollback() hasTransaction-"
									+ ((DefaultTransactionStatus) _txStatus).hasTransaction());
							s_log.info("zz HibernatePersistenceService.rollback() isReadOnly-"
									+ ((DefaultTransactionStatus) _txStatus).isReadOnly());
							s_log.info("zz HibernatePersistenceService.rollback() isRollbackOnly-"
									+ ((DefaultTransactionStatus) _txStatus).isRollbackOnly());
						}
					} else {
						if (SystemProperties.ENABLE_CC_LOGS) {
							s_log.info("zz HibernatePersistenceService.rollback() _txStatus is not instanceof DefaultTransactionStatus.");
						}
					}
				} catch (HibernateException e) {
					// A Hibernate failure whose cause message contains "Closed" is ignored, so
					// rolling back over an already closed session is not an error; any other is
					// rethrown unchecked.
					if (e.getCause().getMessage().indexOf("Closed") < 0) {
						throw new RMRuntimeException(e);
					}
				}
			}
		} finally {
			// Always runs: the status is dropped, the thread-local query cache is evicted and
			// released, and Spring synchronizations are cleared, even when the rollback itself
			// failed.
			_txStatus = null;
			clearThreadLocalCache();
			clearTransactionSynchronization();
			if (SystemProperties.ENABLE_CC_LOGS) {
				s_log.info("zz HibernatePersistenceService.rollback()clearTransactionSynchronization.");
			}
		}
	}

	/**
	 * Releases the bound session's connection but keeps the session and _txStatus; the finally
	 * block clears the thread-local query cache and Spring synchronizations whether or not a
	 * session was bound.
	 */
	public void disconnect() {
		try {
			if (hasBoundSession()) {
				Session session = getSession(false);
				if (SystemProperties.ENABLE_CC_LOGS) {
					s_log.info("zz HibernatePersistenceService.disconnect() boundsession,session-" + session);
				}
				if (session.isConnected()) {
					try {
						if (SystemProperties.ENABLE_CC_LOGS) {
							s_log.info("zz HibernatePersistenceService.disconnect() disconnecting session.");
						}
						session.disconnect();
					} catch (HibernateException e) {
						throw new RMRuntimeException(e);
					}
				}
			} else {
				if (SystemProperties.ENABLE_CC_LOGS) {
					s_log.info("zz HibernatePersistenceService.disconnect() no bound session found.");
				}
			}
		} finally {
			clearThreadLocalCache();
			clearTransactionSynchronization();
		}
	}

	/**
	 * Writes pending changes to the database without committing; going through getSession, it also
	 * opens a local transaction if none is active.
	 */
	public void flush() {
		try {
			if (SystemProperties.ENABLE_CC_LOGS) {
				s_log.info("zz HibernatePersistenceService.flush().");
			}
			getSession().flush();
		} catch (HibernateException e) {
			throw new RMRuntimeException(e);
		}
	}

	public void registerCallbackSynchronizationTask(SynchronizationTask task) {
		if (SystemProperties.ENABLE_CC_LOGS) {
			s_log.info("zz HibernatePersistenceService.registerCallbackSynchronizationTask() task.");
		}
		// Both registration methods delegate to the callback object held by the shared transaction
		// manager, so tasks are tracked there rather than on this instance.
		getTxManager().getSynchronizationTaskCallback().registerCallback(task);
	}

	public void cancelCallbackSynchronizationTask(SynchronizationTask task) {
		if (SystemProperties.ENABLE_CC_LOGS) {
			s_log.info("zz HibernatePersistenceService.cancelCallbackSynchronizationTask() entry.");
		}
		getTxManager().getSynchronizationTaskCallback().cancelCallback(task);
	}

	/**
	 * Adapts a JTA Synchronization to Spring's callbacks. afterCommit reports status 0 and
	 * afterCompletion forwards only other outcomes, so the JTA side is called once.
	 * Returns false without registering when no transaction is active.
	 */
	public boolean registerSynchronization(final Synchronization sync) {
		if (SystemProperties.ENABLE_CC_LOGS) {
			s_log.info("zz HibernatePersistenceService.registerSynchronization().");
		}
		if (isTransactional()) {
			registerTransactionSynchronization(new TransactionSynchronization() {

				// A JTA Synchronization has only before- and after-completion hooks, so the other
				// Spring callbacks have nothing to forward.
				public void suspend() {
				}

				public void resume() {
				}

				public void flush() {
				}

				public void beforeCommit(boolean readOnly) {
				}

				public void beforeCompletion() {
					sync.beforeCompletion();
				}

				public void afterCommit() {
					sync.afterCompletion(0);
				}

				public void afterCompletion(int status) {
					// A commit was already reported through afterCommit, so forwarding it here as
					// well would notify sync twice.
					if (status != STATUS_COMMITTED) {
						sync.afterCompletion(status);
					}
				}
			});
			return true;
		} else {
			if (SystemProperties.ENABLE_CC_LOGS) {
				s_log.info("zz HibernatePersistenceService.registerSynchronization() No active transaction");
			}
			// Without an active transaction nothing would ever fire the callback, so the caller is
			// told with false.
			s_log.warn("No active transaction.  Cannot register Synchronization.");
			return false;
		}
	}

	public void registerTransactionSynchronization(TransactionSynchronization txSync) {
		if (SystemProperties.ENABLE_CC_LOGS) {
			s_log.info("zz HibernatePersistenceService.registerTransactionSynchronization() .");
		}
		getTxManager().registerTransactionSynchronization(txSync);
	}

	private void clearTransactionSynchronization() {
		// TransactionSynchronizationManager.clear fails when synchronization is not active, so it
		// is only called when it is.
		if (TransactionSynchronizationManager.isSynchronizationActive()) {
			if (SystemProperties.ENABLE_CC_LOGS) {
				s_log.info("zz HibernatePersistenceService.clearTransactionSynchronization() entry.");
			}
			TransactionSynchronizationManager.clear();
		}
	}

	/**
	 * Evicts the query results cached under this thread's region from the shared factory and then
	 * releases the region; evict, evictAll, rollback and disconnect call it so later queries are
	 * run again.
	 */
	public void clearThreadLocalCache() {
		if (SystemProperties.ENABLE_CC_LOGS) {
			s_log.info("zz HibernatePersistenceService.clearThreadLocalCache entry.");
		}
		if (ThreadLocalCacheRegion.hasThreadLocalCache()) {
			String region = ThreadLocalCacheRegion.get();
			s_sessionFactory.evictQueries(region);
			ThreadLocalCacheRegion.release();
		}
	}

	public void enableThreadLocalCache() {
		// Only the call's effect on ThreadLocalCacheRegion matters; getObjects later checks
		// hasThreadLocalCache and, when true, caches queries under that region's name.
		ThreadLocalCacheRegion.get();
	}

	public Object load(Class c, Serializable id) throws PersistenceException {
		// The class is replaced by the Java class the metadata registers under its name, so the
		// entity mapped for that name is loaded. Hibernate's load may hand back an uninitialized
		// proxy, so a missing row can surface only when the object is first used.
		c = MetadataManager.getInstance().getType(c.getName()).getJavaClass();
		try {
			return getSession().load(c, id);
		} catch (HibernateException e) {
			throw new PersistenceException(e);
		}
	}

	public boolean isAttached(Persistent object) {
		// True only for the very instance held by the session; a detached copy of the same row is
		// not contained.
		return getSession().contains(object);
	}

	public Persistent attach(Persistent object) {
		// merge copies the state onto the session's own instance and returns that; the argument
		// stays detached, so callers must continue with the returned object.
		Object attachedObject = getSession().merge(object);
		return (Persistent) attachedObject;
	}

	public void delete(Persistent o) throws PersistenceException {
		try {
			// Hibernate only schedules the removal here; the row is deleted at the next flush or
			// commit.
			getSession().delete(o);
		} catch (HibernateException e) {
			throw new PersistenceException(e);
		}
	}

	public void evict(Persistent o) {
		try {
			getSession().evict(o);
			/*
			 * purge the thread-local query cache, otherwise queries may be served from the cache instead of being
			 * rerun and the object would not be refetched.
			 */
			clearThreadLocalCache();
		} catch (HibernateException e) {
			throw new RMRuntimeException(e);
		}
	}

	public void evictAll() {
		Session s = getSession();
		// Session.clear drops every managed instance together with any change not yet flushed, so
		// unflushed edits are lost.
		s.clear();
		if (SystemProperties.ENABLE_CC_LOGS) {
			s_log.info("zz HibernatePersistenceService.evictAll()-" + s);
		}
		clearThreadLocalCache();
	}

	/**
	 * An attached instance is reloaded in place and any refresh failure is swallowed; a detached
	 * one is replaced by the session's instance loaded by class and primary key, so the caller
	 * must use the return value.
	 */
	public Persistent refetch(Persistent object) {
		if (SystemProperties.ENABLE_CC_LOGS) {
			s_log.info("zz HibernatePersistenceService.refetch() -" + object);
		}
		Session session = getSession();
		if (session.contains(object)) {
			try {
				session.refresh(object);
			} catch (Throwable t) {
				// this is not a mistake. We allow for the refresh to fail.
			}
		} else
			object = (Persistent) session.load(object.getClass(), object.getPrimaryKey());
		return object;
	}

	/**
	 * Use with caution -- does a full refresh from the database.
	 */
	public void refresh(Persistent obj) throws PersistenceException {
		// Reattaches and reloads a possibly detached object. The entity count taken before get
		// tells whether get just loaded a copy or found one already managed: with 5 entities
		// before and 6 after, the new copy is evicted, obj is attached with update and then
		// refreshed.
		if (SystemProperties.ENABLE_CC_LOGS) {
			s_log.info("zz HibernatePersistenceService.refresh() -" + obj);
		}
		/*
		 * Attach the object to the session of this context before refreshing it, unless the session already holds a
		 * different instance of the same record.
		 */
		Session session = getSession();
		Class c = HibernateProxyHelper.getClassWithoutInitializingProxy(obj);
		int entityCount = session.getStatistics().getEntityCount();
		Object instanceInSession = session.get(c, obj.getIdentifier());
		if (instanceInSession != null && instanceInSession != obj
				&& session.getStatistics().getEntityCount() > entityCount) {
			// the instance was only just loaded by get, so it gives way to the detached object
			session.evict(instanceInSession);
			instanceInSession = null;
		}
		if (instanceInSession == null) {
			// update attaches the detached obj to the session so refresh can reload it from the
			// database.
			session.update(obj);
			session.refresh(obj);
		} else if (instanceInSession == obj) {
			session.refresh(obj);
		} else {
			// Another instance of the same row was already managed, so attaching obj would
			// conflict; obj is left unchanged and only a warning is logged.
			s_log.warn("Attempt to refresh a detached object against a session that already contains a different copy: "
					+ "detached instance: " + obj + ", session instance: " + instanceInSession);
		}
	}

	public void saveOrUpdate(Persistent o) throws PersistenceException {
		try {
			getSession().saveOrUpdate(o);
			// registerCallback runs only after Hibernate accepted the save; a failure skips it and
			// surfaces as PersistenceException.
			o.registerCallback();
		} catch (HibernateException e) {
			throw new PersistenceException(e);
		}
	}

	/**
	 * Collects the distinct currency codes found in the rows for every currency attribute of the
	 * query, in first-seen order. Derived attributes use the currency attribute of their first
	 * currency source. A code may be held as a Currency, a plain String, or a row object whose
	 * primary key is the code; rows without a currency are skipped, so empty data yields an empty
	 * list.
	 */
	private List<String> getCurrencyCodes(AttributeList<AttributeListObject> list, AttributeQuery query) {
		List<String> currencyCodes = new ArrayList<String>();
		for (Attribute attribute : query.getAttributes()) {
			if (!attribute.isCurrency()) {
				continue;
			}
			Attribute currencyAttribute = null;
			if (attribute.isDerived()) {
				for (Attribute derivedFrom : attribute.getAttributesDerivedFrom()) {
					if (!derivedFrom.isCurrency()) {
						continue;
					}
					if (currencyAttribute != null) {
						// if there is more than one, just use the first one
						continue;
					}
					currencyAttribute = derivedFrom.getCurrencyAttribute();
					break;
				}
			} else {
				currencyAttribute = attribute.getCurrencyAttribute();
			}
			if (currencyAttribute == null) {
				// no currency attribute to read the currency code from
				continue;
			}
			for (AttributeListObject alo : list) {
				Object currencyValue = alo.getValue(currencyAttribute);
				if (currencyValue == null) {
					continue;
				}
				String currencyCode = null;
				if (currencyValue instanceof Currency) {
					currencyCode = ((Currency) currencyValue).getCurrencyCode();
				} else if (currencyValue instanceof String) {
					currencyCode = (String) currencyValue;
				} else if (currencyValue instanceof AttributeListObject) {
					currencyCode = (String) ((AttributeListObject) currencyValue).getPrimaryKey();
				}
				if (currencyCode != null) {
					if (!currencyCodes.contains(currencyCode)) {
						currencyCodes.add(currencyCode);
					}
				}
			}
		}
		return currencyCodes;
	}

	/**
	 * @param mapping
	 *            db type mapping
	 * @param b
	 *            Boolean instance
	 * @return either true or false value corresponding to given boolean passed in.
	 */
	private static Object convertBooleanToDbValue(String mapping, Boolean b) {
		// Maps a Boolean to its stored form using the attribute's mapping. With semicolons, the
		// text between the first and second semicolon is the true value and the text after the
		// second the false value: a mapping "bool;Y;N" gives "Y" for true and "N" for false.
		// Without a semicolon the values are 1 and 0; null input gives null and a null mapping
		// throws.
		if (b == null) {
			return null;
		}

		if (mapping != null) {
			int index = mapping.indexOf(";");
			if (index != -1) {
				int index2 = mapping.indexOf(";", index + 1);
				if (b.booleanValue()) {
					return mapping.substring(index + 1, index2);
				} else {
					return mapping.substring(index2 + 1);
				}
			} else {
				if (b.booleanValue()) {
					return new Integer(1);
				} else {
					return new Integer(0);
				}
			}
		} else {
			throw new UnsupportedOperationException(" Not supported for Unmapped attributes");
		}
	}

	/**
	 * Converts the currency values in the list to the given currency and records execution messages about the
	 * exchange rates used.
	 */
	static void convertToSingleCurrency(AttributeList<?> list, String convertToCurrencyCode,
			AttributeQuery query) throws PersistenceCurrencyException {
		// Each amount is converted in two steps: to the base currency with the toBase cache, then,
		// when the target differs, from base to target with toRequested. For a value of 100 at a
		// rate of 1.2 to base, baseAmt is 120; at a further rate of 0.5 the stored value becomes
		// 60. Messages counting exact and approximate rate use are added per attribute.
		Currency baseCurrency = Currency.getInstance();
		String baseCurrencyCode = baseCurrency.getCurrencyCode();
		Currency convertToCurrency = Currency.getInstance(convertToCurrencyCode);

		// Exchange Rate cache when we convert down to base currency
		// We may need another one of these if we're also going to convert to a
		// third currency
		ExchangeRateCache toBase = new ExchangeRateCache();
		// Starts as the very same cache as toBase; the loop compares the two by identity to know
		// whether a second conversion step is needed.
		ExchangeRateCache toRequested = toBase;

		List<Attribute> currencyAttributeList = new ArrayList<Attribute>();

		// create a list of ordered attributes that puts the derived ones first
		List<Attribute> orderedAttributeList = new ArrayList<Attribute>();
		for (Attribute attribute : query.getAttributes()) {
			if (attribute.isCurrency() && attribute.isDerived()) {
				orderedAttributeList.add(attribute);
			}
		}
		for (Attribute attribute : query.getAttributes()) {
			if (attribute.isCurrency() && !attribute.isDerived()) {
				orderedAttributeList.add(attribute);
			}
		}

		// Only a target other than the base currency gets its own cache, which is what makes
		// toBase != toRequested below.
		if (!convertToCurrencyCode.equals(baseCurrencyCode)) {
			toRequested = new ExchangeRateCache(convertToCurrencyCode);
		}

		for (Attribute attribute : orderedAttributeList) {
			if (!attribute.isCurrency()) {
				continue;
			}
			Attribute currencyAttribute = null;
			Attribute currencyDateAttribute = null;
			if (attribute.isDerived()) {
				for (Attribute derivedFrom : attribute.getAttributesDerivedFrom()) {
					if (!derivedFrom.isCurrency()) {
						continue;
					}
					// we know we're dealing with a currency here
					if (currencyAttribute != null) {
						// if there is more than one, just use the first one
						continue;
					}
					currencyAttribute = derivedFrom.getCurrencyAttribute();
					currencyDateAttribute = derivedFrom.getCurrencyDateAttribute();
					break;
				}
			} else {
				currencyAttribute = attribute.getCurrencyAttribute();
				currencyDateAttribute = attribute.getCurrencyDateAttribute();
			}

			List rawList = list;
			if (list instanceof PagedAttributeList) {
				// work on the underlying data of a paged list
				rawList = ((PagedAttributeList) list).getData();
			}

			for (Object e : rawList) {
				AttributeListObject alo = (AttributeListObject) e;
				Object v = alo.getValue(attribute);
				if (v == null) {
					// A missing amount is treated as 0, so a row with no amount but a foreign
					// currency ends up holding 0.0 instead of null; rows skipped below keep their
					// null.
					v = 0.0;
				}
				double value = ((Double) SimpleType.DOUBLE.toValue(v)).doubleValue();

				Object currencyValue = null;
				if (currencyAttribute != null) {
					// it is possible for this to be null, if (for example) we
					// are taking the sum of rows that we don't care about the
					// currency code
					currencyValue = alo.getValue(currencyAttribute);
				}

				String currencyCode = null;
				if (currencyValue instanceof Currency) {
					currencyCode = ((Currency) currencyValue).getCurrencyCode();
				} else if (currencyValue instanceof String) {
					currencyCode = (String) currencyValue;
				}

				// don't convert values that are already in the requested
				// currency
				if (currencyCode == null || currencyCode.equals(convertToCurrencyCode)) {
					// Rows already in the target currency, or without a currency code, are neither
					// converted nor counted in the messages.
					continue;
				}

				Date currencyDate = null;
				if (currencyDateAttribute != null) {
					// The date stays null when no currency date attribute exists, and is passed to
					// getRate as it is.
					currencyDate = (Date) alo.getValue(currencyDateAttribute);
				}

				double rateToConvertToBase = toBase.getRate(currencyCode, currencyDate);
				// the amount in the base currency
				double baseAmt = value * rateToConvertToBase;
				// leave it at base currency, if that's what we're converting
				// to
				if (toBase == toRequested) {
					value = baseAmt;
				} else {
					// get the rate from the base currency to the requested
					// currency
					double rateToConvertToRequestedCurrency = toRequested.getRate(baseCurrencyCode, currencyDate);
					double convertedAmt = baseAmt * rateToConvertToRequestedCurrency;
					value = convertedAmt;
				}
				alo.setValue(attribute, value);
				// Only currency attributes that actually had a value converted are recorded for
				// the rewrite after the loop.
				if (!currencyAttributeList.contains(currencyAttribute)) {
					currencyAttributeList.add(currencyAttribute);
				}
			}

			// Gathers every source currency the caches counted for this attribute, exact and
			// approximate, from both caches and without duplicates, so each gets its own messages.
			List<String> currencyCodes = new ArrayList<String>();
			currencyCodes.addAll(toBase.getExactMatchCountsByFromCurrency().keySet());
			for (String currencyCode : toBase.getCloseMatchCountsByFromCurrency().keySet()) {
				if (!currencyCodes.contains(currencyCode)) {
					currencyCodes.add(currencyCode);
				}
			}
			if (toBase != toRequested) {
				for (String currencyCode : toRequested.getExactMatchCountsByFromCurrency().keySet()) {
					if (!currencyCodes.contains(currencyCode)) {
						currencyCodes.add(currencyCode);
					}
				}
				for (String currencyCode : toRequested.getCloseMatchCountsByFromCurrency().keySet()) {
					if (!currencyCodes.contains(currencyCode)) {
						currencyCodes.add(currencyCode);
					}
				}
			}

			for (String currencyCode : currencyCodes) {
				Currency currency = Currency.getInstance(currencyCode);
				Integer count;
				count = toBase.getExactMatchCountsByFromCurrency().get(currencyCode);
				if (count != null) {
					list
							.addExecutionMessage(MessageReport.N_RECORDS_HAVE_BEEN_CONVERTED_FROM_X_TO_Y_USING_EXACT_EXCHANGE_RATES
									.args(count, currency, baseCurrency));
				}
				count = toBase.getCloseMatchCountsByFromCurrency().get(currencyCode);
				if (count != null) {
					list
							.addExecutionMessage(MessageReport.N_RECORDS_HAVE_BEEN_CONVERTED_FROM_X_TO_Y_USING_APPROXIMATE_EXCHANGE_RATES
									.args(count, currency, baseCurrency));
				}

				if (toBase != toRequested) {
					count = toRequested.getExactMatchCountsByFromCurrency().get(currencyCode);
					if (count != null) {
						list
								.addExecutionMessage(MessageReport.N_RECORDS_HAVE_BEEN_CONVERTED_FROM_X_TO_Y_USING_EXACT_EXCHANGE_RATES
										.args(count, baseCurrency, convertToCurrency));
					}
					count = toRequested.getCloseMatchCountsByFromCurrency().get(currencyCode);
					if (count != null) {
						list
								.addExecutionMessage(MessageReport.N_RECORDS_HAVE_BEEN_CONVERTED_FROM_X_TO_Y_USING_APPROXIMATE_EXCHANGE_RATES
										.args(count, baseCurrency, convertToCurrency));
					}
				}
			}

			// Counts are reset so the next attribute's messages only count its own rows.
			toBase.clearCounts();
			toRequested.clearCounts();
		}

		// now that all the values have been converted, do a 2nd pass and
		// set all the non-null price-currencies to the requested currency
		List rawList = list;
		// The currency attributes are rewritten only after every amount is converted; rewriting
		// inside the loop would make a later attribute sharing the same currency attribute read
		// the target code and skip its conversion. Only rows whose currency is non-null change.
		if (list instanceof PagedAttributeList) {
			rawList = ((PagedAttributeList) list).getData(); // see above for
			// why we do this
		}
		for (Object e : rawList) {
			AttributeListObject alo = (AttributeListObject) e;
			for (Attribute currencyAttribute : currencyAttributeList) {
				if (alo.getValue(currencyAttribute) != null) {
					alo.setValue(currencyAttribute, convertToCurrency);
				}
			}
		}
	}

	/**
	 * Carries the result currency, the exchange rates used and the execution messages from the row
	 * list onto the aggregated list that getAttributes returns in its place.
	 */
	static void copyMetadata(AttributeList<?> from, AttributeList to) {
		to.setResultsCurrencyCode(from.getResultsCurrencyCode());
		for (String currencyCode : from.getExchangeRatesUsed().keySet()) {
			to.setExchangeRateUsed(currencyCode, from.getExchangeRatesUsed().get(currencyCode));
		}
		for (Message execMsg : from.getExecutionMessages()) {
			to.addExecutionMessage(execMsg);
		}
	}

	/**
	 * The full names are the keys AttributeListObject uses to find each column, so the list keeps
	 * the same order as the select clause built from the same attributes.
	 */
	static List<String> getAttributeNames(List<Attribute> attributes) {
		List<String> attributeNames = new ArrayList<String>();
		for (Attribute attribute : attributes) {
			// always qualify it with the object name
			attributeNames.add(attribute.getFullName());
		}
		return attributeNames;
	}

	/**
	 * Appends in order, ignoring null and any attribute already present, so derived expansion and
	 * currency additions never repeat a column.
	 */
	static void addAttribute(List<Attribute> attributes, Attribute attribute) {
		if ((attribute != null) && !attributes.contains(attribute)) {
			attributes.add(attribute);
		}
	}

	/*
	 * This method will add the attributes that appear in the groupBy clause to the query and return a string with the
	 * same attributes, but delimited with the '||' operator
	 */
	private static String appendGroupByAttributes(List<Attribute> groupByAttributes, MyQuery myQuery, String alias) {
		// Unmapped attributes are replaced by their search-by attribute, and entity-valued ones
		// are extended by the target's key attribute. With alias "order" and attributes status and
		// customer keyed by id, the query gets "order.status, order.customer.id" and the method
		// returns "order.status || order.customer.id" for COUNT DISTINCT.
		boolean firstAttribute = true;
		String returnAttribute = new String();
		for (Attribute attribute : groupByAttributes) {
			if (!attribute.isMapped()) {
				attribute = attribute.getSearchByAttribute();
			}
			if (!firstAttribute) {
				myQuery.hql.append(", ");
				returnAttribute = returnAttribute.concat(" || ");
			}
			myQuery.hql.append(alias);
			returnAttribute = returnAttribute.concat(alias);
			myQuery.hql.append(".");
			returnAttribute = returnAttribute.concat(".");
			myQuery.hql.append(attribute.toString(false));
			returnAttribute = returnAttribute.concat(attribute.toString(false));
			if (attribute.getType() instanceof BusinessObjectDefinition) {
				String identifier = ((BusinessObjectDefinition) attribute.getType()).getKeyAttribute().getName();
				myQuery.hql.append("." + identifier);
				returnAttribute = returnAttribute.concat("." + identifier);
			}
			firstAttribute = false;
		}
		return returnAttribute;
	}

	/**
	 * Guards against result sets larger than the query's threshold. A threshold of 0 or less
	 * disables the check; without force, queries with an operator or a page size are not checked.
	 * Otherwise a count query, made distinct when the results are, runs first: with a threshold of
	 * 1000 a count of 1000 passes and 1001 throws PersistenceThresholdException.
	 */
	private static void checkThreshold(AttributeQuery query, boolean force) throws PersistenceThresholdException {
		if (query.getThreshold() <= 0) {
			return;
		}
		if (!force && ((query.getOperator() != null) || (query.getPageSize() > 0))) {
			return;
		}
		int threshold = query.getThreshold();
		AttributeQuery countQuery = query.createCountQuery();
		if (query.isReturnDistinct()) {
			countQuery.setDistinct(true);
		}
		int count = ((Integer) countQuery.execute().get(0)).intValue();
		if (count > threshold) {
			throw new PersistenceThresholdException(threshold, count);
		}
	}

	/**
	 * Writes the left operand: a nested expression is rendered recursively with its parameters
	 * merged, an attribute as alias.path using the search-by attribute when unmapped, and any
	 * other object is rejected.
	 */
	private static void addLeft(MyQuery query, String alias, Object left) {
		if (left instanceof Expression) {
			query.append(getHibernateWhere(alias, (Expression) left));
		} else if (left instanceof Attribute) {
			Attribute attribute = (Attribute) left;
			if (!attribute.isMapped()) {
				attribute = attribute.getSearchByAttribute();
			}
			query.append(alias);
			query.append(".");
			query.append(attribute.toString(false));
		} else {
			throw new RMRuntimeException();
		}
	}

	/**
	 * Appends the "right" side of an expression to a {@link MyQuery} instance.
	 * 
	 * @param query
	 *            the {@link MyQuery} instance to append the right side to.
	 * @param left
	 *            the left side of the expression, usually an attribute of the object being queried for.
	 * @param right
	 *            the value on the right side of the expression.
	 */
	private static void addRight(MyQuery query, Object left, Object right) {
		// Case-sensitive form used by most comparison operators.
		addRight(query, left, right, false);
	}

	/**
	 * Appends the "right" side of an expression to a {@link MyQuery} instance.
	 * <p>
	 * The value is bound as a query parameter, so its content is not interpreted by the underlying database.
	 * </p>
	 * 
	 * @param query
	 *            the {@link MyQuery} instance to append the right side to.
	 * @param left
	 *            the left side of the expression, usually an attribute of the object being queried for.
	 * @param right
	 *            the value on the right side of the expression.
	 * @param ignoreCase
	 *            whether the right side value is compared case-insensitively by the underlying database.
	 */
	private static void addRight(MyQuery query, Object left, Object right, boolean ignoreCase) {
		// Every value ends up as a named parameter "paramN", N being the current parameter count,
		// so tokens are unique within this MyQuery. Runtime parameters are resolved first; a
		// String only counts as one when it starts with "@" and names a registered parameter,
		// otherwise it is bound as plain text.
		boolean isValidRuntimeParameter = false;

		if (right instanceof String && ((String) right).startsWith("@")) {
			isValidRuntimeParameter = validateRuntimeParameter(right.toString());
		}

		if (right instanceof RuntimeParameter || isValidRuntimeParameter) {
			Type type = null;
			if (left != null && left instanceof Attribute) {
				type = ((Attribute) left).getType();
			}
			try {
				if (right instanceof RuntimeParameter) {
					RuntimeParameter rtp = (RuntimeParameter) right;
					right = rtp.resolve(type);
				} else {
					right = RuntimeParameter.resolve((String) right);
				}
				// A resolved list becomes comma-separated parameters for an IN clause; an empty
				// list still binds one "0" so the surrounding parentheses are never empty.
				// Elements are added case-sensitively even when ignoreCase was requested.
				if (right instanceof List) {
					int counter = 0;
					for (Object element : (List) right) {
						if (counter > 0) {
							query.append(",");
						}
						addRight(query, left, element);
						counter++;
					}
					if (counter == 0) {
						addRight(query, left, new String("0"));
					}
					return;
				} else if (right instanceof DateRange) {
					int numParams = query.parameters.size();
					String token = "param" + numParams;
					query.append(":" + token + " ");
					query.addParameter(token, ((DateRange) right).getFrom());

					query.append(" AND ");

					numParams = query.parameters.size();
					token = "param" + numParams;
					query.append(":" + token + " ");
					query.addParameter(token, ((DateRange) right).getTo());
					return;
				}
			} catch (RMException e) {
				throw new RMRuntimeException(e);
			}
		} else if (right instanceof CurrencyAmount) {
			// Only the numeric amount is compared; the currency of a CurrencyAmount is dropped.
			right = ((CurrencyAmount) right).getAmount();
		} else if (right instanceof String) {
			if (left instanceof Attribute) {
				Attribute attribute = (Attribute) left;
				if (!attribute.isMapped()) {
					attribute = attribute.getSearchByAttribute();
				}
			}
		}

		if (right instanceof AttributeListObject) {
			try {
				// A row object is swapped for the persistent object it refetches so Hibernate
				// binds an entity; a failure becomes unchecked.
				right = ((AttributeListObject) right).refetch();
			} catch (PersistenceException e) {
				throw new RuntimeException(e);
			}
		}

		int numParams = query.parameters.size();
		String token = "param" + numParams;
		// The dialect supplies the text around the token from the left operand, the value and the
		// case flag; the value itself is only bound.
		query.append(DatabaseDialect.getDialect().getRightParameter(left, right, token, ignoreCase));
		query.addParameter(token, right);
	}

	private static MyQuery getAttributeQuerySelect(AttributeQuery aq) {
		MyQuery myQuery = new MyQuery();
		// The alias is the lower-cased simple name of the queried definition, e.g. "invoice" for
		// Invoice; every path in the query is qualified with it.
		String alias = aq.getFrom().getSimpleName().toLowerCase();

		// With an operator the clause is one aggregate: COUNT(*) for a plain count, COUNT(DISTINCT
		// alias.attr) or COUNT(DISTINCT alias) for a distinct one, and for the others e.g.
		// SUM(invoice.amount). More than one attribute with an operator is rejected.
		if (aq.getOperator() != null) {
			if (aq.getAttributes().size() > 1) {
				throw new RMRuntimeException("Can't execute a multi-attribute query with an operator!");
			}
			myQuery.hql.append(getOperator(aq.getOperator()));
			myQuery.hql.append("(");
			if (aq.getOperator() == AttributeOperator.COUNT) {
				if (aq.isDistinct()) {
					myQuery.hql.append("DISTINCT ");
					myQuery.hql.append(alias);
					List<Attribute> attributes = aq.getAttributes();
					if (attributes != null && attributes.size() > 0) {
						Attribute attribute = aq.getAttributes().get(0);
						if (!attribute.isMapped()) {
							attribute = attribute.getSearchByAttribute();
						}
						myQuery.hql.append(".");
						myQuery.hql.append(attribute.toString(false));
					}
				} else {
					myQuery.hql.append("*");
				}
			} else {
				if (aq.isDistinct()) {
					myQuery.hql.append("DISTINCT ");
				}
				myQuery.hql.append(alias);
				myQuery.hql.append(".");
				Attribute attribute = aq.getAttributes().get(0);
				if (!attribute.isMapped()) {
					attribute = attribute.getSearchByAttribute();
				}
				myQuery.hql.append(attribute.toString(false));
			}
			myQuery.hql.append(")");
		} else {
			// Without an operator the attributes are listed in request order, which is the column
			// order getAttributeListObjects relies on when it names the row values.
			if (aq.isDistinct()) {
				myQuery.hql.append("DISTINCT ");
			}
			int attributeIndex = 0;
			for (Attribute attribute : aq.getAttributes()) {
				if (!attribute.isMapped()) {
					attribute = attribute.getSearchByAttribute();
				}
				if (attributeIndex > 0) {
					myQuery.hql.append(", ");
				}
				myQuery.hql.append(alias);
				myQuery.hql.append(".");
				myQuery.hql.append(attribute.toString(false));
				attributeIndex++;
			}
		}

		return myQuery;
	}

	/**
	 * Builds the select clause of a group by query: the group by attributes followed by the aggregates.
	 * 
	 * @param gbq
	 * @return
	 */
	private static MyQuery getGroupByQuerySelect(GroupByQuery gbq) {
		// Group attributes come first, then each aggregate. A distinct COUNT counts the key
		// concatenated with the group values, e.g. "COUNT(DISTINCT order.id|| order.status)"; a
		// plain COUNT is COUNT(*).
		MyQuery myQuery = new MyQuery();
		String alias = gbq.getFrom().getSimpleName().toLowerCase();

		String appendedAttribute = appendGroupByAttributes(gbq.getGroupByAttributes(), myQuery, alias);
		for (GroupByAggregate groupByAggregate : gbq.getGroupByAggregates()) {
			myQuery.hql.append(", ");
			myQuery.hql.append(getOperator(groupByAggregate.getOperator()));
			myQuery.hql.append("(");
			if (groupByAggregate.getOperator() == AttributeOperator.COUNT) {
				if (gbq.isReturnDistinct()) {
					Attribute primaryAttribute = gbq.getFrom().getKeyAttribute();
					String primaryKey = alias.concat(".").concat(primaryAttribute.toString(false));
					if (primaryAttribute.getType() instanceof BusinessObjectDefinition) {
						String identifier = ((BusinessObjectDefinition) primaryAttribute.getType()).getKeyAttribute()
								.getName();
						primaryKey = primaryKey.concat("." + identifier);
					}
					myQuery.hql.append("DISTINCT " + primaryKey);
					// if there are group by attributes add a concatenating
					// string to the select clause
					if (!(appendedAttribute.trim().isEmpty())) {
						myQuery.hql.append("|| " + appendedAttribute);
					}
				} else {
					myQuery.hql.append("*");
				}
			} else {
				myQuery.hql.append(alias);
				myQuery.hql.append(".");
				Attribute attribute = groupByAggregate.getAttribute();
				if (attribute != null) {
					if (!attribute.isMapped()) {
						attribute = attribute.getSearchByAttribute();
					}
					myQuery.hql.append(attribute.toString(false));
				}
			}
			myQuery.hql.append(")");
		}

		return myQuery;
	}

	/**
	 * Each sort attribute is written as alias.path, then shortened from the right until a prefix
	 * matches a join that has an alias, and that prefix is replaced by the alias. With alias
	 * "milestone", path project.customer.name and a join on "milestone.project" aliased "project",
	 * the result is "project.customer.name ASC"; with no aliased join the text is unchanged. Any
	 * direction other than ASCENDING gives DESC.
	 */
	private static MyQuery getHibernateOrderBy(String alias, List<OrderBy> orderByClauses, List<Join> joins) {
		MyQuery query = new MyQuery();
		int count = 0;
		for (OrderBy orderBy : orderByClauses) {
			if (count > 0) {
				query.hql.append(", ");
			}
			Attribute orderByAttribute = orderBy.getAttribute().getSortByAttribute();
			String orderByAttribRep = alias + '.' + orderByAttribute.toString(false);
			String part = orderByAttribRep;
			int lastDotPos = orderByAttribRep.lastIndexOf('.');
			String existingAlias = alias;
			while (lastDotPos != -1) {
				part = part.substring(0, lastDotPos);
				Join join = getJoinByPath(joins, part);
				if (join != null) {
					if (join.getAlias() != null) {
						existingAlias = join.getAlias();
						break;
					}
				}
				lastDotPos = part.lastIndexOf('.');
			}
			String finalRep = orderByAttribRep.replace(part, existingAlias);
			query.hql.append(finalRep);
			if (orderBy.getDirection() == SortDirection.ASCENDING) {
				query.hql.append(" ASC");
			} else {
				query.hql.append(" DESC");
			}
			count++;
		}
		return query;
	}

	/**
	 * Translates an expression tree into HQL text with bound parameters, recursing for AND, OR,
	 * NOT and nested operands. Constant sub-results are folded: FALSE AND x and TRUE OR x return
	 * the constant without rendering x, and NOT flips a constant.
	 */
	private static MyQuery getHibernateWhere(String alias, Expression expression) {
		Object left = expression.getLeft();
		Object right = expression.getRight();
		Operator operator = expression.getOperator();

		// expressions with a runtime parameter on the left are evaluated here
		// to a constant true or false clause
		if (left instanceof RuntimeParameter) {
			// A runtime parameter on the left is not a column, so the whole comparison is
			// evaluated here and replaced by a constant clause.
			if (expression.evaluate(null)) {
				return TRUE_EXPRESSION;
			} else {
				return FALSE_EXPRESSION;
			}
		}
		MyQuery query = new MyQuery();
		if (right instanceof PersistentProxy) {
			if (((PersistentProxy) right).isNull()) {
				right = null;
			}
		}
		// Comparing with null becomes IS NULL or IS NOT NULL; other operators keep the null right
		// side.
		if (right == null) {
			if (operator == Operator.EQUAL_TO) {
				operator = Operator.IS_NULL;
			} else if (operator == Operator.NOT_EQUAL_TO) {
				operator = Operator.IS_NOT_NULL;
			}
		}

		// handle getting any entity from the db, filtered by the groups the
		// user is a member of
		if (left instanceof Attribute) {
			// A GROUPS value on a group-typed attribute becomes an IN over the key attribute
			// against GROUP_IDS, a plain attribute being wrapped as root, attribute, key. Any
			// attribute compared with GROUPS uses IN.
			if (right == RuntimeParameter.GROUPS) {
				Attribute attribute = (Attribute) left;
				if (!attribute.isMapped()) {
					attribute = attribute.getSearchByAttribute();
				}
				if (attribute.getType() == ApplicationGroup.DEFINITION || attribute.getType() == AdfGroup.DEFINITION) {
					Attribute keyAttr = ((BusinessObjectDefinition) attribute.getType()).getKeyAttribute();
					if (attribute instanceof AttributePath) {
						attribute = new AttributePath((AttributePath) attribute, keyAttr);
					} else {
						attribute = new AttributePath(new AttributePath(new AttributePath(), attribute), keyAttr);
					}
					right = RuntimeParameter.GROUP_IDS;
				}
				operator = Operator.IN;
			}
		}

		if (operator == Operator.AND) {
			MyQuery leftQuery = getHibernateWhere(alias, (Expression) left);
			// Only a FALSE left side short-circuits; a TRUE left side is still written as "(1 =
			// 1)" followed by AND and the right side.
			if (leftQuery == FALSE_EXPRESSION) {
				// FALSE AND (anything) => FALSE
				return leftQuery;
			}
			query.append("(");
			query.append(leftQuery);
			query.append(" AND ");
			query.append(getHibernateWhere(alias, (Expression) right));
			query.append(")");
		} else if (operator == Operator.OR) {
			MyQuery leftQuery = getHibernateWhere(alias, (Expression) left);
			if (leftQuery == TRUE_EXPRESSION) {
				return leftQuery; // TRUE OR (anything) => TRUE
			}
			query.append("(");
			query.append(leftQuery);
			query.append(" OR ");
			query.append(getHibernateWhere(alias, (Expression) right));
			query.append(")");
		} else if (operator == Operator.NOT) {
			MyQuery leftQuery = getHibernateWhere(alias, (Expression) left);
			if (leftQuery == TRUE_EXPRESSION) {
				return FALSE_EXPRESSION;
			} else if (leftQuery == FALSE_EXPRESSION) {
				return TRUE_EXPRESSION;
			}
			query.append(" NOT ");
			query.append(leftQuery);
		} else if (operator == Operator.BETWEEN) {
			// The right side is normally a DateRange parameter, which addRight renders as two
			// parameters joined by AND.
			addLeft(query, alias, left);
			query.append(" BETWEEN ");
			addRight(query, left, right);
		} else if ((operator == Operator.CONTAINS) || (operator == Operator.NOT_CONTAINS)
				|| (operator == Operator.CONTAINS_IGNORE_CASE) || (operator == Operator.NOT_CONTAINS_IGNORE_CASE)
				|| (operator == Operator.STARTS_WITH) || (operator == Operator.NOT_STARTS_WITH)
				|| (operator == Operator.ENDS_WITH) || (operator == Operator.NOT_ENDS_WITH)
				|| (operator == Operator.ANY_CONTAINS) || (operator == Operator.ANY_CONTAINS_IGNORE_CASE)
				|| (operator == Operator.ANY_STARTS_WITH) || (operator == Operator.ANY_ENDS_WITH)) {
			// The negated variants wrap the whole LIKE in "(NOT ...)" and close it after.
			if ((operator == Operator.NOT_CONTAINS) || (operator == Operator.NOT_STARTS_WITH)
					|| (operator == Operator.NOT_ENDS_WITH) || (operator == Operator.NOT_CONTAINS_IGNORE_CASE)) {
				query.append("(NOT ");
			}

			boolean isValidRuntimeParameter = false;

			if ((right instanceof String && ((String) right).startsWith("@"))) {
				isValidRuntimeParameter = validateRuntimeParameter(right.toString());
			}

			if ((right instanceof RuntimeParameter || isValidRuntimeParameter)) {
				Type type = null;
				if (left != null && left instanceof Attribute) {
					type = ((Attribute) left).getType();
				}
				try {
					if (right instanceof RuntimeParameter) {
						RuntimeParameter rtp = (RuntimeParameter) right;
						right = rtp.resolve(type);
					} else {
						right = RuntimeParameter.resolve((String) right);
					}
				} catch (RMException e) {
					throw new RMRuntimeException(e);
				}
			}

			String s = "";
			if (right != null) {
				s = right.toString();
			}

			// Wildcards are added where missing: CONTAINS "abc" becomes "%abc%", ENDS_WITH "%abc",
			// STARTS_WITH "abc%". A null right side becomes "", so CONTAINS gives "%" and matches
			// every non-null value.
			if ((operator == Operator.CONTAINS) || (operator == Operator.NOT_CONTAINS)
					|| (operator == Operator.CONTAINS_IGNORE_CASE) || (operator == Operator.NOT_CONTAINS_IGNORE_CASE)
					|| (operator == Operator.ANY_CONTAINS) || (operator == Operator.ANY_CONTAINS_IGNORE_CASE)) {
				if (!s.startsWith("%")) {
					s = "%" + s;
				}
				if (!s.endsWith("%")) {
					s = s + "%";
				}
			}

			else if ((operator != Operator.STARTS_WITH) && (operator != Operator.NOT_STARTS_WITH)
					&& (operator != Operator.ANY_STARTS_WITH)) {
				if (!s.startsWith("%")) {
					s = "%" + s;
				}
			} else {
				if (!s.endsWith("%")) {
					s = s + "%";
				}
			}

			// Both sides are wrapped in upper, so every LIKE operator here compares
			// case-insensitively, whatever its name says.
			query.append("(");
			query.append("upper(");
			addLeft(query, alias, left);
			query.append(")");
			query.append(" LIKE ");
			query.append("upper(");
			addRight(query, left, s, true);
			query.append(")");
			query.append(")");

			if ((operator == Operator.NOT_CONTAINS) || (operator == Operator.NOT_STARTS_WITH)
					|| (operator == Operator.NOT_ENDS_WITH) || (operator == Operator.NOT_CONTAINS_IGNORE_CASE)) {
				query.append(")");
			}
		} else if ((operator == Operator.EQUAL_TO) || (operator == Operator.NOT_EQUAL_TO)
				|| (operator == Operator.EQUAL_TO_IGNORE_CASE) || (operator == Operator.NOT_EQUAL_TO_IGNORE_CASE)
				|| (operator == Operator.ANY_EQUAL_TO) || (operator == Operator.ANY_EQUAL_TO_IGNORE_CASE)) {
			if ((operator == Operator.NOT_EQUAL_TO) || (operator == Operator.NOT_EQUAL_TO_IGNORE_CASE)) {
				query.append("(NOT ");
			}
			query.append("(");
			if ((operator == Operator.EQUAL_TO_IGNORE_CASE) || (operator == Operator.ANY_EQUAL_TO_IGNORE_CASE)
					|| (operator == Operator.NOT_EQUAL_TO_IGNORE_CASE)) {
				query.append("upper(");
			}
			addLeft(query, alias, left);
			if ((operator == Operator.EQUAL_TO_IGNORE_CASE) || (operator == Operator.ANY_EQUAL_TO_IGNORE_CASE)
					|| (operator == Operator.NOT_EQUAL_TO_IGNORE_CASE)) {
				query.append(")");
			}
			query.append(" = ");
			/*
			 * If the attribute is mapped to a Boolean type, convert the boolean value to its database value.
			 */
			if (left instanceof Attribute && right instanceof Boolean) {
				Attribute attribute = (Attribute) left;
				if (!attribute.isMapped()) {
					attribute = attribute.getSearchByAttribute();
				}
				String mapping = null;
				// For a path the mapping of its last attribute is used, since that is the column
				// compared.
				if (attribute instanceof AttributePath) {
					mapping = ((AttributePath) attribute).getRight().getMapping();
				} else {
					mapping = attribute.getMapping();
				}
				right = convertBooleanToDbValue(mapping, (Boolean) right);
			}

			if ((operator == Operator.EQUAL_TO_IGNORE_CASE) || (operator == Operator.ANY_EQUAL_TO_IGNORE_CASE)
					|| (operator == Operator.NOT_EQUAL_TO_IGNORE_CASE)) {
				query.append("upper(");
				addRight(query, left, right, true);
			} else {
				boolean ignoreCase = false;
				addRight(query, left, right, ignoreCase);
			}
			if ((operator == Operator.EQUAL_TO_IGNORE_CASE) || (operator == Operator.ANY_EQUAL_TO_IGNORE_CASE)
					|| (operator == Operator.NOT_EQUAL_TO_IGNORE_CASE)) {
				query.append(")");
			}
			query.append(")");
			if ((operator == Operator.NOT_EQUAL_TO) || (operator == Operator.NOT_EQUAL_TO_IGNORE_CASE)) {
				query.append(")");
			}
		} else if ((operator == Operator.GREATER_THAN) || (operator == Operator.NOT_GREATER_THAN)
				|| (operator == Operator.ANY_GREATER_THAN)) {
			if (operator == Operator.NOT_GREATER_THAN) {
				query.append("(NOT ");
			}
			query.append("(");
			addLeft(query, alias, left);
			query.append(" > ");
			addRight(query, left, right);
			query.append(")");
			if (operator == Operator.NOT_GREATER_THAN) {
				query.append(")");
			}
		} else if ((operator == Operator.GREATER_THAN_OR_EQUAL_TO)
				|| (operator == Operator.ANY_GREATER_THAN_OR_EQUAL_TO)) {
			query.append("(");
			addLeft(query, alias, left);
			query.append(" >= ");
			addRight(query, left, right);
			query.append(")");
		} else if ((operator == Operator.IN) || (operator == Operator.NOT_IN)
				|| (operator == Operator.IN_IGNORE_CASE)) {
			if (operator == Operator.NOT_IN) {
				query.append("(NOT ");
			}
			query.append("(");
			if (operator == Operator.IN_IGNORE_CASE) {
				query.append("upper(");
			}
			addLeft(query, alias, left);
			if (operator == Operator.IN_IGNORE_CASE) {
				query.append(")");
			}
			query.append(" IN (");
			// An empty list still produces one "0" parameter so "IN ()" is never emitted; a
			// non-list right side goes to addRight, which may itself expand a runtime parameter
			// into a list.
			if (right instanceof List) {
				int counter = 0;
				for (Object element : (List) right) {
					if (counter > 0) {
						query.append(",");
					}
					// For case-insensitive IN, String elements are upper-cased at the database,
					// and the dialect is given the last attribute of a path as the left operand.
					if (operator == Operator.IN_IGNORE_CASE && element instanceof String) {
						// upper(?)
						query.append("UPPER(");
						addRight(query, left instanceof AttributePath ? ((AttributePath) left).getRight() : left, element, true);
						query.append(")");
					} else {
						addRight(query, left, element);
					}
					counter++;
				}
				if (counter == 0) {
					addRight(query, left, new String("0"));
				}
			} else {
				addRight(query, left, right);
			}
			query.append(")");
			query.append(")");
			if (operator == Operator.NOT_IN) {
				query.append(")");
			}

			if (s_log.isDebugEnabled()) {
				s_log.debug("Hibernate where IN/NOT IN clause:" + query.hql.toString() + ":" + query.parameters);
			}
		} else if ((operator == Operator.LESS_THAN) || (operator == Operator.NOT_LESS_THAN)
				|| (operator == Operator.ANY_LESS_THAN)) {
			if (operator == Operator.NOT_LESS_THAN) {
				query.append("(NOT ");
			}
			query.append("(");
			addLeft(query, alias, left);
			query.append(" < ");
			addRight(query, left, right);
			query.append(")");
			if (operator == Operator.NOT_LESS_THAN) {
				query.append(")");
			}
		} else if ((operator == Operator.LESS_THAN_OR_EQUAL_TO) || (operator == Operator.ANY_LESS_THAN_OR_EQUAL_TO)) {
			query.append("(");
			addLeft(query, alias, left);
			query.append(" <= ");
			addRight(query, left, right);
			query.append(")");
		} else if ((operator == Operator.IS_NULL) || (operator == Operator.IS_NOT_NULL)
				|| (operator == Operator.ANY_IS_NULL) || (operator == Operator.ANY_IS_NOT_NULL)) {
			if ((operator == Operator.IS_NOT_NULL) || (operator == Operator.ANY_IS_NOT_NULL)) {
				query.append("(NOT ");
			}
			query.append("(");
			addLeft(query, alias, left);
			query.append(" IS NULL");
			query.append(")");
			if ((operator == Operator.IS_NOT_NULL) || (operator == Operator.ANY_IS_NOT_NULL)) {
				query.append(")");
			}
		} else if (operator == Operator.REPLACE) {
			// The search and replacement text are written into the HQL as quoted literals rather
			// than bound as parameters.
			ReplaceFunction replaceFunction = (ReplaceFunction) expression;
			query.append("REPLACE(");
			if (left instanceof Expression) {
				query.append(getHibernateWhere(alias, (Expression) left));
			} else if (left instanceof Attribute) {
				Attribute attribute = (Attribute) left;
				if (!attribute.isMapped()) {
					attribute = attribute.getSearchByAttribute();
				}
				query.append(alias);
				query.append(".");
				query.append(attribute.toString(false));
			} else {
				throw new RMRuntimeException();
			}
			query.append(", '");
			query.append(replaceFunction.getReplace());
			query.append("', '");
			query.append(replaceFunction.getWith());
			query.append("')");
		} else if (operator == Operator.SUBSTRING) {
			// HQL counts from 1 and takes a length; the function counts from 0 to an exclusive end.
			SubstringFunction substringFunction = (SubstringFunction) expression;
			// With start 2 and end 5 the HQL is SUBSTRING(x, 3, 3).
			query.append("SUBSTRING(");
			addLeft(query, alias, left);
			query.append(", ");
			query.append(String.valueOf(substringFunction.getStart() + 1));
			query.append(", ");
			query.append(String.valueOf(substringFunction.getEnd() - substringFunction.getStart()));
			query.append(")");
		} else {
			throw new IllegalArgumentException("Unknown operator: " + operator);
		}
		return query;
	}

	/**
	 * Query text supplied by the caller wins: HQL on an ObjectQuery or AttributeQuery, or SQL on
	 * an ObjectQuery. Only otherwise is HQL generated by getMyQuery and each of its "paramN"
	 * parameters bound by name.
	 */
	static Query createHibernateQuery(Session session, ObjectBasedQuery<? extends Persistent> query)
			throws PersistenceException {
		if (SystemProperties.ENABLE_CC_LOGS) {
			s_log.info("zz HibernatePersistenceService.createHibernateQuery() entry-" + session + ":" + query);
		}
		try {
			if (query instanceof ObjectQuery) {
				if (((ObjectQuery) query).getHQL() != null) {
					return session.createQuery(((ObjectQuery) query).getHQL());
				}
				if (((ObjectQuery) query).getSQL() != null) {
					// The native result is mapped to the entity under the lower-cased table
					// mapping as alias, so the SQL has to refer to the entity by that alias.
					String returnAlias = query.getFrom().getTableMapping().toLowerCase();
					SQLQuery sqlQuery = session.createSQLQuery(((ObjectQuery) query).getSQL());
					sqlQuery.addEntity(returnAlias, query.getFrom().getJavaClass());
					return sqlQuery;
				}
			} else if (query instanceof AttributeQuery) {
				if (((AttributeQuery) query).getHQL() != null) {
					return session.createQuery(((AttributeQuery) query).getHQL());
				}
			}

			MyQuery myQuery = getMyQuery(query);
			String hql = myQuery.hql.toString();

			if (s_log.isDebugEnabled()) {
				s_log.debug("HQL: " + hql);
			}

			Query hibernateQuery = session.createQuery(hql);
			Iterator<String> parameters = myQuery.parameters.keySet().iterator();
			while (parameters.hasNext()) {
				String param = parameters.next();
				Object value = myQuery.parameters.get(param);
				hibernateQuery.setParameter(param, value);
			}
			return hibernateQuery;
		} catch (HibernateException e) {
			throw new PersistenceException(e);
		}
	}

	/**
	 * Rebuilds the tree so runtime parameters in its leaves are resolved before HQL is written.
	 * Replace and substring functions keep their arguments with a rebuilt operand, composite
	 * expressions are recreated from rebuilt children, and leaves go to resolveRuntimeParameter.
	 * This method does not change the tree passed in; null gives null.
	 */
	private static Expression evaluateRuntimeParameter(Expression expression) {
		if (expression == null) {
			return null;
		}
		Object left = expression.getLeft();
		Object right = expression.getRight();
		Operator operator = expression.getOperator();

		if (expression instanceof ReplaceFunction) {
			if (left instanceof Expression) {
				left = evaluateRuntimeParameter((Expression) left);
			}
			return new ReplaceFunction(left, ((ReplaceFunction) expression).getReplace(),
					((ReplaceFunction) expression).getWith());
		}
		else if (expression instanceof SubstringFunction) {
			if (left instanceof Expression) {
				left = evaluateRuntimeParameter((Expression) left);
			}
			
			return new SubstringFunction(left, ((SubstringFunction) expression).getStart(),
					((SubstringFunction) expression).getEnd());
		}
		 {
			if (left instanceof Expression || right instanceof Expression) {
				if (left instanceof Expression) {
					left = evaluateRuntimeParameter((Expression) left);
				}
				if (right instanceof Expression) {
					right = evaluateRuntimeParameter((Expression) right);
				}
				return new Expression(left, operator, right);
			} else {
				return resolveRuntimeParameter(expression);
			}
		}

	}

	/**
	 * Splits an attribute path into segments and emits a join for each collection segment and for
	 * the final one, chaining aliases. For alias "order" and lines.product with lines a
	 * collection, it yields a join on "order.lines" aliased "lines", then "lines.product" aliased
	 * "lines_product", fetched when eager is true. A segment already joined in existingJoins
	 * reuses that alias.
	 */
	private static List<Join> generateEagerJoins(Attribute attribute, String alias, List<Join> existingJoins,
			boolean eager) {
		if (!attribute.isMapped()) {
			attribute = attribute.getSearchByAttribute();
		}
		ArrayList<Attribute> elements = new ArrayList<Attribute>();
		Attribute left = attribute;
		// Paths nest to the left, so walking getLeft and inserting at index 0 yields the segments
		// in navigation order; the root path ends the walk.
		while (left != null) {
			if (left instanceof AttributePath) {
				AttributePath ap = (AttributePath) left;
				if (ap.isRoot()) {
					break;
				}
				Attribute attr = ap.getRight();
				elements.add(0, attr);
				left = ap.getLeft();
			} else if (left instanceof AttributeDefinition) {
				AttributeDefinition ad = (AttributeDefinition) left;
				elements.add(0, ad);
				left = null;
			}
		}
		int numElements = elements.size();
		StringBuilder path = new StringBuilder();
		StringBuilder lastPath = new StringBuilder();
		String lastAliasFound = alias;
		List<Join> joins = new ArrayList<Join>();
		for (int i = 0; i < numElements; i++) {
			Attribute attr = elements.get(i);
			if (path.length() > 0) {
				path.append(".");
			}
			if (lastPath.length() > 0) {
				lastPath.append(".");
			}
			path.append(attr.toString(false));
			lastPath.append(attr.toString(false));
			// Non-collection segments before a collection or the end accumulate in lastPath and
			// are joined in one step from the last alias.
			if (attr.isCollection() || (numElements == i + 1)) {
				// Look for the existing ones
				Join join = getJoinByPath(existingJoins, alias + "." + path);
				if (join != null) {
					lastAliasFound = join.getAlias();
				} else {
					String newPathString = lastAliasFound + "." + lastPath.toString();
					String newAlias = StringUtil.replace(path.toString(), ".", "_");
					boolean isOuter = false;
					boolean isEager = false;
					// A collection mapped MANY_TO_ONE is joined outer; only the last segment is
					// fetched, and only when eager.
					if (attr.isCollection() && (attr.getMappingType() == MappingType.MANY_TO_ONE)) {
						isOuter = true;
					}
					if ((numElements == i + 1) && eager) {
						isEager = true;
					}
					joins.add(new Join(newPathString, isOuter, isEager, newAlias));
					lastAliasFound = newAlias;
				}
				lastPath = new StringBuilder();
			}
		}
		return joins;
	}

	/**
	 * Collects joins beyond the collection legs of the where clause. Eager-fetch attributes come
	 * from the definition and the query for object queries, and from the query for attribute
	 * queries without operator. Plain outer joins come from selected or grouped paths and entity
	 * attributes, the order by, and the left side of where sub-expressions.
	 */
	private static List<Join> getAdditionalJoins(String alias, ObjectBasedQuery<? extends Persistent> query,
			List<Join> joins) {
		List<Attribute> eagerFetchAttributes = new ArrayList<Attribute>();
		List<Attribute> outerJoinAttributes = new ArrayList<Attribute>();
		if (query instanceof ObjectQuery) {
			ObjectQuery<? extends Persistent> objectQuery = (ObjectQuery) query;
			for (Attribute attribute : objectQuery.getFrom().getEagerAttributes()) {
				if (!attribute.isMapped()) {
					attribute = attribute.getSearchByAttribute();
				}
				if (attribute.isMapped()) {
					if (!eagerFetchAttributes.contains(attribute)) {
						eagerFetchAttributes.add(attribute);
					}
				}
			}
			if (objectQuery.getEagerFetchAttributes() != null) {
				for (Attribute attribute : objectQuery.getEagerFetchAttributes()) {
					if (!attribute.isMapped()) {
						attribute = attribute.getSearchByAttribute();
					}
					if (attribute.isMapped()) {
						if (!eagerFetchAttributes.contains(attribute)) {
							eagerFetchAttributes.add(attribute);
						}
					}
				}
			}
		} else if (query instanceof AttributeQuery) {
			AttributeQuery attributeQuery = (AttributeQuery) query;
			if (attributeQuery.getOperator() == null) {
				if (attributeQuery.getEagerFetchAttributes() != null) {
					for (Attribute attribute : attributeQuery.getEagerFetchAttributes()) {
						if (!attribute.isMapped()) {
							attribute = attribute.getSearchByAttribute();
						}
						if (attribute.isMapped()) {
							if (!eagerFetchAttributes.contains(attribute)) {
								eagerFetchAttributes.add(attribute);
							}
						}
					}
				}
			}
			if (attributeQuery.getAttributes() != null) {
				for (Attribute attribute : attributeQuery.getAttributes()) {
					// Selected attributes are always taken through their search-by attribute; only
					// mapped paths and entity-valued attributes need a join.
					attribute = attribute.getSearchByAttribute();
					if (!attribute.isMapped() || ((!(attribute instanceof AttributePath))
							&& !(attribute.getType() instanceof BusinessObjectDefinition))) {
						continue;
					}
					if (!outerJoinAttributes.contains(attribute)) {
						outerJoinAttributes.add(attribute);
					}
				}
			}
		} else if (query instanceof GroupByQuery) {
			GroupByQuery groupByQuery = (GroupByQuery) query;
			for (Attribute attribute : groupByQuery.getGroupByAttributes()) {
				attribute = attribute.getSearchByAttribute();
				if (!attribute.isMapped() || ((!(attribute instanceof AttributePath))
						&& !(attribute.getType() instanceof BusinessObjectDefinition))) {
					continue;
				}
				if (!outerJoinAttributes.contains(attribute)) {
					outerJoinAttributes.add(attribute);
				}
			}
		}
		List<Attribute> outerJoinAttributesForOrderBy = addOrderByOuterJoinAttributes(query);
		if (outerJoinAttributesForOrderBy != null && !outerJoinAttributesForOrderBy.isEmpty()) {
			outerJoinAttributes.addAll(outerJoinAttributesForOrderBy);
		}
		Expression where = query.getWhere();
		if (where != null) {
			for (Expression subExpr : where.getExpressions()) {
				Object left = subExpr.getLeft();
				if (left instanceof Attribute) {
					Attribute attribute = (Attribute) left;
					if (attribute.isMapped() && !attribute.isCollection()
							&& (!outerJoinAttributes.contains(attribute))) {
						if (attribute instanceof AttributePath
								|| attribute.getType() instanceof BusinessObjectDefinition) {
							outerJoinAttributes.add(attribute);
						}
					}
				}
			}
		}

		List<Join> additionalJoins = new ArrayList<Join>();
		// Group-by queries get no fetch joins. At most one collection is fetched per query; later
		// collection attributes are left out once one is joined.
		if (!(query instanceof GroupByQuery)) {
			boolean eagerlyFetchingCollectionAlready = false;
			for (Attribute attribute : eagerFetchAttributes) {
				MappingType mappingType = attribute.getMappingType();
				if (mappingType == MappingType.MANY_TO_ONE) {
					// Many-to-one attributes are fetched with an outer join so rows without a
					// target are kept.
					additionalJoins.add(new Join(alias + "." + attribute.toString(false), true, true, null));
				} else if (attribute.isCollection() && !eagerlyFetchingCollectionAlready) {
					if (attribute instanceof AttributePath) {
						additionalJoins.addAll(generateEagerJoins(attribute, alias, joins, true));
					} else {
						additionalJoins.add(new Join(alias + "." + attribute.toString(false), false, true, null));
					}
					eagerlyFetchingCollectionAlready = true;
				} else if (query instanceof AttributeQuery && (attribute instanceof AttributePath)) {
					// add an eager outer join for path attributes of an
					// attribute query
					additionalJoins.add(new Join(alias + "." + attribute.toString(false), true, true, null));
				}
			}
		}
		// Outer joins come after the fetch joins; getMyQuery keeps only the first join per path,
		// so a fetch join on a path wins over a plain outer join on it.
		List<Join> additionalJoinsForOrderBy = addOuterJoins(alias, outerJoinAttributes);
		if (additionalJoinsForOrderBy != null && !additionalJoinsForOrderBy.isEmpty()) {
			additionalJoins.addAll(additionalJoinsForOrderBy);
		}

		return additionalJoins;
	}

	/**
	 * Used for distinct object queries under the ORACLE dialect: only order by paths are joined,
	 * with no fetch joins.
	 */
	private static List<Join> getAdditionalOrderByJoins(String alias, ObjectBasedQuery<? extends Persistent> query,
			List<Join> joins) {
		List<Attribute> outerJoinAttributes = addOrderByOuterJoinAttributes(query);
		return addOuterJoins(alias, outerJoinAttributes);
	}

	/**
	 * Builds unaliased, non-fetching outer joins. When the attribute's type is not an entity the
	 * last segment is dropped so the join targets the entity holding the value:
	 * "order.customer.name" joins "order.customer", while an entity-valued "order.customer" is
	 * joined as is.
	 */
	private static List<Join> addOuterJoins(String alias, List<Attribute> outerJoinAttributes) {
		List<Join> additionalJoins = new ArrayList<Join>();
		for (Attribute attribute : outerJoinAttributes) {
			String path = alias + "." + attribute.toString(false);
			if (!(attribute.getType() instanceof BusinessObjectDefinition)) {
				// chop off the last chunk if it isn't a BusinessObjectDefinition
				int index = path.lastIndexOf(".");
				if (index != -1) {
					path = path.substring(0, index);
				}
			}
			additionalJoins.add(new Join(path, true, false, null));
		}
		return additionalJoins;
	}

	/**
	 * Uses the sort-by attribute when one exists and keeps only mapped paths or entity-valued
	 * attributes, each once.
	 */
	private static List<Attribute> addOrderByOuterJoinAttributes(ObjectBasedQuery<? extends Persistent> query) {
		List<Attribute> outerJoinAttributes = new ArrayList<Attribute>();
		if (query.getOrderBy() != null) {
			for (OrderBy orderBy : query.getOrderBy()) {
				Attribute attribute = orderBy.getAttribute();
				if (attribute.getSortByAttribute() != null) {
					attribute = attribute.getSortByAttribute();
				}
				if (!attribute.isMapped() || ((!(attribute instanceof AttributePath))
						&& !(attribute.getType() instanceof BusinessObjectDefinition))) {
					continue;
				}
				if (!outerJoinAttributes.contains(attribute)) {
					outerJoinAttributes.add(attribute);
				}
			}
		}
		return outerJoinAttributes;
	}

	/**
	 * Exact path match only; the first match wins, and null means none.
	 */
	private static Join getJoinByPath(List<Join> joins, String path) {
		for (Join join : joins) {
			if (join.getPath().equals(path)) {
				return join;
			}
		}
		return null;
	}

	/**
	 * Determines if an Attribute Query or an Object Query needs a deterministic order. This will impact how we handle
	 * ordering the results, and is Oracle-specific.
	 * 
	 * @param query
	 * @return
	 */
	private static boolean isDeterministicOrderBy(ObjectBasedQuery<? extends Persistent> query) {
		// Only the ORACLE dialect gets the extra ordering, for paged attribute queries without
		// operator and for paged object queries.
		if (DatabaseDialect.getDialect() != DatabaseDialect.ORACLE) {
			return false;
		}

		if (query instanceof AttributeQuery && ((AttributeQuery) query).getPageSize() > 0
				&& ((AttributeQuery) query).getOperator() == null) {
			return true;
		} else if (query instanceof ObjectQuery && ((ObjectQuery) query).getPageSize() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Combines the collection-leg joins of the where clause and order by with the additional
	 * joins. Distinct object queries under the ORACLE dialect get only order by outer joins; other
	 * object queries, attribute and group-by queries get all additional joins. Duplicate paths are
	 * removed later in getMyQuery.
	 */
	private static List<Join> getJoins(ObjectBasedQuery<? extends Persistent> query, String alias, Expression where) {
		List<Join> joins = new ArrayList<Join>();
		if (where != null) {
			joins.addAll(getJoins(alias, where, query.getOrderBy(), false));
		}
		if (query instanceof ObjectQuery) {
			if (((ObjectQuery) query).isDistinct() && (DatabaseDialect.getDialect() == DatabaseDialect.ORACLE)) {
				if (query instanceof ObjectQuery) {
					if (DatabaseDialect.getDialect() == DatabaseDialect.ORACLE) {
						joins.addAll(getAdditionalOrderByJoins(alias, query, joins));
					}
				}
			} else {
				joins.addAll(getAdditionalJoins(alias, query, joins));
			}
		} else if (query instanceof AttributeQuery) {
			joins.addAll(getAdditionalJoins(alias, query, joins));
		} else if (query instanceof GroupByQuery) {
			joins.addAll(getAdditionalJoins(alias, query, joins));
		}
		return joins;
	}

	private static List<Join> getJoins(String alias, Expression expression) {
		List<Join> joins = new ArrayList<Join>();

		Object left = expression.getLeft();
		Object right = expression.getRight();
		Operator operator = expression.getOperator();

		// AND and OR recurse into both sides; every other leaf is searched through its left
		// operand only.
		if ((operator == Operator.AND) || (operator == Operator.OR)) {
			joins.addAll(getJoins(alias, (Expression) left));
			joins.addAll(getJoins(alias, (Expression) right));
		} else {
			// only the left side is used to generate joins
			joins.addAll(getJoins(alias, left, false, false));
		}
		return joins;
	}

	/**
	 * The where joins come first, then the joins for each order by path, which take the
	 * collection-leg branch when queryUsesDistinct is false.
	 */
	private static List<Join> getJoins(String alias, Expression expression, List<OrderBy> orderByClauses,
			boolean queryUsesDistinct) {
		List<Join> joins = getJoins(alias, expression);
		if (orderByClauses != null) {
			for (OrderBy orderBy : orderByClauses) {
				for (Join join : getJoins(alias, orderBy.getAttribute(), queryUsesDistinct, true)) {
					joins.add(join);
				}
			}
		}
		return joins;
	}

	private static List<Join> getJoins(String alias, Object left, boolean queryUsesDistinct, boolean forOrderBy) {
		/**
		 * Instead of making the expansion of the left side method recursive, we are using a while loop to reduce the
		 * object from: (MILESTONE->PROJECT->CUSTOMER_ORDER->CUSTOMER)->NAME to (MILESTONE), (PROJECT), (CUSTOMER_ORDER)
		 * Then process the results from left to right to generate the joins, so that we can tell which leg has the
		 * collection.
		 */
		List<Join> joins = new ArrayList<Join>();

		ArrayList<Attribute> elements = new ArrayList<Attribute>();
		// Unmapped attributes are swapped for their search-by attribute before being split; a
		// nested expression contributes its own joins, a runtime parameter none, and any other
		// operand is rejected.
		while (left != null) {
			if (left instanceof Attribute) {
				Attribute attribute = (Attribute) left;
				if (!attribute.isMapped()) {
					left = attribute.getSearchByAttribute();
				}
			}
			if (left instanceof AttributePath) {
				AttributePath ap = (AttributePath) left;
				if (ap.isRoot()) {
					break;
				}
				Attribute attr = ap.getRight();
				elements.add(0, attr);
				left = ap.getLeft();
			} else if (left instanceof AttributeDefinition) {
				AttributeDefinition ad = (AttributeDefinition) left;
				elements.add(0, ad);
				left = null;
			} else if (left instanceof Expression) {
				joins.addAll(getJoins(alias, (Expression) left));
				left = null;
			} else if (left instanceof RuntimeParameter) {
				left = null;
			} else {
				throw new RMRuntimeException();
			}
		}
		int numElements = elements.size();
		if (forOrderBy && queryUsesDistinct) {
			// A path not starting with an entity attribute needs no join here; a path crossing a
			// collection gets none either, and any other is joined outer and fetched under an
			// alias with dots turned to underscores.
			if (numElements == 0 || !(elements.get(0).getType() instanceof BusinessObjectDefinition)) {
				// no "joins" are needed in the DISTINCT query for attribute
				// paths that refer to simple order by text attributes or
				// for order bys that reference simple attributes on the "from"
				// class of the query
				return joins;
			}
			StringBuffer path = new StringBuffer();
			for (int i = 0; i < numElements; i++) {
				Attribute attr = elements.get(i);
				if (path.length() > 0) {
					path.append(".");
				}
				path.append(attr.toString(false));
				if (attr.isCollection()) {
					// no join through a collection -- multiple entries for a
					// parent would show up in the results
					return joins;
				}
			}
			if (path.length() > 0) {
				// join the order by path with an alias so the order by can
				// refer to it
				String pathAlias = StringUtil.replace(path.toString(), ".", "_");
				joins.add(new Join(alias + "." + path, true, true, pathAlias));
			}
		} else {
			// Each collection leg gets a LEFT JOIN with an alias and the path continues from it;
			// segments after the last collection need none. For alias "order" and
			// lines.product.name with lines a collection this gives "LEFT JOIN order.lines AS
			// lines", and getMyQuery then rewrites the where text to "lines.product.name".
			StringBuffer path = new StringBuffer();
			for (int i = 0; i < numElements; i++) {
				Attribute attr = elements.get(i);
				if (path.length() > 0) {
					path.append(".");
				}
				path.append(attr.toString(false));
				if (attr.isCollection()) {
					String pathAlias = StringUtil.replace(path.toString(), ".", "_");
					joins.add(new Join(alias + "." + path, pathAlias));
					alias = pathAlias;
					path = new StringBuffer();
				}
			}
		}
		return joins;
	}

	/**
	 * Assembles the full HQL: select clause by query type, FROM with the alias, joins, where, then
	 * group by or order by, merging each part's parameters through MyQuery.append.
	 */
	private static MyQuery getMyQuery(ObjectBasedQuery<? extends Persistent> query) {
		MyQuery myQuery = new MyQuery();

		String alias = query.getFrom().getSimpleName().toLowerCase();

		// select
		myQuery.hql.append("SELECT ");
		// Each query type builds its own select list; an unknown type is rejected.
		if (query instanceof AttributeQuery) {
			myQuery.append(getAttributeQuerySelect((AttributeQuery) query));
		} else if (query instanceof GroupByQuery) {
			myQuery.append(getGroupByQuerySelect((GroupByQuery) query));
		} else if (query instanceof ObjectQuery) {
			ObjectQuery objectQuery = (ObjectQuery) query;
			if (((ObjectQuery) query).isDistinct()) {
				myQuery.hql.append("DISTINCT ");
			}
			myQuery.hql.append(alias);
			// Append the Paths in Order By to Select.
			if (query.getOrderBy() != null) {
				for (OrderBy orderBy : query.getOrderBy()) {
					Attribute orderByAttribute = orderBy.getAttribute().getSortByAttribute();
					// For object queries each mapped order by path is added to the select list and
					// the query flagged, so rows return as arrays and getObjects keeps only the
					// first element; the caller's query object is changed.
					if (orderByAttribute instanceof AttributePath) {
						if (orderByAttribute.isMapped()) {
							objectQuery.setRetrieveOrderByAttributes(true);
							myQuery.hql.append(",");
							myQuery.hql.append(alias);
							myQuery.hql.append(".");
							myQuery.hql.append(orderByAttribute.toString(false));
						}
					} else {
						continue;
					}
				}
			}
		} else if (query instanceof UpdateQuery) {
			myQuery.hql.append(alias);
		} else if (query instanceof DeleteQuery) {
			myQuery.hql.append(alias);
		} else {
			throw new IllegalArgumentException("Invalid query: " + query.getClass());
		}

		// from with join
		myQuery.hql.append(" FROM ");
		myQuery.hql.append(query.getFrom().getClassName());
		myQuery.hql.append(" AS " + alias);

		// where
		Expression where = getWhere(query);

		// The where clause already has the logical-delete filter and resolved runtime parameters;
		// joins are written once per path in the order produced, the first one winning.
		List<Join> joins = getJoins(query, alias, where);
		List<Join> addedJoins = new ArrayList<Join>();
		for (Join join : joins) {
			if (!isJoinAdded(addedJoins, join)) {
				myQuery.hql.append(" ");
				myQuery.hql.append(join);
				addedJoins.add(join);
			}
		}

		if (where != null) {
			myQuery.hql.append(" WHERE ");
			MyQuery myQueryWhere = getHibernateWhere(alias, where);
			for (Join join : joins) {
				String path = join.getPath();
				String pathAlias = join.getAlias();
				if (pathAlias != null) {
					// Each aliased join path is replaced in the where text by its alias, so
					// conditions through a joined collection refer to that join.
					myQueryWhere.replaceWhere(path, pathAlias);
				}
			}
			myQuery.append(myQueryWhere);
		}

		// order by
		if (query instanceof GroupByQuery) {
			// Group-by queries group and sort by the same attributes; the concatenation returned
			// is not needed here.
			myQuery.hql.append(" GROUP BY ");
			appendGroupByAttributes(((GroupByQuery) query).getGroupByAttributes(), myQuery, alias);
			myQuery.hql.append(" ORDER BY ");
			appendGroupByAttributes(((GroupByQuery) query).getGroupByAttributes(), myQuery, alias);
		} else {
			boolean isDeterministicOrderBy = isDeterministicOrderBy(query);
			List<OrderBy> orderBy = query.getOrderBy();
			if (orderBy != null && !orderBy.isEmpty() || isDeterministicOrderBy) {
				myQuery.hql.append(" ORDER BY ");
				// A copy, so appending key attributes never changes the query's own list.
				orderBy = (orderBy == null) ? new ArrayList<OrderBy>() : new ArrayList<OrderBy>(orderBy);
				// For a deterministic order the key attributes are appended with the first order
				// by's direction, ascending when there is none, unless already present: a paged
				// object query ordered by name DESC with key id ends in "alias.name DESC, alias.id
				// DESC". A distinct single-attribute attribute query or a definition without key
				// attributes is left as it is.
				if (isDeterministicOrderBy) {
					SortDirection direction = SortDirection.ASCENDING;
					if (!orderBy.isEmpty()) {
						direction = orderBy.get(0).getDirection();
					}
					if ((query instanceof AttributeQuery && ((AttributeQuery) query).isDistinct()
							&& ((AttributeQuery) query).getAttributes().size() == 1)
							|| !((query instanceof ObjectQuery || query instanceof AttributeQuery)
									&& query.getFrom() != null && query.getFrom().getKeyAttributes() != null)) {
						// Do nothing since the query is ok and it could break if
						// we augmented the query.
					} else {
						// order by the key attributes as well, so that paged
						// results are ordered deterministically
						for (Attribute attr : query.getFrom().getKeyAttributes()) {
							boolean found = false;
							for (OrderBy ob : orderBy) {
								if (ob.getAttribute().equals(attr)) {
									found = true;
								}
							}
							if (!found) {
								orderBy.add(new OrderBy(attr, direction));
							}
						}
					}
				}
				myQuery.append(getHibernateOrderBy(alias, orderBy, joins));
			}
		}
		return myQuery;
	}

	/**
	 * Unknown operators throw instead of producing invalid HQL.
	 */
	private static String getOperator(AttributeOperator operator) {
		if (operator == AttributeOperator.AVERAGE) {
			return "AVG";
		} else if (operator == AttributeOperator.COUNT) {
			return "COUNT";
		} else if (operator == AttributeOperator.MAX) {
			return "MAX";
		} else if (operator == AttributeOperator.MIN) {
			return "MIN";
		} else if (operator == AttributeOperator.SUM) {
			return "SUM";
		} else {
			throw new IllegalArgumentException("Unrecognized operator: " + operator);
		}
	}

	/*
	 * Use when constructing a ObjectQuery or AttributeQuery
	 */
	private static Expression getWhere(ObjectBasedQuery<? extends Persistent> query) {
		// Unless logical deletes are requested and the definition has recordState, rows are
		// limited to recordState equal to the value its type produces from 0. The dataset
		// expression is ANDed on, then runtime parameters are resolved and long IN lists split.
		BusinessObjectDefinition<? extends Persistent> from = query.getFrom();
		Expression where = query.getWhere();
		if (!query.getShowLogicalDeletes()) {
			if (from.isAttributeDefined("recordState")) {
				Attribute recordState = from.getAttribute("recordState");
				Object value = recordState.getType().toValue(new Double(0));
				Expression recordStateExpr = recordState.isEqualTo(value);
				if (where == null) {
					where = recordStateExpr;
				} else {
					where = where.and(recordStateExpr);
				}
			}
		}
		Expression datasetExpression = query.getDatasetExpression();
		if (datasetExpression != null) {
			if (where == null) {
				where = datasetExpression;
			} else {
				where = where.and(datasetExpression);
			}
		}

		where = evaluateRuntimeParameter(where);
		// split overly long "in" clauses into a set of smaller in clauses
		if (where != null) {
			where.chunkGinormousInClauses();
		}

		return where;
	}

	/**
	 * Joins count as the same when their paths are equal; aliases and the outer and fetch flags
	 * are not compared.
	 */
	private static boolean isJoinAdded(List<Join> joins, Join join) {
		Join foundJoin = getJoinByPath(joins, join.getPath());
		if (foundJoin == null) {
			return false;
		}
		return true;
	}
	
	/**
	 * When a runtime parameter on the right resolves to a list, the leaf becomes a clause from
	 * QueryUtil: EQUAL_TO and IN give IN, NOT_EQUAL_TO and NOT_IN give NOT IN, IN_IGNORE_CASE a
	 * case-insensitive IN. Any other case returns the expression unchanged, leaving single values
	 * to be resolved while the HQL is written.
	 */
	private static Expression resolveRuntimeParameter(Expression expression) {
		Object left = expression.getLeft();
		Object right = expression.getRight();
		Operator operator = expression.getOperator();
		if (left instanceof RuntimeParameter) {
			// we shouldn't see this because expressions that have only a
			// runtime parameter on the right should never get here
			return expression;
		}
		if (left instanceof Attribute) {
			Attribute attribute = (Attribute) left;
			// Same GROUPS rewrite as in getHibernateWhere; the rewritten attribute and operator
			// are only used in a clause built here, and if no list results getHibernateWhere
			// repeats the rewrite.
			if (right == RuntimeParameter.GROUPS) {
				if (!attribute.isMapped()) {
					attribute = attribute.getSearchByAttribute();
				}
				if (attribute.getType() == ApplicationGroup.DEFINITION || attribute.getType() == AdfGroup.DEFINITION) {
					Attribute keyAttr = ((BusinessObjectDefinition) attribute.getType()).getKeyAttribute();
					if (attribute instanceof AttributePath) {
						attribute = new AttributePath((AttributePath) attribute, keyAttr);
					} else {
						attribute = new AttributePath(new AttributePath(new AttributePath(), attribute), keyAttr);
					}
					right = RuntimeParameter.GROUP_IDS;
				}
				operator = Operator.IN;
			}
			boolean isValidRuntimeParameter = false;

			if ((right instanceof String && ((String) right).startsWith("@"))) {
				isValidRuntimeParameter = validateRuntimeParameter(right.toString());
			}

			// let's see if the right side is a runtime parameter
			if ((right instanceof RuntimeParameter || isValidRuntimeParameter)) {
				Object value = null;
				try {
					if (right instanceof RuntimeParameter) {
						Type type = null;
						if (left != null && left instanceof Attribute) {
							type = ((Attribute) left).getType();
						}
						if (type == null) {
							value = ((RuntimeParameter) right).resolve();
						} else {
							value = ((RuntimeParameter) right).resolve(type);
						}
					} else {
						value = RuntimeParameter.resolve((String) right);
					}
				} catch (RMException e) {
					throw new RMRuntimeException(e);
				}
				if (value instanceof List) {
					List values = (List) value;
					// A list of persistent objects, judged by its first element, is reduced to
					// primary keys; an empty list takes the plain branch and becomes an IN over no
					// values.
					if (!values.isEmpty() && values.get(0) instanceof Persistent) {
						List<Serializable> keys = new ArrayList<Serializable>();
						for (Persistent object : (List<Persistent>) values) {
							keys.add(object.getPrimaryKey());
						}
						if ((operator == Operator.IN) || (operator == Operator.EQUAL_TO)) {
							return QueryUtil.createInClause(attribute, keys);
						} else if ((operator == Operator.NOT_IN) || (operator == Operator.NOT_EQUAL_TO)) {
							return QueryUtil.createNotInClause(attribute, keys);
						}
					} else {
						if ((operator == Operator.IN) || (operator == Operator.EQUAL_TO)) {
							return QueryUtil.createInClause(attribute, values);
						} else if ((operator == Operator.NOT_IN) || (operator == Operator.NOT_EQUAL_TO)) {
							return QueryUtil.createNotInClause(attribute, values);
						} else if ((operator == Operator.IN_IGNORE_CASE)) {
							return QueryUtil.createInIgnoreCaseClause(attribute, values);
						}
					}
				}
			}
		}
		return expression;
	}

	private Query createHibernateQuery(ObjectBasedQuery<? extends Persistent> query) throws PersistenceException {
		// Uses getSession, so building a query opens a local transaction if needed.
		return createHibernateQuery(getSession(), query);
	}

	public GroupByList getGroupByList(GroupByQuery query) throws PersistenceException {
		// Group-by lists come from a separate handler, which receives this service to run its
		// queries.
		return (new DefaultHibernateGroupByListHandler()).getGroupByList(this, query);
	}

	/**
	 * First only the keys are queried, sorted like the original; the ObjectQuery is then copied
	 * with its where replaced by key IN those keys and paging off, and its objects are wrapped as
	 * a page of the original query. An empty key page returns an empty page without the second
	 * query.
	 */
	private <E extends Persistent> ObjectList<E> getObjectsUsingTwoQueryStrategy(ObjectQuery<E> query)
			throws PersistenceException {
		// do the key attribute query
		AttributeQuery pkQuery = query.createAttributeQuery(query.getFrom().getKeyAttribute());
		// The key query is sorted like the requested query.
		pkQuery.setOrderBy(new ArrayList<OrderBy>(query.getOrderBy()));
		PagedAttributeList keys = (PagedAttributeList) getAttributes(pkQuery);

		// do the non-pk query with the resulting key in clause
		List results = null;
		if (keys.getData().isEmpty()) {
			results = new ArrayList<E>();
		} else {
			ObjectQuery<E> newQuery = new ObjectQuery<E>(query);
			newQuery.setWhere(query.getFrom().getKeyAttribute().isContainedIn(keys.getData()));
			newQuery.setPageSize(0);
			DefaultObjectList objects = (DefaultObjectList) getObjects(newQuery);
			results = objects.getObjects();
		}
		return new PagedObjectList<E>(query, results);
	}

	private static boolean validateRuntimeParameter(String parameter) {
		boolean valid = false;
		List<RuntimeParameter> parameters = RuntimeParameter.getRuntimeParameters();
		for (RuntimeParameter runtimeParameter : parameters) {
			if (runtimeParameter.getName().equals(parameter.trim())) {
				valid = true;
				break;
			}
		}

		return valid;
	}

	/**
	 * Loads matches through a forward-only cursor and deletes each with the query's
	 * physical-delete flag. The session is cleared first and every 20 deletions flushed and
	 * cleared, keeping it small; the rest is flushed at the end and commit ends a local
	 * transaction.
	 */
	public <E extends Persistent> int deleteObjects(DeleteQuery<E> query) throws PersistenceException {
		try {
			Session session = getSessionSafely();
			session.clear();
			Query hibernateQuery = createHibernateQuery(query);
			ScrollableResults objects = hibernateQuery.scroll(ScrollMode.FORWARD_ONLY);
			int numObjectsDeleted = 0;
			int batchSize = 20;
			while (objects.next()) {
				Persistent object = (Persistent) objects.get(0);
				// Once a physical delete meets a Circuit object the batch size drops to 1 for the
				// rest of the loop, so every later deletion is flushed alone.
				if (query.getPhysicalDelete() && object.getClass().getName().equals("com.jalvolio.model.Circuit")) {
					batchSize = 1;
				}
				object.delete(query.getPhysicalDelete());
				numObjectsDeleted++;
				if ((numObjectsDeleted % batchSize) == 0) {
					session.flush();
					session.clear();
				}
			}
			session.flush();
			session.clear();
			commit();
			return numObjectsDeleted;
		} catch (HibernateException e) {
			throw new PersistenceException(e);
		}
	}

	/**
	 * Selects an expanded attribute list and wraps each row in an AttributeListObject. Derived
	 * attributes are replaced by their sources, currency attributes bring their currency and date
	 * attributes, and key attributes are appended last so each row has an identifier. A derived
	 * order by cannot be sorted by the database, so such rows are sorted in memory afterwards.
	 */
	@SuppressWarnings("unchecked")
	private AttributeList<AttributeListObject> getAttributeListObjects(AttributeQuery query)
			throws PersistenceException {
		boolean orderByIncludesCalculatedAttributes = false;
		List<OrderBy> orderBy = query.getOrderBy();
		for (OrderBy ob : orderBy) {
			if (ob.getAttribute().isDerived()) {
				orderByIncludesCalculatedAttributes = true;
				break;
			}
		}
		ThinObjectUtility thinUtil = ThinObjectUtility.createForAttributes(query.getFrom(), query.getAttributes());
		List<Attribute> attributes = thinUtil.getAttributes();
		List<Attribute> expandedAttributes = new ArrayList<Attribute>();

		// expand the order by variables
		if (orderByIncludesCalculatedAttributes) {
			// The sources of a derived order by come first in the column list, ahead of the
			// requested attributes.
			for (OrderBy ob : query.getOrderBy()) {
				if (ob.getAttribute().isDerived()) {
					for (Attribute derivedFrom : ob.getAttribute().getAttributesDerivedFrom()) {
						addAttribute(expandedAttributes, derivedFrom);
					}
				} else {
					addAttribute(expandedAttributes, ob.getAttribute());
				}
			}
		}

		for (Attribute attribute : attributes) {
			if (attribute.isDerived()) {
				for (Attribute derivedFrom : attribute.getAttributesDerivedFrom()) {
					addAttribute(expandedAttributes, derivedFrom);
				}
			} else {
				addAttribute(expandedAttributes, attribute);
			}
		}

		// we need the price-currency to do the conversion -- let's get that
		for (Attribute attribute : new ArrayList<Attribute>(expandedAttributes)) {
			if (!attribute.isCurrency()) {
				continue;
			}
			// The currency and currency date attributes are read later by convertToSingleCurrency;
			// null ones are ignored by addAttribute.
			addAttribute(expandedAttributes, attribute.getCurrencyAttribute());
			addAttribute(expandedAttributes, attribute.getCurrencyDateAttribute());
		}
		/*
		 * Make sure to retrieve the keys -- but add them to the end because these are not requested so shouldn't
		 * override the order of the attributes we are retrieving.
		 */
		for (Attribute attribute : query.getFrom().getKeyAttributes()) {
			if (!expandedAttributes.contains(attribute)) {
				expandedAttributes.add(attribute);
			}
		}

		// We should get the attributes of PK in DISTINCT Query.
		if (query.isReturnDistinct()) {
			for (Attribute attribute : query.getFrom().getKeyAttributes()) {
				addAttribute(expandedAttributes, attribute);
			}
		}

		AttributeQuery expandedQuery = new AttributeQuery(query.getFrom(), expandedAttributes);
		expandedQuery.setWhere(query.getWhere());

		// A distinct query selecting an OBJECT-typed attribute is not made distinct and loses
		// paging instead, changed on the caller's query, so the list built below is unpaged;
		// duplicates are still removed in memory by key.
		if (query.isReturnDistinct()) {
			/*
			 * Compare datatype of each attribute specified in AttributeQuery against the datatype OBJECT, and reset the
			 * page size to 0, if one of attributes has the datatype.
			 */
			boolean isObjectTypeFound = false;
			for (Attribute attribute : expandedQuery.getAttributes()) {
				if (attribute.getType() == SimpleType.OBJECT) {
					isObjectTypeFound = true;
					break;
				}
			}
			if (isObjectTypeFound) {
				s_log
						.warn("Reset the page size to 0 since the query contains an attribute whose data type is BLOB or CLOB");
				query.setPageSize(0);
			} else {
				expandedQuery.setDistinct(true);
			}

		}

		expandedQuery.setFirstResult(query.getFirstResult());
		expandedQuery.setPageSize(query.getPageSize());
		expandedQuery.setShowLogicalDeletes(query.getShowLogicalDeletes());
		if (!orderByIncludesCalculatedAttributes) {
			// The order by goes to the database only when it has no derived attribute; otherwise
			// the query runs unsorted.
			expandedQuery.setOrderBy(orderBy);
		}
		List<String> expandedAttributeNames = getAttributeNames(expandedAttributes);
		Query hibernateQuery = createHibernateQuery(expandedQuery);

		// Paging applies to the expanded query's rows, so a page holds up to pageSize rows before
		// duplicate keys are removed.
		if (query.getPageSize() > 0) {
			hibernateQuery.setFirstResult(query.getFirstResult());
			hibernateQuery.setMaxResults(query.getPageSize());
		}
		List rawData = null;
		try {
			rawData = hibernateQuery.list();
		} catch (HibernateException e) {
			throw new PersistenceException(e);
		}
		if (s_log.isDebugEnabled()) {
			s_log.debug("Repackaging raw data as AttributeListObjects...");
		}
		AttributeList<AttributeListObject> objects = null;
		if (query.getPageSize() == 0) {
			objects = new AttributeList<AttributeListObject>();
		} else {
			objects = new PagedAttributeList<AttributeListObject>(query);
		}
		BusinessObjectDefinition<? extends Persistent> bod = query.getFrom();

		int numRows = 0;
		HashSet<Object> objectIds = new HashSet<Object>();
		for (Object o : rawData) {
			Object[] expandedData = null;
			if (o == null) {
				continue;
			}
			// A single-column select returns bare values, not arrays, so they are wrapped to keep
			// one shape for AttributeListObject.
			if (o.getClass().isArray()) {
				expandedData = (Object[]) o;
			} else {
				expandedData = new Object[] { o };
			}
			AttributeListObject alo = new AttributeListObject(bod, expandedData, expandedAttributeNames);
			/*
			 * For distinct queries, don't add two objects to the list with the same key.
			 */
			if (query.isReturnDistinct()) {
				// Rows whose key was already seen are dropped, so a distinct query gives one row
				// per key even when joins repeat it.
				if (!objectIds.contains(alo.getIdentifier())) {
					objectIds.add(alo.getIdentifier());
					objects.addData(alo);
					numRows++;
				}
			} else {
				objects.addData(alo);
				numRows++;
			}

			if ((numRows % 1000) == 0) {
				if (s_log.isDebugEnabled()) {
					s_log.debug("Processed " + numRows + " rows...");
				}
			}
		}
		if (s_log.isDebugEnabled()) {
			s_log.debug("Processed " + numRows + " rows");
		}

		// Attributes shown through their text form are filled in by the thin-object utility once
		// all rows exist; for a paged list its underlying data is processed.
		if (thinUtil.hasToStringAttributes()) {
			List<AttributeListObject> objectsToProcess = objects;
			if (objects instanceof PagedAttributeList) {
				objectsToProcess = ((PagedAttributeList) objects).getData();
			}
			thinUtil.processObjects(objectsToProcess);
		}
		// if the order by wasn't done at the database because it wasn't able to
		// handle the calculated field, then we have to do it after the fact
		if (orderByIncludesCalculatedAttributes && !orderBy.isEmpty()) {
			objects.sort(orderBy);
		}

		return objects;
	}

	/**
	 * A single plain attribute with no currency conversion and primitive results runs directly as
	 * HQL; everything else loads rows through getAttributeListObjects, converts currencies to one
	 * code when needed and, for at most one requested attribute, applies the operator in Java.
	 */
	public AttributeList<?> getAttributes(AttributeQuery query) throws PersistenceException {
		if (s_log.isDebugEnabled()) {
			s_log.debug("in getAttributes(" + query.getDescription() + ")");
		}
		boolean includesDerivedAttributes = false;
		boolean includesCurrencyAttributes = false;
		// Captured before currency attributes are added, so the later single-attribute check sees
		// the caller's own list.
		List<Attribute> originalRequestedAttributes = query.getAttributes();
		List<Attribute> attributes = new ArrayList<Attribute>();
		for (Attribute attribute : query.getAttributes()) {
			attributes.add(attribute);
			// COUNT does not depend on amounts, so its currency attributes neither set the flag
			// nor pull in currency columns.
			if (query.getOperator() != AttributeOperator.COUNT && attribute.isCurrency()) {
				includesCurrencyAttributes = true;
				if (!(query.isConvertToBaseCurrencyIfNecessary() || query.getForceCurrencyConversionTo() != null)) {
					continue;
				}

				// if we need to convert currency, we are going to need to
				// get the value of the currency that is specified for this
				// record and the date the rate is in effect
				Attribute currencyAttribute = attribute.getCurrencyAttribute();
				if ((currencyAttribute != null) && currencyAttribute.isMapped()) {
					addAttribute(attributes, attribute.getCurrencyAttribute());
					addAttribute(attributes, attribute.getCurrencyDateAttribute());
				}
			}
		}
		query.setAttributes(attributes);
		for (Attribute attribute : attributes) {
			if (attribute.isDerived()) {
				includesDerivedAttributes = true;
				break;
			}
		}
		// The loop stops at the first derived order by attribute, so order by attributes after it
		// are not added.
		for (OrderBy ob : query.getOrderBy()) {
			if (ob.getAttribute().isDerived()) {
				includesDerivedAttributes = true;
				break;
			}
			addAttribute(attributes, ob.getAttribute());
		}

		if (includesDerivedAttributes || attributes.size() > 1
				|| (includesCurrencyAttributes && (query.isConvertToBaseCurrencyIfNecessary() || query
						.getForceCurrencyConversionTo() != null)) || !query.isReturnPremitive()) {
			// we have to do this in memory -- handled below, where the
			// currency values are converted and the operator is executed on
			// all the objects
		} else {
			// can execute directly
			if (query.getOperator() != AttributeOperator.COUNT) {
				// COUNT queries skip the threshold check.
				checkThreshold(query, false);
			}
			Query hibernateQuery = createHibernateQuery(query);

			if (query.getPageSize() > 0) {
				hibernateQuery.setFirstResult(query.getFirstResult());
				hibernateQuery.setMaxResults(query.getPageSize());
			}
			try {
				List results = hibernateQuery.list();
				// An aggregate over no rows returns 0.0 rather than an empty list.
				if (results.isEmpty() && query.getOperator() != null) {
					results = new ArrayList();
					results.add(new Double(0));
				}
				if (query.getPageSize() == 0) {
					if (query.getOperator() == AttributeOperator.COUNT && results.size() == 1) {
						Object count = results.get(0);
						if (!(count instanceof Integer)) {
							// the count may come back as another Number type
							Integer i = ((Number) count).intValue();
							results.set(0, i);
						}
					}
					return new AttributeList(results);
				} else {
					return new PagedAttributeList(query, results);
				}
			} catch (HibernateException e) {
				// Hibernate failures here surface unchecked rather than as PersistenceException.
				throw new RuntimeException(e);
			}
		}

		checkThreshold(query, true);
		AttributeList<AttributeListObject> list = getAttributeListObjects(query);

		boolean convert = false;
		String convertToCurrencyCode = null;
		// A forced target currency always converts. Otherwise, for operator queries or when base
		// conversion is allowed, one currency only labels the result, several force conversion to
		// the base currency with an explanatory message, and none leaves the list as it is.
		if (query.getForceCurrencyConversionTo() != null) {
			convert = true;
			convertToCurrencyCode = query.getForceCurrencyConversionTo();
		} else if (query.getOperator() != null || query.isConvertToBaseCurrencyIfNecessary()) {
			List<String> currencyCodes = getCurrencyCodes(list, query);
			if (currencyCodes.size() == 1) {
				list.setResultsCurrencyCode(currencyCodes.get(0));
			} else if (currencyCodes.size() > 1) {
				convert = true;
				convertToCurrencyCode = ApplicationProperties.getBaseCurrency();
				list
						.addExecutionMessage(MessageCommon.SINCE_DATA_WAS_FOUND_WITH_MULTIPLE_CURRENCIES_INTERNAL_CURRENCY_CONVERSION_WAS_DONE_TO_BASE_CURRENCY
								.args(convertToCurrencyCode));
				list.setResultsCurrencyCode(ApplicationProperties.getBaseCurrency());
			}
		}

		if (convert) {
			convertToSingleCurrency(list, convertToCurrencyCode, query);
			list.setResultsCurrencyCode(convertToCurrencyCode);
		}

		// With more than one requested attribute the rows are returned as they are; with one or
		// none, values are extracted or aggregated into a new list carrying the same metadata.
		if (originalRequestedAttributes == null || originalRequestedAttributes.size() <= 1) {
			// only do operators if the original query was for one attribute
			Attribute attribute = null;
			AttributeOperator operator = query.getOperator();
			if (originalRequestedAttributes != null && originalRequestedAttributes.size() == 1) {
				attribute = originalRequestedAttributes.get(0);
			}
			List<Object> data = new ArrayList<Object>();
			if (operator == null) {
				// non-operator attribute query: return the attribute list
				// objects themselves unless primitive values were requested
				if (!query.isReturnPremitive()) {
					// With no operator and non-primitive results the rows themselves are returned,
					// converted if conversion ran.
					return list;
				}
				for (AttributeListObject alo : list) {
					data.add(alo.getValue(attribute));
				}

			} else {
				// Null values are skipped for SUM, MIN, MAX and AVERAGE, which divides by the
				// number of values, as the database's AVG does: values 10, null and 20 give an
				// average of 15. COUNT counts every row.
				double sum = 0;
				// For values 10, null and 20: SUM is 30, MAX 20, MIN 10 and COUNT 3, since COUNT
				// is the list size and includes the null row.
				int summed = 0;
				double min = Double.MAX_VALUE;
				double max = -Double.MAX_VALUE;
				int count = list.size();
				if (attribute != null) {
					for (AttributeListObject alo : list) {
						if (alo.getValue(attribute) == null) {
							continue;
						}
						double value = ((Double) SimpleType.DOUBLE.toValue(alo.getValue(attribute))).doubleValue();
						if (operator == AttributeOperator.AVERAGE || operator == AttributeOperator.SUM) {
							sum += value;
							summed++;
						} else if (operator == AttributeOperator.MAX) {
							if (value > max) {
								max = value;
							}
						} else {
							if (operator == AttributeOperator.MIN) {
								if (value < min) {
									min = value;
								}
							}
						}
					}
				}

				if (operator == AttributeOperator.AVERAGE) {
					if (summed > 0) {
						data.add(new Double(sum / summed));
					} else {
						data.add(new Double(0));
					}
				} else if (operator == AttributeOperator.COUNT) {
					data.add(new Integer(count));
				} else if (operator == AttributeOperator.MAX) {
					// MAX and MIN over no values report 0 instead of the sentinel extremes.
					if (max == -Double.MAX_VALUE) {
						max = 0;
					}
					data.add(new Double(max));
				} else if (operator == AttributeOperator.MIN) {
					if (min == Double.MAX_VALUE) {
						min = 0;
					}
					data.add(new Double(min));
				} else if (operator == AttributeOperator.SUM) {
					data.add(new Double(sum));
				}
			}

			AttributeList<?> origList = list;
			if (query.getPageSize() == 0) {
				list = new AttributeList(data);
			} else {
				list = new PagedAttributeList(query, data);
			}

			copyMetadata(origList, list);
		}
		return list;
	}

	/**
	 * Runs an object query as HQL unless the two-query strategy applies. Queries are cached when
	 * marked cacheable, or under the thread-local region when one is active and the query does not
	 * opt out. Build failures are thrown unchecked, execution failures as PersistenceException.
	 */
	public <E extends Persistent> ObjectList<E> getObjects(ObjectQuery<E> query) throws PersistenceException {
		if (shouldFetchUsingTwoQueryStrategy(query)) {
			return getObjectsUsingTwoQueryStrategy(query);
		}
		if (s_log.isDebugEnabled()) {
			s_log.debug("in getObjects(" + query.getDescription() + ")");
		}
		Query hibernateQuery = null;
		try {
			hibernateQuery = createHibernateQuery(query);

			if (query.isCacheable()) {
				hibernateQuery.setCacheable(true);
			} else if (ThreadLocalCacheRegion.hasThreadLocalCache() && !query.isNotCacheable()) {
				hibernateQuery.setCacheable(true);
				hibernateQuery.setCacheRegion(ThreadLocalCacheRegion.get());
			}
		} catch (PersistenceException e1) {
			throw new RMRuntimeException(e1);
		}

		if (query.getPageSize() > 0) {
			hibernateQuery.setFirstResult(query.getFirstResult());
			hibernateQuery.setMaxResults(query.getPageSize());
		}

		try {
			List results = hibernateQuery.list();

			// When order by paths were added to the select list each row is an array whose first
			// element is the object; null rows are dropped only in this case.
			if (query.isRetrieveOrderByAttributes()) {
				List objects = results;
				results = new ArrayList<Object>();
				for (Object o : objects) {
					if (o == null) {
						continue;
					}
					if (o.getClass().isArray()) {
						results.add(((Object[]) o)[0]);
					} else {
						results.add(o);
					}
				}
			}
			if (query.getPageSize() == 0) {
				return new DefaultObjectList<E>(results);
			} else {
				return new PagedObjectList<E>(query, results);
			}
		} catch (HibernateException e) {
			throw new PersistenceException(e);
		}
	}

	/**
	 * Decides whether a paged {@link ObjectQuery} is fetched with two queries: one for the sorted keys and a
	 * subsequent one for the objects. This is done when the query is paged, explicitly sorted, reads from a high
	 * volume table and does not use SQL.
	 * 
	 * @param query
	 * @return boolean
	 */
	private <E extends Persistent> boolean shouldFetchUsingTwoQueryStrategy(ObjectQuery<E> query) {
		if (query.getPageSize() <= 0) {
			// not paging
			return false;
		}
		// sorting
		List<OrderBy> orderBy = query.getOrderBy();
		if (orderBy == null || orderBy.isEmpty()) {
			// not explicitly sorting
			return false;
		}
		// if highVolume
		if (!query.getFrom().isHighVolume()) {
			return false;
		}
		// if sql is used, use AttributeQuery when table is high volume
		if (query.getSQL() != null) {
			return false;
		}
		return true;
	}

	/**
	 * For each attribute value: keeps the old value, sets the new one, calls refresh on old and
	 * new values that are persistent objects, and saves a FieldTracking record of the change
	 * through saveOrUpdate.
	 */
	private void updateObject(Persistent object, Collection<AttributeValue> attributeValues, Message message)
			throws PersistenceException {
		if (SystemProperties.ENABLE_CC_LOGS) {
			s_log.info("zz HibernatePersistenceService.updateObject() entry.");
		}
		for (AttributeValue attributeValue : attributeValues) {
			Object oldValue = object.getValue(attributeValue.getAttribute());
			object.setValue(attributeValue.getAttribute(), attributeValue.getValue());

			if (oldValue instanceof Persistent) {
				((Persistent) oldValue).refresh();
			}

			if (attributeValue.getValue() instanceof Persistent) {
				((Persistent) attributeValue.getValue()).refresh();
			}

			FieldTracking tracking = FieldTracking.createTrackingForUpdate(object, attributeValue.getAttribute(),
					oldValue, attributeValue.getValue(), message, true);
			this.saveOrUpdate(tracking);
		}
	}

	/**
	 * Applies the query's attribute values to each match through a forward-only cursor, flushing
	 * and clearing the session every 20 objects and at the end. It does not commit; on a Hibernate
	 * failure the session is cleared, discarding unflushed changes, before the exception is
	 * thrown.
	 */
	public <E extends Persistent> int updateObjects(UpdateQuery<E> query, Message message) throws PersistenceException {
		if (SystemProperties.ENABLE_CC_LOGS) {
			s_log.info("zz HibernatePersistenceService.updateObjects() entry.");
		}
		Session session = getSessionSafely();
		try {
			session.clear();
			Query hibernateQuery = createHibernateQuery(query);
			ScrollableResults objects = hibernateQuery.scroll(ScrollMode.FORWARD_ONLY);
			int numObjectsUpdated = 0;
			int batchSize = 20;
			while (objects.next()) {
				Persistent object = (Persistent) objects.get(0);
				updateObject(object, query.getAttributeValues(), message);
				numObjectsUpdated++;
				if ((numObjectsUpdated % batchSize) == 0) {
					session.flush();
					session.clear();
				}
			}
			session.flush();
			session.clear();
			return numObjectsUpdated;
		} catch (HibernateException e) {
			session.clear();
			throw new PersistenceException(e);
		}
	}

	/**
	 * Builds the HQL, writes each parameter in as a literal, and compiles the text with
	 * Hibernate's classic translator against the shared factory to obtain SQL for display.
	 */
	public <E extends Persistent> String getSQL(ObjectBasedQuery<E> query) {
		MyQuery myQuery = getMyQuery(query);
		String hql = myQuery.hql.toString();
		int highestParameter = -1;
		for (String paramName : myQuery.parameters.keySet()) {
			int index = Integer.parseInt(paramName.substring(5));
			if (index > highestParameter) {
				highestParameter = index;
			}
		}
		// Substitution runs from the highest index down; with param1 and param10, replacing
		// ":param1" first would turn ":param10" into the first value followed by "0".
		for (int i = highestParameter; i >= 0; i--) {
			String paramName = "param" + i;
			Object paramValue = myQuery.parameters.get(paramName);
			String stringValue = null;
			// A null value is written as "IS NULL", a persistent object as its primary key, a
			// String in single quotes with embedded quotes doubled (it's becomes 'it''s'), and a
			// Date through DateUtil.getOracleToDate.
			if (paramValue == null) {
				stringValue = "IS NULL";
			} else {
				if (paramValue instanceof Persistent) {
					paramValue = ((Persistent) paramValue).getPrimaryKey();
				}
				stringValue = paramValue.toString();
				if (paramValue instanceof String) {
					// escape embedded quotes so the value stays a single literal
					stringValue = "'" + ((String) paramValue).replace("'", "''") + "'";
				} else if (paramValue instanceof Date) {
					stringValue = DateUtil.getOracleToDate((Date) paramValue);
				}
			}
			hql = StringUtil.replace(hql, ":" + paramName, stringValue);
		}
		Map replacements = new HashMap();
		QueryTranslatorFactory qtf = new ClassicQueryTranslatorFactory();
		SessionFactoryImplementor factory = (SessionFactoryImplementor) s_sessionFactory;
		QueryTranslator translator = qtf.createQueryTranslator(hql, hql, Collections.EMPTY_MAP, factory);
		translator.compile(replacements, false);
		return translator.getSQLString();
	}

	/**
	 * One join clause of a generated query; getMyQuery writes it through toString, while
	 * getHibernateOrderBy and replaceWhere use its path and alias.
	 */
	private static final class Join implements Serializable {

		private final String _alias;
		private final boolean _eager;
		private final boolean _outer;
		private final String _path;

		private Join(String path, boolean outer, boolean eager, String alias) {
			_path = path;
			_alias = alias;
			_outer = outer;
			_eager = eager;
		}

		/**
		 * A plain LEFT JOIN with an alias, neither outer nor fetched, used for collection legs of
		 * where clauses and order bys.
		 */
		private Join(String path, String alias) {
			this(path, false, false, alias);
		}

		private String getAlias() {
			return _alias;
		}

		private String getPath() {
			return _path;
		}

		/**
		 * Renders e.g. "LEFT OUTER JOIN FETCH order.customer" for an outer eager join, or "LEFT
		 * JOIN order.lines AS lines" for a plain aliased one.
		 */
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("LEFT ");
			if (_outer) {
				sb.append("OUTER ");
			}
			sb.append("JOIN ");
			if (_eager) {
				sb.append("FETCH ");
			}
			sb.append(_path);
			if (_alias != null) {
				sb.append(" AS ");
				sb.append(_alias);
			}
			return sb.toString();
		}
	}

	/**
	 * HQL text under construction with its named parameters; fragments are built separately and
	 * merged with append, which renames parameters to avoid clashes.
	 */
	private static class MyQuery {
		StringBuilder hql = new StringBuilder();
		HashMap<String, Object> parameters = new HashMap();

		MyQuery() {
		}

		void addParameter(String token, Object value) {
			// A duplicate token throws rather than overwrite a value already referenced in the
			// text.
			if (parameters.containsKey(token)) {
				throw new RuntimeException("Already have a parameter '" + token + "'!");
			}
			parameters.put(token, value);
		}

		/**
		 * When this query has no parameters the incoming ones are copied unchanged; otherwise each
		 * incoming token is renamed to the lowest "paramN" free in both maps. With {param0} here
		 * and {param0, param1} incoming, one becomes param2 and the other param3, in the map's
		 * iteration order. Renaming matches ":token " with its trailing space, so param1 never
		 * hits param10.
		 */
		void append(MyQuery query) {
			// rename appended parameters so that they don't overlap ours
			String hqlToAppend = query.hql.toString();
			if (parameters.isEmpty()) {
				parameters.putAll(query.parameters);
			} else {
				Iterator<String> iter = query.parameters.keySet().iterator();
				while (iter.hasNext()) {
					String token = iter.next();
					Object value = query.parameters.get(token);
					int paramId = 0;
					String newParamToken = "param" + paramId;
					while (parameters.containsKey(newParamToken) || query.parameters.containsKey(newParamToken)) {
						paramId++;
						newParamToken = "param" + paramId;
					}
					hqlToAppend = StringUtil.replace(hqlToAppend, ":" + token + " ", ":" + newParamToken + " ");
					parameters.put(newParamToken, value);
				}
			}
			hql.append(hqlToAppend);
		}

		/**
		 * MyQuery fragments are merged with their parameters; anything else is appended as its
		 * string form.
		 */
		void append(Object o) {
			if (o instanceof MyQuery) {
				append((MyQuery) o);
			} else {
				hql.append(o.toString());
			}
		}

		/**
		 * Replaces every occurrence of the join path in the query with its alias.
		 */
		public void replaceWhere(String path, String alias) {
			// Plain text replacement of every occurrence, including inside longer paths:
			// "order.lines" turns "order.lines.product.name" into "lines.product.name".
			String s = hql.toString();
			s = StringUtil.replace(hql.toString(), path, alias);
			hql = new StringBuilder(s);
		}
	}
}
