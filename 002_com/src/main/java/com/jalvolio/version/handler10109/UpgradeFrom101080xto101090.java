package com.jalvolio.version.handler10109;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/**
 * Upgrade handler from 10.1.0.8.x to 10.1.0.9.0.
 */
public class UpgradeFrom101080xto101090 extends MultiTaskUpgradeHandler
{
	/**
	 * Creates a new instance.
	 */
	public UpgradeFrom101080xto101090()
	{
		// Integer.MAX_VALUE fills the last component, standing for the x in 10.1.0.8.x; target
		// starts at 0.
		super(new Version(10, 1, 0, 8, Integer.MAX_VALUE), new Version(10, 1, 0,
			9, 0));
	}

}
