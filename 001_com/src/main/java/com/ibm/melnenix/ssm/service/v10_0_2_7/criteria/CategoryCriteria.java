/*
 * Builds category search criteria either from a caller's Criteria or from a CategoryKey. A key
 * with an internal id is matched on that id alone. A key without one is matched on its code, data
 * source and key custom attributes together.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesBusinessObjectKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.CategoryKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class CategoryCriteria extends BusinessObjectCriteria {
	/**
	 * Static map from POJO names to attribute names, filled on first use and shared by every
	 * instance.
	 */
	private static Map<String, String> s_nameMap;
	
	private CategoryCriteria() {
		super(Category.DEFINITION);
	}

	/**
	 * Replaces the empty Criteria built by the base constructor with the caller's object.
	 */
	public CategoryCriteria(Criteria criteria) {
		this();
		setCriteria(criteria);
	}

	public CategoryCriteria(CategoryKey category) throws RMException {
		this();
		// An internal id makes every other key field irrelevant, so code, data source and custom
		// attributes are not added.
		if (category.getInternalId() != null) {
			getCriteria().getWheres().add(new WhereMatchesNumber(Category.ID.getFullName(), category.getInternalId()));
		}
		else {
			// A null or empty code adds no where clause.
			if (!StringUtil.isEmptyString(category.getCode())) {
				getCriteria().getWheres().add(new WhereMatchesString(Category.CODE.getFullName(), category.getCode()));
			}
			if (category.getDataSource() != null) {
				getCriteria().getWheres().add(new WhereMatchesBusinessObjectKey(Category.DATA_SOURCE.getFullName(), category.getDataSource()));
			}		
			addCustomAttributeWheres(category);
		}
	}

	@Override
	protected String getAttributeName(String pojoName)
	{
		// The map is built on the first call and holds a single entry.
		if (s_nameMap == null) {
			s_nameMap = new HashMap<String, String>();
			s_nameMap.put("internalId", Category.ID.getFullName());
		}
		// For example, "internalId" becomes Category.ID's full name, while "code" is returned
		// unchanged.
		return s_nameMap.containsKey(pojoName) ? s_nameMap.get(pojoName) : pojoName;
	}
}
