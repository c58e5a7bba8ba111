/*
 * Runs a business-object query described by a BusinessObjectCriteria and returns one page of
 * matches plus the total count. find starts from the criteria's row-level-security query and ANDs
 * in the where clauses built by getWhere. It then applies the sort list from getOrderBy and the
 * page size, executes the query, and copies the requested slice into PersistentResults.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0;

import com.ibm.melnenix.ssm.service.v10_0_1_0.criteria.BusinessObjectCriteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.result.PersistentResults;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.TypedWhere;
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

public class ObjectLocator {
	private BusinessObjectCriteria _criteria;
	
	
	public ObjectLocator(BusinessObjectCriteria criteria) {
		_criteria = criteria;
	}
	
	public PersistentResults find() throws RMException {
		Expression expr = getWhere();
		// Row-level security forms the base query, so where clauses can only narrow it.
		ObjectQuery<? extends Persistent> q = _criteria.getRowLevelSecurity();
		if (expr != null) {
			q = q.and(expr);
		}
		q.setShowLogicalDeletes(_criteria.isIncludeLogicalDeletes());
		List<OrderBy> orderByList = getOrderBy();
		
		q.setPageSize(_criteria.getReturnBlockSize());
		q.setOrderBy(orderByList);
		
		ServiceUtility.s_log.debug("locator query:" + q.toString());
		
		ObjectList<? extends Persistent> results = q.execute();
		
		PersistentResults returnResults = new PersistentResults();
		// The total is the size of the full result, not of the page, so callers can ask for later
		// pages.
		returnResults.setTotalCount(results.size());
		returnResults.setResults(new ArrayList<Persistent>());
		// For example, 25 results with starting row 20 and block size 10 give endIdx 30, clamped
		// to 25, so rows 20 to 24 are returned. A starting row of 25 or more returns an empty
		// page.
		if(_criteria.getStartingRow() < returnResults.getTotalCount()) {
			int endIdx = _criteria.getStartingRow() + _criteria.getReturnBlockSize();
			if(endIdx > returnResults.getTotalCount()) {
				endIdx = returnResults.getTotalCount();
			}
			for(int idx = _criteria.getStartingRow(); idx < endIdx; idx++) {
				returnResults.getResults().add(results.get(idx));
			}
		}
		return returnResults;
	}
	
	
	private Expression getWhere() throws RMException {
		Expression expr = null;
		
		// Clauses are joined with AND in list order. With none, null is returned and find queries
		// on security alone.
		if(_criteria != null && _criteria.getWheres() != null) {
			for(TypedWhere where : _criteria.getWheres()) {
				Expression subExpr = where.createWhereExpression(_criteria.resolveAttribute(where.getAttribute()));
				if(expr == null) {
					expr = subExpr;
				} else {
					expr = expr.and(subExpr);
				}
			}
		}
		return expr;
	}
	
	
	private List<OrderBy> getOrderBy() {
		List<OrderBy> orderByExp = new ArrayList<OrderBy>();
		if(_criteria != null && _criteria.getOrderBys() != null) {
			
			for(com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.OrderBy orderBy : _criteria.getOrderBys()) {
				Attribute attribute = _criteria.resolveAttribute(orderBy.getAttribute());
				// A missing direction leaves the ordering to the OrderBy default, and any
				// direction other than ASCENDING maps to descending.
				if(null == orderBy.getDirection()) {
					orderByExp.add(new OrderBy(attribute));
				} else {
					orderByExp.add(new OrderBy(attribute, orderBy.getDirection().equals(com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.OrderBy.Direction.ASCENDING) ? SortDirection.ASCENDING : SortDirection.DESCENDING));
				}
			}
		}
		return orderByExp;
	}

}
