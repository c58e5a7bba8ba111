/*
 * Builds region search criteria from a RegionKey and maps the caller name "internalId" to the
 * region id attribute. Unlike the sibling criteria classes, it has no constructor taking a
 * ready-made Criteria, so every instance is built from a key.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.RegionKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class RegionCriteria extends BusinessObjectCriteria
{
	/**
	 * Filled once, on the first getAttributeName call, and shared by all instances.
	 */
	private static Map<String, String> s_nameMap;

	private RegionCriteria() {
		super(Region.DEFINITION);
	}
	
	public RegionCriteria(RegionKey region) throws RMException {
		this();
		// An internal id is matched alone. Otherwise each non-empty code, name or VSM id adds its
		// own string where. A key with none of them adds no where here, and no custom attribute
		// wheres are added either.
		if (region.getInternalId() != null) {
			getCriteria().getWheres().add(new WhereMatchesNumber(Region.ID.getFullName(), region.getInternalId()));
		} else {
			if (!StringUtil.isEmptyString(region.getCode())) {
				getCriteria().getWheres().add(new WhereMatchesString(Region.CODE.getFullName(), region.getCode()));
			}
			if (!StringUtil.isEmptyString(region.getName())) {
				getCriteria().getWheres().add(new WhereMatchesString(Region.NAME.getFullName(), region.getName()));
			}
			if (!StringUtil.isEmptyString(region.getVsmId())) {
				getCriteria().getWheres().add(new WhereMatchesString(Region.VSM_ID.getFullName(), region.getVsmId()));
			}			
		}
	}

	@SuppressWarnings("nls")
	@Override
	protected String getAttributeName(String pojoName) {
		if (s_nameMap == null)
		{
			s_nameMap = new HashMap<String, String>();
			// internalId maps to the Region id attribute.
			s_nameMap.put("internalId", Region.ID.getFullName());
		}
		// "internalId" becomes the region id full name; "code" or any other unmapped name is
		// returned unchanged.
		return s_nameMap.containsKey(pojoName) ? s_nameMap.get(pojoName) : pojoName;
	}
}
