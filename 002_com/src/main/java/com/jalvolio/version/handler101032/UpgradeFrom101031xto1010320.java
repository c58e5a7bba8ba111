package com.jalvolio.version.handler101032;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/**
 * Upgrade handler from 10.1.0.31.x to 10.1.0.32.0.
 */
public class UpgradeFrom101031xto1010320 extends MultiTaskUpgradeHandler
{
	/**
	 * Creates a new instance.
	 */
	public UpgradeFrom101031xto1010320()
	{
		// Integer.MAX_VALUE fills the last component, standing for the x in 10.1.0.31.x; the
		// target starts at 0.
		super(new Version(10, 1, 0, 31, Integer.MAX_VALUE),
			new Version(10, 1, 0, 32, 0));
	}

}
