/*
 * Builds a predefined group from fixed values in a fixed order. The name goes to Group. The
 * description, the external flag and an optional remote id become custom values, and the
 * application becomes the default application. Then grantRoles assigns viewing and granting
 * rights. Subclasses choose the values and may replace grantRoles.
 */
package com.jalvolio.app.security.group;

import com.jalvolio.app.gateway.role.AdministratorRole;
import com.jalvolio.app.gateway.role.InternalUserAdministratorRole;
import com.jalvolio.app.gateway.role.SystemAdministratorRole;
import com.jalvolio.security.Group;

/**
 * Base of the predefined groups that belong to one suite application (for example "SLM" or "ESP").
 * The group is a base group ("Default.Root.<name>"); its description, whether it is meant for external
 * users and the id it has in the remote application are kept as the custom values DESCRIPTION,
 * EXTERNAL and REMOTE_ID, and the application it belongs to as its applications.
 */
public abstract class BaseApplicationGroup extends Group
{
  /**
   * Set only by the constructor and read by isSystemGroup; it is assigned before grantRoles runs,
   * so an override of grantRoles may already call isSystemGroup.
   */
  private final boolean _systemGroup;

  /**
   * Creates a group that is not a system group.
   *
   * @param name the group name
   * @param desc the description
   * @param external "Y" for a group of external users, "N" otherwise
   * @param remoteId the id of the group in the remote application, or null
   * @param app the name of the suite application the group belongs to
   */
  public BaseApplicationGroup(String name, String desc, String external, String remoteId, String app)
  {
    this(name, desc, external, remoteId, app, false);
  }

  /**
   * @param isSystemGroup true if members of the group are not limited to the organization of their
   *        application (see GatewayRuntimeParameter)
   */
  public BaseApplicationGroup(String name, String desc, String external, String remoteId, String app,
                              boolean isSystemGroup)
  {
    super(name);
    _systemGroup = isSystemGroup;
    setCustomValue("DESCRIPTION", desc);
    setCustomValue("EXTERNAL", external);
    // A null remote id leaves REMOTE_ID unset rather than storing null.
    if (remoteId != null)
    {
      setCustomValue("REMOTE_ID", remoteId);
    }
    setDefaultApplications(app);
    // Subclasses decide which roles may view and grant them.
    grantRoles();
  }

  /**
   * @return true if this is a system group of its application
   */
  public boolean isSystemGroup()
  {
    return _systemGroup;
  }

  /**
   * Grants the administrator roles the right to view the group, and the system administrator the
   * right to grant it. Runs from the constructor, so overrides must not rely on their own fields.
   */
  protected void grantRoles()
  {
    grantView(AdministratorRole.class);
    grantView(SystemAdministratorRole.class);
    // Only the system administrator role is granted the right to grant; the other two roles may
    // only view.
    grantGrant(SystemAdministratorRole.class);
    grantView(InternalUserAdministratorRole.class);
  }
}
