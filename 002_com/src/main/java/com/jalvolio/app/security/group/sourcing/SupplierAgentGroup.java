/*
 * Holds the one shared Supplier Agent group, reached only through getInstance.
 */
package com.jalvolio.app.security.group.sourcing;

/**
 * The Supplier Agent role of the sourcing application (ESP). A role for external users.
 */
public class SupplierAgentGroup extends SourcingGroup
{
  public static final String NAME = "Supplier Agent";

  private static final SupplierAgentGroup s_instance = new SupplierAgentGroup();

  private SupplierAgentGroup()
  {
    // The third argument is "Y", where the two manager groups above pass "N". NAME fills both of
    // the first two arguments.
    super(NAME, NAME, "Y", null, "ESP", false);
  }

  public static SupplierAgentGroup getInstance()
  {
    return s_instance;
  }
}
