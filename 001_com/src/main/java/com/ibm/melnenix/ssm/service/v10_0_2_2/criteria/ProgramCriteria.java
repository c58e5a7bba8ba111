/*
 * Builds the where-clause list for looking up Program records, from a Criteria or from a
 * ProgramKey. The private constructor binds the base class to the Program definition before either
 * public constructor adds anything. A key is matched by internal id when set, otherwise by name
 * alone. No custom-attribute wheres are added.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.WhereMatchesNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ProgramKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.pm.Program;

import java.util.HashMap;
import java.util.Map;

public class ProgramCriteria extends BusinessObjectCriteria {

    private static Map<String, String> s_nameMap = null;

    private ProgramCriteria() throws RMException {
        super(Program.DEFINITION);
    }

    public ProgramCriteria(Criteria criteria) throws RMException {
        this();
        setCriteria(criteria);
    }

    public ProgramCriteria(ProgramKey program) throws RMException {
        this();
        if (program.getInternalId() != null) {
            getCriteria().getWheres().add(new WhereMatchesNumber(Program.ID.getFullName(), program.getInternalId()));
        } else {
            // The name is added without a null check, so a key with neither id nor name still gets
            // a where on a null name.
            getCriteria().getWheres().add(new WhereMatchesString(Program.NAME.getFullName(), program.getName()));
        }
    }

    @Override
    protected String getAttributeName(String pojoName) {
        if (s_nameMap == null) {
            s_nameMap = new HashMap<String, String>();
            s_nameMap.put("internalId", Program.ID.getFullName());
        }
        // "internalId" maps to the full name of Program.ID; any other property name passes through
        // as given.
        return s_nameMap.containsKey(pojoName) ? s_nameMap.get(pojoName) : pojoName;
    }
}
