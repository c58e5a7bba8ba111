/*
 * Frames a window with eight images built into a fill image border. The title uses the window
 * title font in GAINSBORO on GRAY32, and the content sits on white.
 */
package com.jalvolio.ui.style.ibm.window;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.RMFillImageBorder;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Insets;

/**
 * IBM style of windows: the window frame images, with the title in the window title font.
 */
public class WindowStyle extends AnduinStyle {

    public WindowStyle() {
        setProperty("titleFont", BaseFont.WINDOW_TITLE);
        setProperty("titleForeground", BaseColor.GAINSBORO);
        setProperty("titleBackground", BaseColor.GRAY32);
        RMFillImageBorder fillImgBorder = new RMFillImageBorder();
        // Echo2 numbers fill images clockwise from the top-left corner, then the sides and bottom:
        // 0 to 7 are nw, n, ne, w, e, sw, s, se. Corners take single background images, top and
        // bottom edges horizontal ones, and side edges vertical ones.
        fillImgBorder.setFillImage(0, getBackgroundImage("nw"));
        fillImgBorder.setFillImage(1, getHorizontalBackgroundImage("n"));
        fillImgBorder.setFillImage(2, getBackgroundImage("ne"));
        fillImgBorder.setFillImage(3, getVerticalBackgroundImage("w"));
        fillImgBorder.setFillImage(4, getVerticalBackgroundImage("e"));
        fillImgBorder.setFillImage(5, getBackgroundImage("sw"));
        fillImgBorder.setFillImage(6, getHorizontalBackgroundImage("s"));
        fillImgBorder.setFillImage(7, getBackgroundImage("se"));
        // Echo2 insets run left, top, right, bottom: 4 pixels left, 3 top, 4 right and 4 bottom.
        // The content insets match the border insets, so content begins where the frame images
        // end.
        fillImgBorder.setBorderInsets(new Insets(4, 3, 4, 4));
        fillImgBorder.setContentInsets(new Insets(4, 3, 4, 4));
        setProperty("border", fillImgBorder);
        setProperty("background", BaseColor.DEFAULT_WHITE);
        setProperty("defaultCloseOperation", 2);
    }
}
