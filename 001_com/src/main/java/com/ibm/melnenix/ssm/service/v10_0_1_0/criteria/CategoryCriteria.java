/*
 * Builds search criteria for Category objects by code and optional data source, or wraps a
 * supplied Criteria, and maps the REST name internalId to the Category ID attribute.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.criteria;

import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.WhereMatchesBusinessObjectKey;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.CategoryKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Category;

import java.util.HashMap;
import java.util.Map;

public class CategoryCriteria
   extends BusinessObjectCriteria
{
static private Map<String,String> s_nameMap;

/**
 * Constructs a category criteria with the specified business object definition.
 */
private CategoryCriteria()
{
   // Passes true, so logically deleted categories are included in results, whereas the other
   // criteria here pass false.
   super(true,Category.DEFINITION);
}

/**
 * A convenience method for wrapping a Criteria with this BusinessObjectCriteria.
 *
 */
public CategoryCriteria(Criteria criteria)
{   
   this();
   setCriteria(criteria);
}

/**
 * Constructs an category criteria for retrieving the specified Category object.
 */
public CategoryCriteria(CategoryKey category)
   throws RMException
{
   this();
   // The code condition is always added, while the data source condition is added only when the
   // key carries one, so a key with both yields two conditions.
   getCriteria().getWheres().add(new WhereMatchesString(Category.CODE.getFullName(),category.getCode()));
   if(category.getDataSource() != null)
      getCriteria().getWheres().add(new WhereMatchesBusinessObjectKey(Category.DATA_SOURCE.getFullName(),category.getDataSource()));
}


protected String getAttributeName(String pojoName)
{
   initialize();
   // Only internalId is mapped; every other name is returned unchanged.
   return (s_nameMap.containsKey(pojoName)) ? s_nameMap.get(pojoName) : pojoName;
}

static private void initialize()
{
   if(s_nameMap == null)
   {
      s_nameMap = new HashMap<String,String>();
      
      s_nameMap.put("internalId",Category.ID.getFullName());
   }
}
}
