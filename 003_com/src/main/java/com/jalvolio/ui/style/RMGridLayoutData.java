/*
 * GridLayoutData with value equality over alignment, background, background image, insets and the
 * column and row spans, with a hash code over the same values.
 */
package com.jalvolio.ui.style;

import com.jalvolio.util.ObjectUtil;

import nextapp.echo2.app.layout.GridLayoutData;

/**
 * Grid layout data as styles give it: equal when all its settings are equal, so applying a
 * style again with the same settings is no change.
 */
public class RMGridLayoutData extends GridLayoutData {

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GridLayoutData)) {
            return false;
        }
        GridLayoutData that = (GridLayoutData) o;
        // Spans are ints, so they are compared with == rather than ObjectUtil.
        return ObjectUtil.equals(getAlignment(), that.getAlignment())
            && ObjectUtil.equals(getBackground(), that.getBackground())
            && ObjectUtil.equals(getBackgroundImage(), that.getBackgroundImage())
            && ObjectUtil.equals(getInsets(), that.getInsets())
            && getColumnSpan() == that.getColumnSpan()
            && getRowSpan() == that.getRowSpan();
    }

    @Override
    public int hashCode() {
        // The two spans are folded into one number; for example, column span 2 and row span 1 give
        // 2 * 31 + 1 = 63. Different pairs can give the same number, which only costs hash spread.
        return java.util.Objects.hash(getAlignment(), getBackground(), getBackgroundImage(), getInsets(),
                Integer.valueOf(getColumnSpan() * 31 + getRowSpan()));
    }
}
