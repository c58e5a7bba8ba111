/*
 * Stand-in for com.dicarta.webservices.types.domain.PrimitiveTermType,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The data type of a contract term. An enumerated value of the service; any value it sends or
 * accepts is kept, the constants are the ones this application names.
 */
public class PrimitiveTermType implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Map<String, PrimitiveTermType> s_values = new ConcurrentHashMap<String, PrimitiveTermType>();

    public static final String _String = "String";
    public static final PrimitiveTermType String = fromValue(_String);
    public static final String _Decimal = "Decimal";
    public static final PrimitiveTermType Decimal = fromValue(_Decimal);
    public static final String _Date = "Date";
    public static final PrimitiveTermType Date = fromValue(_Date);

    private final String _value_;

    protected PrimitiveTermType(String value) {
        _value_ = value;
    }

    public String getValue() {
        return _value_;
    }

    /**
     * @throws IllegalArgumentException if the value is null or empty
     */
    public static PrimitiveTermType fromValue(String value) {
        if (value == null || value.length() == 0) {
            throw new IllegalArgumentException("Not a PrimitiveTermType: " + value);
        }
        PrimitiveTermType known = s_values.get(value);
        if (known == null) {
            s_values.putIfAbsent(value, new PrimitiveTermType(value));
            known = s_values.get(value);
        }
        return known;
    }

    public static PrimitiveTermType fromString(String value) {
        return fromValue(value);
    }

    @Override
    public String toString() {
        return _value_;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PrimitiveTermType && _value_.equals(((PrimitiveTermType) obj)._value_);
    }

    @Override
    public int hashCode() {
        return _value_.hashCode();
    }

    protected Object readResolve() {
        return fromValue(_value_);
    }
}
