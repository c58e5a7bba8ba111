package com.jalvolio.app.security.group.sourcing;

import com.jalvolio.app.gateway.role.AdministratorRole;
import com.jalvolio.app.gateway.role.InternalUserAdministratorRole;
import com.jalvolio.app.gateway.role.SystemAdministratorRole;
import com.jalvolio.app.security.group.BaseApplicationGroup;
import com.jalvolio.log.Logger;
import com.jalvolio.security.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition of a base Sourcing group object which is treated in a different manner than other Groups.
 *
 * In the Sourcing module, a ranking list is provided to determine which associated roles
 * this group is granted view and grant authority over.
 * 
 */
public abstract class SourcingGroup extends BaseApplicationGroup
{
  private static Logger s_log = Logger.getLogger(SourcingGroup.class.getName());
  /**
   * Order matters: a group gets view and grant over its own entry and every entry before it in
   * this list.
   */
  private static final List<Class<? extends Group>> s_SourcingRolesRanking = new ArrayList<Class<? extends Group>>();
  
  static
  {
    // Explicit indexes must stay contiguous from 0; inserting in the middle shifts the rank of
    // every later group.
    s_SourcingRolesRanking.add(0, ContentManagerGroup.class);
    s_SourcingRolesRanking.add(1, EventManagerGroup.class);
    s_SourcingRolesRanking.add(2, CorporateSourcingManagerGroup.class);
    s_SourcingRolesRanking.add(3, DivisionalSourcingManagerGroup.class);
    s_SourcingRolesRanking.add(4, BuyerApplicationManagerGroup.class);
    s_SourcingRolesRanking.add(5, BusinessUnitManagerGroup.class);
    s_SourcingRolesRanking.add(6, KeyCommodityManagerGroup.class);
    s_SourcingRolesRanking.add(7, BuyerAgentGroup.class);
    s_SourcingRolesRanking.add(8, BuyerObserverGroup.class);
    s_SourcingRolesRanking.add(9, OrganizationalSupplierManagerGroup.class);
    s_SourcingRolesRanking.add(10, ContractorGroup.class);
    s_SourcingRolesRanking.add(11, SupplierApplicationManagerGroup.class);
    s_SourcingRolesRanking.add(12, SupplierAgentGroup.class);
  }

  public SourcingGroup(String name, String desc,
                                        String external,
                                        String remoteId,
                                        String app,
                                        boolean isSystemGroup)
  {
    super(name, desc, external, remoteId, app, isSystemGroup);
  }

  public SourcingGroup(String name, String desc,
                       String external,
                       String remoteId,
                       String app)
  {
    super(name, desc, external, remoteId, app);
  }

  @Override
  protected void grantRoles()
  {
    //admin roles
    grantView(AdministratorRole.class);
    // System administrators get both view and grant; the other admin roles get view only.
    grantView(SystemAdministratorRole.class);
    grantGrant(SystemAdministratorRole.class);
    grantView(InternalUserAdministratorRole.class);
    
    //grant all sourcing roles ranked up to and including the current Sourcing role
    grantSourcingRoles();
  }
  
  /**
   * If the Sourcing group implements this, it should ensure the 
   * sourcing role ranking list contains this role to Group.  
   * ie the s_SourcingRolesRanking static list includes the current group class
   */
  protected void grantSourcingRoles()
  {
    // Looks up the runtime class, so each concrete subclass must appear in the ranking list
    // itself.
    int currentGroupIndex = s_SourcingRolesRanking.indexOf(this.getGroupClass());
    // An unranked group logs an error and receives no sourcing roles, not even itself; the admin
    // grants above still apply.
    if (currentGroupIndex == -1)
    {
      s_log.error("Sourcing group: " + getGroupClass().getName() + " is not defined in Sourcing groups ranking list");
      return;
    }
    
    // Inclusive bound, so the group always covers itself. For example, BuyerAgentGroup at index 7
    // covers entries 0 through 7.
    for (int i=0; i<=currentGroupIndex; i++)
    {
      Class<? extends Group> sourcingRoleClass = s_SourcingRolesRanking.get(i);
      //view and grant rights are given to every role up to the current one on the ranking list
      
      grantView(sourcingRoleClass);
      grantGrant(sourcingRoleClass);
    }
  }
  
  protected Class<? extends Group> getGroupClass()
  {
    // Unchecked cast; it holds because every SourcingGroup is a Group.
    return (Class<? extends Group>)this.getClass();
  }

}
