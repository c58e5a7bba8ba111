package com.jalvolio.ui.style.coalmine.label;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;

/**
 * Default Style for Labels
 */
public class LabelStyle extends AnduinStyle {
	
	/**
	 * Sets foreground to BaseColor.DEFAULT_WHITE
	 */
    public LabelStyle() 
    {
        // Only the foreground is set; the font and alignment keep their defaults.
        setProperty("foreground", BaseColor.DEFAULT_WHITE);
    }
}
