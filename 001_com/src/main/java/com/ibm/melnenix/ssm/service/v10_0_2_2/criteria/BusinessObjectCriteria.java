/*
 * Pairs a web-service Criteria with a business object definition and runs it as a query.
 * Subclasses add wheres in their constructors and override getAttributeName to map field names
 * onto attributes. find calls findPersistent, which hands this whole object to ObjectLocator; the
 * locator reads the wheres, order-bys, paging and flags through the accessors here. find then
 * converts each persistent object to the pojo type registered for the definition. getObjectQuery
 * uses the definition's row-level security query unless ignoreRLS is set.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_2.ObjectLocator;
import com.ibm.melnenix.ssm.service.v10_0_2_2.ServiceUtility;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter.BODFactory;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.converter.ConverterFactory;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.result.AnyResults;
import com.ibm.melnenix.ssm.service.v10_0_2_2.type.result.PersistentResults;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.CustomAttribute;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.OrderBy;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.TypedWhere;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.WhereMatchesBusinessObjectKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.BusinessObjectKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import java.util.ArrayList;
import java.util.List;

/**
 * A base criteria class.  This class maps a web service criteria onto the wheres of a query
 * against the underlying business object definition.
 */
public class BusinessObjectCriteria {
    
	/** The definition. */
	private BusinessObjectDefinition<? extends Persistent> _bod;
	
	/** The criteria. */
	private Criteria _criteria;
	
	/**
	 * Set by find from its argument and exposed through isIncludeLogicalDeletes.
	 */
	private boolean _includeLogicalDeletes;

	/**
	 * When true, getObjectQuery builds a plain query instead of the row-level security one.
	 */
	private boolean _ignoreRLS;

	/**
	 * Instantiates a new business object criteria.
	 *
	 * @param bod the definition
	 */
	protected BusinessObjectCriteria(BusinessObjectDefinition<? extends Persistent> bod) {
		_bod = bod;
		_includeLogicalDeletes = false;
		_ignoreRLS = false;
		// Called for its side effect: it creates an empty Criteria with an empty wheres list, so
		// subclass constructors can add wheres at once.
		getCriteria();
	}
	
	public boolean ignoreRLS() {
		return _ignoreRLS;
	}

	public void setIgnoreRLS(boolean ignoreRLS) {
		this._ignoreRLS = ignoreRLS;
	}

	public void setIncludeLogicalDeletes(boolean includeLogicalDeletes) {
		_includeLogicalDeletes = includeLogicalDeletes;
	}
	
	/**
	 * Sets the criteria.
	 *
	 * @param criteria the criteria
	 */
	protected void setCriteria(Criteria criteria) {
		// Replaces the whole criteria, including its wheres list. getCriteria only creates a new
		// one when this field is null.
		_criteria = criteria;
	}
	
	/**
	 * Gets the criteria.
	 *
	 * @return the criteria
	 */
	public Criteria getCriteria() {
		// The wheres list is set explicitly, so callers can add to it without a null check.
		if (_criteria == null) {
			_criteria = new Criteria();
			_criteria.setWheres(new ArrayList<TypedWhere>());
		}
		
		return _criteria;
	}
	
	/**
	 * Gets the attribute name.
	 *
	 * @param pojoName the pojo name
	 * @return the attribute name
	 */
	protected String getAttributeName(String pojoName) {
		return pojoName;
	}
	
	/**
	 * Resolve attribute.
	 *
	 * @param pojoName the pojo name
	 * @return the attribute
	 */
	public Attribute resolveAttribute(String pojoName) {
		// A null name is treated as an empty string before translation and lookup.
		if (pojoName == null) {
			pojoName = "";
		}
		// The subclass maps the field name first, and the mapped name is then looked up on the
		// definition.
		return _bod.getAttribute(getAttributeName(pojoName));
	}
	
	public ObjectQuery<? extends Persistent> getObjectQuery() {

		// Bypasses row-level security by building the query straight from the definition.
		if (_ignoreRLS) {
			return new ObjectQuery<Persistent>( (BusinessObjectDefinition<Persistent>) _bod);
		} else {
			return _bod.getRowLevelSecurity();
		}
	}
	

	public boolean isIncludeLogicalDeletes() {
		return _includeLogicalDeletes;
	}

	public AnyResults find(boolean includeLogicalDeletes) throws RMException {
		ServiceUtility.s_log.debug("finding type:" + _bod.getName());
		// Overwrites any value set earlier through setIncludeLogicalDeletes, so find's argument
		// wins.
		_includeLogicalDeletes = includeLogicalDeletes;
		AnyResults result = new AnyResults();
		// The result list starts empty, so callers get a non-null list even when nothing converts.
		result.setResults(new ArrayList<>());
		PersistentResults results = findPersistent();
		if (results.getResults() != null) {
			// The target pojo type is looked up once and used for every converted object.
			Class<?> pojoType = BODFactory.getInstance().getType(_bod);
			for (Persistent persistent : results.getResults()) {
				result.getResults().add(ConverterFactory.getInstance().convert(persistent, false, pojoType));
			}
		}
		ServiceUtility.s_log.debug("returning "+results.getTotalCount()+" results");
		// Copies the total count reported by the locator, not the size of the converted list.
		result.setTotalCount(results.getTotalCount());
		return result;
	}
	
	protected PersistentResults findPersistent() throws RMException {
		ServiceUtility.s_log.debug("resolver to Definition:"+ _bod.getName());
		// The locator gets this whole object and reads the query settings through its accessors.
		ObjectLocator locator = new ObjectLocator(this);
		return locator.find();
	}

	
	/**
	 * These accessors read _criteria directly rather than through getCriteria.
	 */
	public List<OrderBy> getOrderBys() {
		return _criteria.getOrderBys();
	}
	
	public List<? extends TypedWhere> getWheres() {
		return _criteria.getWheres();
	}
	
	public int getStartingRow() {
		return _criteria.getStartingRow();
	}
	
	public int getReturnBlockSize() {
		return _criteria.getReturnBlockSize();
	}

	/**
	 * @return the _bod
	 */
	public BusinessObjectDefinition<? extends Persistent> getBusinessObjectDefinition() {
		return _bod;
	}
	

	protected void addCustomAttributeWheres(BusinessObjectKey wsBO) throws RMException {
		// Parses the key's custom attributes against this definition; a null result adds no
		// wheres.
		List<CustomAttribute> customAttributes = ServiceUtility.getInstance().convertFromXml(wsBO.getCustomAttributes(), getBusinessObjectDefinition());
		if (customAttributes != null) {
			for (CustomAttribute customAttribute : customAttributes) {
				if (customAttribute.getUseInKey()) {
					String attributeName = getAttributeName(customAttribute.getName());
					Attribute attribute = getBusinessObjectDefinition().getAttribute(attributeName);
					// An attribute whose type is another business object is matched as a key, with
					// its value cast to BusinessObjectKey. Any other type matches the value's
					// toString, and null stays null. Example: the Integer 42 becomes "42".
					if (attribute.getType() instanceof BusinessObjectDefinition) {
						getCriteria().getWheres().add(
								new WhereMatchesBusinessObjectKey(attributeName, (BusinessObjectKey) customAttribute
										.getValue()));

					} else {
						getCriteria().getWheres().add(
								new WhereMatchesString(attributeName,
										customAttribute.getValue() == null ? null : customAttribute.getValue()
												.toString()));
					}
				}
			}
		}

	}	
}
