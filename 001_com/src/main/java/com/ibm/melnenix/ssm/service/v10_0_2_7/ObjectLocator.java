/*
 * Runs a query described by a BusinessObjectCriteria and returns one page of the matches. find()
 * takes the criteria's base query, ANDs in the filter built by getWhere(), and sets logical-delete
 * visibility, page size and the sort order from getOrderBy(). It then executes the query and
 * copies the slice that begins at the starting row into a PersistentResults, whose total count is
 * the size of the full result list.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7;

import com.ibm.melnenix.ssm.service.v10_0_2_7.criteria.BusinessObjectCriteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.PersistentResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.TypedWhere;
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

/**
 * ObjectLocator is responsible for finding the matching
 * objects based on the criteria given.
 */
public class ObjectLocator {

  /**
   * find() calls this without a null check, so it must be non-null there; getWhere() and
   * getOrderBy() accept null.
   */
  private BusinessObjectCriteria _criteria;
  
  /**
   * Create a find against a BusinessObjectCriteria
   * @param criteria of the find
   */
  public ObjectLocator(BusinessObjectCriteria criteria) {
    _criteria = criteria;
  }
  
  /**
   * Start a find
   * @return PersistentResults
   * @throws RMException
   */
  public PersistentResults find() throws RMException {
    
    Expression expr = getWhere();
    
    // The result of and() is assigned back to q, and every later setting is applied to that
    // returned query.
    ObjectQuery<? extends Persistent> q = _criteria.getObjectQuery();
    
    if( expr != null ) {
      q = q.and(expr);
    }    
    q.setShowLogicalDeletes(_criteria.isIncludeLogicalDeletes());
    List<OrderBy> orderByList = getOrderBy();    
    q.setPageSize(_criteria.getReturnBlockSize());
    q.setOrderBy(orderByList);
    
 // To avoid NPE on getFrom or getWhere.
     ServiceUtility.s_log.debug("locator query from:" + (q.getFrom() == null? "": q.getFrom().getSimpleName()) + " where:" + (q.getWhere() == null? "" : q.getWhere().toString()));
    
    ObjectList<? extends Persistent> results = q.execute();
    PersistentResults returnResults = new PersistentResults();    
    // The total is the size of the whole executed list, not the size of the returned page.
    returnResults.setTotalCount(results.size());
    
    returnResults.setResults(new ArrayList<com.jalvolio.or.Persistent>());
    // Paging happens in memory. With 25 matches, starting row 20 and block size 10, endIdx is 30
    // and is clamped to 25, so rows 20 to 24 are copied. A starting row of 25 or more leaves the
    // list empty while the total stays 25.
    if( _criteria.getStartingRow() < returnResults.getTotalCount() ) {
      int endIdx = _criteria.getStartingRow() + _criteria.getReturnBlockSize();      
      if (endIdx>returnResults.getTotalCount()) endIdx=returnResults.getTotalCount(); 
      for(int idx=_criteria.getStartingRow();idx<endIdx;idx++) {
        returnResults.getResults().add(results.get(idx));
      }
    }
    
    return returnResults;
  }
    
  
  
  /**
   * Folds each TypedWhere into an AND chain in list order. It returns null when the criteria or
   * its where list is null or empty, and find() then adds no filter.
   */
  private Expression getWhere() throws RMException {
    Expression expr = null;    
    if( _criteria != null &&  _criteria.getWheres() != null ) {      
      for( TypedWhere where : _criteria.getWheres() ) {        
        Attribute attribute = _criteria.resolveAttribute(where.getAttribute());
        Expression subExpr = where.createWhereExpression(attribute);
        if( expr == null ) {
          expr = subExpr;
        }
        else {
          expr = expr.and(subExpr);
        }
      }
    }    
    return expr;
  }

  /**
   * Builds a query OrderBy on the resolved attribute for each requested sort. A null direction
   * uses the one-argument constructor, ASCENDING maps to ascending, and any other value maps to
   * descending. The result is an empty list rather than null when there are no sorts.
   */
  private List<OrderBy> getOrderBy() {
    List<OrderBy> orderByExp = new ArrayList<OrderBy>();
    
    if( _criteria != null &&  _criteria.getOrderBys() != null ) {
      for( com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.OrderBy orderBy : _criteria.getOrderBys() ) {
        Attribute attribute = _criteria.resolveAttribute(orderBy.getAttribute());

        if( orderBy.getDirection() == null ) {          
          orderByExp.add(new OrderBy(attribute));          
        }
        else {
          orderByExp.add(new OrderBy(attribute,orderBy.getDirection().equals(com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.OrderBy.Direction.ASCENDING) ? SortDirection.ASCENDING : SortDirection.DESCENDING));
        }
      }
    }
    
    return orderByExp;
  }
}
