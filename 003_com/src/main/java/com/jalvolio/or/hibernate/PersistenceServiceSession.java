/*
 * Wraps a classic Hibernate session and forwards almost every call to it unchanged, so it can
 * stand wherever a Session is expected. A few methods depart from plain forwarding and shape its
 * lifecycle. Because close() leaves the real session alive, whoever owns the wrapper must call
 * doPlatformClose() once work on it is finished. setFlushMode ignores its argument, and
 * getSessionFactory reports the factory passed to the constructor rather than asking the real
 * session. With the cc-log switch on, construction, transactions, connection access and both close
 * paths are logged, giving a trace of how the wrapper is used.
 */
package com.jalvolio.or.hibernate;

import com.jalvolio.config.SystemProperties;
import com.jalvolio.log.Logger;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.hibernate.CacheMode;
import org.hibernate.Criteria;
import org.hibernate.EntityMode;
import org.hibernate.Filter;
import org.hibernate.FlushMode;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.ReplicationMode;
import org.hibernate.SQLQuery;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.classic.Session;
import org.hibernate.jdbc.Work;
import org.hibernate.stat.SessionStatistics;
import org.hibernate.type.Type;

/**
 * Session wrapper whose close() only hands back the connection and leaves the
 * underlying session open. The underlying session is closed by doPlatformClose().
 */
public class PersistenceServiceSession implements Session {
  /**
   * Target of every forwarded call; it survives close() and is shared with anyone who calls
   * unwrap().
   */
  private final Session realSession;
  /**
   * Returned by getSessionFactory() exactly as given, even if it differs from the real session's
   * own factory.
   */
  private final SessionFactory factory;
  private static final Logger s_log = Logger.getLogger(PersistenceServiceSession.class.getName());
  
  /**
   * Neither argument is checked, so a null session shows up as a NullPointerException on the first
   * forwarded call.
   */
  public PersistenceServiceSession(Session session, SessionFactory factory) {
    if (SystemProperties.ENABLE_CC_LOGS) {
      s_log.info("zz PersistenceServiceSession() -"+session+":"+factory);
    }
    realSession = session;
    this.factory = factory;
  }
  
  /**
   * Exposes the real session itself, so callers can close it directly or change its flush mode,
   * bypassing the rules this wrapper applies.
   */
  public Session unwrap() { return realSession; }
  
  /**
   * The transaction lives on the real session, so one begun here survives close() and can still be
   * committed or rolled back through getTransaction().
   */
  public Transaction beginTransaction() throws HibernateException {
    Transaction t = realSession.beginTransaction();
    if (SystemProperties.ENABLE_CC_LOGS) {
      s_log.info("zz PersistenceServiceSession.beginTransaction(),t-"+t);
    }
    return t;
  }

  public void cancelQuery() throws HibernateException {
    realSession.cancelQuery();
  }

  /**
   * Since close() keeps the real session, its loaded entities stay cached across uses until
   * clear(), evict() or doPlatformClose() drops them.
   */
  public void clear() {
    realSession.clear();
  }

  /**
   * Returns the real session's connection and changes nothing else: the persistence context, any
   * open transaction and the open state all stay as they were.
   */
  public Connection close() throws HibernateException {
    if (SystemProperties.ENABLE_CC_LOGS) {
      s_log.info("zz PersistenceServiceSession.close().");
    }
    return realSession.connection();
    // DO NOT CALL realSession.close()
  }

  /**
   * Ends the real session and passes on whatever its close() returns; after this every forwarded
   * call reaches a closed session.
   */
  public Connection doPlatformClose() {
    if (SystemProperties.ENABLE_CC_LOGS) {
      s_log.info("zz PersistenceServiceSession.doPlatformClose(), closing realSession-"+realSession);
    }
    return realSession.close();
  }
  
  /**
   * Returns the same connection as close(), but under its own log message so the two paths can be
   * told apart in the trace.
   */
  public Connection connection() throws HibernateException {
    Connection con = realSession.connection();
    if (SystemProperties.ENABLE_CC_LOGS) {
      s_log.info("zz PersistenceServiceSession.connection()-"+con);
    }
    return con;
  }

  public boolean contains(Object entity) {
    return realSession.contains(entity);
  }

  /**
   * Criteria, and likewise queries created below, are built by the real session and stay bound to
   * it, so they keep working after close() on this wrapper.
   */
  public Criteria createCriteria(Class entityClass, String alias) {
    return realSession.createCriteria(entityClass, alias);
  }

  public Criteria createCriteria(Class entityClass) {
    return realSession.createCriteria(entityClass);
  }

  public Criteria createCriteria(String entityName, String alias) {
    return realSession.createCriteria(entityName, alias);
  }

  public Criteria createCriteria(String entityName) {
    return realSession.createCriteria(entityName);
  }

  public Query createFilter(Object collection, String queryString) throws HibernateException {
    return realSession.createFilter(collection, queryString);
  }

  public Query createQuery(String queryString) throws HibernateException {
    return realSession.createQuery(queryString);
  }

  public Query createSQLQuery(String sql, String returnAlias, Class returnClass) {
    return realSession.createSQLQuery(sql, returnAlias, returnClass);
  }

  public Query createSQLQuery(String sql, String[] returnAliases, Class[] returnClasses) {
    return realSession.createSQLQuery(sql, returnAliases, returnClasses);
  }

  public SQLQuery createSQLQuery(String queryString) throws HibernateException {
    return realSession.createSQLQuery(queryString);
  }

  public void delete(Object object) throws HibernateException {
    realSession.delete(object);
  }

  /**
   * Classic query-based delete; the row count from the real session is passed back unchanged.
   */
  public int delete(String query, Object value, Type type) throws HibernateException {
    return realSession.delete(query, value, type);
  }

  public void delete(String query, Object value) throws HibernateException {
    realSession.delete(query, value);
  }

  public int delete(String query, Object[] values, Type[] types) throws HibernateException {
    return realSession.delete(query, values, types);
  }

  public int delete(String query) throws HibernateException {
    return realSession.delete(query);
  }

  public void disableFilter(String filterName) {
    realSession.disableFilter(filterName);
  }

  /**
   * Detaching happens on the real session; reconnect() or reconnect(Connection) re-attaches it,
   * and close() undoes neither.
   */
  public Connection disconnect() throws HibernateException {
    return realSession.disconnect();
  }

  /**
   * The Work callback receives the real session's JDBC connection, the same one close() and
   * connection() return.
   */
  public void doWork(Work work) throws HibernateException {
    realSession.doWork(work);
  }

  public Filter enableFilter(String filterName) {
    return realSession.enableFilter(filterName);
  }

  public void evict(Object object) throws HibernateException {
    realSession.evict(object);
  }

  public Collection filter(Object collection, String queryString, Object value, Type type) throws HibernateException {
    return realSession.filter(collection, queryString, value, type);
  }

  public Collection filter(Object collection, String queryString, Object[] values, Type[] types) throws HibernateException {
    return realSession.filter(collection, queryString, values, types);
  }

  public Collection filter(Object collection, String queryString) throws HibernateException {
    return realSession.filter(collection, queryString);
  }

  public List find(String query, Object value, Type type) throws HibernateException {
    return realSession.find(query, value, type);
  }

  public List find(String query, Object[] values, Type[] types) throws HibernateException {
    return realSession.find(query, values, types);
  }

  public List find(String query) throws HibernateException {
    return realSession.find(query);
  }

  /**
   * Once setFlushMode has forced COMMIT, queries no longer flush automatically. An explicit flush
   * is then the way to write pending changes before a commit, for example ahead of a native SQL
   * query that must see them.
   */
  public void flush() throws HibernateException {
    realSession.flush();
  }

  public Object get(Class entityClass, Serializable id, LockMode lockMode) throws HibernateException {
    return realSession.get(entityClass, id, lockMode);
  }

  public Object get(Class entityClass, Serializable id) throws HibernateException {
    return realSession.get(entityClass, id);
  }

  public Object get(String entityName, Serializable id, LockMode lockMode) throws HibernateException {
    return realSession.get(entityName, id, lockMode);
  }

  public Object get(String entityName, Serializable id) throws HibernateException {
    return realSession.get(entityName, id);
  }

  public CacheMode getCacheMode() {
    return realSession.getCacheMode();
  }

  public LockMode getCurrentLockMode(Object object) throws HibernateException {
    return realSession.getCurrentLockMode(object);
  }

  public Filter getEnabledFilter(String filterName) {
    return realSession.getEnabledFilter(filterName);
  }

  public EntityMode getEntityMode() {
    return realSession.getEntityMode();
  }

  public String getEntityName(Object object) throws HibernateException {
    return realSession.getEntityName(object);
  }

  /**
   * Reads the real session's mode, so after any setFlushMode call it reports COMMIT whatever was
   * requested; before one, it reports the real session's initial mode.
   */
  public FlushMode getFlushMode() {
    return realSession.getFlushMode();
  }

  public Serializable getIdentifier(Object object) throws HibernateException {
    return realSession.getIdentifier(object);
  }

  public Query getNamedQuery(String queryName) throws HibernateException {
    return realSession.getNamedQuery(queryName);
  }

  /**
   * The returned session is not wrapped, so the close and flush-mode rules of this class do not
   * apply to it.
   */
  public org.hibernate.Session getSession(EntityMode entityMode) {
    return realSession.getSession(entityMode);
  }

  /**
   * Answers from the stored factory without consulting the real session.
   */
  public SessionFactory getSessionFactory() {
    return factory;
  }

  public SessionStatistics getStatistics() {
    return realSession.getStatistics();
  }

  /**
   * Returns the real session's current transaction, logging it so its identity can be matched
   * against the one from beginTransaction().
   */
  public Transaction getTransaction() {
    Transaction t = realSession.getTransaction();
    if (SystemProperties.ENABLE_CC_LOGS) {
      s_log.info("zz PersistenceServiceSession.getTransaction()-"+t);
    }
    return t;
  }

  public boolean isConnected() {
    return realSession.isConnected();
  }

  public boolean isDirty() throws HibernateException {
    return realSession.isDirty();
  }

  /**
   * Stays true after close(), since only doPlatformClose() ends the real session; it cannot tell
   * whether close() was called.
   */
  public boolean isOpen() {
    return realSession.isOpen();
  }

  public Iterator iterate(String query, Object value, Type type) throws HibernateException {
    return realSession.iterate(query, value, type);
  }

  public Iterator iterate(String query, Object[] values, Type[] types) throws HibernateException {
    return realSession.iterate(query, values, types);
  }

  public Iterator iterate(String query) throws HibernateException {
    return realSession.iterate(query);
  }

  public Object load(Class entityClass, Serializable id, LockMode lockMode) throws HibernateException {
    return realSession.load(entityClass, id, lockMode);
  }

  public Object load(Class entityClass, Serializable id) throws HibernateException {
    return realSession.load(entityClass, id);
  }

  public void load(Object object, Serializable id) throws HibernateException {
    realSession.load(object, id);
  }

  public Object load(String entityName, Serializable id, LockMode lockMode) throws HibernateException {
    return realSession.load(entityName, id, lockMode);
  }

  public Object load(String entityName, Serializable id) throws HibernateException {
    return realSession.load(entityName, id);
  }

  public void lock(Object object, LockMode lockMode) throws HibernateException {
    realSession.lock(object, lockMode);
  }

  public void lock(String entityName, Object object, LockMode lockMode) throws HibernateException {
    realSession.lock(entityName, object, lockMode);
  }

  public Object merge(Object object) throws HibernateException {
    return realSession.merge(object);
  }

  public Object merge(String entityName, Object object) throws HibernateException {
    return realSession.merge(entityName, object);
  }

  public void persist(Object object) throws HibernateException {
    realSession.persist(object);
  }

  public void persist(String entityName, Object object) throws HibernateException {
    realSession.persist(entityName, object);
  }

  public void reconnect() throws HibernateException {
    realSession.reconnect();
  }

  /**
   * The supplied connection goes to the real session, and close() will later return that same
   * connection.
   */
  public void reconnect(Connection connection) throws HibernateException {
    realSession.reconnect(connection);
  }

  public void refresh(Object object, LockMode lockMode) throws HibernateException {
    realSession.refresh(object, lockMode);
  }

  public void refresh(Object object) throws HibernateException {
    realSession.refresh(object);
  }

  public void replicate(Object object, ReplicationMode replicationMode) throws HibernateException {
    realSession.replicate(object, replicationMode);
  }

  public void replicate(String entityName, Object object, ReplicationMode replicationMode) throws HibernateException {
    realSession.replicate(entityName, object, replicationMode);
  }

  public void save(Object object, Serializable id) throws HibernateException {
    realSession.save(object, id);
  }

  /**
   * The identifier comes straight from the real session; this wrapper keeps no record of saved
   * entities.
   */
  public Serializable save(Object object) throws HibernateException {
    return realSession.save(object);
  }

  public void save(String entityName, Object object, Serializable id) throws HibernateException {
    realSession.save(entityName, object, id);
  }

  public Serializable save(String entityName, Object object) throws HibernateException {
    return realSession.save(entityName, object);
  }

  public void saveOrUpdate(Object object) throws HibernateException {
    realSession.saveOrUpdate(object);
  }

  public void saveOrUpdate(String entityName, Object object) throws HibernateException {
    realSession.saveOrUpdate(entityName, object);
  }

  public Object saveOrUpdateCopy(Object object, Serializable id) throws HibernateException {
    return realSession.saveOrUpdateCopy(object, id);
  }

  public Object saveOrUpdateCopy(Object object) throws HibernateException {
    return realSession.saveOrUpdateCopy(object);
  }

  public Object saveOrUpdateCopy(String entityName, Object object, Serializable id) throws HibernateException {
    return realSession.saveOrUpdateCopy(entityName, object, id);
  }

  public Object saveOrUpdateCopy(String entityName, Object object) throws HibernateException {
    return realSession.saveOrUpdateCopy(entityName, object);
  }

  public void setCacheMode(CacheMode cacheMode) {
    realSession.setCacheMode(cacheMode);
  }

  /**
   * Forcing COMMIT means pending changes are written only when the transaction commits or flush()
   * is called, whichever mode a caller or framework asks for.
   */
  public void setFlushMode(FlushMode flushMode) {
    realSession.setFlushMode(FlushMode.COMMIT); // The requested mode is ignored; always COMMIT
  }

  public void setReadOnly(Object object, boolean readOnly) {
    realSession.setReadOnly(object, readOnly);
  }

  public void update(Object object, Serializable id) throws HibernateException {
    realSession.update(object, id);
  }

  public void update(Object object) throws HibernateException {
    realSession.update(object);
  }

  public void update(String entityName, Object object, Serializable id) throws HibernateException {
    realSession.update(entityName, object, id);
  }

  /**
   * Like the other write calls, the change stays queued in the real session until its next flush
   * or commit.
   */
  public void update(String entityName, Object object) throws HibernateException {
    realSession.update(entityName, object);
  }

}
