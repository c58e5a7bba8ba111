/*
 * Single-line level-2 heading that the title bar fills with the report title on each refresh.
 */
package com.jalvolio.ui.dashboard;

import com.jalvolio.ui.misc.HeadingLabel;

public class DashletTitle extends HeadingLabel {

    DashletTitle() {
        super("", 2);
        setLineWrap(false);
    }

}
