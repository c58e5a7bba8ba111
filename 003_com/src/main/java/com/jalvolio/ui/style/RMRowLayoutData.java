/*
 * RowLayoutData with value equality over alignment, background, background image, width and
 * insets. The hash code is taken over the same values, so equal layouts hash alike.
 */
package com.jalvolio.ui.style;

import com.jalvolio.util.ObjectUtil;

import nextapp.echo2.app.layout.RowLayoutData;

/**
 * Row layout data as styles give it: equal when all its settings are equal, so applying a style
 * again with the same settings is no change.
 */
public class RMRowLayoutData extends RowLayoutData {

    @Override
    public boolean equals(Object o) {
        // A plain RowLayoutData with the same settings also counts as equal; null and other types
        // give false.
        if (!(o instanceof RowLayoutData)) {
            return false;
        }
        RowLayoutData that = (RowLayoutData) o;
        return ObjectUtil.equals(getAlignment(), that.getAlignment())
            && ObjectUtil.equals(getBackground(), that.getBackground())
            && ObjectUtil.equals(getBackgroundImage(), that.getBackgroundImage())
            && ObjectUtil.equals(getWidth(), that.getWidth())
            && ObjectUtil.equals(getInsets(), that.getInsets());
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(getAlignment(), getBackground(), getBackgroundImage(), getWidth(), getInsets());
    }
}
