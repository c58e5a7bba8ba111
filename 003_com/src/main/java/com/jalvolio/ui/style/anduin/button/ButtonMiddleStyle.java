/*
 * Builds a button style whose look depends on one constructor flag. Enabled buttons get image
 * backgrounds and a yellow rollover. Disabled buttons get gray text, and their background image is
 * carried in grid layout data. Both cases share south alignment and no line wrap.
 */
package com.jalvolio.ui.style.anduin.button;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.RMGridLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Extent;

/**
 * Defines the style for <code>Button</code>s.
 * 
 */
public class ButtonMiddleStyle extends AnduinStyle {

    public ButtonMiddleStyle(boolean pEnabled) {

        setProperty("alignment", BaseAlignment.SOUTH);
    	if (pEnabled) {
    		setProperty("backgroundImage", getHorizontalBackgroundImage("xpbutton_enabled_bg"));
    		setProperty("rolloverBackgroundImage", getHorizontalBackgroundImage("xpbutton_focused_bg"));
    		
            setProperty("rolloverEnabled", Boolean.TRUE);
    		
            setProperty("rolloverBackground", BaseColor.DEFAULT_YELLOW);
    	} else {
            // Disabled buttons carry their background through the grid layout data
            RMGridLayoutData gld = new RMGridLayoutData();
            gld.setBackgroundImage(getHorizontalBackgroundImage("xpbutton_disabled_bg"));
            setProperty("layoutData", gld);
            setProperty("foreground", BaseColor.GRAY);        	
    	}
    	
        // Set after the branch so that enabled and disabled buttons share the same 23-pixel
        // height.
        setProperty("height", new Extent(23));
    	
        setProperty("lineWrap", Boolean.FALSE);
    }
}
