/*
 * Steps the version from 10.0.2.8.0 to 10.0.2.8.1 and adds no upgrade tasks of its own.
 */
package com.jalvolio.version.handler10028;

import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.Version;

public class UpgradeFrom100280to100281 extends MultiTaskUpgradeHandler {
	public UpgradeFrom100280to100281() {
		super(new Version(10, 0, 2, 8, 0), new Version(10, 0, 2, 8, 1));
	}
}
