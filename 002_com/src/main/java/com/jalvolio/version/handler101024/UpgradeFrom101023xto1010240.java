package com.jalvolio.version.handler101024;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/**
 * Upgrade handler from 10.1.0.23.x to 10.1.0.24.0.
 */
public class UpgradeFrom101023xto1010240 extends MultiTaskUpgradeHandler
{
	/**
	 * Creates a new instance.
	 */
	public UpgradeFrom101023xto1010240()
	{
		// Integer.MAX_VALUE fills the last component, standing for the x in 10.1.0.23.x; the
		// target starts at 0.
		super(new Version(10, 1, 0, 23, Integer.MAX_VALUE),
			new Version(10, 1, 0, 24, 0));
	}

}
