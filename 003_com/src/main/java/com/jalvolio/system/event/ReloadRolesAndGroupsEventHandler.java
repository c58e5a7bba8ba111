package com.jalvolio.system.event;

import com.jalvolio.security.GroupManager;

/**
 * Reloads the groups and roles (with any new ones) on this node, without broadcasting again.
 */
class ReloadRolesAndGroupsEventHandler implements EventHandler
{
  public void handleEvent(String eventData)
  {
    GroupManager.getInstance().reload(true, true, true, false, true, true, false);
  }
}
