/*
 * Stand-in for com.dicarta.webservices.types.domain.TimeZoneValue,
 * part of the client of the outside contract-management SOAP service (no registry serves it).
 */
package com.dicarta.webservices.types.domain;

import java.io.Serializable;
import java.util.Map;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A time zone, by its zone id.
 */
public class TimeZoneValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Map<String, TimeZoneValue> s_values = new ConcurrentHashMap<String, TimeZoneValue>();

    private final String _value_;

    protected TimeZoneValue(String value) {
        _value_ = value;
    }

    public String getValue() {
        return _value_;
    }

    /**
     * @throws IllegalArgumentException if the value is null or empty, or not a time zone id
     */
    public static TimeZoneValue fromValue(String value) {
        if (value == null || value.length() == 0 || !Arrays.asList(TimeZone.getAvailableIDs()).contains(value)) {
            throw new IllegalArgumentException("Not a TimeZoneValue: " + value);
        }
        TimeZoneValue known = s_values.get(value);
        if (known == null) {
            s_values.putIfAbsent(value, new TimeZoneValue(value));
            known = s_values.get(value);
        }
        return known;
    }

    public static TimeZoneValue fromString(String value) {
        return fromValue(value);
    }

    @Override
    public String toString() {
        return _value_;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TimeZoneValue && _value_.equals(((TimeZoneValue) obj)._value_);
    }

    @Override
    public int hashCode() {
        return _value_.hashCode();
    }

    protected Object readResolve() {
        return fromValue(_value_);
    }
}
