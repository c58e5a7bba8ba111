/*
 * Upgrade step to 10.0.2.15.0 that overrides nothing in MultiTaskUpgradeHandler.
 */
package com.jalvolio.version.handler100215;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/** Upgrading from version 10.0.2.14.N to version 10.0.2.15.0 */
public class UpgradeFrom1002140to1002150 extends MultiTaskUpgradeHandler
{
  public UpgradeFrom1002140to1002150()
  {
    super(new Version(10,0,2,14,Integer.MAX_VALUE), new Version(10,0,2,15,0));
  }
}
