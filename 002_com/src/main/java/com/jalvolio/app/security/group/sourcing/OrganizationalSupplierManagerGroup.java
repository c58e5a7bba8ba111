/*
 * Holds the one shared Organizational Supplier Manager group. The private constructor and eager
 * static field mean getInstance always hands back the same object.
 */
package com.jalvolio.app.security.group.sourcing;

/**
 * The Organizational Supplier Manager role of the sourcing application (ESP).
 */
public class OrganizationalSupplierManagerGroup extends SourcingGroup
{
  public static final String NAME = "Organizational Supplier Manager";

  private static final OrganizationalSupplierManagerGroup s_instance = new OrganizationalSupplierManagerGroup();

  private OrganizationalSupplierManagerGroup()
  {
    // Same arguments as the Key Commodity Manager group, with "N" as the third. Only the name
    // differs.
    super(NAME, NAME, "N", null, "ESP", false);
  }

  public static OrganizationalSupplierManagerGroup getInstance()
  {
    return s_instance;
  }
}
