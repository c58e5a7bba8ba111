/*
 * Holds one uncommitted change to a component property, named by component type and ref, with the
 * base value kept beside the new value. The type, ref, property and base value are fixed at
 * construction. The value and the insert and delete flags can be changed only from within the
 * package. isUpdate is the negation of the insert flag, so it ignores the delete flag.
 */
package com.jalvolio.security;

import com.jalvolio.config.ConfigurableProperty;

import java.io.Serializable;

/**
 * One uncommitted change to a property of a group: an insert (a property of a component the
 * group added), an update (an override of an existing component), or, with the delete flag, the
 * removal of either.
 */
public class PendingPropertyUpdate implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String _componentType;
    private final String _ref;
    private final ConfigurableProperty _property;
    /**
     * The value the change started from; it never changes after construction, while the new value
     * can be replaced.
     */
    private final Object _baseValue;
    private Object _value;
    private boolean _insert;
    private boolean _delete;

    PendingPropertyUpdate(String componentType, String ref, ConfigurableProperty property, Object baseValue, Object value,
                          boolean insert, boolean delete)
    {
        _componentType = componentType;
        _ref = ref;
        _property = property;
        _baseValue = baseValue;
        _value = value;
        _insert = insert;
        _delete = delete;
    }

    public String getComponentType()
    {
        return _componentType;
    }

    public String getRef()
    {
        return _ref;
    }

    public ConfigurableProperty getProperty()
    {
        return _property;
    }

    public Object getBaseValue()
    {
        return _baseValue;
    }

    public Object getValue()
    {
        return _value;
    }

    void setValue(Object value)
    {
        _value = value;
    }

    public boolean isInsert()
    {
        return _insert;
    }

    void setInsert(boolean insert)
    {
        _insert = insert;
    }

    /**
     * An update overrides a property of an existing component, so it is anything but an insert.
     */
    public boolean isUpdate()
    {
        return !_insert;
    }

    public boolean isDelete()
    {
        return _delete;
    }

    void setDelete(boolean delete)
    {
        _delete = delete;
    }

    @Override
    public String toString()
    {
        // Delete wins over insert in the label, so a deleted insert prints "Delete"; a null
        // property prints "null" instead of a name.
        return (_delete ? "Delete" : (_insert ? "Insert" : "Update")) + "(" + _componentType + ", " + _ref + ", "
            + (_property == null ? null : _property.getName()) + ", " + _value + ")";
    }
}
