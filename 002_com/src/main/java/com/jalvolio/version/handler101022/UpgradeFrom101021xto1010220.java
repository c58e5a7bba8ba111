package com.jalvolio.version.handler101022;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/**
 * Upgrade handler from 10.1.0.21.x to 10.1.0.22.0.
 */
public class UpgradeFrom101021xto1010220 extends MultiTaskUpgradeHandler
{
	/**
	 * Creates a new instance.
	 */
	public UpgradeFrom101021xto1010220()
	{
		// Integer.MAX_VALUE fills the last component, standing for the x in 10.1.0.21.x; the
		// target starts at 0.
		super(new Version(10, 1, 0, 21, Integer.MAX_VALUE),
			new Version(10, 1, 0, 22, 0));
	}

}
