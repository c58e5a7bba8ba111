/*
 * Wraps a Hibernate session factory so that ordinary session opening goes through the
 * application's persistence service. Each openSession variant first asks the internal
 * HibernatePersistenceService for its bound session and reuses it. Only when there is none does it
 * ask the wrapped factory for a new one. Either way, configureSession wraps the session in a
 * PersistenceServiceSession, sets COMMIT flush mode and binds it back to the service, so later
 * opens return that same wrapper. getCurrentSession, stateless and temporary sessions, metadata,
 * cache eviction and every other call pass straight to the wrapped factory.
 */
package com.jalvolio.or.hibernate;

import com.jalvolio.config.SystemProperties;
import com.jalvolio.log.Logger;
import com.jalvolio.or.PersistenceService;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.transaction.TransactionManager;

import org.hibernate.ConnectionReleaseMode;
import org.hibernate.FlushMode;
import org.hibernate.HibernateException;
import org.hibernate.Interceptor;
import org.hibernate.MappingException;
import org.hibernate.StatelessSession;
import org.hibernate.cache.QueryCache;
import org.hibernate.cache.Region;
import org.hibernate.cache.UpdateTimestampsCache;
import org.hibernate.cfg.Settings;
import org.hibernate.classic.Session;
import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.function.SQLFunctionRegistry;
import org.hibernate.engine.FilterDefinition;
import org.hibernate.engine.NamedQueryDefinition;
import org.hibernate.engine.NamedSQLQueryDefinition;
import org.hibernate.engine.ResultSetMappingDefinition;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.engine.query.QueryPlanCache;
import org.hibernate.exception.SQLExceptionConverter;
import org.hibernate.id.IdentifierGenerator;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.metadata.CollectionMetadata;
import org.hibernate.persister.collection.CollectionPersister;
import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.proxy.EntityNotFoundDelegate;
import org.hibernate.stat.Statistics;
import org.hibernate.stat.StatisticsImplementor;

public class PersistenceServiceSessionFactory implements SessionFactoryImplementor
{
    /**
     * Factory that does the real work; set once in the constructor and final, it is the target of
     * every call except the wrapping and binding done in configureSession.
     */
    private final SessionFactoryImplementor realFactory;
    /**
     * Used only when SystemProperties.ENABLE_CC_LOGS is true, so these log lines cost nothing
     * otherwise.
     */
    private static final Logger s_log = Logger.getLogger(PersistenceServiceSessionFactory.class.getName());
    
    public PersistenceServiceSessionFactory (SessionFactoryImplementor sessionFactory)
    {
	 realFactory = sessionFactory;
    }
    
    /**
     * Returns null when getInternalPersistenceServiceNoInit yields null, otherwise whatever
     * getBoundSession returns; the open methods read a null result as "no session to reuse". The
     * cast assumes the internal service is a HibernatePersistenceService and throws
     * ClassCastException if it is not.
     */
    private Session getPersistenceServiceBoundSession()
    {
	 Session session = null;
	 HibernatePersistenceService hps =
	     (HibernatePersistenceService)PersistenceService.getInstance().getInternalPersistenceServiceNoInit();
	 if (hps != null)
	 {
	     session = (Session) hps.getBoundSession();
	 }
        return session;
    }
    
    /**
     * Wrapping happens before binding, so the object bound to the service is the wrapper. When it
     * comes back from getPersistenceServiceBoundSession it is already a PersistenceServiceSession
     * and the else branch keeps it as is, so wrappers never nest.
     */
    private Session configureSession (Session session)
    {
	if (!(session instanceof PersistenceServiceSession))
	{
	    session = new PersistenceServiceSession (session, this);
	    if (SystemProperties.ENABLE_CC_LOGS)
	    {
		s_log.info ("zz PersistenceServiceSessionFactory.configureSession() creating PersistenceServiceSession-"+ session);
	    }
	}
	else
	{
	    if (SystemProperties.ENABLE_CC_LOGS)
	    {
		s_log.info ("zz PersistenceServiceSessionFactory.configureSession() session instanceof PersistenceServiceSession-"+ session);
	    }	    
	}
	// Applied on every call, including to a reused bound session, so a flush mode a caller set on
	// that session is reset to COMMIT by the next openSession.
	session.setFlushMode (FlushMode.COMMIT);
	HibernatePersistenceService hps =
	    (HibernatePersistenceService)PersistenceService.getInstance().getInternalPersistenceServiceNoInit();
	// With no internal service nothing is bound, so each later openSession gets a fresh session
	// from realFactory instead of reusing this one.
	if (hps != null)
	{
	    hps.bindSession (session);
	}
	return session;
    }
    
    public Session openSession (Connection connection)
    {
	if (SystemProperties.ENABLE_CC_LOGS)
	{
	    s_log.info ("zz PersistenceServiceSessionFactory.openSession() con-"+ connection);
	}
        // The connection is used only when no session is bound; for example, a second call with a
        // different connection still returns the first, already bound session.
        Session session = getPersistenceServiceBoundSession();
        return configureSession(session != null ? session : realFactory.openSession(connection));
    }
    
    public Session openSession (Interceptor paramInterceptor) throws HibernateException
    {
	if (SystemProperties.ENABLE_CC_LOGS)
	{
	    s_log.info ("zz PersistenceServiceSessionFactory.openSession() paramInterceptor-"+ paramInterceptor);
	}
        Session session = getPersistenceServiceBoundSession();
        // The interceptor likewise reaches realFactory only when a new session has to be created;
        // a reused bound session keeps whatever interceptor it was opened with.
        return configureSession(session != null ? session : realFactory.openSession(paramInterceptor));
    }
    
    public Session openSession (Connection paramConnection, Interceptor paramInterceptor)
    {
	if (SystemProperties.ENABLE_CC_LOGS)
	{
	    s_log.info ("zz PersistenceServiceSessionFactory.openSession() paramConnection:paramInterceptor-"+ paramConnection+":"+paramInterceptor);
	}
        Session session = getPersistenceServiceBoundSession();
        // Same reuse rule: both arguments are ignored when the persistence service already has a
        // bound session.
        return configureSession(session != null ? session : realFactory.openSession(paramConnection, paramInterceptor));
    }
    
    public Session openSession() throws HibernateException
    {
        Session session = getPersistenceServiceBoundSession();
        // No logging here, unlike the other variants, but the same reuse-then-configure path.
        return configureSession(session != null ? session : realFactory.openSession());
    }
        
    /**
     * The session is returned exactly as realFactory gives it: it is not wrapped, its flush mode
     * is not changed and it is not bound to the persistence service.
     */
    public Session getCurrentSession() throws HibernateException
    {
	 Session session = realFactory.getCurrentSession();
	if (SystemProperties.ENABLE_CC_LOGS)
	{
	     s_log.info ("zz PersistenceServiceSessionFactory.getCurrentSession() session -"+ session);
	}
        return session;
    }
        
    /**
     * From here on, apart from openSession, each method only forwards to realFactory and returns
     * its result or exception unchanged.
     */
    public ClassMetadata getClassMetadata (Class entityClass) throws HibernateException
    {
        return realFactory.getClassMetadata (entityClass);
    }
    
    public ClassMetadata getClassMetadata (String entityName) throws HibernateException
    {
        return realFactory.getClassMetadata (entityName);
    }
    
    public CollectionMetadata getCollectionMetadata (String roleName) throws HibernateException
    {
        return realFactory.getCollectionMetadata (roleName);
    }
    
    public javax.naming.Reference getReference() throws NamingException
    {
        return realFactory.getReference();
    }
    
    public Map<?,?> getAllClassMetadata() throws HibernateException
    {
        return realFactory.getAllClassMetadata();
    }
    
    public Map<?,?> getAllCollectionMetadata() throws HibernateException
    {
        return realFactory.getAllCollectionMetadata();
    }

    public Statistics getStatistics()
    {
	 return realFactory.getStatistics();
    }
    
    /**
     * Closes the wrapped factory only; this method does not touch the session bound to the
     * persistence service.
     */
    public void close() throws HibernateException
    {
        realFactory.close();
    }
    
    public boolean isClosed()
    {
	 return realFactory.isClosed();
    }
        
    public void evict (Class persistentClass) throws HibernateException
    {
        realFactory.evict (persistentClass);
    }
    
    public void evict (Class persistentClass, java.io.Serializable id) throws HibernateException
    {
        realFactory.evict (persistentClass, id);
    }
    
    public void evictEntity (String entityName) throws HibernateException
    {
        realFactory.evictEntity (entityName);
    }
    
    public void evictEntity (String entityName, Serializable id) throws HibernateException
    {
        realFactory.evictEntity (entityName, id);
    }
    
    public void evictCollection (String roleName) throws HibernateException
    {
        realFactory.evictCollection (roleName);
    }
    
    public void evictCollection (String roleName, java.io.Serializable id) throws HibernateException
    {
        realFactory.evictCollection (roleName, id);
    }
    
    public void evictQueries() throws HibernateException
    {
        realFactory.evictQueries();
    }
    
    public void evictQueries (String cacheRegion) throws HibernateException
    {
        realFactory.evictQueries (cacheRegion);
    }
    
    /**
     * Stateless sessions bypass the bound-session lookup and configureSession entirely, so they
     * are never wrapped, given COMMIT flush mode or bound.
     */
    public StatelessSession openStatelessSession()
    {
	 return realFactory.openStatelessSession();
    }
    
    public StatelessSession openStatelessSession (java.sql.Connection connection)
    {
	 return realFactory.openStatelessSession (connection);
    }
    
    public Set<?> getDefinedFilterNames()
    {
	 return realFactory.getDefinedFilterNames();
    }
    
    public FilterDefinition getFilterDefinition (String filterName) throws HibernateException
    {
	 return realFactory.getFilterDefinition (filterName);
    }
    
    public org.hibernate.type.Type getIdentifierType (String className) throws MappingException
    {
	 return realFactory.getIdentifierType (className);
    }
    
    public String getIdentifierPropertyName (String className) throws MappingException
    {
	 return realFactory.getIdentifierPropertyName (className);
    }
    
    public org.hibernate.type.Type getReferencedPropertyType (String className, String propertyName) throws MappingException
    {
	 return realFactory.getReferencedPropertyType (className, propertyName);
    }
    
    public EntityPersister getEntityPersister (String entityName) throws MappingException
    {
	 return realFactory.getEntityPersister (entityName);
    }
    
    public CollectionPersister getCollectionPersister (String role) throws MappingException
    {
	 return realFactory.getCollectionPersister (role);
    }
    
    public Dialect getDialect()
    {
	return realFactory.getDialect();
    }

    public Interceptor getInterceptor()
    {
	return realFactory.getInterceptor();
    }

    public QueryPlanCache getQueryPlanCache()
    {
	return realFactory.getQueryPlanCache();
    }

    public org.hibernate.type.Type[] getReturnTypes (String queryString)	throws HibernateException
    {
	return realFactory.getReturnTypes(queryString);
    }

    public String[] getReturnAliases (String queryString) throws HibernateException
    {
	return realFactory.getReturnAliases(queryString);
    }

    public org.hibernate.connection.ConnectionProvider getConnectionProvider()
    {
	return realFactory.getConnectionProvider();
    }

    public String[] getImplementors (String paramString) throws MappingException
    {
	return realFactory.getImplementors(paramString);
    }

    public String getImportedClassName (String name)
    {
        return realFactory.getImportedClassName(name);
    }

    public TransactionManager getTransactionManager()
    {
	return realFactory.getTransactionManager();
    }

    public QueryCache getQueryCache()
    {
	return realFactory.getQueryCache();
    }

    public QueryCache getQueryCache(String regionName) throws org.hibernate.HibernateException
    {
	return realFactory.getQueryCache(regionName);
    }

    public UpdateTimestampsCache getUpdateTimestampsCache()
    {
	return realFactory.getUpdateTimestampsCache();
    }

    public StatisticsImplementor getStatisticsImplementor()
    {
	return realFactory.getStatisticsImplementor();
    }

    public NamedQueryDefinition getNamedQuery(String queryName)
    {
	return realFactory.getNamedQuery(queryName);
    }

    public NamedSQLQueryDefinition getNamedSQLQuery(String queryName)
    {
	return realFactory.getNamedSQLQuery(queryName);
    }

    public ResultSetMappingDefinition getResultSetMapping(String name)
    {
	return realFactory.getResultSetMapping(name);
    }

    public IdentifierGenerator getIdentifierGenerator(String rootEntityName)
    {
	return realFactory.getIdentifierGenerator(rootEntityName);
    }

    public Region getSecondLevelCacheRegion(String regionName)
    {
	return realFactory.getSecondLevelCacheRegion(regionName);
    }

    public Map getAllSecondLevelCacheRegions()
    {
	return realFactory.getAllSecondLevelCacheRegions();
    }

    public SQLExceptionConverter getSQLExceptionConverter()
    {
	return realFactory.getSQLExceptionConverter();
    }

    public Settings getSettings()
    {
	return realFactory.getSettings();
    }

    /**
     * Temporary sessions also come straight from realFactory and stay separate from the bound,
     * wrapped session.
     */
    public Session openTemporarySession() throws org.hibernate.HibernateException
    {
	return realFactory.openTemporarySession();
    }

    /**
     * The flush, auto-close and release-mode arguments take effect only when a new session is
     * opened; a reused bound session keeps its own settings, except that configureSession resets
     * its flush mode to COMMIT.
     */
    public Session openSession (java.sql.Connection connection, boolean flushBeforeCompletionEnabled, boolean autoCloseSessionEnabled,
    	    ConnectionReleaseMode connectionReleaseMode) throws org.hibernate.HibernateException
    {
	// The lookup comes before the log call so the log line shows the reused session, or null when
	// a new one will be opened.
	Session session = getPersistenceServiceBoundSession();
	if (SystemProperties.ENABLE_CC_LOGS)
	{
	    s_log.info ("zz PersistenceServiceSessionFactory.openSession() connection-session-"+ connection+":"+session);
	}
	return configureSession(session != null ? session : realFactory.openSession(connection, flushBeforeCompletionEnabled,
		autoCloseSessionEnabled, connectionReleaseMode));
    }

    public Set getCollectionRolesByEntityParticipant(String entityName)
    {
	return realFactory.getCollectionRolesByEntityParticipant(entityName);
    }

    public EntityNotFoundDelegate getEntityNotFoundDelegate()
    {
	return realFactory.getEntityNotFoundDelegate();
    }

    public SQLFunctionRegistry getSqlFunctionRegistry()
    {
	return realFactory.getSqlFunctionRegistry();
    }
}
