/*
 * Upgrade step to 10.0.2.19.0 that overrides nothing in MultiTaskUpgradeHandler.
 */
package com.jalvolio.version.handler100219;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/** Upgrading from version 10.0.2.18.N to version 10.0.2.19.0 */
public class UpgradeFrom1002180to1002190 extends MultiTaskUpgradeHandler
{
  public UpgradeFrom1002180to1002190()
  {
    super(new Version(10,0,2,18,Integer.MAX_VALUE), new Version(10,0,2,19,0));
  }
}
