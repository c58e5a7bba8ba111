/*
 * Upgrade step to 10.0.2.20.0 that overrides nothing in MultiTaskUpgradeHandler.
 */
package com.jalvolio.version.handler100220;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/** Upgrading from version 10.0.2.19.N to version 10.0.2.20.0 */
public class UpgradeFrom1002190to1002200 extends MultiTaskUpgradeHandler
{
  public UpgradeFrom1002190to1002200()
  {
    super(new Version(10,0,2,19,Integer.MAX_VALUE), new Version(10,0,2,20,0));
  }
}
