/*
 * Fills one window style for the coalmine look, entirely in the constructor, so every instance
 * carries the same title font, colours and border and nothing here changes them later.
 */
package com.jalvolio.ui.style.coalmine.window;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.RMFillImageBorder;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Border;
import nextapp.echo2.app.Insets;

/**
 * Coalmine style of windows: a dark border and title bar with light title text.
 */
public class WindowStyle extends AnduinStyle {

    public WindowStyle() {
        setProperty("titleFont", BaseFont.WINDOW_TITLE);
        setProperty("titleForeground", BaseColor.DEFAULT_WHITE);
        setProperty("titleBackground", BaseColor.BLACK2);
        // The border has a plain BLACK3 colour and no fill images. Its border and content insets
        // are both 4 pixels on every side.
        RMFillImageBorder fillImgBorder = new RMFillImageBorder();
        fillImgBorder.setColor(BaseColor.BLACK3);
        fillImgBorder.setBorderInsets(new Insets(4));
        fillImgBorder.setContentInsets(new Insets(4));
        setProperty("border", fillImgBorder);
        setProperty("background", BaseColor.DEFAULT_BLACK);
        setProperty("foreground", BaseColor.DEFAULT_WHITE);
        setProperty("defaultCloseOperation", 2);
    }
}
