/*
 * Stand-in for com.dicarta.webservices.types.domain.StringQueryOperator,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A text search operator. An enumerated value of the service; any value it sends or accepts is
 * kept, the constants are the ones this application names.
 */
public class StringQueryOperator implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Map<String, StringQueryOperator> s_values = new ConcurrentHashMap<String, StringQueryOperator>();

    public static final String _Equals = "Equals";
    public static final StringQueryOperator Equals = fromValue(_Equals);

    private final String _value_;

    protected StringQueryOperator(String value) {
        _value_ = value;
    }

    public String getValue() {
        return _value_;
    }

    /**
     * @throws IllegalArgumentException if the value is null or empty
     */
    public static StringQueryOperator fromValue(String value) {
        if (value == null || value.length() == 0) {
            throw new IllegalArgumentException("Not a StringQueryOperator: " + value);
        }
        StringQueryOperator known = s_values.get(value);
        if (known == null) {
            s_values.putIfAbsent(value, new StringQueryOperator(value));
            known = s_values.get(value);
        }
        return known;
    }

    public static StringQueryOperator fromString(String value) {
        return fromValue(value);
    }

    @Override
    public String toString() {
        return _value_;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof StringQueryOperator && _value_.equals(((StringQueryOperator) obj)._value_);
    }

    @Override
    public int hashCode() {
        return _value_.hashCode();
    }

    protected Object readResolve() {
        return fromValue(_value_);
    }
}
