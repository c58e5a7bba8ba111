package com.jalvolio.system.event;

import com.jalvolio.security.GroupManager;

/**
 * Removes the group or role of the ref given as event data on this node, without broadcasting
 * again.
 */
class RemoveGroupEventHandler implements EventHandler
{
  public void handleEvent(String groupRef)
  {
    if (groupRef != null)
    {
      GroupManager.getInstance().removeGroup(groupRef, false);
    }
  }
}
