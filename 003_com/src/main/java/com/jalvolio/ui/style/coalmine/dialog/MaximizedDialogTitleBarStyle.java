/*
 * Supplies split-pane layout data for a maximized dialog's title bar, giving its pane a black
 * background and west alignment.
 */
package com.jalvolio.ui.style.coalmine.dialog;

import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.layout.SplitPaneLayoutData;

public class MaximizedDialogTitleBarStyle extends AnduinStyle {
	/**
	 * Create an instance of the Style
	 */
	public MaximizedDialogTitleBarStyle() {

		// These settings are held on the layout data rather than on the style, so they act on the
		// component's pane within its parent SplitPane.
		SplitPaneLayoutData spld = new SplitPaneLayoutData();

		spld.setBackground(BaseColor.DEFAULT_BLACK);
		spld.setAlignment(BaseAlignment.WEST);

		setProperty("layoutData", spld);
	}
}
