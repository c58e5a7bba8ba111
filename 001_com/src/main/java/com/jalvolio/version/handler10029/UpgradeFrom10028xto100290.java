/*
 * Upgrade step to 10.0.2.9.0 that overrides nothing in MultiTaskUpgradeHandler.
 */
package com.jalvolio.version.handler10029;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/** Upgrading from version 10.0.2.8.N to version 10.0.2.9.0 */
public class UpgradeFrom10028xto100290 extends MultiTaskUpgradeHandler
{
  public UpgradeFrom10028xto100290()
  {
    super(new Version(10,0,2,8,Integer.MAX_VALUE), new Version(10,0,2,9,0));
  }
}
