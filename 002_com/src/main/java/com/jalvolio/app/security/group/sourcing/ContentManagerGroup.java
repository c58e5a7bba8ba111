/*
 * Holds the single Content Manager group, created eagerly when the class loads and reached through
 * getInstance.
 */
package com.jalvolio.app.security.group.sourcing;

/**
 * The Content Manager role of the sourcing application (ESP). A system role: its members are not limited to the organization of their sourcing application.
 */
public class ContentManagerGroup extends SourcingGroup
{
  public static final String NAME = "Content Manager";

  private static final ContentManagerGroup s_instance = new ContentManagerGroup();

  private ContentManagerGroup()
  {
    // Uses the name as the description, with "N" for internal users and no remote id; the final
    // true marks it as a system group.
    super(NAME, NAME, "N", null, "ESP", true);
  }

  public static ContentManagerGroup getInstance()
  {
    return s_instance;
  }
}
