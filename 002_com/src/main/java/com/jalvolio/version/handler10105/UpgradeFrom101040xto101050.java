package com.jalvolio.version.handler10105;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/**
 * Upgrade handler from 10.1.0.4.x to 10.1.0.5.0.
 */
public class UpgradeFrom101040xto101050 extends MultiTaskUpgradeHandler
{
	/**
	 * Creates a new instance.
	 */
	public UpgradeFrom101040xto101050()
	{
		// Integer.MAX_VALUE fills the last component, standing for the x in 10.1.0.4.x; target
		// starts at 0.
		super(new Version(10, 1, 0, 4, Integer.MAX_VALUE), new Version(10, 1, 0,
			5, 0));

	}

}
