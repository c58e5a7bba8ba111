/*
 * Defines the "reloadProperties" broadcast event for integrated, job, app and design console
 * servers, labelled RELOAD_PROPERTIES; each handler request returns a new
 * ReloadPropertiesEventHandler, and no event-data control is offered.
 */
package com.jalvolio.system.event;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.util.ServerType;

class ReloadPropertiesEventType extends EventType
{
  ReloadPropertiesEventType()
  {
    super("reloadProperties", BroadcastType.BROADCAST,
        ServerType.INTEGRATED_SERVER, ServerType.JOB_SERVER,
        ServerType.APP_SERVER, ServerType.DESIGN_CONSOLE);
    setDisplayName(MessageAdministration.RELOAD_PROPERTIES);
  }

  public EventHandler getHandler()
  {
    return new ReloadPropertiesEventHandler();
  }

  public FormControl createEventDataControl()
  {
    return null;
  }
}
