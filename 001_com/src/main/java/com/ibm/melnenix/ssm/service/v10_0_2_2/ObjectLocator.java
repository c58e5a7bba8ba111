/*
 * Runs a business-object search described by one criteria object and returns a single page of
 * hits. find builds the query from the criteria, ANDs in the conditions from getWhere, applies the
 * sort list from getOrderBy and runs the query. It then copies only the requested window of rows
 * into a PersistentResults whose total count is the full hit count. The criteria is fixed at
 * construction and read on every call.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2;

import com.ibm.melnenix.ssm.service.v10_0_2_2.criteria.BusinessObjectCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.result.PersistentResults;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.TypedWhere;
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

    /**
     * The total count reports every matching row, while the results list holds at most
     * getReturnBlockSize rows starting at getStartingRow.
     */
    public PersistentResults find() throws RMException
    {
        Expression expr = getWhere();

        ObjectQuery<? extends Persistent> q = _criteria.getObjectQuery();
        // Skipped when there are no where conditions, so only the criteria's own query applies.
        if (expr != null)
        {
            q = q.and(expr);
        }

        q.setShowLogicalDeletes(_criteria.isIncludeLogicalDeletes());
        List<OrderBy> orderByList = this.getOrderBy();
        q.setPageSize(_criteria.getReturnBlockSize());
        q.setOrderBy(orderByList);

        ServiceUtility.s_log.debug("locator query from:" + (q.getFrom() == null ? "" : q.getFrom().getSimpleName()) + " where:" + (q.getWhere() == null ? "" : q.getWhere().toString()));

        ObjectList<? extends Persistent> results = q.execute();

        PersistentResults returnResults = new PersistentResults();
        returnResults.setTotalCount(results.size());
        returnResults.setResults(new ArrayList<Persistent>());

        // A start at or past the total leaves the list empty. Example: 25 hits, start 20, block 10
        // gives endIdx 30, clamped to 25, so rows 20 to 24 are returned.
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
     * Joins every where condition with AND in list order, resolving each attribute name through
     * the criteria; returns null when there are none, which find treats as no extra filter.
     */
    private Expression getWhere() throws RMException
    {

        Expression expr = null;

        if (_criteria != null && _criteria.getWheres() != null)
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
     * Keeps the criteria's sort order; returns an empty list when none is given.
     */
    private List<OrderBy> getOrderBy()
    {

        List<OrderBy> orderByExp = new ArrayList<OrderBy>();

        if (_criteria != null && _criteria.getOrderBys() != null)
        {

            for (com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.OrderBy orderBy : _criteria.getOrderBys())
            {

                Attribute attribute = _criteria.resolveAttribute(orderBy.getAttribute());

                // Without a direction the OrderBy default is used; any direction other than
                // ASCENDING maps to DESCENDING.
                if (orderBy.getDirection() == null)
                {
                    orderByExp.add(new OrderBy(attribute));
                }
                else
                {
                    orderByExp.add(new OrderBy(attribute, orderBy.getDirection().equals(com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.OrderBy.Direction.ASCENDING) ? SortDirection.ASCENDING : SortDirection.DESCENDING));
                }
            }
        }

        return orderByExp;
    }
}
