/*
 * Holds the single Contractor group, created eagerly when the class loads and reached through
 * getInstance.
 */
package com.jalvolio.app.security.group.sourcing;

/**
 * The Contractor role of the sourcing application (ESP). A role for external users.
 */
public class ContractorGroup extends SourcingGroup
{
  public static final String NAME = "Contractor";

  private static final ContractorGroup s_instance = new ContractorGroup();

  private ContractorGroup()
  {
    // "Y" marks the group for external users; the name doubles as the description, with no remote
    // id.
    super(NAME, NAME, "Y", null, "ESP", false);
  }

  public static ContractorGroup getInstance()
  {
    return s_instance;
  }
}
