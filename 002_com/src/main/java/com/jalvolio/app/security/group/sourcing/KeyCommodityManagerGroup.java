/*
 * Holds the one shared Key Commodity Manager group: the eagerly built static field and the private
 * constructor make getInstance the only way to reach it, and it always returns the same object.
 */
package com.jalvolio.app.security.group.sourcing;

/**
 * The Key Commodity Manager role of the sourcing application (ESP).
 */
public class KeyCommodityManagerGroup extends SourcingGroup
{
  public static final String NAME = "Key Commodity Manager";

  private static final KeyCommodityManagerGroup s_instance = new KeyCommodityManagerGroup();

  private KeyCommodityManagerGroup()
  {
    super(NAME, NAME, "N", null, "ESP", false);
  }

  public static KeyCommodityManagerGroup getInstance()
  {
    return s_instance;
  }
}
