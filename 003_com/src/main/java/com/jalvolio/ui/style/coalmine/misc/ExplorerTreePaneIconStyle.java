/*
 * Style that carries only split-pane layout data, which places its component in the top-right
 * corner on a black background with small insets.
 */
package com.jalvolio.ui.style.coalmine.misc;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.SplitPaneLayoutData;

public class ExplorerTreePaneIconStyle extends AnduinStyle {

    public ExplorerTreePaneIconStyle()
    {
        super();

        SplitPaneLayoutData spld = new SplitPaneLayoutData();
        spld.setAlignment(BaseAlignment.NORTHEAST);
        spld.setBackground(BaseColor.DEFAULT_BLACK);
        // Echo2 Insets take left, top, right, bottom, so this is 2, 5, 1, 0.
        spld.setInsets(new Insets(2, 5, 1, 0));

        setProperty("layoutData", spld);

    }

}
