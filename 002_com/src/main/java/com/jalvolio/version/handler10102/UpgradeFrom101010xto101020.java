package com.jalvolio.version.handler10102;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom101010xto101020 extends MultiTaskUpgradeHandler {

	public UpgradeFrom101010xto101020() {
		// Version bump only, from any 10.1.0.1.x build to 10.1.0.2.0.
		super( new Version(10, 1, 0, 1, Integer.MAX_VALUE), new Version(10, 1, 0, 2, 0) );
	}

}
