package com.jalvolio.version.handler101035;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/**
 * Upgrade handler from 10.1.0.34.x to 10.1.0.35.0.
 */
public class UpgradeFrom101034xto1010350 extends MultiTaskUpgradeHandler
{
	/**
	 * Creates a new instance.
	 */
	public UpgradeFrom101034xto1010350()
	{
		// Integer.MAX_VALUE fills the last component, standing for the x in 10.1.0.34.x; the
		// target starts at 0.
		super(new Version(10, 1, 0, 34, Integer.MAX_VALUE),
			new Version(10, 1, 0, 35, 0));
	}

}
