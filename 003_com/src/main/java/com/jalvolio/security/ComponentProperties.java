/*
 * Stores property values for one component, keyed by ConfigurableProperty, behind the object's own
 * lock so several threads may read and change them. A null value is kept as an entry, which
 * propertyExists tells apart from no entry; getValue returns null in both cases.
 * getValuesByProperty and toString work on a copy, so callers never hold the live map.
 */
package com.jalvolio.security;

import com.jalvolio.config.ConfigurableProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The property values one group sets on one existing component, identified by its component type
 * and ref (for example "control" and "orders.total"). Properties are keyed by their
 * ConfigurableProperty instance.
 */
public class ComponentProperties implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Type and ref are final, so the identity of the component never changes once built.
     */
    private final String _componentType;
    private final String _ref;
    /**
     * Lookups rely on the equals and hashCode of ConfigurableProperty.
     */
    private final Map<ConfigurableProperty, Object> _valuesByProperty = new HashMap<ConfigurableProperty, Object>();

    public ComponentProperties(String componentType, String ref)
    {
        _componentType = componentType;
        _ref = ref;
    }

    public String getComponentType()
    {
        return _componentType;
    }

    public String getRef()
    {
        return _ref;
    }

    public synchronized Object getValue(ConfigurableProperty property)
    {
        return _valuesByProperty.get(property);
    }

    public synchronized void setValue(ConfigurableProperty property, Object value)
    {
        _valuesByProperty.put(property, value);
    }

    public synchronized void removeProperty(ConfigurableProperty property)
    {
        _valuesByProperty.remove(property);
    }

    /**
     * True when the property has an entry, even one whose value is null.
     */
    public synchronized boolean propertyExists(ConfigurableProperty property)
    {
        return _valuesByProperty.containsKey(property);
    }

    public synchronized boolean isEmpty()
    {
        return _valuesByProperty.isEmpty();
    }

    /**
     * @return a copy of the values, so callers may iterate while the group changes
     */
    public synchronized Map<ConfigurableProperty, Object> getValuesByProperty()
    {
        return new HashMap<ConfigurableProperty, Object>(_valuesByProperty);
    }

    @Override
    public String toString()
    {
        // Takes the lock only while copying the values. For example, type "control" and ref
        // "orders.total" give "control.orders.total=" followed by the map.
        return _componentType + "." + _ref + "=" + getValuesByProperty();
    }
}
