/*
 * Keeps the AnduinStyle defaults and adds only a black background on top of them.
 */
package com.jalvolio.ui.style.coalmine.misc;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;

public class ExplorerPaneStyle extends AnduinStyle {

    public ExplorerPaneStyle()
    {
        super();

        setProperty("background", BaseColor.DEFAULT_BLACK);
    }

}
