package com.jalvolio.app.util;

/**
 * A utility that decides itself, besides its configured permission, whether the current user may
 * use it.
 */
public interface GrantableUtility extends Utility {

	/**
	 * @return true if the current user may use the utility
	 */
	boolean isAllowed();
}
