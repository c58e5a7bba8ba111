/*
 * Places an explorer tree pane's fold button through split pane layout data: north-east alignment
 * on a GRAY242 background.
 */
package com.jalvolio.ui.style.ibm.misc;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.SplitPaneLayoutData;

/**
 * IBM style of the fold button of an explorer tree pane: at the top right of its strip.
 */
public class ExplorerTreePaneIconStyle extends AnduinStyle {

    public ExplorerTreePaneIconStyle() {
        SplitPaneLayoutData spld = new SplitPaneLayoutData();
        spld.setAlignment(BaseAlignment.NORTHEAST);
        spld.setBackground(BaseColor.GRAY242);
        // Echo2 insets run left, top, right, bottom: 2 pixels left, 5 above, 1 right and none
        // below.
        spld.setInsets(new Insets(2, 5, 1, 0));
        setProperty("layoutData", spld);
    }
}
