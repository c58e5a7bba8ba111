/*
 * Defines the "refreshExplicitlyAssignedObjectsFlags" broadcast event for integrated, job, app and
 * design console servers, handled by a new RefreshExplicitlyAssignedObjectsFlagsEventHandler. Its
 * event data is chosen from a select list of business object types built from the metadata.
 */
package com.jalvolio.system.event;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.metadata.Type;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.util.ServerType;

class RefreshExplicitlyAssignedObjectsFlagsEventType extends EventType
{
  RefreshExplicitlyAssignedObjectsFlagsEventType()
  {
    super("refreshExplicitlyAssignedObjectsFlags", BroadcastType.BROADCAST,
        ServerType.INTEGRATED_SERVER, ServerType.JOB_SERVER,
        ServerType.APP_SERVER, ServerType.DESIGN_CONSOLE);
    setDisplayName(MessageAdministration.REFRESH_EXPLICITLY_ASSIGNED_OBJECTS_FLAGS);
  }

  public EventHandler getHandler()
  {
    return new RefreshExplicitlyAssignedObjectsFlagsEventHandler();
  }

  public FormControl createEventDataControl()
  {
    SelectControl ctrl = new SelectControl(MessageAdministration.EVENT_DATA,
        true);
    // No blank entry is shown, so the list only offers real types.
    ctrl.setDisplayNullOption(false);
    for (Type type : MetadataManager.getInstance().getTypes())
    {
      if (type instanceof BusinessObjectDefinition)
      {
        // The stored value is the type's class name and the label its name; metadata types that
        // are not a BusinessObjectDefinition are left out.
        ctrl.addOption(type.getClassName(), type.getName());
      }
    }
    return ctrl;
  }
}
