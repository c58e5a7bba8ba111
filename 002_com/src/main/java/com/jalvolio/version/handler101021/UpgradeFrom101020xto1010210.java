package com.jalvolio.version.handler101021;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101020xto1010210 extends MultiTaskUpgradeHandler {
	public UpgradeFrom101020xto1010210() {
		// Version bump only, from any 10.1.0.20.x build, with no tasks.
		super(new Version(10, 1, 0, 20, Integer.MAX_VALUE), new Version(10, 1, 0, 21, 0));
	}	
}
