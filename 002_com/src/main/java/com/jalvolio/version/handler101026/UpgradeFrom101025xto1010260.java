package com.jalvolio.version.handler101026;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

/**
 * Upgrade handler from 10.1.0.25.x to 10.1.0.26.0.
 */
public class UpgradeFrom101025xto1010260 extends MultiTaskUpgradeHandler
{
	/**
	 * Creates a new instance.
	 */
	public UpgradeFrom101025xto1010260()
	{
		// Integer.MAX_VALUE fills the last component, standing for the x in 10.1.0.25.x; the
		// target starts at 0.
		super(new Version(10, 1, 0, 25, Integer.MAX_VALUE),
			new Version(10, 1, 0, 26, 0));
	}

}
