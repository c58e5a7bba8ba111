/*
 * Stand-in for com.dicarta.webservices.types.domain.NumberQueryOperator,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A number search operator. An enumerated value of the service; any value it sends or accepts is
 * kept, the constants are the ones this application names.
 */
public class NumberQueryOperator implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Map<String, NumberQueryOperator> s_values = new ConcurrentHashMap<String, NumberQueryOperator>();

    private final String _value_;

    protected NumberQueryOperator(String value) {
        _value_ = value;
    }

    public String getValue() {
        return _value_;
    }

    /**
     * @throws IllegalArgumentException if the value is null or empty
     */
    public static NumberQueryOperator fromValue(String value) {
        if (value == null || value.length() == 0) {
            throw new IllegalArgumentException("Not a NumberQueryOperator: " + value);
        }
        NumberQueryOperator known = s_values.get(value);
        if (known == null) {
            s_values.putIfAbsent(value, new NumberQueryOperator(value));
            known = s_values.get(value);
        }
        return known;
    }

    public static NumberQueryOperator fromString(String value) {
        return fromValue(value);
    }

    @Override
    public String toString() {
        return _value_;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NumberQueryOperator && _value_.equals(((NumberQueryOperator) obj)._value_);
    }

    @Override
    public int hashCode() {
        return _value_.hashCode();
    }

    protected Object readResolve() {
        return fromValue(_value_);
    }
}
