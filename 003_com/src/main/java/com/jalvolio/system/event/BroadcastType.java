/*
 * EventType.broadcast writes this value's name into each event row.
 */
package com.jalvolio.system.event;

/**
 * To whom a cluster event goes: BROADCAST sends it to every node of the cluster whose server type
 * handles the event.
 */
public enum BroadcastType
{
  BROADCAST
}
