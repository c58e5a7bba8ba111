package com.jalvolio.version.handler10107;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/**
 * Upgrade handler from 10.1.0.6.x to 10.1.0.7.0.
 */
public class UpgradeFrom101060xto101070 extends MultiTaskUpgradeHandler
{
	/**
	 * Creates a new instance.
	 */
	public UpgradeFrom101060xto101070()
	{
		// Integer.MAX_VALUE fills the last component, standing for the x in 10.1.0.6.x; target
		// starts at 0.
		super(new Version(10, 1, 0, 6, Integer.MAX_VALUE), new Version(10, 1, 0,
			7, 0));
	}

}
