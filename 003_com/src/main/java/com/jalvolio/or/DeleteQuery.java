/*
 * Holds what the persistence service needs for a delete: the business object, the condition and
 * the flags. execute passes the query to deleteObjects, which reads these through the
 * ObjectBasedQuery getters. Physical delete and the inclusion of logically deleted objects are off
 * unless set. The dataset expression is applied unless it is switched off.
 */
package com.jalvolio.or;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.expression.Expression;

import java.util.List;

/**
 * A DELETE query: deletes the objects of a business object that meet a condition, one by one, so
 * that each object's delete logic runs; logically unless a physical delete is asked for.
 */
public class DeleteQuery<E extends Persistent> implements ObjectBasedQuery<E> {

    private final BusinessObjectDefinition<E> _from;
    private Expression _where;
    private boolean _physicalDelete = false;
    private boolean _showLogicalDeletes = false;
    private boolean _applyDatasetExpression = true;

    public DeleteQuery(BusinessObjectDefinition<E> from, Expression where) {
        _from = from;
        _where = where;
    }

    /**
     * Same as the two-argument form, but also fixes whether the delete is physical instead of
     * logical.
     */
    public DeleteQuery(BusinessObjectDefinition<E> from, Expression where, boolean physicalDelete) {
        this(from, where);
        _physicalDelete = physicalDelete;
    }

    /**
     * Deletes the objects; returns how many were deleted.
     */
    public int execute() throws PersistenceException {
        return PersistenceService.getInstance().deleteObjects(this);
    }

    public BusinessObjectDefinition<E> getFrom() {
        return _from;
    }

    public Expression getWhere() {
        return _where;
    }

    public void setWhere(Expression where) {
        _where = where;
    }

    /** A delete has no order. */
    public List<OrderBy> getOrderBy() {
        // Null, which the interface defines as unsorted.
        return null;
    }

    public boolean getPhysicalDelete() {
        return _physicalDelete;
    }

    public void setPhysicalDelete(boolean physicalDelete) {
        _physicalDelete = physicalDelete;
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

    public Expression getDatasetExpression() {
        // Null when switched off. Otherwise the business object builds it from the current
        // condition, so calling setWhere afterwards changes it too.
        if (!_applyDatasetExpression) {
            return null;
        }
        return _from.getDatasetExpression(_where);
    }

    public String getDescription() {
        // Gives, e.g., "DELETE Order WHERE ... (physical)". With no condition the WHERE part is
        // left out, and with a logical delete the suffix is left out.
        return "DELETE " + _from.getName() + (_where == null ? "" : " WHERE " + _where)
                + (_physicalDelete ? " (physical)" : "");
    }
}
