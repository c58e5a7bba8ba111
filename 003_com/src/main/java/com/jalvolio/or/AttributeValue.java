/*
 * Pairs an attribute with the value to set on it; both are fixed when the object is built.
 */
package com.jalvolio.or;

import com.jalvolio.metadata.Attribute;

import java.io.Serializable;

/**
 * A value to set on an attribute, as an update query does.
 */
public class AttributeValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Attribute _attribute;
    private final Object _value;

    public AttributeValue(Attribute attribute, Object value) {
        _attribute = attribute;
        _value = value;
    }

    public Attribute getAttribute() {
        return _attribute;
    }

    public Object getValue() {
        return _value;
    }

    @Override
    public String toString() {
        // Writes the pair as, e.g., "status = CLOSED" using each side's toString, so a null value
        // shows as "null".
        return _attribute + " = " + _value;
    }
}
