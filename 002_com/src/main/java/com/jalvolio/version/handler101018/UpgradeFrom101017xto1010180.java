package com.jalvolio.version.handler101018;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101017xto1010180 extends MultiTaskUpgradeHandler {
	public UpgradeFrom101017xto1010180() {
		// Version bump only, from any 10.1.0.17.x build, with no tasks.
		super(new Version(10, 1, 0, 17, Integer.MAX_VALUE), new Version(10, 1, 0, 18, 0));
	}	
}
