/*
 * Defines the "reload" broadcast event for integrated, job, app and design console servers,
 * labelled RELOAD and handled by a new ReloadEventHandler, with no event-data control.
 */
package com.jalvolio.system.event;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.util.ServerType;

class ReloadEventType extends EventType
{
  ReloadEventType()
  {
    super("reload", BroadcastType.BROADCAST, ServerType.INTEGRATED_SERVER,
        ServerType.JOB_SERVER, ServerType.APP_SERVER, ServerType.DESIGN_CONSOLE);
    setDisplayName(Message.RELOAD);
  }

  public EventHandler getHandler()
  {
    return new ReloadEventHandler();
  }

  public FormControl createEventDataControl()
  {
    return null;
  }
}
