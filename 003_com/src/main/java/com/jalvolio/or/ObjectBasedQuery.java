/*
 * Lets the persistence service handle group by, delete and other queries alike. The service reads
 * the business object, condition, order, logical delete flag and dataset expression through these
 * methods.
 */
package com.jalvolio.or;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.expression.Expression;

import java.util.List;

/**
 * A query over the objects of one business object: what the persistence service needs to build
 * its select, update or delete.
 */
public interface ObjectBasedQuery<E extends Persistent> {

    /** The business object queried. */
    public BusinessObjectDefinition<E> getFrom();

    /** The condition the objects must meet, or null for all objects. */
    public Expression getWhere();

    /**
     * DeleteQuery and GroupByQuery build their dataset expression from the current condition, so
     * setting a new condition changes that expression too.
     */
    public void setWhere(Expression where);

    /** The sort terms, or null when unsorted. */
    public List<OrderBy> getOrderBy();

    /** Whether logically deleted objects are included. */
    public boolean getShowLogicalDeletes();

    public void setShowLogicalDeletes(boolean showLogicalDeletes);

    /** The condition that limits the objects to the current user's datasets, or null. */
    public Expression getDatasetExpression();

    /** A readable description of the query, for logs. */
    public String getDescription();
}
