/*
 * Gives the login content pane a black background and sets no other property.
 */
package com.jalvolio.ui.style.coalmine.app;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;

public class LoginContentPaneStyle extends AnduinStyle {

	public LoginContentPaneStyle() {

		setProperty("background", BaseColor.DEFAULT_BLACK);
	}
}
