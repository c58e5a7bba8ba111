/*
 * Builds the window style from a title font and color, an eight-slot image border around a white
 * background, and a default close operation, all stored as named properties on the style.
 */
package com.jalvolio.ui.style.anduin.window;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.RMFillImageBorder;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Insets;

/**
 *  Window Style
 */
public class WindowStyle extends AnduinStyle {

	public WindowStyle() {

		setProperty("nextapp.echo2.webcontainer.syncpeer.WindowPanePeer.ieAlphaRenderBorder", Boolean.TRUE);

		setProperty("titleFont", BaseFont.WINDOW_TITLE);
		setProperty("titleForeground", BaseColor.DARK_GRAY);

		// Border image slots: 0-2 top row, 3/4 left/right sides, 5-7 bottom row
		RMFillImageBorder fillImgBorder = new RMFillImageBorder();
		// Corners use plain background images, while edges use horizontal or vertical variants
		// along their direction. The call order does not matter because each index is its own
		// slot.
		fillImgBorder.setFillImage(0, getBackgroundImage("nw"));
		fillImgBorder.setFillImage(1, getHorizontalBackgroundImage("n"));
		fillImgBorder.setFillImage(2, getBackgroundImage("ne"));
		fillImgBorder.setFillImage(4, getVerticalBackgroundImage("e"));
		fillImgBorder.setFillImage(7, getBackgroundImage("se"));
		fillImgBorder.setFillImage(6, getHorizontalBackgroundImage("s"));
		fillImgBorder.setFillImage(5, getBackgroundImage("sw"));
		fillImgBorder.setFillImage(3, getVerticalBackgroundImage("w"));

		// Border and content insets are the same: left 4, top 3, right 4 and bottom 4 pixels.
		fillImgBorder.setBorderInsets(new Insets(4,3,4,4));
		fillImgBorder.setContentInsets(new Insets(4,3,4,4));

		setProperty("border", fillImgBorder);
		setProperty("background", BaseColor.DEFAULT_WHITE);

		setProperty("defaultCloseOperation", 2);
		setProperty("titleFont", BaseFont.WINDOW_TITLE);
	}
}
