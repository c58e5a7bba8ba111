package com.jalvolio.version.handler101014;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101013xto1010140 extends MultiTaskUpgradeHandler {
	public UpgradeFrom101013xto1010140() {
		// Version bump only, from any 10.1.0.13.x build, with no tasks.
		super(new Version(10, 1, 0, 13, Integer.MAX_VALUE), new Version(10, 1, 0, 14, 0));
	}	
}
