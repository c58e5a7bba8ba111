package com.ibm.melnenix.ssm.service.v10_0_1_0.criteria;

import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.IndustryCodeKey;
import com.jalvolio.model.mdm.IndustryCode;

/**
 * Criteria for IndustryCode objects, matched by code; logically deleted codes are excluded.
 */
public class IndustryCodeCriteria
    extends BusinessObjectCriteria
{

/**
 * Constructs a IndustryCodeCriteria for retrieving the specified IndustryCode object.
 *
 * @param industry Identifies the IndustryCode object to retrieve.
 */

public IndustryCodeCriteria(IndustryCodeKey industry)
{
   // Calls super directly; there is no private no-argument constructor here.
   super(false,IndustryCode.DEFINITION);
   getCriteria().getWheres().add(new WhereMatchesString(IndustryCode.CODE.getFullName(),industry.getCode()));
}

}
