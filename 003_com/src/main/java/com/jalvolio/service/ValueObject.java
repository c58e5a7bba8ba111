/*
 * Holds one object's attribute values as a mutable map from full attribute name to text. A
 * LinkedHashMap keeps names in the order they were first set, and toString and getValues follow
 * that order. The map constructor copies its argument, so later changes to the source map do not
 * reach this object.
 */
package com.jalvolio.service;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The values of one related object passed to a service: the text values of its form fields, by
 * the attribute's full name (e.g. "address.city"), as a form processor applies them.
 */
public class ValueObject implements Serializable
{
    private static final long serialVersionUID = -5836209173652938547L;

    private final Map<String, String> _values;

    public ValueObject()
    {
        _values = new LinkedHashMap<String, String>();
    }

    public ValueObject(Map<String, String> values)
    {
        _values = new LinkedHashMap<String, String>(values);
    }

    /**
     * @param name the attribute's full name
     * @param value the value as text, or null
     */
    public void setValue(String name, String value)
    {
        _values.put(name, value);
    }

    public String getValue(String name)
    {
        // Returns null both for a name never set and for one set to null; the two cases cannot be
        // told apart here.
        return _values.get(name);
    }

    /**
     * @return the values by attribute name (the map itself)
     */
    public Map<String, String> getValues()
    {
        // This is the live map, not a copy, so puts or removes through it change this object.
        return _values;
    }

    @Override
    public String toString()
    {
        return "ValueObject" + _values;
    }
}
