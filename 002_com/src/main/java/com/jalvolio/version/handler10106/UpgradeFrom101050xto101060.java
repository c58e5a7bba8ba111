package com.jalvolio.version.handler10106;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/**
 * Upgrade handler from 10.1.0.5.x to 10.1.0.6.0.
 */
public class UpgradeFrom101050xto101060 extends MultiTaskUpgradeHandler
{
	/**
	 * Creates a new instance.
	 */
	public UpgradeFrom101050xto101060()
	{
		// Integer.MAX_VALUE fills the last component, standing for the x in 10.1.0.5.x; target
		// starts at 0.
		super(new Version(10, 1, 0, 5, Integer.MAX_VALUE), new Version(10, 1, 0,
			6, 0));

	}

}
