package com.jalvolio.version.handler101012;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101011xto1010120 extends MultiTaskUpgradeHandler {
	public UpgradeFrom101011xto1010120() {
		// Version bump only, from any 10.1.0.11.x build, with no tasks.
		super(new Version(10, 1, 0, 11, Integer.MAX_VALUE), new Version(10, 1, 0, 12, 0));
	}	
}
