/*
 * TableLayoutData with value equality over alignment, background, background image and insets, and
 * a hash code over the same four values.
 */
package com.jalvolio.ui.style;

import com.jalvolio.util.ObjectUtil;

import nextapp.echo2.app.layout.TableLayoutData;

/**
 * Table cell layout data as styles give it: equal when all its settings are equal, so applying a
 * style again with the same settings is no change.
 */
public class RMTableLayoutData extends TableLayoutData {

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TableLayoutData)) {
            // Any TableLayoutData is compared by its settings, so a plain one with equal values
            // matches; null gives false.
            return false;
        }
        TableLayoutData that = (TableLayoutData) o;
        return ObjectUtil.equals(getAlignment(), that.getAlignment())
            && ObjectUtil.equals(getBackground(), that.getBackground())
            && ObjectUtil.equals(getBackgroundImage(), that.getBackgroundImage())
            && ObjectUtil.equals(getInsets(), that.getInsets());
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(getAlignment(), getBackground(), getBackgroundImage(), getInsets());
    }
}
