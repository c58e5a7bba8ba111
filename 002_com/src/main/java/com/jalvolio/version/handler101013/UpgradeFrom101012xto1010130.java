package com.jalvolio.version.handler101013;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101012xto1010130 extends MultiTaskUpgradeHandler {
	public UpgradeFrom101012xto1010130() {
		// Version bump only, from any 10.1.0.12.x build, with no tasks.
		super(new Version(10, 1, 0, 12, Integer.MAX_VALUE), new Version(10, 1, 0, 13, 0));
	}	
}
