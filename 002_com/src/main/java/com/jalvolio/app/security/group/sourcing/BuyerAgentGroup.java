/*
 * Holds the single Buyer Agent group, created eagerly when the class loads and reached through
 * getInstance.
 */
package com.jalvolio.app.security.group.sourcing;

/**
 * The Buyer Agent role of the sourcing application (ESP).
 */
public class BuyerAgentGroup extends SourcingGroup
{
  public static final String NAME = "Buyer Agent";

  private static final BuyerAgentGroup s_instance = new BuyerAgentGroup();

  private BuyerAgentGroup()
  {
    // Uses the name as the description, with "N", no remote id, "ESP" and no system flag.
    super(NAME, NAME, "N", null, "ESP", false);
  }

  public static BuyerAgentGroup getInstance()
  {
    return s_instance;
  }
}
