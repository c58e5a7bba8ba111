package com.jalvolio.system.event;

import com.jalvolio.ui.util.SystemUtil;

/**
 * Reloads the metadata and persistence on this node, as the node that broadcast the event did,
 * without broadcasting again.
 */
class ReloadEventHandler implements EventHandler
{
  public void handleEvent(String eventData) throws Exception
  {
    SystemUtil.reload(false);
  }
}
