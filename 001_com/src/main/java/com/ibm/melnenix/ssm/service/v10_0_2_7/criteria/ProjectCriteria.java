package com.ibm.melnenix.ssm.service.v10_0_2_7.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ProjectKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.pm.Project;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import java.util.HashMap;
import java.util.Map;

/**
 * Criteria over Project; the id path ignores name and custom attributes.
 */
public class ProjectCriteria extends BusinessObjectCriteria
{
	private static Map<String, String> s_nameMap;

	private ProjectCriteria() throws RMException {
		super(Project.DEFINITION);
	}
	
	public ProjectCriteria(Criteria criteria) throws RMException {
		this();
		setCriteria(criteria);
	}
	
	public ProjectCriteria(ProjectKey project) throws RMException {
		this();
		if (project.getInternalId() != null) {
			getCriteria().getWheres().add(new WhereMatchesNumber(Project.ID.getFullName(), project.getInternalId()));
		} else {
			// Only null is skipped; an empty name still becomes a where.
			if (project.getName() != null) {
				getCriteria().getWheres().add(new WhereMatchesString(Project.NAME.getFullName(), project.getName()));
			}
			addCustomAttributeWheres(project);
		}
	}
	
	/*
	 * Logically deleted projects (record state 1) are filtered out here
	 * instead of by the base query.
	 */
	@Override
	public ObjectQuery<? extends Persistent> getObjectQuery() {
		// The base query is built first; the caller's logical-delete setting is left as it is, so
		// every call of a criteria that excludes logical deletes gets the record state filter.
		ObjectQuery<? extends Persistent> q = super.getObjectQuery();
		if (!super.isIncludeLogicalDeletes()) {
			return q.and(Project.RECORD_STATE.isNotEqualTo(1));
		}
		return q;
	}

	/**
	 * Always true, so the locator does not add the base filter on record state 0, which would
	 * also drop templates (-999); getObjectQuery leaves out the logically deleted projects.
	 */
	@Override
	public boolean isIncludeLogicalDeletes() {
		return true;
	}
	
	@SuppressWarnings("nls")
	@Override
	protected String getAttributeName(String pojoName) {
		if (s_nameMap == null)
		{
			s_nameMap = new HashMap<String, String>();
			s_nameMap.put("internalId", Project.ID.getFullName());
			// businessUnits maps to the business unit names attribute, not to a relation.
			s_nameMap.put("businessUnits", Project.BUSINESS_UNIT_NAMES.getFullName());
		}
		return s_nameMap.containsKey(pojoName) ? s_nameMap.get(pojoName) : pojoName;
	}
}
