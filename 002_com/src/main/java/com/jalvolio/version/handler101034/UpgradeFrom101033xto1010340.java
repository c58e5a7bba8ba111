package com.jalvolio.version.handler101034;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/**
 * Upgrade handler from 10.1.0.33.x to 10.1.0.34.0.
 */
public class UpgradeFrom101033xto1010340 extends MultiTaskUpgradeHandler
{
	/**
	 * Creates a new instance.
	 */
	public UpgradeFrom101033xto1010340()
	{
		// Integer.MAX_VALUE fills the last component, standing for the x in 10.1.0.33.x; the
		// target starts at 0.
		super(new Version(10, 1, 0, 33, Integer.MAX_VALUE),
			new Version(10, 1, 0, 34, 0));
	}

}
