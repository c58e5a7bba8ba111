/*
 * Holds the single Buyer Application Manager group, created eagerly when the class loads and
 * reached through getInstance.
 */
package com.jalvolio.app.security.group.sourcing;

/**
 * The Buyer Application Manager role of the sourcing application (ESP).
 */
public class BuyerApplicationManagerGroup extends SourcingGroup
{
  public static final String NAME = "Buyer Application Manager";

  private static final BuyerApplicationManagerGroup s_instance = new BuyerApplicationManagerGroup();

  private BuyerApplicationManagerGroup()
  {
    // Uses the name as the description too, with "N" for internal users, no remote id, "ESP" and
    // no system flag.
    super(NAME, NAME, "N", null, "ESP", false);
  }

  public static BuyerApplicationManagerGroup getInstance()
  {
    return s_instance;
  }
}
