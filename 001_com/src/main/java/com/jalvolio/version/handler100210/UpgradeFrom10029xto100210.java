/*
 * Upgrade step to 10.0.2.10.0 that overrides nothing in MultiTaskUpgradeHandler.
 */
package com.jalvolio.version.handler100210;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/** Upgrading from version 10.0.2.9.N to version 10.0.2.10.0 */
public class UpgradeFrom10029xto100210 extends MultiTaskUpgradeHandler
{
  public UpgradeFrom10029xto100210()
  {
    super(new Version(10,0,2,9,Integer.MAX_VALUE), new Version(10,0,2,10,0));
  }
}
