package com.jalvolio.system.event;

/**
 * Does on a node what a cluster event asks for.
 */
public interface EventHandler
{
  /**
   * @param eventData the data the event was broadcast with, or null
   */
  public void handleEvent(String eventData) throws Exception;
}
