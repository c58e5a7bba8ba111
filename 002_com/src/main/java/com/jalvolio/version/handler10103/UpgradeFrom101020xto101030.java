package com.jalvolio.version.handler10103;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/**
 * Upgrade handler from 10.1.0.2.x to 10.1.0.3.0.
 */
public class UpgradeFrom101020xto101030 extends MultiTaskUpgradeHandler
{
	/**
	 * Creates a new instance.
	 */
	public UpgradeFrom101020xto101030()
	{
		// Integer.MAX_VALUE fills the last component, standing for the x in 10.1.0.2.x; target
		// starts at 0.
		super(new Version(10, 1, 0, 2, Integer.MAX_VALUE), new Version(10, 1, 0,
			3, 0));

	}

}
