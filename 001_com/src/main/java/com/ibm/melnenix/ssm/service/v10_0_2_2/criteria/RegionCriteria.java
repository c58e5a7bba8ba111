/*
 * Turns a RegionKey into lookup criteria against the Region definition. A set internal id becomes
 * the single numeric match; otherwise each non-empty code, name and VSM id becomes its own string
 * match. getAttributeName maps the key field internalId to the Region ID attribute name.
 */
package com.ibm.melnenix.ssm.service.v10_0_2_2.criteria;

import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.WhereMatchesNumber;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_2_2.v10.type.key.RegionKey;
import com.jalvolio.exception.RMException;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class RegionCriteria extends BusinessObjectCriteria
{
    /**
     * Built lazily on the first getAttributeName call and shared by all instances.
     */
    private static Map<String, String> s_nameMap;

    private RegionCriteria()
    {
        super(Region.DEFINITION);
    }
    
    public RegionCriteria(RegionKey region) throws RMException
    {
        this();
        // The internal id wins outright: with id 42 and a code also set, only the ID match is
        // added.
        if (region.getInternalId() != null)
        {
            getCriteria().getWheres().add(new WhereMatchesNumber(Region.ID.getFullName(), region.getInternalId()));
        }
        else
        {
            // Each field is checked on its own, so a key with none of the three set leaves the
            // wheres list empty.
            if (!StringUtil.isEmptyString(region.getCode()))
            {
                getCriteria().getWheres().add(new WhereMatchesString(Region.CODE.getFullName(), region.getCode()));
            }
            
            if (!StringUtil.isEmptyString(region.getName()))
            {
                getCriteria().getWheres().add(new WhereMatchesString(Region.NAME.getFullName(), region.getName()));
            }
            
            if (!StringUtil.isEmptyString(region.getVsmId()))
            {
                getCriteria().getWheres().add(new WhereMatchesString(Region.VSM_ID.getFullName(), region.getVsmId()));
            }
        }
    }

    @Override
    protected String getAttributeName(String pojoName)
    {
        if (s_nameMap == null)
        {
            s_nameMap = new HashMap<String, String>();
            s_nameMap.put("internalId", Region.ID.getFullName());
        }
        // Any other name is returned as given.
        return (s_nameMap.containsKey(pojoName) ?  s_nameMap.get(pojoName) : pojoName);
    }
}
