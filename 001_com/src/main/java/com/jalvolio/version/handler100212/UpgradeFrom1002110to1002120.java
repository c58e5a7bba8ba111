/*
 * Upgrade step to 10.0.2.12.0 that overrides nothing in MultiTaskUpgradeHandler.
 */
package com.jalvolio.version.handler100212;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/** Upgrading from version 10.0.2.11.N to version 10.0.2.12.0 */
public class UpgradeFrom1002110to1002120 extends MultiTaskUpgradeHandler
{
  public UpgradeFrom1002110to1002120()
  {
    super(new Version(10,0,2,11,Integer.MAX_VALUE), new Version(10,0,2,12,0));
  }
}
