package com.jalvolio.version.handler101017;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101016xto1010170 extends MultiTaskUpgradeHandler {
	public UpgradeFrom101016xto1010170() {
		// Version bump only, from any 10.1.0.16.x build, with no tasks.
		super(new Version(10, 1, 0, 16, Integer.MAX_VALUE), new Version(10, 1, 0, 17, 0));
	}	
}
