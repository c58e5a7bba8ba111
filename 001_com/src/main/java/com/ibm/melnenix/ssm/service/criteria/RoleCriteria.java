/*
 * Passes a Criteria or a RoleKey straight to AdfGroupCriteria and overrides only two hooks, so any
 * difference from group criteria comes from how the parent reads them.
 */
package com.ibm.melnenix.ssm.service.criteria;

import com.ibm.melnenix.ssm.service.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10.type.key.RoleKey;
import com.jalvolio.i18n.Message;

/**
 * Group criteria marked as roles: isRole returns true and the message text is "Roles".
 */
public class RoleCriteria extends AdfGroupCriteria
{

    public RoleCriteria(Criteria criteria)
    {
        super(criteria);
    }
    
    public RoleCriteria(RoleKey role)
    {
        super(role);
    }

    @Override
    protected boolean isRole()
    {
        return true;
    }

    @Override
    protected Message getRlsMessage()
    {
        return new Message("Roles");
    }
}
