package com.jalvolio.version.handler101019;

import com.jalvolio.app.gateway.seeddata.CognosReportingSeedData;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.UpgradeException;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101018xto1010190 extends MultiTaskUpgradeHandler {

	public UpgradeFrom101018xto1010190() {
		super(new Version(10, 1, 0, 18, Integer.MAX_VALUE), new Version(10, 1, 0, 19, 0));
	}

	public void doUpgrade() throws UpgradeException {
		try {
			// The inherited upgrade is not called, so this sync is the whole step.
			new CognosReportingSeedData().synchronize();
		} catch (RMException e) {
			// Wrapped so the failure fits the declared UpgradeException.
			throw new UpgradeException(e);
		}
	}
}
