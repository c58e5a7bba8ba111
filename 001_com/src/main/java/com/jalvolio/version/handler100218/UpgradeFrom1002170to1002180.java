/*
 * Upgrade step to 10.0.2.18.0 that overrides nothing in MultiTaskUpgradeHandler.
 */
package com.jalvolio.version.handler100218;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/** Upgrading from version 10.0.2.17.N to version 10.0.2.18.0 */
public class UpgradeFrom1002170to1002180 extends MultiTaskUpgradeHandler
{
  public UpgradeFrom1002170to1002180()
  {
    super(new Version(10,0,2,17,Integer.MAX_VALUE), new Version(10,0,2,18,0));
  }
}
