package com.jalvolio.version.handler101028;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/**
 * Upgrade handler from 10.1.0.27.x to 10.1.0.28.0.
 */
public class UpgradeFrom101027xto1010280 extends MultiTaskUpgradeHandler
{
	/**
	 * Creates a new instance.
	 */
	public UpgradeFrom101027xto1010280()
	{
		// Integer.MAX_VALUE fills the last component, standing for the x in 10.1.0.27.x; the
		// target starts at 0.
		super(new Version(10, 1, 0, 27, Integer.MAX_VALUE),
			new Version(10, 1, 0, 28, 0));
	}

}
