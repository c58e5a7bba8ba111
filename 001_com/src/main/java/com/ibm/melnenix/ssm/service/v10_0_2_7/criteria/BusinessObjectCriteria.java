/*
 * Builds a search over one business object definition and runs it. The constructor creates an
 * empty Criteria, and subclass constructors then add where clauses to it or replace it through
 * setCriteria. find passes this object to ObjectLocator, which returns persistent rows, and
 * converts each row to the POJO type for the definition. Two flags travel with the object: one for
 * logical deletes and one choosing whether getObjectQuery applies row level security.
 * getAttributeName translates POJO property names to definition attribute names, and subclasses
 * override it.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_7.ObjectLocator;
import com.ibm.melnenix.ssm.service.v10_0_2_7.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.BODFactory;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.converter.ConverterFactory;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.type.result.PersistentResults;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.CustomAttribute;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.OrderBy;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.TypedWhere;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesBusinessObjectKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.BusinessObjectKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

public class BusinessObjectCriteria
{
	private BusinessObjectDefinition<? extends Persistent> _bod;
	private Criteria _criteria;
	private boolean _includeLogicalDeletes;
	private boolean _ignoreRLS;
	


	protected BusinessObjectCriteria(BusinessObjectDefinition<? extends Persistent> bod)
	{
		_bod = bod;
		_includeLogicalDeletes = false;
		_ignoreRLS = false;
		
        
		// Creates the empty Criteria with an empty where list before any subclass constructor
		// runs, so subclasses can call getCriteria().getWheres().add(...) right away.
		this.getCriteria();
	}
	
	public boolean ignoreRLS()
	{
		return _ignoreRLS;
	}
	public void setIgnoreRLS(boolean ignoreRLS)
	{
		_ignoreRLS = ignoreRLS;
	}
	
	public void setIncludeLogicalDeletes(boolean includeLogicalDeletes)
	{
		_includeLogicalDeletes = includeLogicalDeletes;
	}
	
    protected void setCriteria(Criteria criteria)
    {
        _criteria = criteria;
    }
	

    public Criteria getCriteria()
    {
    	// Created lazily with a non-null where list, so callers can add to it without checking for
    	// null.
    	if(_criteria == null)
    	{
    		_criteria = new Criteria();
    		_criteria.setWheres(new ArrayList<TypedWhere>());
    	}
    	return _criteria;
    }

	/**
	 * Returns the name unchanged here; subclasses override it to map POJO names such as
	 * "internalId" onto attribute full names.
	 */
	protected String getAttributeName(String pojoName)
	{
		return pojoName;
	}

	public Attribute resolveAttribute(String pojoName)
	{
		// A null name is turned into an empty string before the name mapping and the definition
		// lookup.
		if (pojoName == null)
			pojoName = "";
		return _bod.getAttribute(getAttributeName(pojoName));
	}

	public ObjectQuery<? extends Persistent> getObjectQuery()
	{
		// With row level security ignored, a plain query over the definition is built (by an
		// unchecked cast of the wildcard type); otherwise the definition's row level security
		// query is returned.
		if (_ignoreRLS) {
			return new ObjectQuery<Persistent>((BusinessObjectDefinition<Persistent>)_bod);
		}
		else
			return _bod.getRowLevelSecurity();
	}

	public boolean isIncludeLogicalDeletes()
	{
		return _includeLogicalDeletes;
	}

	/**
	 * The argument overwrites any value set earlier through setIncludeLogicalDeletes before the
	 * search runs. The result list starts empty, so when the locator returns null results the
	 * caller still gets an empty list, and the total count is copied across either way.
	 */
	public AnyResults find(boolean includeLogicalDeletes) throws RMException
	{
		ServiceUtility.s_log.debug("finding type:" + _bod.getName());
		_includeLogicalDeletes = includeLogicalDeletes;
    	AnyResults result = new AnyResults();
	    result.setResults(new ArrayList<Object>());
	    PersistentResults results = findPersistent();        
        if (results.getResults() != null) {
        	Class<?> pojoType = BODFactory.getInstance().getType(_bod);	
	        for (Persistent persistent : results.getResults())
	        {
	        	result.getResults().add(ConverterFactory.getInstance().convert(persistent, false, pojoType));
	        }
        }
        ServiceUtility.s_log.debug("returning "+results.getTotalCount()+" results");
        result.setTotalCount(results.getTotalCount());
        return result;		
	}

	protected PersistentResults findPersistent() throws RMException {
		ServiceUtility.s_log.debug("resolver to Definition:" + _bod.getName());
		// The locator receives this object, so the current where clauses, order-bys, paging and
		// flags are fixed at the moment of the call.
		return new ObjectLocator(this).find();
	}

	/**
	 * This accessor and the three after it read the current Criteria, which may be one a subclass
	 * supplied through setCriteria rather than the one built in the constructor.
	 */
	public List<OrderBy> getOrderBys()
	{
		return _criteria.getOrderBys();
	}
	
	public List<? extends TypedWhere> getWheres()
	{
		return _criteria.getWheres();
	}
	
	public int getStartingRow()
	{
		return _criteria.getStartingRow();
	}

	public int getReturnBlockSize()
	{
		return _criteria.getReturnBlockSize();
	}

	public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition()
	{
		return _bod;
	}
	
	/**
	 * Converts the key's custom attributes from XML and adds a where clause only for each
	 * attribute marked for use in the key. Names go through getAttributeName, so in
	 * CategoryCriteria a custom attribute named "internalId" matches Category.ID. Attributes whose
	 * type is a definition are matched by business object key; all others are matched by their
	 * string value, and a null value stays null.
	 */
	protected void addCustomAttributeWheres(BusinessObjectKey wsBO) throws RMException {
		List<CustomAttribute> customAttributes = ServiceUtility.getInstance().convertFromXml(wsBO.getCustomAttributes(), getBusinessObjectDefinition());
		if (customAttributes != null) {
			for (CustomAttribute customAttribute : customAttributes) {
				if (customAttribute.getUseInKey()) {
					String attributeName = getAttributeName(customAttribute.getName());
					Attribute attribute = getBusinessObjectDefinition().getAttribute(attributeName);
					if (attribute.getType() instanceof BusinessObjectDefinition<?>) {
						getCriteria().getWheres().add(new WhereMatchesBusinessObjectKey(attributeName, (BusinessObjectKey)customAttribute.getValue()));
					}
					else {
						getCriteria().getWheres().add(new WhereMatchesString(attributeName, customAttribute.getValue() == null ? null : customAttribute.getValue().toString()));
					}
				}
			}
		}
	}
	
	
}
