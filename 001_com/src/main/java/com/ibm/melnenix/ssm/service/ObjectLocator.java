/*
 * Runs a business-object search described by a BusinessObjectCriteria and returns one page of
 * matches together with the total match count. find starts from the criteria's row-level-security
 * query and ANDs in the where expression built by getWhere. It then sets logical-delete
 * visibility, page size and the ordering from getOrderBy, executes the query, and copies only the
 * requested slice into PersistentResults. The criteria is held for the locator's life and is read
 * again on each call.
 */
package com.ibm.melnenix.ssm.service;

import com.ibm.melnenix.ssm.service.criteria.BusinessObjectCriteria;
import com.ibm.melnenix.ssm.service.type.result.PersistentResults;
import com.ibm.melnenix.ssm.service.v10.type.criteria.TypedWhere;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.OrderBy;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.or.expression.Expression;

import java.util.ArrayList;
import java.util.List;

public class ObjectLocator
{
    private BusinessObjectCriteria _criteria;

    public ObjectLocator(BusinessObjectCriteria criteria)
    {
        _criteria = criteria;
    }

    public PersistentResults find() throws RMException
    {
        // Built before the query is fetched, so that a null expression can be skipped and the
        // row-level-security query used unchanged.
        Expression expr = getWhere();

        // Every search starts from the row-level-security query, so where entries can only narrow
        // it further.
        ObjectQuery<? extends Persistent> q = _criteria.getRowLevelSecurity();

        if (expr != null)
        {
            q = q.and(expr);
        }

        q.setShowLogicalDeletes(_criteria.isIncludeLogicalDeletes());
        List<OrderBy> orderByList = getOrderBy();

        q.setPageSize(_criteria.getReturnBlockSize());
        q.setOrderBy(orderByList);

        ServiceUtility.s_log.debug("locator query:" + q.toString());
        ObjectList<? extends Persistent> results = q.execute();

        PersistentResults returnResults = new PersistentResults();
        // The total is the size of the whole executed list, not of the page that is returned.
        returnResults.setTotalCount(results.size());
        returnResults.setResults(new ArrayList<Persistent>());

        // A starting row at or beyond the total yields an empty list while the total is still set.
        // Example: total 25, start 20, block 10 gives endIdx 30, clamped to 25, so rows 20 to 24
        // are copied.
        if (_criteria.getStartingRow() < returnResults.getTotalCount())
        {
            int endIdx = _criteria.getStartingRow() + _criteria.getReturnBlockSize();

            if (endIdx > returnResults.getTotalCount())
            {
                endIdx = returnResults.getTotalCount();
            }

            for (int idx = _criteria.getStartingRow(); idx < endIdx; idx++)
            {
                returnResults.getResults().add(results.get(idx));
            }
        }

        return returnResults;
    }

    /**
     * Combines every where entry with AND, each one built against the attribute the criteria
     * resolves from its name. Returns null when the criteria or its where list is null, or when
     * the list is empty.
     */
    private Expression getWhere() throws RMException
    {
        Expression expr = null;

        if ((_criteria != null) && (_criteria.getWheres() != null))
        {
            for (TypedWhere where : _criteria.getWheres())
            {
                Expression subExpr = where.createWhereExpression(_criteria.resolveAttribute(where.getAttribute()));

                if (expr == null)
                {
                    expr = subExpr;
                }
                else
                {
                    expr = expr.and(subExpr);
                }
            }
        }

        return expr;
    }

    /**
     * Turns each requested ordering into an OrderBy on its resolved attribute, keeping the
     * requested order. The list is empty when there are none.
     */
    private List<OrderBy> getOrderBy()
    {
        List<OrderBy> orderByExp = new ArrayList<OrderBy>();
        if ((_criteria != null) && (_criteria.getOrderBys() != null))
        {
            for (com.ibm.melnenix.ssm.service.v10.type.criteria.OrderBy orderBy : _criteria.getOrderBys())
            {
                Attribute attribute = _criteria.resolveAttribute(orderBy.getAttribute());
                // Without a direction the OrderBy keeps its own default. With a direction,
                // ASCENDING maps to ascending and any other value maps to descending.
                if (orderBy.getDirection() == null)
                {
                    orderByExp.add(new OrderBy(attribute));
                }
                else
                {
                    orderByExp.add(new OrderBy(attribute, orderBy.getDirection().equals(com.ibm.melnenix.ssm.service.v10.type.criteria.OrderBy.Direction.ASCENDING) ? SortDirection.ASCENDING : SortDirection.DESCENDING));
                }
            }
        }
        return orderByExp;
    }
}
