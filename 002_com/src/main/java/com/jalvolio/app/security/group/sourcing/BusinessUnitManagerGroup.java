/*
 * Holds the single Business Unit Manager group, created eagerly when the class loads and reached
 * through getInstance.
 */
package com.jalvolio.app.security.group.sourcing;

/**
 * The Business Unit Manager role of the sourcing application (ESP).
 */
public class BusinessUnitManagerGroup extends SourcingGroup
{
  public static final String NAME = "Business Unit Manager";

  private static final BusinessUnitManagerGroup s_instance = new BusinessUnitManagerGroup();

  private BusinessUnitManagerGroup()
  {
    // Uses the name as the description too, with "N" for internal users, no remote id, "ESP" and
    // no system flag.
    super(NAME, NAME, "N", null, "ESP", false);
  }

  public static BusinessUnitManagerGroup getInstance()
  {
    return s_instance;
  }
}
