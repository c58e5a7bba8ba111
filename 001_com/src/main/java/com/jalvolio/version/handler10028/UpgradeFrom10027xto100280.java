/*
 * Upgrade step to 10.0.2.8.0 that overrides nothing in MultiTaskUpgradeHandler.
 */
package com.jalvolio.version.handler10028;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/** Upgrading from version 10.0.2.7.N to version 10.0.2.8.0 */
public class UpgradeFrom10027xto100280 extends MultiTaskUpgradeHandler
{
  public UpgradeFrom10027xto100280()
  {
    super(new Version(10,0,2,7,Integer.MAX_VALUE), new Version(10,0,2,8,0));
  }
}
