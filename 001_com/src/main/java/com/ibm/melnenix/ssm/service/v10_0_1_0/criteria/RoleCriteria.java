package com.ibm.melnenix.ssm.service.v10_0_1_0.criteria;

import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.GroupKey;
import com.jalvolio.i18n.Message;
import com.jalvolio.security.Role;

/**
 * Group criteria restricted to roles: isRole returns true, so security queries ask for allowed
 * roles rather than groups.
 */
public class RoleCriteria
   extends GroupCriteria
{


/**
 * A convenience method for wrapping a Criteria with this BusinessObjectCriteria.
 */
public RoleCriteria(Criteria criteria)
{
   // The implicit super call runs GroupCriteria's no-argument constructor first, setting the group
   // definition.
   setCriteria(criteria);
}

/**
 * Constructs a role criteria for retrieving the specified Role object.
 */

public RoleCriteria(GroupKey group)
{
   // Adds the name clause to the default criteria created by the implicit GroupCriteria
   // constructor.
   getCriteria().getWheres().add(new WhereMatchesString(Role.NAME.getFullName(),group.getName()));
}

protected boolean isRole()
{
   return true;
}

protected Message getRlsMessage()
{   
  return new Message("Roles");
}
}
