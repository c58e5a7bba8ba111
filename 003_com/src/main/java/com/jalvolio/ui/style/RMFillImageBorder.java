/*
 * FillImageBorder with value equality. Colour and both insets are compared first, then the eight
 * fill images by position, and the hash code is taken from a subset of those values.
 */
package com.jalvolio.ui.style;

import com.jalvolio.util.ObjectUtil;

import nextapp.echo2.app.FillImageBorder;

/**
 * Fill image border as styles and windows give it: equal when colour, insets and all eight
 * images are equal, so applying it again with the same settings is no change.
 */
public class RMFillImageBorder extends FillImageBorder {

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FillImageBorder)) {
            return false;
        }
        FillImageBorder that = (FillImageBorder) o;
        if (!ObjectUtil.equals(getColor(), that.getColor())
            || !ObjectUtil.equals(getBorderInsets(), that.getBorderInsets())
            || !ObjectUtil.equals(getContentInsets(), that.getContentInsets())) {
            return false;
        }
        // Positions 0 to 7 hold the border's eight images; the first unequal pair ends the test.
        for (int i = 0; i < 8; i++) {
            if (!ObjectUtil.equals(getFillImage(i), that.getFillImage(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Only the first two images go into the hash. Equal borders have equal images everywhere,
        // so they still hash alike; borders that differ only in the other six images share a hash.
        return java.util.Objects.hash(getColor(), getBorderInsets(), getContentInsets(), getFillImage(0), getFillImage(1));
    }
}
