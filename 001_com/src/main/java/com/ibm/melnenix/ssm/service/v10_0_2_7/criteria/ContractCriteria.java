/*
 * Builds contract search criteria either from a caller's Criteria or from a ContractKey. A key
 * with an internal id is matched on that id only. Otherwise the ECM id, the contract number and
 * the key custom attributes are all added as where clauses.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.ContractKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.pm.Contract;

import java.util.HashMap;
import java.util.Map;

public class ContractCriteria extends BusinessObjectCriteria {
	/**
	 * Static name map, filled on first use and shared by every instance.
	 */
	private static Map<String, String> s_nameMap;
	
	private ContractCriteria() throws RMException {
		super(Contract.DEFINITION);
	}

	public ContractCriteria(Criteria criteria) throws RMException {
		this();
		setCriteria(criteria);
	}

	public ContractCriteria(ContractKey contract) throws RMException {
		this();
		// If an internal id is present it is the only condition, and the other key fields are
		// ignored.
		if (contract.getInternalId() != null) {
			getCriteria().getWheres().add(new WhereMatchesNumber(Contract.ID.getFullName(), contract.getInternalId()));
		}
		else {
			// Only null is checked here, so an empty ECM id or contract number still adds a where
			// clause that matches the empty string.
			if (contract.getEcmId() != null) {
				getCriteria().getWheres().add(new WhereMatchesString(Contract.ECM_ID.getFullName(), contract.getEcmId()));
			}
			if (contract.getContractNumber() != null) {
				getCriteria().getWheres().add(new WhereMatchesString(Contract.CONTRACT_NUMBER.getFullName(), contract.getContractNumber()));
			}
			addCustomAttributeWheres(contract);
			
		}
	}

	@Override
	protected String getAttributeName(String pojoName)
	{
		if (s_nameMap == null) {
			s_nameMap = new HashMap<String, String>();
			s_nameMap.put("internalId", Contract.ID.getFullName());
		}
		// For example, "internalId" maps to Contract.ID's full name, and any other name passes
		// through unchanged.
		return s_nameMap.containsKey(pojoName) ? s_nameMap.get(pojoName) : pojoName;
	}
}
