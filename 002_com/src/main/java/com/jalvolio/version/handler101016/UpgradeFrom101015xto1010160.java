package com.jalvolio.version.handler101016;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101015xto1010160 extends MultiTaskUpgradeHandler {
	public UpgradeFrom101015xto1010160() {
		// Version bump only, from any 10.1.0.15.x build, with no tasks.
		super(new Version(10, 1, 0, 15, Integer.MAX_VALUE), new Version(10, 1, 0, 16, 0));
	}	
}
