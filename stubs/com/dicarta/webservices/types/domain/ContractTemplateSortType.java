/*
 * Stand-in for com.dicarta.webservices.types.domain.ContractTemplateSortType,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The field contract templates are sorted by. An enumerated value of the service; any value it
 * sends or accepts is kept, the constants are the ones this application names.
 */
public class ContractTemplateSortType implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Map<String, ContractTemplateSortType> s_values = new ConcurrentHashMap<String, ContractTemplateSortType>();

    public static final String _Name = "Name";
    public static final ContractTemplateSortType Name = fromValue(_Name);

    private final String _value_;

    protected ContractTemplateSortType(String value) {
        _value_ = value;
    }

    public String getValue() {
        return _value_;
    }

    /**
     * @throws IllegalArgumentException if the value is null or empty
     */
    public static ContractTemplateSortType fromValue(String value) {
        if (value == null || value.length() == 0) {
            throw new IllegalArgumentException("Not a ContractTemplateSortType: " + value);
        }
        ContractTemplateSortType known = s_values.get(value);
        if (known == null) {
            s_values.putIfAbsent(value, new ContractTemplateSortType(value));
            known = s_values.get(value);
        }
        return known;
    }

    public static ContractTemplateSortType fromString(String value) {
        return fromValue(value);
    }

    @Override
    public String toString() {
        return _value_;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ContractTemplateSortType && _value_.equals(((ContractTemplateSortType) obj)._value_);
    }

    @Override
    public int hashCode() {
        return _value_.hashCode();
    }

    protected Object readResolve() {
        return fromValue(_value_);
    }
}
