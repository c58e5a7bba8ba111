/*
 * Finds an industry code by its code, using the key's value unchanged.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_7.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_2_7.v10.type.key.IndustryCodeKey;
import com.jalvolio.model.mdm.IndustryCode;

public class IndustryCodeCriteria extends BusinessObjectCriteria {
	
	public IndustryCodeCriteria(IndustryCodeKey industry) {
		super(IndustryCode.DEFINITION);
		getCriteria().getWheres().add(new WhereMatchesString(IndustryCode.CODE.getFullName(), industry.getCode()));
	}
}
