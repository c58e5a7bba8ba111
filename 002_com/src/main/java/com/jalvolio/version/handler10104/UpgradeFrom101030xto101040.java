package com.jalvolio.version.handler10104;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/**
 * Upgrade handler from 10.1.0.3.x to 10.1.0.4.0.
 */
public class UpgradeFrom101030xto101040 extends MultiTaskUpgradeHandler
{
	/**
	 * Creates a new instance.
	 */
	public UpgradeFrom101030xto101040()
	{
		// Integer.MAX_VALUE fills the last component, standing for the x in 10.1.0.3.x; target
		// starts at 0.
		super(new Version(10, 1, 0, 3, Integer.MAX_VALUE), new Version(10, 1, 0,
			4, 0));

	}

}
