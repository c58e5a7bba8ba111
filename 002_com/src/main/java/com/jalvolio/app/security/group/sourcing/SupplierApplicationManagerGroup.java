/*
 * Holds the one shared Supplier Application Manager group. It is built eagerly when the class
 * loads and always returned by getInstance.
 */
package com.jalvolio.app.security.group.sourcing;

/**
 * The Supplier Application Manager role of the sourcing application (ESP). A role for external users.
 */
public class SupplierApplicationManagerGroup extends SourcingGroup
{
  public static final String NAME = "Supplier Application Manager";

  private static final SupplierApplicationManagerGroup s_instance = new SupplierApplicationManagerGroup();

  private SupplierApplicationManagerGroup()
  {
    // Like the Supplier Agent group, this one passes "Y" as the third argument. The other
    // arguments match the internal sourcing groups.
    super(NAME, NAME, "Y", null, "ESP", false);
  }

  public static SupplierApplicationManagerGroup getInstance()
  {
    return s_instance;
  }
}
