package com.jalvolio.version.handler10101;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom1010xxto101010 extends MultiTaskUpgradeHandler {

	public UpgradeFrom1010xxto101010() {
		// Integer.MAX_VALUE as the last part makes this step start from any 10.1.0.0.x build.
		super( new Version(10, 1, 0, 0, Integer.MAX_VALUE), new Version(10, 1, 0, 1, 0) );
	}

}
