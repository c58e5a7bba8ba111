/*
 * Builds the where-clause list for looking up Contract records, from a supplied Criteria or from a
 * ContractKey. Each public constructor first runs the private one, which binds the base class to
 * the Contract definition. An internal id alone decides the match. Otherwise ECM id, contract
 * number and custom attributes are added when present.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.WhereMatchesNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.ContractKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.pm.Contract;

import java.util.HashMap;
import java.util.Map;

public class ContractCriteria extends BusinessObjectCriteria {

    private static Map<String, String> s_nameMap = null;

    private ContractCriteria() throws RMException {
        super(Contract.DEFINITION);
    }

    public ContractCriteria(Criteria criteria) throws RMException {
        this();
        setCriteria(criteria);
    }

    public ContractCriteria(ContractKey contract) throws RMException {
        this();
        if (contract.getInternalId() != null) {
            getCriteria().getWheres().add(new WhereMatchesNumber(Contract.ID.getFullName(), contract.getInternalId()));
        }
        else {
            // These checks test for null only, so an empty string still becomes a filter.
            if (contract.getEcmId() != null)
                getCriteria().getWheres().add(new WhereMatchesString(Contract.ECM_ID.getFullName(), contract.getEcmId()));

            if (contract.getContractNumber() != null)
                getCriteria().getWheres().add(new WhereMatchesString(Contract.CONTRACT_NUMBER.getFullName(), contract.getContractNumber()));
            addCustomAttributeWheres(contract);
        }
    }

    @Override
    protected String getAttributeName(String pojoName) {
        if (s_nameMap == null) {
            s_nameMap = new HashMap<String, String>();
            s_nameMap.put("internalId", Contract.ID.getFullName());
        }
        // Only "internalId" is renamed; any other property name is returned as given.
        return s_nameMap.containsKey(pojoName) ? s_nameMap.get(pojoName) : pojoName;
    }
}
