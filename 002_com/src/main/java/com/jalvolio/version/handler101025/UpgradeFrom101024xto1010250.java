package com.jalvolio.version.handler101025;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/**
 * Upgrade handler from 10.1.0.24.x to 10.1.0.25.0.
 */
public class UpgradeFrom101024xto1010250 extends MultiTaskUpgradeHandler
{
	/**
	 * Creates a new instance.
	 */
	public UpgradeFrom101024xto1010250()
	{
		// Integer.MAX_VALUE fills the last component, standing for the x in 10.1.0.24.x; the
		// target starts at 0.
		super(new Version(10, 1, 0, 24, Integer.MAX_VALUE),
			new Version(10, 1, 0, 25, 0));
	}

}
