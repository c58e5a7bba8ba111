/*
 * Defines the "reloadRolesAndGroups" broadcast event for integrated, job, app and design console
 * servers, handled by a new ReloadRolesAndGroupsEventHandler with no event-data control, and
 * marked as requiring an application instance.
 */
package com.jalvolio.system.event;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.util.ServerType;

class ReloadRolesAndGroupsEventType extends EventType
{
  ReloadRolesAndGroupsEventType()
  {
    super("reloadRolesAndGroups", BroadcastType.BROADCAST,
        ServerType.INTEGRATED_SERVER, ServerType.JOB_SERVER,
        ServerType.APP_SERVER, ServerType.DESIGN_CONSOLE);
    setRequiresApplicationInstance(true);
    setDisplayName(MessageAdministration.RELOAD_ROLES_AND_GROUPS);
  }

  public EventHandler getHandler()
  {
    return new ReloadRolesAndGroupsEventHandler();
  }

  public FormControl createEventDataControl()
  {
    return null;
  }
}
