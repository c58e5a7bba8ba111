package com.jalvolio.version.handler101023;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/**
 * Upgrade handler from 10.1.0.22.x to 10.1.0.23.0.
 */
public class UpgradeFrom101022xto1010230 extends MultiTaskUpgradeHandler
{
	/**
	 * Creates a new instance.
	 */
	public UpgradeFrom101022xto1010230()
	{
		// Integer.MAX_VALUE fills the last component, standing for the x in 10.1.0.22.x; the
		// target starts at 0.
		super(new Version(10, 1, 0, 22, Integer.MAX_VALUE),
			new Version(10, 1, 0, 23, 0));
	}

}
