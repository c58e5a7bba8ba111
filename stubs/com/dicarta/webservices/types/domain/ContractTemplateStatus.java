/*
 * Stand-in for com.dicarta.webservices.types.domain.ContractTemplateStatus,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The status of a contract template. An enumerated value of the service; any value it sends or
 * accepts is kept, the constants are the ones this application names.
 */
public class ContractTemplateStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Map<String, ContractTemplateStatus> s_values = new ConcurrentHashMap<String, ContractTemplateStatus>();

    private final String _value_;

    protected ContractTemplateStatus(String value) {
        _value_ = value;
    }

    public String getValue() {
        return _value_;
    }

    /**
     * @throws IllegalArgumentException if the value is null or empty
     */
    public static ContractTemplateStatus fromValue(String value) {
        if (value == null || value.length() == 0) {
            throw new IllegalArgumentException("Not a ContractTemplateStatus: " + value);
        }
        ContractTemplateStatus known = s_values.get(value);
        if (known == null) {
            s_values.putIfAbsent(value, new ContractTemplateStatus(value));
            known = s_values.get(value);
        }
        return known;
    }

    public static ContractTemplateStatus fromString(String value) {
        return fromValue(value);
    }

    @Override
    public String toString() {
        return _value_;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ContractTemplateStatus && _value_.equals(((ContractTemplateStatus) obj)._value_);
    }

    @Override
    public int hashCode() {
        return _value_.hashCode();
    }

    protected Object readResolve() {
        return fromValue(_value_);
    }
}
