/*
 * Holds a single property, white text for control labels; every other property is left unset.
 */
package com.jalvolio.ui.style.coalmine.label;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;

public class ControlLabelStyle extends AnduinStyle {
	
	/**
	 * Sets foreground to BaseColor.DEFAULT_WHITE
	 */
    public ControlLabelStyle() 
    {
        setProperty("foreground", BaseColor.DEFAULT_WHITE);
    }
}
