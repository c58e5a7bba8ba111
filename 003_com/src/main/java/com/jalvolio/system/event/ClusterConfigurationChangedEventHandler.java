/*
 * The event data is ignored, and the three calls always run in this order.
 */
package com.jalvolio.system.event;

import com.jalvolio.log.Logger;
import com.jalvolio.system.Node;

/**
 * Reads this node's cluster configuration again (the node, its cluster and the home directory)
 * and resets the loggers, which log under that home.
 */
class ClusterConfigurationChangedEventHandler implements EventHandler
{
  public void handleEvent(String eventData)
  {
    Node.reset();
    // Rebuilds the node before Logger.reset, so the loggers are created under the new
    // configuration.
    Node.getInstance();
    Logger.reset();
  }
}
