package com.jalvolio.version.handler101031;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/**
 * Upgrade handler from 10.1.0.30.x to 10.1.0.31.0.
 */
public class UpgradeFrom101030xto1010310 extends MultiTaskUpgradeHandler
{
	/**
	 * Creates a new instance.
	 */
	public UpgradeFrom101030xto1010310()
	{
		// Integer.MAX_VALUE fills the last component, standing for the x in 10.1.0.30.x; the
		// target starts at 0.
		super(new Version(10, 1, 0, 30, Integer.MAX_VALUE),
			new Version(10, 1, 0, 31, 0));
	}

}
