/*
 * Stores key values in a map keyed by attribute name, so two attributes with the same name share
 * one entry. Subclasses read and write the values through get, set and the typed getters, which
 * convert whatever type was stored. Equality and hash follow the map's contents. So an identity
 * used as a key in a hash map or set must not be changed through set afterwards.
 */
package com.jalvolio.or;

import com.jalvolio.metadata.Attribute;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The identifier of a business object with a composite key, as the persistence layer keeps it:
 * the values of the key attributes. Subclasses give the typed getters and setters; two identities
 * are equal when their classes and values are.
 */
public abstract class Identity implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, Object> _values = new HashMap<String, Object>();

    protected Object get(Attribute attribute) {
        return _values.get(attribute.getName());
    }

    protected void set(Attribute attribute, Object value) {
        _values.put(attribute.getName(), value);
    }

    protected String getString(Attribute attribute) {
        Object value = get(attribute);
        return value == null ? null : value.toString();
    }

    protected Long getLong(Attribute attribute) {
        Object value = get(attribute);
        // A stored Long or null is returned as is, and other Numbers are narrowed, e.g. an Integer
        // 7 gives 7L. Any other value is parsed from its trimmed text, so " 42 " gives 42 and a
        // text that is not a number throws NumberFormatException.
        if (value == null || value instanceof Long) {
            return (Long) value;
        }
        if (value instanceof Number) {
            return Long.valueOf(((Number) value).longValue());
        }
        return Long.valueOf(value.toString().trim());
    }

    protected Integer getInteger(Attribute attribute) {
        Object value = get(attribute);
        if (value == null || value instanceof Integer) {
            return (Integer) value;
        }
        // Narrowing uses intValue, so a Long beyond the int range wraps around.
        if (value instanceof Number) {
            return Integer.valueOf(((Number) value).intValue());
        }
        return Integer.valueOf(value.toString().trim());
    }

    @Override
    public boolean equals(Object o) {
        // Requires exactly the same class, so identities of two different subclasses are never
        // equal, even with the same values.
        return o != null && o.getClass() == getClass() && _values.equals(((Identity) o)._values);
    }

    @Override
    public int hashCode() {
        return _values.hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + _values;
    }
}
