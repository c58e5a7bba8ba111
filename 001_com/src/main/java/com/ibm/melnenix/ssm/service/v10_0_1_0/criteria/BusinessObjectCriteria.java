package com.ibm.melnenix.ssm.service.v10_0_1_0.criteria;

import com.ibm.melnenix.ssm.service.v10_0_1_0.ObjectLocator;
import com.ibm.melnenix.ssm.service.v10_0_1_0.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.converter.BODFactory;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.converter.ConverterFactory;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_1_0.type.result.PersistentResults;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.OrderBy;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.TypedWhere;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for per-type criteria: holds the business object definition, the request Criteria and the
 * logical-delete flag, and turns matches into REST objects.
 */
public class BusinessObjectCriteria
{

private BusinessObjectDefinition< ? > _bod;
private Criteria _criteria;
private boolean _includeLogicalDeletes;


/**
 * Creates a BusinessObjectCriteria with the specified BusinessObjectDefinition.
 */
protected BusinessObjectCriteria(boolean includeLogicalDeletes,BusinessObjectDefinition< ? extends Persistent> bod)
{
   _bod = bod;
   _includeLogicalDeletes = includeLogicalDeletes;
   
   // Ensures a Criteria with an empty where list exists, so subclass constructors can add clauses
   // right after super.
   getCriteria();
}

/**
 * Replaces the default Criteria wholesale, including its where list; a null here is replaced
 * lazily by getCriteria but not by the delegating getters below.
 */
protected void setCriteria(Criteria criteria)
{
  _criteria = criteria;
}

/**
 * Returns the Criteria associated with this BusinessObjectCriteria.
 */
protected Criteria getCriteria()
{
 if(_criteria == null)
 {
    _criteria = new Criteria();
    _criteria.setWheres(new ArrayList<TypedWhere>());
 }
 
 return _criteria;
}


/**
 * Identity mapping by default; subclasses override to translate REST names into attribute paths.
 */
protected String getAttributeName(String pojoName)
{
   return pojoName;
}

/**
 * Returns the Attribute for the specified REST API name.
 */
public Attribute resolveAttribute(String pojoName)
{
   // Resolution goes through the overridable name map, so a subclass mapping changes which
   // attribute is looked up.
   return _bod.getAttribute(getAttributeName(pojoName));
}

/**
 * Returns the ObjectQuery for row level security, intended to be overridden by the derived Criteria.
 */
public ObjectQuery< ? extends Persistent> getRowLevelSecurity()
{
   return _bod.getRowLevelSecurity();
}


/**
 * Returns a boolean indicating whether logically deleted objects should be included in the results.
 */
public boolean isIncludeLogicalDeletes()
{
   return _includeLogicalDeletes;
}

/**
 * Finds and returns an AnyResults.
 *
 * @exception RMException Exception thrown on error.
 */
public AnyResults find()
   throws RMException
{
   ServiceUtility.s_log.debug("finding type:" + _bod.getName());
   
   AnyResults result = new AnyResults();
   // Starts with an empty list so callers get an empty result rather than null when nothing
   // matches.
   result.setResults(new ArrayList<>());
   
   PersistentResults results = findPersistent();
   
   // A null result list yields an empty result with only the total count copied.
   if(results.getResults() != null)
   {
      // The REST type is looked up once and reused for each converted object.
      Class< ? > pojoType = BODFactory.getInstance().getType((BusinessObjectDefinition< ? extends Persistent>)_bod);
    
   for(Persistent persistent : results.getResults())
   {
        result.getResults().add(ConverterFactory.getInstance().convert(persistent,false,pojoType));
   } 
   }  
   
   ServiceUtility.s_log.debug("returning " + results.getTotalCount() + " results");
   
   // The total count comes from the query, which may exceed the number of converted rows when
   // paging.
   result.setTotalCount(results.getTotalCount());
   
   return result;
}

protected PersistentResults findPersistent()
   throws RMException
{
   ServiceUtility.s_log.debug("resolver to Definition:" + _bod.getName());

   PersistentResults results = new ObjectLocator(this).find();
   
   return results;
}


/**
 * This method returns a List&lt;OrderBy&gt;.
 */
public List<OrderBy> getOrderBys()
{
  // Reads _criteria directly, so these accessors fail with a NullPointerException if setCriteria
  // was given null.
  return _criteria.getOrderBys();
}

/**
 * This method returns a List&lt;? extends TypedWhere&gt;.
 */
public List< ? extends TypedWhere> getWheres()
{
  return _criteria.getWheres();
}

/**
 * This method returns an integer.
 */
public int getStartingRow()
{
  return _criteria.getStartingRow();
}

/**
 * This method returns an integer.
 */
public int getReturnBlockSize()
{
  return _criteria.getReturnBlockSize();
}

public BusinessObjectDefinition< ? > getBusinessObjectDefinition()
{
	return _bod;
}

}
