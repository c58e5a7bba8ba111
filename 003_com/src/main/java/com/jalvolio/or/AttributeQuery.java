/*
 * Describes a query for attribute values of one business object and hands itself to the current
 * PersistenceService, which returns an AttributeList. Callers build it fluently: a constructor
 * picks the definition and the attributes or an operator, where, and and or add conditions,
 * orderBy adds sort terms, and the setters set paging, distinct, currency and dataset flags; then
 * execute, executeMaybe or executeSingle runs it. createCountQuery and the copy constructor derive
 * new queries from this one; the copy gets its own attribute and order lists but shares the
 * condition. getDescription renders the settings as SQL-like text, which toString also returns.
 */
package com.jalvolio.or;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.expression.Expression;

import java.util.ArrayList;
import java.util.List;

/**
 * A query for the values of some attributes of the objects of one business object, or for an
 * operator (count, sum, average, minimum, maximum) over one attribute. One attribute gives its
 * values; several attributes give one AttributeListObject per object.
 */
public class AttributeQuery implements ObjectBasedQuery<Persistent> {

    private BusinessObjectDefinition<? extends Persistent> _from;
    /**
     * Never null: every constructor and setAttributes put an empty list in place of null.
     */
    private List<Attribute> _attributes;
    /**
     * Null means plain values; getDescription shows the operator applied to the first attribute
     * only.
     */
    private AttributeOperator _operator;
    private Expression _where;
    private List<OrderBy> _orderBy = new ArrayList<OrderBy>();
    private boolean _distinct = false;
    private boolean _returnDistinct = false;
    /**
     * True by default, so results are plain values unless changed.
     */
    private boolean _returnPrimitive = true;
    private boolean _showLogicalDeletes = false;
    private boolean _applyDatasetExpression = true;
    private boolean _convertToBaseCurrencyIfNecessary = false;
    private String _forceCurrencyConversionTo;
    private int _pageSize = 0;
    private int _firstResult = 0;
    private int _threshold = 0;
    /**
     * Kept and copied with the query; this class does not read them otherwise.
     */
    private String _hql;
    private String _sql;
    private List<Attribute> _eagerFetchAttributes;

    /**
     * A query for the values of the attribute; a null attribute with the COUNT operator counts
     * the objects.
     */
    public AttributeQuery(BusinessObjectDefinition<? extends Persistent> from, Attribute attribute) {
        this(from, attribute, null);
    }

    public AttributeQuery(BusinessObjectDefinition<? extends Persistent> from, Attribute attribute, AttributeOperator operator) {
        _from = from;
        _attributes = new ArrayList<Attribute>();
        // A null attribute leaves the list empty; getAttribute then returns null, and
        // getDescription shows the operator over *.
        if (attribute != null) {
            _attributes.add(attribute);
        }
        _operator = operator;
    }

    public AttributeQuery(BusinessObjectDefinition<? extends Persistent> from, List<Attribute> attributes) {
        _from = from;
        // The operator stays null, and the list is copied, so later changes to the caller's list
        // are not seen.
        _attributes = attributes == null ? new ArrayList<Attribute>() : new ArrayList<Attribute>(attributes);
    }

    /** A copy of the query. */
    public AttributeQuery(AttributeQuery query) {
        _from = query._from;
        _attributes = new ArrayList<Attribute>(query._attributes);
        _operator = query._operator;
        _where = query._where;
        // The attribute and order lists are copied, so adding terms to the copy leaves the
        // original alone; the where expression object is shared.
        _orderBy = query._orderBy == null ? new ArrayList<OrderBy>() : new ArrayList<OrderBy>(query._orderBy);
        _distinct = query._distinct;
        _returnDistinct = query._returnDistinct;
        _returnPrimitive = query._returnPrimitive;
        _showLogicalDeletes = query._showLogicalDeletes;
        _applyDatasetExpression = query._applyDatasetExpression;
        _convertToBaseCurrencyIfNecessary = query._convertToBaseCurrencyIfNecessary;
        _forceCurrencyConversionTo = query._forceCurrencyConversionTo;
        _pageSize = query._pageSize;
        _firstResult = query._firstResult;
        _threshold = query._threshold;
        _hql = query._hql;
        _sql = query._sql;
        _eagerFetchAttributes = query._eagerFetchAttributes == null ? null : new ArrayList<Attribute>(query._eagerFetchAttributes);
    }

    // -------------------------------------------------------------------------
    // Building

    public AttributeQuery where(Expression where) {
        // Replaces any condition set earlier, including those added by and or or.
        _where = where;
        return this;
    }

    public AttributeQuery and(Expression expression) {
        // A null on either side keeps the other. For example, with where null, and(a) gives a;
        // and(null) keeps a; and(b) then gives a.and(b).
        _where = _where == null ? expression : (expression == null ? _where : _where.and(expression));
        return this;
    }

    public AttributeQuery addAnd(Expression expression) {
        return and(expression);
    }

    public AttributeQuery or(Expression expression) {
        // Combines with the whole current condition, so where(a).and(b).or(c) applies or with c to
        // a.and(b).
        _where = _where == null ? expression : (expression == null ? _where : _where.or(expression));
        return this;
    }

    public AttributeQuery orderBy(Attribute attribute) {
        return orderBy(attribute, SortDirection.ASCENDING);
    }

    public AttributeQuery orderBy(Attribute attribute, SortDirection direction) {
        // Appended after existing terms; duplicates are not removed.
        _orderBy.add(new OrderBy(attribute, direction));
        return this;
    }

    // -------------------------------------------------------------------------
    // Running

    /**
     * Runs the query through the current persistence service; a failure is thrown unchecked.
     */
    @SuppressWarnings("rawtypes")
    public AttributeList execute() {
        try {
            return executeMaybe();
        } catch (PersistenceException e) {
            // Wrapped as unchecked so callers need not declare PersistenceException; executeMaybe
            // lets them handle it.
            throw new RMRuntimeException(e);
        }
    }

    /**
     * Runs the query through the current persistence service.
     */
    @SuppressWarnings("rawtypes")
    public AttributeList executeMaybe() throws PersistenceException {
        return PersistenceService.getInstance().getAttributes(this);
    }

    /**
     * Runs the query and returns its single value (e.g. of an operator), or null when there is
     * none.
     */
    public Object executeSingle() {
        AttributeList<?> list = execute();
        // Only the first row is used; an empty result and a stored null both give null.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * A query that counts the objects this query finds.
     */
    public AttributeQuery createCountQuery() {
        // Only the condition, logical-delete and dataset settings carry over; order, paging,
        // threshold and currency settings do not, so the count covers all matching objects, not
        // just one page.
        AttributeQuery count = new AttributeQuery(_from, (Attribute) null, AttributeOperator.COUNT);
        count._where = _where;
        count._showLogicalDeletes = _showLogicalDeletes;
        count._applyDatasetExpression = _applyDatasetExpression;
        // A distinct query over one attribute counts that attribute's distinct values instead, for
        // example distinct vendors rather than rows. With several attributes, distinct is not
        // carried over.
        if (_distinct && _attributes.size() == 1) {
            count._attributes.add(_attributes.get(0));
            count._distinct = true;
        }
        return count;
    }

    // -------------------------------------------------------------------------
    // Settings

    @SuppressWarnings("unchecked")
    public BusinessObjectDefinition<Persistent> getFrom() {
        // An unchecked cast of the stored definition; no conversion happens.
        return (BusinessObjectDefinition<Persistent>) _from;
    }

    public List<Attribute> getAttributes() {
        // The live list, so changes to it affect this query.
        return _attributes;
    }

    public void setAttributes(List<Attribute> attributes) {
        // Stores the caller's list itself, not a copy; null becomes an empty list.
        _attributes = attributes == null ? new ArrayList<Attribute>() : attributes;
    }

    public Attribute getAttribute() {
        return _attributes.isEmpty() ? null : _attributes.get(0);
    }

    public AttributeOperator getOperator() {
        return _operator;
    }

    public void setOperator(AttributeOperator operator) {
        _operator = operator;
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
        // Stored as given, so a later orderBy call adds to the caller's list.
        _orderBy = orderBy == null ? new ArrayList<OrderBy>() : orderBy;
    }

    public void setOrderBy(OrderBy... orderBy) {
        // Arrays.asList is fixed-size, so it is wrapped in an ArrayList that orderBy can append
        // to.
        _orderBy = new ArrayList<OrderBy>(java.util.Arrays.asList(orderBy));
    }

    /** Whether the database returns distinct values (SELECT DISTINCT). */
    public boolean isDistinct() {
        return _distinct;
    }

    public void setDistinct(boolean distinct) {
        _distinct = distinct;
    }

    /** Whether each object is returned once, when the rows are read as objects. */
    public boolean isReturnDistinct() {
        return _returnDistinct;
    }

    public void setReturnDistinct(boolean returnDistinct) {
        _returnDistinct = returnDistinct;
    }

    /** Whether plain values are returned rather than AttributeListObjects. */
    public boolean isReturnPremitive() {
        return _returnPrimitive;
    }

    public void setReturnPremitive(boolean returnPrimitive) {
        _returnPrimitive = returnPrimitive;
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

    public boolean shouldApplyDatasetExpression() {
        return _applyDatasetExpression;
    }

    public Expression getDatasetExpression() {
        // Gives none when switched off or when no definition is set. Otherwise the definition
        // supplies it from the current condition, so the condition should be set first.
        if (!_applyDatasetExpression || _from == null) {
            return null;
        }
        return _from.getDatasetExpression(_where);
    }

    /** Whether amounts in several currencies are converted to the base currency. */
    public boolean isConvertToBaseCurrencyIfNecessary() {
        return _convertToBaseCurrencyIfNecessary;
    }

    public void setConvertToBaseCurrencyIfNecessary(boolean convert) {
        _convertToBaseCurrencyIfNecessary = convert;
    }

    /** The currency code all amounts are converted to, or null. */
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

    /** The most rows the query may read; 0 for no limit. */
    public int getThreshold() {
        return _threshold;
    }

    public void setThreshold(int threshold) {
        _threshold = threshold;
    }

    public String getHQL() {
        return _hql;
    }

    public void setHQL(String hql) {
        _hql = hql;
    }

    public String getSQL() {
        return _sql;
    }

    public void setSQL(String sql) {
        _sql = sql;
    }

    public List<Attribute> getEagerFetchAttributes() {
        return _eagerFetchAttributes;
    }

    public void setEagerFetchAttributes(List<Attribute> eagerFetchAttributes) {
        _eagerFetchAttributes = eagerFetchAttributes;
    }

    public String getDescription() {
        StringBuilder sb = new StringBuilder("SELECT ");
        if (_distinct) {
            sb.append("DISTINCT ");
        }
        if (_operator != null) {
            // With an operator only the first attribute is shown, or * when there is none, as in a
            // count query built by createCountQuery without distinct.
            sb.append(_operator).append("(").append(_attributes.isEmpty() ? "*" : _attributes.get(0)).append(")");
        } else {
            // Without an operator the list's own text is used, for example [a, b].
            sb.append(_attributes);
        }
        // Shows ? when no definition is set.
        sb.append(" FROM ").append(_from == null ? "?" : _from.getName());
        if (_where != null) {
            sb.append(" WHERE ").append(_where);
        }
        if (_orderBy != null && !_orderBy.isEmpty()) {
            sb.append(" ORDER BY ").append(_orderBy);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return getDescription();
    }
}
