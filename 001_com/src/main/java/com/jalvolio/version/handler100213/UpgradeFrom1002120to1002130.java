/*
 * Upgrade step to 10.0.2.13.0 that overrides nothing in MultiTaskUpgradeHandler.
 */
package com.jalvolio.version.handler100213;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/** Upgrading from version 10.0.2.12.N to version 10.0.2.13.0 */
public class UpgradeFrom1002120to1002130 extends MultiTaskUpgradeHandler
{
  public UpgradeFrom1002120to1002130()
  {
    super(new Version(10,0,2,12,Integer.MAX_VALUE), new Version(10,0,2,13,0));
  }
}
