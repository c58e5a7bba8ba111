/*
 * Holds the single Event Manager group, created eagerly when the class loads and reached through
 * getInstance.
 */
package com.jalvolio.app.security.group.sourcing;

/**
 * The Event Manager role of the sourcing application (ESP). A system role: its members are not limited to the organization of their sourcing application.
 */
public class EventManagerGroup extends SourcingGroup
{
  public static final String NAME = "Event Manager";

  private static final EventManagerGroup s_instance = new EventManagerGroup();

  private EventManagerGroup()
  {
    // Uses the name as the description, with "N" for internal users, no remote id and "ESP"; the
    // final true marks it as a system group.
    super(NAME, NAME, "N", null, "ESP", true);
  }

  public static EventManagerGroup getInstance()
  {
    return s_instance;
  }
}
