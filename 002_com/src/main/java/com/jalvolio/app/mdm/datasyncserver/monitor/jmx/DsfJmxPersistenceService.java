/*
 * Serves read-only object queries from a remote SyncRecordTableView MBean instead of a database,
 * behind the PersistenceService API. The constructor builds an inner IPersistenceService and
 * writes it into the superclass's private "_ps" field, so inherited methods route to it.
 * getObjects converts the query's where expression into a SearchCriteria through a fixed operator
 * map and adds its ordering. It then finds the MBean whose "name" key matches and fetches one page
 * of rows plus a total count. Each row's named columns are mapped onto DataSyncRecord attributes.
 * Write methods throw UnsupportedOperationException; most others are no-ops or return fixed
 * values.
 */
package com.jalvolio.app.mdm.datasyncserver.monitor.jmx;

import com.melnenix.sync.server.monitor.jmx.SearchCriteria;
import com.melnenix.sync.server.monitor.jmx.SyncRecordTableView;
import com.melnenix.sync.server.monitor.jmx.SyncRecordTableViewMBean;
import com.melnenix.sync.server.monitor.jmx.registry.GenericDsfJmxRegistry;
import com.ibm.emptoris.tx.synchronization.SynchronizationTask;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.AttributeDefinition;
import com.jalvolio.model.mdm.DataSyncRecord;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.DeleteQuery;
import com.jalvolio.or.GroupByList;
import com.jalvolio.or.GroupByQuery;
import com.jalvolio.or.IPersistenceService;
import com.jalvolio.or.ObjectBasedQuery;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.PagedObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.UpdateQuery;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.or.expression.Operator;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.JMX;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularData;
import javax.transaction.Synchronization;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionSynchronization;

public class DsfJmxPersistenceService extends PersistenceService
{
    /**
     * The server that is searched for the SyncRecordTableView MBean on each getObjects call.
     */
    private final MBeanServer mbeanServer;

    /**
     * This is matched against the "name" key property of each SyncRecordTableView ObjectName to
     * pick the target MBean.
     */
    private final String mbeanName;

    /**
     * The field is created once under synchronization and is also copied into the superclass field
     * of the same name.
     */
    private IPersistenceService _ps = null;
    
    /**
     * Translates query operators one-to-one into the MBean's SearchCriteria operators. Any
     * operator not listed here is rejected by toSearchCriteriaOperator with
     * IllegalArgumentException. The map is wrapped as unmodifiable after it is filled.
     */
    private static final Map<Operator,SearchCriteria.Operator> operationMapping;
    static
    {
        Map<Operator,SearchCriteria.Operator> tmpOperationMapping = new HashMap<Operator,SearchCriteria.Operator>();
        tmpOperationMapping.put(com.jalvolio.or.expression.Operator.CONTAINS, 
                SearchCriteria.Operator.CONTAINS);
        tmpOperationMapping.put(com.jalvolio.or.expression.Operator.CONTAINS_IGNORE_CASE, 
                SearchCriteria.Operator.CONTAINS_IGNORE_CASE);
        tmpOperationMapping.put(com.jalvolio.or.expression.Operator.ENDS_WITH, 
                SearchCriteria.Operator.ENDS_WITH);
        tmpOperationMapping.put(com.jalvolio.or.expression.Operator.EQUAL_TO, 
                SearchCriteria.Operator.EQUAL_TO);
        tmpOperationMapping.put(com.jalvolio.or.expression.Operator.EQUAL_TO_IGNORE_CASE, 
                SearchCriteria.Operator.EQUAL_TO_IGNORE_CASE);
        tmpOperationMapping.put(com.jalvolio.or.expression.Operator.GREATER_THAN, 
                SearchCriteria.Operator.GREATER_THAN);
        tmpOperationMapping.put(com.jalvolio.or.expression.Operator.GREATER_THAN_OR_EQUAL_TO, 
                SearchCriteria.Operator.GREATER_THAN_OR_EQUAL_TO);
        tmpOperationMapping.put(com.jalvolio.or.expression.Operator.IN, 
                SearchCriteria.Operator.IN);
        tmpOperationMapping.put(com.jalvolio.or.expression.Operator.IS_NOT_NULL, 
                SearchCriteria.Operator.IS_NOT_NULL);
        tmpOperationMapping.put(com.jalvolio.or.expression.Operator.IS_NULL, 
                SearchCriteria.Operator.IS_NULL);
        tmpOperationMapping.put(com.jalvolio.or.expression.Operator.LESS_THAN, 
                SearchCriteria.Operator.LESS_THAN);
        tmpOperationMapping.put(com.jalvolio.or.expression.Operator.LESS_THAN_OR_EQUAL_TO, 
                SearchCriteria.Operator.LESS_THAN_OR_EQUAL_TO);
        tmpOperationMapping.put(com.jalvolio.or.expression.Operator.NOT_CONTAINS, 
                SearchCriteria.Operator.NOT_CONTAINS);
        tmpOperationMapping.put(com.jalvolio.or.expression.Operator.NOT_CONTAINS_IGNORE_CASE, 
                SearchCriteria.Operator.NOT_CONTAINS_IGNORE_CASE);
        tmpOperationMapping.put(com.jalvolio.or.expression.Operator.NOT_ENDS_WITH, 
                SearchCriteria.Operator.NOT_ENDS_WITH);
        tmpOperationMapping.put(com.jalvolio.or.expression.Operator.NOT_EQUAL_TO, 
                SearchCriteria.Operator.NOT_EQUAL_TO);
        tmpOperationMapping.put(com.jalvolio.or.expression.Operator.NOT_EQUAL_TO_IGNORE_CASE, 
                SearchCriteria.Operator.NOT_EQUAL_TO_IGNORE_CASE);
        tmpOperationMapping.put(com.jalvolio.or.expression.Operator.NOT_GREATER_THAN, 
                SearchCriteria.Operator.NOT_GREATER_THAN);
        tmpOperationMapping.put(com.jalvolio.or.expression.Operator.NOT_IN, 
                SearchCriteria.Operator.NOT_IN);
        tmpOperationMapping.put(com.jalvolio.or.expression.Operator.NOT_LESS_THAN, 
                SearchCriteria.Operator.NOT_LESS_THAN);
        tmpOperationMapping.put(com.jalvolio.or.expression.Operator.NOT_STARTS_WITH, 
                SearchCriteria.Operator.NOT_STARTS_WITH);
        tmpOperationMapping.put(com.jalvolio.or.expression.Operator.STARTS_WITH, 
                SearchCriteria.Operator.STARTS_WITH);
        tmpOperationMapping.put(com.jalvolio.or.expression.Operator.AND, 
                SearchCriteria.Operator.AND);
        tmpOperationMapping.put(com.jalvolio.or.expression.Operator.OR, 
                SearchCriteria.Operator.OR);
        tmpOperationMapping.put(com.jalvolio.or.expression.Operator.NOT, 
                SearchCriteria.Operator.NOT);
        operationMapping = Collections.unmodifiableMap(tmpOperationMapping);
    }

    public DsfJmxPersistenceService(MBeanServer server, String mbeanName)
    {
        this.mbeanName = mbeanName;
        this.mbeanServer = server;
        // The inner service is created eagerly, so a reflection failure surfaces from the
        // constructor as RMRuntimeException.
        getInternalPersistenceService();
    }

    @Override
    public synchronized IPersistenceService getInternalPersistenceService()
    {
        if (_ps == null)
        {
            try
            {
                _ps = new IDsfJmxPersistenceService(mbeanName, this);
                // Inherited PersistenceService methods read their own private "_ps". Setting it by
                // reflection makes them use this JMX-backed service without overriding each one.
                Field _psField = PersistenceService.class.getDeclaredField("_ps");
                _psField.setAccessible(true);
                _psField.set(this, _ps);
            }
            catch (Exception e)
            {
                // Any reflection or construction failure is wrapped, and _ps may then already be
                // set even though the superclass field is not.
                throw new RMRuntimeException("Error while initiating "
                        + this.getClass().getSimpleName(), e);
            }
        }
        return _ps;
    }

    private class IDsfJmxPersistenceService implements IPersistenceService
    {
        private final String mbeanName;

        private final DsfJmxPersistenceService jmxPersistenceService;

        public IDsfJmxPersistenceService(String mbeanName, DsfJmxPersistenceService ps)
        {
            this.mbeanName = mbeanName;
            this.jmxPersistenceService = ps;
        }

        @SuppressWarnings("unchecked")
        @Override
        public <E extends Persistent> ObjectList<E> getObjects(ObjectQuery<E> query)
                throws PersistenceException
        {
            // The query's expression tree becomes a matching tree of SearchCriteria, and attribute
            // operands are replaced by their mappings.
            SearchCriteria sc = toSearchCriteria(query.getWhere());
            int firstResult = query.getFirstResult();

            // The end index is computed from the zero-based start before the start is made
            // one-based. A query with first result 40 and page size 20 is sent as 41 and 60.
            int lastResult = firstResult + query.getPageSize();
            firstResult++;

            addOrderBy(sc, query);

            // These two properties travel with the criteria to the MBean for both the page fetch
            // and the row count.
            sc.setProperty("com.ibm.emptoris.dsf.dto.include.message", true);
            sc.setProperty("com.ibm.emptoris.dsf.dto.message.characters", -1);
            // Only MBeans registered as SyncRecordTableView are considered, and the first one
            // whose "name" key equals mbeanName is used.
            Set<ObjectName> objNames = new GenericDsfJmxRegistry(mbeanServer).lookupByType(
                    SyncRecordTableView.class);
            ObjectName targetMbeanName = null;
            for (ObjectName n : objNames)
            {
                if (mbeanName.equals(n.getKeyProperty("name")))
                {
                    targetMbeanName = n;
                    break;
                }
            }

            SyncRecordTableViewMBean tableViewMBean = null;
            tableViewMBean = JMX.newMBeanProxy(mbeanServer, targetMbeanName,
                    SyncRecordTableViewMBean.class);

            ArrayList<E> records = new ArrayList<E>();
            int tableSize = -1;
            try
            {
                String[] orderBy = null;
                Boolean[] orderByAscending = null;
                // Without any ordering, null arrays are passed. Otherwise the two arrays line up
                // index by index: field name at i and its ascending flag at i.
                List<SearchCriteria.OrderBy> orders = sc.getOrderBy();
                if (orders != null)
                {
                    orderBy = new String[orders.size()];
                    orderByAscending = new Boolean[orders.size()];
                    for (int i = 0; i < orderBy.length; i++)
                    {
                        SearchCriteria.OrderBy order = orders.get(i);
                        orderBy[i] = order.getField();
                        orderByAscending[i] = (order.isAscending() ? Boolean.TRUE : Boolean.FALSE);
                    }
                }
                // The same where string, values and properties go to both calls, so the page and
                // the total count describe the same filter.
                Object[] values = sc.getValues().toArray();
                TabularData tab = tableViewMBean.getSyncRecordTable(sc.getWhere(), values, orderBy,
                        orderByAscending, sc.getProperties(), firstResult, lastResult);
                tableSize = tableViewMBean.getRowCount(sc.getWhere(), values, sc.getProperties());
                Collection<?> rows = tab.values();

                List<String> indexNames = tab.getTabularType().getIndexNames();
                for (Object row : rows)
                {
                    // The cells are returned in the order of the index names, so cells[i] belongs
                    // to indexNames.get(i) in the loop below.
                    Object[] cells = ((CompositeData) row).getAll(indexNames.toArray(new String[0]));

                    // Each row becomes a fresh instance of the query's from-type, filled column by
                    // column.
                    E persistent = query.getFrom().newInstance();
                    for (int i = 0; i < indexNames.size(); i++)
                    {
                        String idxName = indexNames.get(i);
                        Object value = cells[i];
                        if ("ID".equals(idxName))
                        {
                            persistent.setValue(DataSyncRecord.ID, value);
                        }
                        else if ("Entity Type".equals(idxName))
                        {
                            persistent.setValue(DataSyncRecord._ENTITY__TYPE, value);
                        }
                        else if ("Entity Id".equals(idxName))
                        {
                            persistent.setValue(DataSyncRecord._ENTITY__ID, value);
                        }
                        else if ("Source Application".equals(idxName))
                        {
                            persistent.setValue(DataSyncRecord._SOURCE__APP, value);
                        }
                        else if ("Target Application".equals(idxName))
                        {
                            persistent.setValue(DataSyncRecord._TARGET__CLIENT, value);
                        }
                        else if ("Sync Action".equals(idxName))
                        {
                            persistent.setValue(DataSyncRecord._ACTION, value);
                        }
                        else if ("Status".equals(idxName))
                        {
                            persistent.setValue(DataSyncRecord._STATUS, value);
                        }
                        else if ("Retry Count".equals(idxName))
                        {
                            persistent.setValue(DataSyncRecord._RETRIES, value);
                        }
                        else if ("Created".equals(idxName))
                        {
                            persistent.setValue(DataSyncRecord._CREATED, value);
                        }
                        else if ("Last Modified".equals(idxName))
                        {
                            persistent.setValue(DataSyncRecord._LAST__MODIFIED, value);
                        }
                        else if ("Message".equals(idxName))
                        {
                            persistent.setValue(DataSyncRecord._MESSAGE, value);
                        }
                        else
                        {
                            // An unknown column aborts the whole fetch; the catch below rethrows
                            // it as a PersistenceException, like any JMX or open-data error.
                            throw new IllegalArgumentException("Unrecognized index name: [" + idxName
                                    + "]");
                        }
                    }
                    records.add(persistent);
                }
            }
            catch (Exception e)
            {
                throw new PersistenceException(e);
            }

            final int recordListSize = tableSize;
            // The list holds only the fetched page, but size() reports the MBean's total row
            // count. Paging therefore sees the full result size, e.g. 20 records loaded with size
            // 500.
            ObjectList<E> recordsList = new PagedObjectList<E>(query, records)
            {
                @Override
                public int size()
                {
                    return recordListSize;
                }

                @Override
                public E get(int index)
                {
                    // While super.get runs, the global PersistenceService instance is swapped to
                    // this JMX service, so anything super.get resolves through
                    // PersistenceService.getInstance() uses it. The previous instance is restored
                    // in finally, even when get throws.
                    PersistenceService realPersistenceService = PersistenceService.getInstance();
                    try
                    {
                        PersistenceService.clearInstance();
                        PersistenceService.setInstance(jmxPersistenceService);

                        return super.get(index);
                    }
                    finally
                    {
                        PersistenceService.clearInstance();
                        PersistenceService.setInstance(realPersistenceService);
                    }
                }
            };
            return recordsList;
        }

        private SearchCriteria toSearchCriteria(Expression where)
        {
            // Left and right operands are converted recursively. Nested expressions become nested
            // SearchCriteria, attribute definitions become their mapping, and any other value (a
            // literal) is passed through unchanged.
            if (where != null)
            {
                Object left = where.getLeft();
                Operator opp = where.getOperator();
                Object right = where.getRight();
                if (left instanceof Expression)
                {
                    left = toSearchCriteria((Expression) left);
                }
                else if (left instanceof AttributeDefinition)
                {
                    left = ((AttributeDefinition) left).getMapping();
                }

                if (right instanceof Expression)
                {
                    right = toSearchCriteria((Expression) right);
                }
                else if (right instanceof AttributeDefinition)
                {
                    right = ((AttributeDefinition) right).getMapping();
                }

                SearchCriteria sc = new SearchCriteria();
                sc.setLeft(left);
                sc.setOpp(toSearchCriteriaOperator(opp));
                sc.setRight(right);

                return sc;
            }
            else
            {
                // A query without a where clause yields a SearchCriteria with no left, operator or
                // right set.
                return new SearchCriteria();
            }
        }

        private SearchCriteria.Operator toSearchCriteriaOperator(Operator opp)
        {
            SearchCriteria.Operator searchOpp = null;
            // A null operator, or one absent from operationMapping, throws
            // IllegalArgumentException. This includes an expression node with operands but no
            // operator.
            if (opp == null || ((searchOpp = operationMapping.get(opp)) == null))
            {
                throw new IllegalArgumentException("Unsupported Operator: [" + opp + "]");
            }
            
            return searchOpp;
        }

        private <E extends Persistent> void addOrderBy(SearchCriteria sc, ObjectQuery<E> query)
        {
            List<OrderBy> orders = query.getOrderBy();
            if (orders != null)
            {
                for (OrderBy order : orders)
                {
                    // Each order is sent as the attribute's mapping. It is ascending only for
                    // SortDirection.ASCENDING; every other direction is sent as descending.
                    sc.addOrderBy(order.getAttribute().getMapping(),
                            (order.getDirection() == com.jalvolio.or.SortDirection.ASCENDING));
                }
            }
        }

        @Override
        public <E extends Persistent> int updateObjects(final UpdateQuery<E> query, Message reason)
                throws PersistenceException
        {
            // All write paths (update, delete, saveOrUpdate) throw this same read-only error
            // instead of a PersistenceException.
            throw new UnsupportedOperationException(DsfJmxPersistenceService.class.getSimpleName()
                    + " is read-only");
        }

        @Override
        public <E extends Persistent> int deleteObjects(DeleteQuery<E> query)
                throws PersistenceException
        {
            throw new UnsupportedOperationException(DsfJmxPersistenceService.class.getSimpleName()
                    + " is read-only");

        }

        @Override
        public AttributeList<?> getAttributes(AttributeQuery query) throws PersistenceException
        {
            // Attribute and group-by queries are not answered and return null, so callers get no
            // list object at all.
            return null;
        }

        @Override
        public GroupByList getGroupByList(GroupByQuery query) throws PersistenceException
        {
            return null;
        }

        @Override
        public void saveOrUpdate(Persistent o) throws PersistenceException
        {
            throw new UnsupportedOperationException(DsfJmxPersistenceService.class.getSimpleName()
                    + " is read-only");
        }

        @Override
        public void delete(Persistent o) throws PersistenceException
        {
            throw new UnsupportedOperationException(DsfJmxPersistenceService.class.getSimpleName()
                    + " is read-only");
        }

        /**
         * Session, cache and transaction hooks are no-ops because nothing is held locally that
         * could be flushed, evicted or committed.
         */
        @Override
        public void flush()
        {

        }

        @Override
        public void evict(Persistent o)
        {

        }

        @Override
        public void evictAll()
        {

        }

        @Override
        public <E extends Persistent> String getSQL(ObjectBasedQuery<E> e)
        {
            // No SQL or JDBC connection exists behind this service, so both return null.
            return null;
        }

        @Override
        public Connection getConnection()
        {
            return null;
        }

        @Override
        public void refresh(Persistent obj) throws PersistenceException
        {

        }

        @Override
        public void commit() throws PersistenceException
        {

        }

        @Override
        public void rollback()
        {

        }

        @Override
        public void disconnect()
        {

        }

        @Override
        public void reconnect()
        {

        }

        @Override
        public void close()
        {

        }

        @Override
        public void setAutoFlush(boolean autoFlush)
        {

        }

        @Override
        public boolean isConnected()
        {
            // Fixed answers: always connected, every object counts as attached, and nothing is
            // transactional.
            return true;
        }

        @Override
        public boolean isAttached(Persistent object)
        {
            return true;
        }

        @Override
        public boolean isTransactional()
        {
            return false;
        }

        @Override
        public Persistent attach(Persistent object)
        {
            // attach, refetch and load return null rather than an object, so callers cannot reload
            // records through this service.
            return null;
        }

        @Override
        public Persistent refetch(Persistent object)
        {
            return null;
        }

        @Override
        public void clearThreadLocalCache()
        {

        }

        @Override
        public void enableThreadLocalCache()
        {

        }

        @Override
        public boolean registerSynchronization(Synchronization sync)
        {
            // Synchronizations are not registered, and false reports that to the caller; the
            // transaction-related getters and hooks below likewise do nothing.
            return false;
        }

        @Override
        public Object load(Class c, Serializable id) throws PersistenceException
        {
            return null;
        }

        @Override
        public PlatformTransactionManager getTxManager()
        {
            return null;
        }

        @Override
        public void registerTransactionSynchronization(TransactionSynchronization txSync)
        {
        }

        @Override
        public void registerCallbackSynchronizationTask(SynchronizationTask task)
        {
        }

        @Override
        public void cancelCallbackSynchronizationTask(SynchronizationTask task)
        {
        }

        @Override
        public boolean isExternallyManagedTransaction()
        {
            return false;
        }

        @Override
        public void setRollbackOnly()
        {
        }
    }
}
