/*
 * Defines the "removeGroup" broadcast event for integrated, job, app and design console servers,
 * handled by a new RemoveGroupEventHandler. Its event data is picked from a list of every group
 * and role known to the GroupManager.
 */
package com.jalvolio.system.event;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.security.Group;
import com.jalvolio.security.GroupManager;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.util.ServerType;

class RemoveGroupEventType extends EventType
{
  RemoveGroupEventType()
  {
    super("removeGroup", BroadcastType.BROADCAST, ServerType.INTEGRATED_SERVER,
        ServerType.JOB_SERVER, ServerType.APP_SERVER, ServerType.DESIGN_CONSOLE);
    setDisplayName(MessageAdministration.REMOVE_GROUP);
  }

  public EventHandler getHandler()
  {
    return new RemoveGroupEventHandler();
  }

  public FormControl createEventDataControl()
  {
    SelectControl ctrl = new SelectControl(MessageAdministration.EVENT_DATA,
        true);
    // No blank entry is shown, so one group or role must be picked.
    ctrl.setDisplayNullOption(false);
    for (Group group : GroupManager.getInstance().getGroupsAndRoles())
    {
      Message displayValue = null;
      // The option value is the group's ref; the label pairs its name with the ROLE or GROUP noun,
      // so a role and a group sharing a name stay distinguishable.
      if (group.isRole())
      {
        displayValue = Message.ADJECTIVE_NOUN.args(group.getName(), Message.ROLE);
      }
      else
      {
        displayValue = Message.ADJECTIVE_NOUN.args(group.getName(), Message.GROUP);
      }
      ctrl.addOption(group.getRef(), displayValue);
    }
    return ctrl;
  }
}
