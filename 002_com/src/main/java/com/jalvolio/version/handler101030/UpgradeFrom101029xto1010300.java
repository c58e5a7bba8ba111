package com.jalvolio.version.handler101030;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/**
 * Upgrade handler from 10.1.0.29.x to 10.1.0.30.0.
 */
public class UpgradeFrom101029xto1010300 extends MultiTaskUpgradeHandler
{
	/**
	 * Creates a new instance.
	 */
	public UpgradeFrom101029xto1010300()
	{
		// Integer.MAX_VALUE fills the last component, standing for the x in 10.1.0.29.x; the
		// target starts at 0.
		super(new Version(10, 1, 0, 29, Integer.MAX_VALUE),
			new Version(10, 1, 0, 30, 0));
	}

}
