/*
 * Behaves exactly like IntProperty, which it extends without changes; only its own type sets it
 * apart.
 */
package com.jalvolio.config;

import com.jalvolio.i18n.Message;

/**
 * The lower or upper bound of the values allowed in a field: an Integer that may be negative.
 */
public class RangeProperty extends IntProperty {

    private static final long serialVersionUID = 1L;

    public RangeProperty(String componentType, String name, Message label) {
        super(componentType, name, label);
    }
}
