/*
 * Upgrade step to 10.0.2.14.0 that overrides nothing in MultiTaskUpgradeHandler.
 */
package com.jalvolio.version.handler100214;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/** Upgrading from version 10.0.2.13.N to version 10.0.2.14.0 */
public class UpgradeFrom1002130to1002140 extends MultiTaskUpgradeHandler
{
  public UpgradeFrom1002130to1002140()
  {
    super(new Version(10,0,2,13,Integer.MAX_VALUE), new Version(10,0,2,14,0));
  }
}
