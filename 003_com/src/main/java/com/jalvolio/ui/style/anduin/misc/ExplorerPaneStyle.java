/*
 * Styles an explorer pane by setting the form background and a separator colour.
 */
package com.jalvolio.ui.style.anduin.misc;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;

/**
 * Style of an explorer pane: the form background, with the separator colour between tree and
 * content.
 */
public class ExplorerPaneStyle extends AnduinStyle {

    public ExplorerPaneStyle() {
        setProperty("background", BaseColor.TAB);
        // The same SPLIT_PANE_SEPARATOR colour is used as the cell background in
        // ExplorerTreePaneIconStyle.
        setProperty("separatorColor", BaseColor.SPLIT_PANE_SEPARATOR);
    }
}
