/*
 * Holds the key values in an ordered list, built by addValue calls made in key order. Equality and
 * hash come from that list, so two keys are equal only when their values match position by
 * position.
 */
package com.jalvolio.or;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The key of a business object with several key attributes: their values, in key order.
 */
public class CompositeKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<Serializable> _values = new ArrayList<Serializable>();

    public CompositeKey() {
    }

    public void addValue(Serializable value) {
        _values.add(value);
    }

    public Serializable getValue(int index) {
        return _values.get(index);
    }

    public int size() {
        return _values.size();
    }

    public List<Serializable> getValues() {
        // Returns a copy, so callers cannot change the key through it.
        return new ArrayList<Serializable>(_values);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompositeKey && _values.equals(((CompositeKey) o)._values);
    }

    @Override
    public int hashCode() {
        // The hash follows the values, so a key must not get more values after it is stored in a
        // hash map or set.
        return _values.hashCode();
    }

    /** The values separated by commas, e.g. "42,ABC". */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Serializable v : _values) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(v);
        }
        return sb.toString();
    }
}
