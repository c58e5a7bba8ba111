/*
 * Stand-in for com.dicarta.webservices.types.domain.ContractType,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The origin a contract or template is suitable for. An enumerated value of the service; any
 * value it sends or accepts is kept, the constants are the ones this application names.
 */
public class ContractType implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Map<String, ContractType> s_values = new ConcurrentHashMap<String, ContractType>();

    private final String _value_;

    protected ContractType(String value) {
        _value_ = value;
    }

    public String getValue() {
        return _value_;
    }

    /**
     * @throws IllegalArgumentException if the value is null or empty
     */
    public static ContractType fromValue(String value) {
        if (value == null || value.length() == 0) {
            throw new IllegalArgumentException("Not a ContractType: " + value);
        }
        ContractType known = s_values.get(value);
        if (known == null) {
            s_values.putIfAbsent(value, new ContractType(value));
            known = s_values.get(value);
        }
        return known;
    }

    public static ContractType fromString(String value) {
        return fromValue(value);
    }

    @Override
    public String toString() {
        return _value_;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ContractType && _value_.equals(((ContractType) obj)._value_);
    }

    @Override
    public int hashCode() {
        return _value_.hashCode();
    }

    protected Object readResolve() {
        return fromValue(_value_);
    }
}
