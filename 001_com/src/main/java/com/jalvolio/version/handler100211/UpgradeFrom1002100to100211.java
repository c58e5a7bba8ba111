/*
 * Upgrade step to 10.0.2.11.0 that overrides nothing in MultiTaskUpgradeHandler.
 */
package com.jalvolio.version.handler100211;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/** Upgrading from version 10.0.2.10.N to version 10.0.2.11.0 */
public class UpgradeFrom1002100to100211 extends MultiTaskUpgradeHandler
{
  public UpgradeFrom1002100to100211()
  {
    super(new Version(10,0,2,10,Integer.MAX_VALUE), new Version(10,0,2,11,0));
  }
}
