/*
 * Holds the single Divisional Sourcing Manager group, created eagerly when the class loads and
 * reached through getInstance.
 */
package com.jalvolio.app.security.group.sourcing;

/**
 * The Divisional Sourcing Manager role of the sourcing application (ESP).
 */
public class DivisionalSourcingManagerGroup extends SourcingGroup
{
  public static final String NAME = "Divisional Sourcing Manager";

  private static final DivisionalSourcingManagerGroup s_instance = new DivisionalSourcingManagerGroup();

  private DivisionalSourcingManagerGroup()
  {
    // Uses the name as the description, with "N", no remote id and "ESP"; false keeps it from
    // being a system group, unlike the corporate manager.
    super(NAME, NAME, "N", null, "ESP", false);
  }

  public static DivisionalSourcingManagerGroup getInstance()
  {
    return s_instance;
  }
}
