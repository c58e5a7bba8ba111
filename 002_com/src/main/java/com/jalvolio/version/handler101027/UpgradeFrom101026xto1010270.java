package com.jalvolio.version.handler101027;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/**
 * Upgrade handler from 10.1.0.26.x to 10.1.0.27.0.
 */
public class UpgradeFrom101026xto1010270 extends MultiTaskUpgradeHandler
{
	/**
	 * Creates a new instance.
	 */
	public UpgradeFrom101026xto1010270()
	{
		// Integer.MAX_VALUE fills the last component, standing for the x in 10.1.0.26.x; the
		// target starts at 0.
		super(new Version(10, 1, 0, 26, Integer.MAX_VALUE),
			new Version(10, 1, 0, 27, 0));
	}

}
