/*
 * Styles a collapsible control group's title with the big label font in white. Row layout data
 * offsets it within its parent Row.
 */
package com.jalvolio.ui.style.coalmine.group;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.RowLayoutData;

public class CollapsableControlGroupTitleStyle extends AnduinStyle {

	public CollapsableControlGroupTitleStyle() {

		setProperty("font", BaseFont.LABEL_BIG);
        setProperty("foreground", BaseColor.DEFAULT_WHITE);

        RowLayoutData   rld = new RowLayoutData();

		// Insets of 5 pixels left and 2 pixels top, with none right or bottom, carried by the
		// layout data rather than the component.
		rld.setInsets(new Insets(5, 2, 0, 0));
		setProperty("layoutData", rld);
	}
}
