/*
 * Sets only the background of internal dialog panes, using the WHITE_2 base color.
 */
package com.jalvolio.ui.style.anduin.dialog;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;

public class InternalDialogPaneStyle extends AnduinStyle {

    public InternalDialogPaneStyle() {

        setProperty("background", BaseColor.WHITE_2);
    }
}
