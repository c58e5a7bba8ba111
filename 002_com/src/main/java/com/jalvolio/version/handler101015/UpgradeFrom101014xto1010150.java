package com.jalvolio.version.handler101015;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101014xto1010150 extends MultiTaskUpgradeHandler {
	public UpgradeFrom101014xto1010150() {
		// Version bump only, from any 10.1.0.14.x build, with no tasks.
		super(new Version(10, 1, 0, 14, Integer.MAX_VALUE), new Version(10, 1, 0, 15, 0));
	}	
}
