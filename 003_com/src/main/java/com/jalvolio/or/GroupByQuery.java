/*
 * Describes a grouped query over one business object and hands itself to the persistence service,
 * which returns a GroupByList. The service reads the group by attributes, aggregates, condition,
 * order, paging and currency settings through the getters. The setters and where change the query
 * in place, so a query shared by several callers changes for all of them. The copy constructor
 * gives a separate query whose attribute and aggregate lists are new copies, but whose order by
 * list and condition are shared with the original.
 */
package com.jalvolio.or;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.expression.Expression;

import java.util.ArrayList;
import java.util.List;

/**
 * A query that groups the objects of a business object by some attributes and computes operators
 * over other attributes per group; each group is one GroupByResult.
 */
public class GroupByQuery implements ObjectBasedQuery<Persistent> {

    private final BusinessObjectDefinition<? extends Persistent> _from;
    private final List<Attribute> _groupByAttributes;
    private final List<GroupByAggregate> _groupByAggregates;
    private List<OrderBy> _orderBy;
    private Expression _where;
    private boolean _showLogicalDeletes = false;
    private boolean _applyDatasetExpression = true;
    private boolean _returnDistinct = false;
    /**
     * True by default, so group values that are business objects come back as keys unless this is
     * set to false.
     */
    private boolean _returnPrimitive = true;
    private boolean _convertToBaseCurrencyIfNecessary = true;
    private String _forceCurrencyConversionTo;
    /**
     * The page size, first result and threshold start at 0, the same values countGroups sets
     * before it fetches every group.
     */
    private int _pageSize = 0;
    private int _firstResult = 0;
    private int _threshold = 0;

    public GroupByQuery(BusinessObjectDefinition<? extends Persistent> from, List<Attribute> groupByAttributes,
            List<GroupByAggregate> groupByAggregates) {
        this(from, groupByAttributes, groupByAggregates, null);
    }

    public GroupByQuery(BusinessObjectDefinition<? extends Persistent> from, List<Attribute> groupByAttributes,
            List<GroupByAggregate> groupByAggregates, List<OrderBy> orderBy) {
        _from = from;
        // Copies the lists, so later changes to the caller's lists do not reach the query; a null
        // list becomes an empty one.
        _groupByAttributes = groupByAttributes == null ? new ArrayList<Attribute>() : new ArrayList<Attribute>(groupByAttributes);
        _groupByAggregates = groupByAggregates == null ? new ArrayList<GroupByAggregate>() : new ArrayList<GroupByAggregate>(groupByAggregates);
        // The order by list is kept as given, not copied, and may be null.
        _orderBy = orderBy;
    }

    /** A copy of the query. */
    public GroupByQuery(GroupByQuery query) {
        // Every field is copied one by one here, so a field added to the class must be added here
        // too or copies will lose it.
        this(query._from, query._groupByAttributes, query._groupByAggregates, query._orderBy);
        _where = query._where;
        _showLogicalDeletes = query._showLogicalDeletes;
        _applyDatasetExpression = query._applyDatasetExpression;
        _returnDistinct = query._returnDistinct;
        _returnPrimitive = query._returnPrimitive;
        _convertToBaseCurrencyIfNecessary = query._convertToBaseCurrencyIfNecessary;
        _forceCurrencyConversionTo = query._forceCurrencyConversionTo;
        _pageSize = query._pageSize;
        _firstResult = query._firstResult;
        _threshold = query._threshold;
    }

    public GroupByQuery where(Expression where) {
        _where = where;
        return this;
    }

    /**
     * For callers that cannot handle the checked exception: a PersistenceException comes back
     * wrapped in an RMRuntimeException.
     */
    public GroupByList execute() {
        try {
            return executeMaybe();
        } catch (PersistenceException e) {
            throw new RMRuntimeException(e);
        }
    }

    public GroupByList executeMaybe() throws PersistenceException {
        return PersistenceService.getInstance().getGroupByList(this);
    }

    /**
     * A query that counts the groups this query finds.
     */
    public int countGroups() throws PersistenceException {
        // Works on a copy so that this query's own paging stays as set.
        GroupByQuery all = new GroupByQuery(this);
        all._pageSize = 0;
        all._firstResult = 0;
        all._threshold = 0;
        // The copy fetches every group, and the count is the number of rows returned. So all
        // groups are read just to count them.
        return all.executeMaybe().getData().size();
    }

    @SuppressWarnings("unchecked")
    public BusinessObjectDefinition<Persistent> getFrom() {
        // An unchecked cast that presents the stored definition as Persistent, as ObjectBasedQuery
        // requires.
        return (BusinessObjectDefinition<Persistent>) _from;
    }

    public List<Attribute> getGroupByAttributes() {
        return _groupByAttributes;
    }

    public List<GroupByAggregate> getGroupByAggregates() {
        return _groupByAggregates;
    }

    public Expression getWhere() {
        return _where;
    }

    public void setWhere(Expression where) {
        _where = where;
    }

    public List<OrderBy> getOrderBy() {
        return _orderBy;
    }

    public void setOrderBy(List<OrderBy> orderBy) {
        _orderBy = orderBy;
    }

    public boolean getShowLogicalDeletes() {
        return _showLogicalDeletes;
    }

    public void setShowLogicalDeletes(boolean showLogicalDeletes) {
        _showLogicalDeletes = showLogicalDeletes;
    }

    public void setApplyDatasetExpression(boolean applyDatasetExpression) {
        _applyDatasetExpression = applyDatasetExpression;
    }

    public boolean isApplyDatasetExpression() {
        return _applyDatasetExpression;
    }

    public Expression getDatasetExpression() {
        // Null when dataset limits are off or there is no business object. Otherwise the
        // definition builds it from the current condition, so a later where changes it.
        if (!_applyDatasetExpression || _from == null) {
            return null;
        }
        return _from.getDatasetExpression(_where);
    }

    /** Whether COUNT counts each object once. */
    public boolean isReturnDistinct() {
        return _returnDistinct;
    }

    public void setReturnDistinct(boolean returnDistinct) {
        _returnDistinct = returnDistinct;
    }

    /**
     * Whether group values that are business objects are returned as their keys (true) or as the
     * objects.
     */
    public boolean isReturnPremitive() {
        return _returnPrimitive;
    }

    public void setReturnPremitive(boolean returnPrimitive) {
        _returnPrimitive = returnPrimitive;
    }

    public boolean isConvertToBaseCurrencyIfNecessary() {
        return _convertToBaseCurrencyIfNecessary;
    }

    public void setConvertToBaseCurrencyIfNecessary(boolean convert) {
        _convertToBaseCurrencyIfNecessary = convert;
    }

    public String getForceCurrencyConversionTo() {
        return _forceCurrencyConversionTo;
    }

    public void setForceCurrencyConversionTo(String currencyCode) {
        _forceCurrencyConversionTo = currencyCode;
    }

    public int getPageSize() {
        return _pageSize;
    }

    public void setPageSize(int pageSize) {
        _pageSize = pageSize;
    }

    public int getFirstResult() {
        return _firstResult;
    }

    public void setFirstResult(int firstResult) {
        _firstResult = firstResult;
    }

    public int getThreshold() {
        return _threshold;
    }

    public void setThreshold(int threshold) {
        _threshold = threshold;
    }

    public String getDescription() {
        // Each list is written with its own toString, e.g. [status, region]. The group by
        // attributes appear in both SELECT and GROUP BY; the order by terms and paging are left
        // out.
        StringBuilder sb = new StringBuilder("SELECT ").append(_groupByAttributes).append(", ").append(_groupByAggregates);
        sb.append(" FROM ").append(_from == null ? "?" : _from.getName());
        if (_where != null) {
            sb.append(" WHERE ").append(_where);
        }
        sb.append(" GROUP BY ").append(_groupByAttributes);
        return sb.toString();
    }

    @Override
    public String toString() {
        return getDescription();
    }
}
