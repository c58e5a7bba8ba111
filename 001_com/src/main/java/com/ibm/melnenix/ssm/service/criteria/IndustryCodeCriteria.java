/*
 * Finds an industry code by its key. The constructor calls the base constructor directly, since
 * there is no private no-argument one.
 */
package com.ibm.melnenix.ssm.service.criteria;

import com.ibm.melnenix.ssm.service.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10.type.key.IndustryCodeKey;
import com.jalvolio.model.mdm.IndustryCode;

/**
 * Query criteria over industry codes, always one code match from the key, null included.
 */
public class IndustryCodeCriteria extends BusinessObjectCriteria {

    public IndustryCodeCriteria(IndustryCodeKey industry) {
        super(IndustryCode.DEFINITION);
        // Only the code is read from the key.
        getCriteria().getWheres().add(new WhereMatchesString(IndustryCode.CODE.getFullName(), industry.getCode()));
    }

}
