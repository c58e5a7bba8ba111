/*
 * Builds the where-clause list for looking up Milestone records, from a given Criteria or from a
 * MilestoneKey. Both public constructors run the private one first, so the base class is tied to
 * the Milestone definition before any where is added. With an internal id, only that id is
 * matched. Otherwise name, owning project and custom attributes are combined.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.WhereMatchesBusinessObjectKey;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.WhereMatchesNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.MilestoneKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.pm.Milestone;

import java.util.HashMap;
import java.util.Map;

public class MilestoneCriteria extends BusinessObjectCriteria {

    private static Map<String, String> s_nameMap = null;

    private MilestoneCriteria() throws RMException {
        super(Milestone.DEFINITION);
    }

    public MilestoneCriteria(Criteria criteria) throws RMException {
        this();
        setCriteria(criteria);
    }

    public MilestoneCriteria(MilestoneKey milestone) throws RMException {
        this();
        if (milestone.getInternalId() != null) {
            getCriteria().getWheres().add(new WhereMatchesNumber(Milestone.ID.getFullName(), milestone.getInternalId()));
        } else {
            // Name and project are checked for null only and are added independently, so either
            // one alone is enough to add a filter.
            if (milestone.getName() != null)
                getCriteria().getWheres().add(new WhereMatchesString(Milestone.NAME.getFullName(), milestone.getName()));
            if (milestone.getProject() != null)
                getCriteria().getWheres().add(new WhereMatchesBusinessObjectKey(Milestone.PROJECT.getFullName(), milestone.getProject()));
            addCustomAttributeWheres(milestone);
        }
    }

    @Override
    protected String getAttributeName(String pojoName) {
        if (s_nameMap == null) {
            s_nameMap = new HashMap<String, String>();
            s_nameMap.put("internalId", Milestone.ID.getFullName());
        }
        // Only "internalId" maps to a different attribute; all other names pass through unchanged.
        return s_nameMap.containsKey(pojoName) ? s_nameMap.get(pojoName) : pojoName;
    }
}
