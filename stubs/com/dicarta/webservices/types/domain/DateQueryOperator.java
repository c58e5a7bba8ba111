/*
 * Stand-in for com.dicarta.webservices.types.domain.DateQueryOperator,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A date search operator. An enumerated value of the service; any value it sends or accepts is
 * kept, the constants are the ones this application names.
 */
public class DateQueryOperator implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Map<String, DateQueryOperator> s_values = new ConcurrentHashMap<String, DateQueryOperator>();

    private final String _value_;

    protected DateQueryOperator(String value) {
        _value_ = value;
    }

    public String getValue() {
        return _value_;
    }

    /**
     * @throws IllegalArgumentException if the value is null or empty
     */
    public static DateQueryOperator fromValue(String value) {
        if (value == null || value.length() == 0) {
            throw new IllegalArgumentException("Not a DateQueryOperator: " + value);
        }
        DateQueryOperator known = s_values.get(value);
        if (known == null) {
            s_values.putIfAbsent(value, new DateQueryOperator(value));
            known = s_values.get(value);
        }
        return known;
    }

    public static DateQueryOperator fromString(String value) {
        return fromValue(value);
    }

    @Override
    public String toString() {
        return _value_;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DateQueryOperator && _value_.equals(((DateQueryOperator) obj)._value_);
    }

    @Override
    public int hashCode() {
        return _value_.hashCode();
    }

    protected Object readResolve() {
        return fromValue(_value_);
    }
}
