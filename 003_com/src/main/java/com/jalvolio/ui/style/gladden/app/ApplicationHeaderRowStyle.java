/*
 * Style with only column layout data (RMColumnLayoutData), which gives its component a LIGHTGRAY3
 * background.
 */
package com.jalvolio.ui.style.gladden.app;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.RMColumnLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;

public class ApplicationHeaderRowStyle extends AnduinStyle {

    public ApplicationHeaderRowStyle()
    {
        super();

        RMColumnLayoutData cld = new RMColumnLayoutData();
        cld.setBackground(BaseColor.LIGHTGRAY3);
        setProperty("layoutData", cld);
    }


}
