package com.jalvolio.version.handler10108;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/**
 * Upgrade handler from 10.1.0.7.x to 10.1.0.8.0.
 */
public class UpgradeFrom101070xto101080 extends MultiTaskUpgradeHandler
{
	/**
	 * Creates a new instance.
	 */
	public UpgradeFrom101070xto101080()
	{
		// Integer.MAX_VALUE fills the last component, standing for the x in 10.1.0.7.x; target
		// starts at 0.
		super(new Version(10, 1, 0, 7, Integer.MAX_VALUE), new Version(10, 1, 0,
			8, 0));
	}

}
