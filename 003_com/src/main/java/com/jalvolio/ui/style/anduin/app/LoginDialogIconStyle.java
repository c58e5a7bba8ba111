/*
 * Style that sets grid layout data aligned to the north-west on its component.
 */
package com.jalvolio.ui.style.anduin.app;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.style.RMGridLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Insets;

/**
 * Style of the picture beside the sign-in fields: at the top left of its cell.
 */
public class LoginDialogIconStyle extends AnduinStyle {

    public LoginDialogIconStyle() {
        RMGridLayoutData gld = new RMGridLayoutData();
        gld.setAlignment(BaseAlignment.NORTHWEST);
        // In Echo2 order: left 10, top 10, right 20, bottom 0.
        gld.setInsets(new Insets(10, 10, 20, 0));
        setProperty("layoutData", gld);
    }
}
