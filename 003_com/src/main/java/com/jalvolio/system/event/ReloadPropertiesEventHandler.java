package com.jalvolio.system.event;

import com.jalvolio.config.ApplicationProperties;

/**
 * Reads the properties again on this node, without broadcasting again.
 */
class ReloadPropertiesEventHandler implements EventHandler
{
  public void handleEvent(String eventData)
  {
    ApplicationProperties.reload(false, true);
  }
}
