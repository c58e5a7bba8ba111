/*
 * Styles the heading above a tree with the table header font and the column header background
 * image. It matches how column headers are drawn.
 */
package com.jalvolio.ui.style.anduin.tree;

import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.style.RMColumnLayoutData;
import com.jalvolio.ui.style.anduin.AnduinStyle;

import nextapp.echo2.app.Insets;

/**
 * Style of the heading above a tree: bold, on the column header image.
 */
public class TreeHeaderStyle extends AnduinStyle {

    public TreeHeaderStyle() {
        setProperty("font", BaseFont.TABLE_HEADER);
        setProperty("foreground", BaseColor.DEFAULT_TEXT);
        // Insets(3, 2) give 3 pixels at the left and right and 2 at the top and bottom.
        setProperty("insets", new Insets(3, 2));
        RMColumnLayoutData cld = new RMColumnLayoutData();
        // The image is set on the heading's column cell rather than on the heading itself.
        cld.setBackgroundImage(getHorizontalBackgroundImage("columnHeader"));
        setProperty("layoutData", cld);
    }
}
