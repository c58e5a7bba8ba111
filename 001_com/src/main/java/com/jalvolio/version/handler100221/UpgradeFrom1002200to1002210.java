/*
 * Upgrade step to 10.0.2.21.0 that overrides nothing in MultiTaskUpgradeHandler.
 */
package com.jalvolio.version.handler100221;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/** Upgrading from version 10.0.2.20.N to version 10.0.2.21.0 */
public class UpgradeFrom1002200to1002210 extends MultiTaskUpgradeHandler
{
  public UpgradeFrom1002200to1002210()
  {
    super(new Version(10,0,2,20,Integer.MAX_VALUE), new Version(10,0,2,21,0));
  }
}
