package com.jalvolio.version.handler101029;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/**
 * Upgrade handler from 10.1.0.28.x to 10.1.0.29.0.
 */
public class UpgradeFrom101028xto1010290 extends MultiTaskUpgradeHandler
{
	/**
	 * Creates a new instance.
	 */
	public UpgradeFrom101028xto1010290()
	{
		// Integer.MAX_VALUE fills the last component, standing for the x in 10.1.0.28.x; the
		// target starts at 0.
		super(new Version(10, 1, 0, 28, Integer.MAX_VALUE),
			new Version(10, 1, 0, 29, 0));
	}

}
