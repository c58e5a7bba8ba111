package com.jalvolio.ui.style.coalmine.button;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;

/**
 * Style for radio buttons; it only sets the foreground color.
 */
public class RadioButtonStyle extends AnduinStyle {

	/**
	 * Create a default instance of the Style
	 */
    public RadioButtonStyle() {
        // White text keeps the label readable on the dark coalmine backgrounds.
        setProperty("foreground", BaseColor.DEFAULT_WHITE);

    }
}
