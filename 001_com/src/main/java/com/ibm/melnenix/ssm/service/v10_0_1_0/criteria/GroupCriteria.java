/*
 * Builds search criteria for groups by name or from a supplied Criteria, and limits results
 * through row level security to the groups GroupManager allows. isRole and getRlsMessage are hooks
 * a subclass overrides to reuse the same query for roles, and isGroup is always the opposite of
 * isRole.
 */
package com.ibm.melnenix.ssm.service.v10_0_1_0.criteria;

import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.criteria.WhereMatchesString;
import com.ibm.melnenix.ssm.service.v10_0_1_0.v10.type.key.GroupKey;
import com.jalvolio.i18n.Message;
import com.jalvolio.model.metadata.AdfGroup;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupCriteria
   extends BusinessObjectCriteria
{
static private Map<String,String> s_nameMap;
/**
 * Protected rather than private, so a subclass constructor can chain to it implicitly and get the
 * AdfGroup definition and an empty Criteria.
 */
protected GroupCriteria()
{
   super(false,AdfGroup.DEFINITION);
}


/**
 * A convenience method for wrapping a Criteria with this BusinessObjectCriteria.
 *
 */
public GroupCriteria(Criteria criteria)
{
   this();
   setCriteria(criteria);
}

/**
 * Constructs a group criteria for retrieving the specified Group object.
 */

public GroupCriteria(GroupKey group)
{
   this();
   getCriteria().getWheres().add(new WhereMatchesString(Group.NAME.getFullName(),group.getName()));
}

protected boolean isGroup()
{
   return !isRole();
}

protected boolean isRole()
{
   return false;
}

protected Message getRlsMessage()
{   
  return new Message("Groups");
}

/**
 * Returns the ObjectQuery for row level security, intended to be overridden by the derived Criteria.
 */
public ObjectQuery< ? extends Persistent> getRowLevelSecurity()
{
   List<Long> groupIdList = new ArrayList<Long>();
    
   // Passing isGroup and isRole makes the allowed list cover groups here, and roles when a
   // subclass returns true from isRole.
   for(Group group : GroupManager.getInstance().getAllowedGroups(isGroup(),isRole(),false,false,false))
   {
      groupIdList.add(group.getId());
   }
    
   // Limits AdfGroup rows to the collected IDs and sorts them by name ascending. The message set
   // below labels the query.
   ObjectQuery<AdfGroup> rls = AdfGroup.select().where(AdfGroup.ID.isContainedIn(groupIdList)).orderBy(AdfGroup.NAME,SortDirection.ASCENDING);
    
   rls.setName(getRlsMessage());
    
   return rls;
}


protected String getAttributeName(String pojoName)
{
   initialize();
   return (s_nameMap.containsKey(pojoName)) ? s_nameMap.get(pojoName) : pojoName;
}

static private void initialize()
{
   if(s_nameMap == null)
   {
      s_nameMap = new HashMap<String,String>();
      s_nameMap.put("internalId",Group.ID.getFullName());
   }
}
}
