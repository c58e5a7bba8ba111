package com.jalvolio.version.handler101010;

import com.jalvolio.app.gateway.seeddata.CognosReportingSeedData;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UpgradeException;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101090xto1010100 extends MultiTaskUpgradeHandler {

	public UpgradeFrom101090xto1010100() {
		super(new Version(10, 1, 0, 9, Integer.MAX_VALUE), new Version(10, 1, 0, 10, 0));
	}
	
	public void doUpgrade() throws UpgradeException {
		try {
			// No tasks are added and the inherited upgrade is not called, so only this sync runs.
			new CognosReportingSeedData().synchronize();
		} catch (RMException e) {
			// Wrapped so the failure fits the declared UpgradeException.
			throw new UpgradeException(e);
		}
	}
}
