/*
 * Upgrade step to 10.0.2.17.0 that overrides nothing in MultiTaskUpgradeHandler.
 */
package com.jalvolio.version.handler100217;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/** Upgrading from version 10.0.2.16.N to version 10.0.2.17.0 */
public class UpgradeFrom1002160to1002170 extends MultiTaskUpgradeHandler
{
  public UpgradeFrom1002160to1002170()
  {
    super(new Version(10,0,2,16,Integer.MAX_VALUE), new Version(10,0,2,17,0));
  }
}
