/*
 * Upgrade step to 10.0.2.16.0 whose own work is synchronizing seed data through
 * CognosReportingSeedData, reporting any failure as UpgradeException.
 */
package com.jalvolio.version.handler100216;

import com.jalvolio.app.gateway.seeddata.CognosReportingSeedData;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UpgradeException;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/** Upgrading from version 10.0.2.15.N to version 10.0.2.16.0 */
public class UpgradeFrom1002150to1002160 extends MultiTaskUpgradeHandler
{
  public UpgradeFrom1002150to1002160()
  {
    super(new Version(10,0,2,15,Integer.MAX_VALUE), new Version(10,0,2,16,0));
  }

  public void doUpgrade() throws UpgradeException
  {
    try {
      // A new seed-data object is built on each call, so no state carries over between runs.
      new CognosReportingSeedData().synchronize();
    }
    catch (RMException ex) {
      // Wrapping the RMException lets doUpgrade declare only UpgradeException.
      throw new UpgradeException(ex);
    }
  }
}
