package com.jalvolio.app.util;

import nextapp.echo2.app.Component;

/**
 * A utility of a module: a tool listed under the module's utilities, which shows the component it
 * creates when opened.
 */
public interface Utility {

	/**
	 * Creates the component shown when the utility is opened.
	 */
	Component createUtility();
}
