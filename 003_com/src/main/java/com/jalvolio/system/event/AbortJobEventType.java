/*
 * Defines the "abortJob" event, broadcast only to job servers and labelled STOP_JOB; each handler
 * request returns a new AbortJobEventHandler, and the event offers no event-data input control.
 */
package com.jalvolio.system.event;

import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.util.ServerType;

class AbortJobEventType extends EventType
{
  AbortJobEventType()
  {
    super("abortJob", BroadcastType.BROADCAST, ServerType.JOB_SERVER);
    setDisplayName(MessageAdministration.STOP_JOB);
  }

  public EventHandler getHandler()
  {
    return new AbortJobEventHandler();
  }

  public FormControl createEventDataControl()
  {
    return null;
  }
}
