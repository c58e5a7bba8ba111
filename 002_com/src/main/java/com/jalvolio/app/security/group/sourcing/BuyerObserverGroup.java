/*
 * Holds the single Buyer Observer group, created eagerly when the class loads and reached through
 * getInstance.
 */
package com.jalvolio.app.security.group.sourcing;

/**
 * The Buyer Observer role of the sourcing application (ESP).
 */
public class BuyerObserverGroup extends SourcingGroup
{
  public static final String NAME = "Buyer Observer";

  private static final BuyerObserverGroup s_instance = new BuyerObserverGroup();

  private BuyerObserverGroup()
  {
    // Uses the name as the description, with "N", no remote id, "ESP" and no system flag.
    super(NAME, NAME, "N", null, "ESP", false);
  }

  public static BuyerObserverGroup getInstance()
  {
    return s_instance;
  }
}
