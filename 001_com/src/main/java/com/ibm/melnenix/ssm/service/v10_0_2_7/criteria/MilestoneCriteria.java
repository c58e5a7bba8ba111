/*
 * Builds milestone search criteria either from a caller's Criteria or from a MilestoneKey. An
 * internal id is matched on its own. Without one, the milestone name, the owning project key and
 * the key custom attributes are combined.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesBusinessObjectKey;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.MilestoneKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.pm.Milestone;

import java.util.HashMap;
import java.util.Map;

public class MilestoneCriteria extends BusinessObjectCriteria {
	/**
	 * Static name map, filled on first use and shared by every instance.
	 */
	private static Map<String, String> s_nameMap;
	
	private MilestoneCriteria() throws RMException {
		super(Milestone.DEFINITION);
	}

	public MilestoneCriteria(Criteria criteria) throws RMException {
		this();
		setCriteria(criteria);
	}

	public MilestoneCriteria(MilestoneKey milestone) throws RMException {
		this();
		// An internal id short-circuits the remaining fields, so name, project and custom
		// attributes are skipped.
		if (milestone.getInternalId() != null) {
			getCriteria().getWheres().add(new WhereMatchesNumber(Milestone.ID.getFullName(), milestone.getInternalId()));
		}
		else {
			// Only null is excluded, so an empty name still adds a where clause.
			if (milestone.getName() != null) {
				getCriteria().getWheres().add(new WhereMatchesString(Milestone.NAME.getFullName(), milestone.getName()));
			}
			if (milestone.getProject() != null) {
				getCriteria().getWheres().add(new WhereMatchesBusinessObjectKey(Milestone.PROJECT.getFullName(), milestone.getProject()));
			}
			addCustomAttributeWheres(milestone);
			
		}
	}

	@Override
	protected String getAttributeName(String pojoName)
	{
		// The map is built on the first call and holds only the "internalId" entry.
		if (s_nameMap == null) {
			s_nameMap = new HashMap<String, String>();
			s_nameMap.put("internalId", Milestone.ID.getFullName());
		}
		// For example, "internalId" becomes Milestone.ID's full name, and other names are returned
		// as they are.
		return s_nameMap.containsKey(pojoName) ? s_nameMap.get(pojoName) : pojoName;
	}
}
