package com.ibm.melnenix.ssm.service.v10_0_2_2.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.WhereMatchesNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ProjectKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.pm.Project;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;

import java.util.HashMap;
import java.util.Map;

/**
 * Query criteria over projects, built from a caller's criteria object or from a project key.
 */
public class ProjectCriteria extends BusinessObjectCriteria {

    private static Map<String, String> s_nameMap = null;

    private ProjectCriteria() throws RMException {
        super(Project.DEFINITION);
    }

    public ProjectCriteria(Criteria criteria) throws RMException {
        this();
        setCriteria(criteria);
    }

    public ProjectCriteria(ProjectKey project) throws RMException {
        this();
        // An internal id wins; otherwise a non-null name and any custom attributes filter, and an
        // empty key adds no clause.
        if (project.getInternalId() != null) {
            getCriteria().getWheres().add(new WhereMatchesNumber(Project.ID.getFullName(), project.getInternalId()));
        } else {
            if (project.getName() != null) {
                getCriteria().getWheres().add(new WhereMatchesString(Project.NAME.getFullName(), project.getName()));
            }
            addCustomAttributeWheres(project);
        }
    }

    /**
     * Unless logical deletes were requested, filters out projects whose record state is 1, on
     * every call; the caller's setting is left as it is.
     */
    @Override
    public ObjectQuery<? extends Persistent> getObjectQuery() {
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

    @Override
    protected String getAttributeName(String pojoName) {
        // Lazily filled on first call; "businessUnits" maps to the business unit names attribute,
        // and unmapped names pass through.
        if (s_nameMap == null) {
            s_nameMap = new HashMap<String, String>();
            s_nameMap.put("internalId", Project.ID.getFullName());
            s_nameMap.put("businessUnits", Project.BUSINESS_UNIT_NAMES.getFullName());
        }
        return s_nameMap.containsKey(pojoName) ? s_nameMap.get(pojoName) : pojoName;
    }
}
