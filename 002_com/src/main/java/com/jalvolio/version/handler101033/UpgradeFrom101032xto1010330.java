package com.jalvolio.version.handler101033;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/**
 * Upgrade handler from 10.1.0.32.x to 10.1.0.33.0.
 */
public class UpgradeFrom101032xto1010330 extends MultiTaskUpgradeHandler
{
	/**
	 * Creates a new instance.
	 */
	public UpgradeFrom101032xto1010330()
	{
		// Integer.MAX_VALUE fills the last component, standing for the x in 10.1.0.32.x; the
		// target starts at 0.
		super(new Version(10, 1, 0, 32, Integer.MAX_VALUE),
			new Version(10, 1, 0, 33, 0));
	}

}
