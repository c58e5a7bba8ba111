package com.jalvolio.version.handler101020;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101019xto1010200 extends MultiTaskUpgradeHandler {
	public UpgradeFrom101019xto1010200() {
		// Version bump only, from any 10.1.0.19.x build, with no tasks.
		super(new Version(10, 1, 0, 19, Integer.MAX_VALUE), new Version(10, 1, 0, 20, 0));
	}	
}
