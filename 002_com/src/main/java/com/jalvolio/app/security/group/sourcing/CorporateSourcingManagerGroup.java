/*
 * Holds the single Corporate Sourcing Manager group, created eagerly when the class loads and
 * reached through getInstance.
 */
package com.jalvolio.app.security.group.sourcing;

/**
 * The Corporate Sourcing Manager role of the sourcing application (ESP). A system role: its members are not limited to the organization of their sourcing application.
 */
public class CorporateSourcingManagerGroup extends SourcingGroup
{
  public static final String NAME = "Corporate Sourcing Manager";

  private static final CorporateSourcingManagerGroup s_instance = new CorporateSourcingManagerGroup();

  private CorporateSourcingManagerGroup()
  {
    // Uses the name as the description, with "N" for internal users, no remote id and "ESP"; the
    // final true makes it a system group, unlike the divisional manager.
    super(NAME, NAME, "N", null, "ESP", true);
  }

  public static CorporateSourcingManagerGroup getInstance()
  {
    return s_instance;
  }
}
