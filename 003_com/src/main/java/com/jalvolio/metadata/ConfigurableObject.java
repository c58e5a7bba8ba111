/*
 * Keeps a component's settings in a ConfigurablePropertyMap keyed by the ref, with typed getters
 * and setters that go through the map. Reads fall back to the unconfigured value when the map
 * yields null. save and export walk every property registered for the component type and use only
 * non-null unconfigured values. delete and save change the group, which the caller must commit,
 * and toString, compareTo and export use the ref, or the component type while there is none.
 */
package com.jalvolio.metadata;

import com.jalvolio.config.Configurable;
import com.jalvolio.config.ConfigurableProperty;
import com.jalvolio.config.ConfigurablePropertyMap;
import com.jalvolio.config.importexport.Exportable;
import com.jalvolio.i18n.Message;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.security.Group;
import com.jalvolio.xml.Element;

import java.io.Serializable;

/**
 * Base of the components whose settings are configurable per group: the settings are the values
 * of its {@link ConfigurableProperty properties}. The value the code gives a property is its
 * unconfigured value; the value a group configures for the component's ref overrides it.
 */
public abstract class ConfigurableObject implements Configurable, Serializable {

    private static final long serialVersionUID = 1L;

    /** The last ref id handed out; ids grow with time, so they stay unique across restarts. */
    private static long s_lastRefId = 0;

    /**
     * The component type also selects which properties save and export visit.
     */
    private final String _componentType;
    private final ConfigurablePropertyMap _properties;
    /**
     * These flags live outside the property map, so the property loops of save and export never
     * write them; export writes base separately.
     */
    private boolean _base = false;
    private String _createdByGroupRef;
    private boolean _personal = false;

    protected ConfigurableObject(String componentType) {
        this(componentType, null);
    }

    protected ConfigurableObject(String componentType, String ref) {
        _componentType = componentType;
        // getValue, and through it getDate, getPersistent and getDouble, reads through this
        // override.
        _properties = new ConfigurablePropertyMap(ref) {
            private static final long serialVersionUID = 1L;

            // an unconfigured value is the component's own (a subclass may give it, as the
            // preferences give their defaults)
            @Override
            public Object get(ConfigurableProperty property) {
                Object value = super.get(property);
                return value != null ? value : getUnconfiguredValue(property);
            }
        };
    }

    /**
     * A new id for the ref of a component made at run time, unique within this system.
     */
    public static synchronized long getNextRefId() {
        // Milliseconds since the epoch, raised to one above the last id when the clock has not
        // moved on or has gone back: with last 1000 and clock 1000 the id is 1001, and another
        // call in the same millisecond gives 1002. Synchronized because it reads and writes the
        // shared last id.
        long id = System.currentTimeMillis();
        if (id <= s_lastRefId) {
            id = s_lastRefId + 1;
        }
        s_lastRefId = id;
        return id;
    }

    public String getRef() {
        return _properties.getRef();
    }

    public void setRef(String ref) {
        _properties.setRef(ref);
    }

    public String getComponentType() {
        return _componentType;
    }

    public Object getValue(ConfigurableProperty property) {
        return _properties.get(property);
    }

    public Object getUnconfiguredValue(ConfigurableProperty property) {
        return _properties.getUnconfigured(property);
    }

    public void setValue(ConfigurableProperty property, Object value) {
        _properties.set(property, value);
    }

    public String getString(ConfigurableProperty property) {
        return _properties.getString(property);
    }

    public void setString(ConfigurableProperty property, String value) {
        _properties.setString(property, value);
    }

    public boolean getBoolean(ConfigurableProperty property) {
        return _properties.getBoolean(property);
    }

    public void setBoolean(ConfigurableProperty property, boolean value) {
        _properties.setBoolean(property, value);
    }

    public int getInt(ConfigurableProperty property) {
        return _properties.getInt(property);
    }

    public void setInt(ConfigurableProperty property, int value) {
        _properties.setInt(property, value);
    }

    public java.util.Date getDate(ConfigurableProperty property) {
        Object value = getValue(property);
        if (value == null || value instanceof java.util.Date) {
            return (java.util.Date) value;
        }
        // A value of another type, such as text from the configuration, is converted by
        // SimpleType.DATE.
        return (java.util.Date) SimpleType.DATE.toValue(value);
    }

    public com.jalvolio.or.Persistent getPersistent(ConfigurableProperty property) {
        // The stored value must be a Persistent or null; anything else makes the cast throw
        // ClassCastException.
        return (com.jalvolio.or.Persistent) getValue(property);
    }

    /** The value as a number; 0 when there is none (as setDouble's primitive, like getInt). */
    public double getDouble(ConfigurableProperty property) {
        Object value = getValue(property);
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        // Other values are read as text, so " 2.5 " gives 2.5; text that is not a number throws
        // NumberFormatException.
        return Double.parseDouble(value.toString().trim());
    }

    public void setDouble(ConfigurableProperty property, double value) {
        setValue(property, Double.valueOf(value));
    }

    public Message getMessage(ConfigurableProperty property) {
        return _properties.getMessage(property);
    }

    public void setMessage(ConfigurableProperty property, Message value) {
        _properties.setMessage(property, value);
    }

    public boolean isBase() {
        return _base;
    }

    public void setBase(boolean base) {
        _base = base;
    }

    public String getCreatedByGroupRef() {
        return _createdByGroupRef;
    }

    public void setCreatedByGroupRef(String createdByGroupRef) {
        _createdByGroupRef = createdByGroupRef;
    }

    /** Whether the component was made by a user for himself (in his personal group). */
    public boolean isPersonal() {
        return _personal;
    }

    public void setPersonal(boolean personal) {
        _personal = personal;
    }

    /**
     * Removes the configuration of this component from the group; the caller commits the group.
     */
    public void delete(Group group) {
        delete(group, false);
    }

    /**
     * Removes the configuration of this component from the group, with that of the components
     * under it when cascading; the caller commits the group.
     */
    public void delete(Group group, boolean cascade) {
        // Delegates entirely to the group, which decides what cascading removes.
        group.delete(this, cascade);
    }

    /**
     * Writes the values this component has into the configuration of the group; the caller
     * commits the group.
     */
    public void save(Group group) throws PersistenceException {
        for (ConfigurableProperty property : ConfigurableProperty.getProperties(_componentType)) {
            Object value = getUnconfiguredValue(property);
            // Properties without an unconfigured value are not written, so this loop leaves any
            // group value for them untouched.
            if (value != null) {
                group.setValue(this, property, value);
            }
        }
    }

    public int compareTo(Configurable that) {
        // Orders by the text of toString, that is, the ref or the component type; a null argument
        // compares as the text "null".
        return String.valueOf(toString()).compareTo(String.valueOf(that));
    }

    public Element export() {
        return export(true);
    }

    /**
     * An element named after the component type, with the component's name and ref as attributes;
     * each property that has a value is an attribute with the property's text for it, or, when
     * the value is exportable, a child element (the value's own export, named after the property).
     */
    public Element export(boolean exportReferences) {
        Element root = new Element(_componentType);
        // name takes toString, so it repeats the ref, or the component type when there is no ref;
        // base is always written, as true or false.
        root.setAttribute("name", String.valueOf(this));
        if (getRef() != null) {
            root.setAttribute("ref", getRef());
        }
        root.setAttribute("base", String.valueOf(isBase()));
        for (ConfigurableProperty property : ConfigurableProperty.getProperties(_componentType)) {
            Object value = getUnconfiguredValue(property);
            if (value == null) {
                continue;
            }
            if (value instanceof Exportable) {
                Element child = ((Exportable) value).export(exportReferences);
                // The child is renamed after the property so the property it belongs to can be
                // told from the element alone.
                child.setName(property.getName());
                root.addChild(child);
            } else {
                String text = property.toString(value);
                // A property whose toString gives null is left out of the element.
                if (text != null) {
                    root.setAttribute(property.getName(), text);
                }
            }
        }
        return root;
    }

    @Override
    public String toString() {
        return getRef() == null ? _componentType : getRef();
    }
}
