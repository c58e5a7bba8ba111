/*
 * Represents one row of an attribute query as a Persistent whose values sit in a map keyed by each
 * attribute's full name relative to the query. getValue looks a name up directly and, for a path
 * not stored whole, walks it step by step through the thin objects stored for its first steps.
 * Identity comes from an explicitly set key, or else from the key attribute values read into the
 * row. equals, hashCode, getIdentifier, toDisplay and refetch all build on that key, falling back
 * to the stored values or to the row itself when there is none.
 */
package com.jalvolio.or;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A thin object: one row of an attribute query, holding the values of the attributes read, by
 * their full name relative to the query (e.g. "vendor.name"). A reference read for display is
 * itself a thin object holding its key and display text.
 */
public class AttributeListObject extends Persistent {

    private static final long serialVersionUID = 1L;

    private final BusinessObjectDefinition<? extends Persistent> _definition;
    /**
     * Keys are full attribute names. A value may be null, and containsKey still tells it apart
     * from a name that was never read.
     */
    private final Map<String, Object> _valuesByName;
    private Serializable _primaryKey;
    private String _toDisplay;

    /**
     * A row read by a query: the i-th value belongs to the i-th attribute name.
     */
    public AttributeListObject(BusinessObjectDefinition<? extends Persistent> definition, Object[] values, List<String> attributeNames) {
        _definition = definition;
        _valuesByName = new HashMap<String, Object>();
        // Pairing stops at the shorter of the two: with three names and two values, the third name
        // is left absent, and any extra values are dropped.
        for (int i = 0; i < attributeNames.size() && i < values.length; i++) {
            _valuesByName.put(attributeNames.get(i), values[i]);
        }
        setLoaded();
    }

    public AttributeListObject(BusinessObjectDefinition<? extends Persistent> definition, Map<String, Object> valuesByName) {
        _definition = definition;
        _valuesByName = new HashMap<String, Object>(valuesByName);
        setLoaded();
    }

    @Override
    public BusinessObjectDefinition<? extends Persistent> getDefinition() {
        return _definition;
    }

    @Override
    public Object getValue(Attribute attribute) {
        return getValue(attribute, false);
    }

    /**
     * The value read for the attribute. A path not read as a whole is followed through the thin
     * objects read for its first steps.
     */
    @Override
    public Object getValue(Attribute attribute, boolean invokeMethod) {
        if (attribute == null) {
            return null;
        }
        String name = attribute.getFullName();
        // An exact full-name match wins, even when the stored value is null; only when there is no
        // match is the path walked.
        if (_valuesByName.containsKey(name)) {
            return _valuesByName.get(name);
        }
        if (attribute instanceof AttributePath) {
            List<Attribute> steps = ((AttributePath) attribute).getAttributes();
            Object value = this;
            // Each step is asked of the object the previous step returned, starting with this row;
            // a null or non-Persistent value partway through gives null.
            for (Attribute step : steps) {
                if (!(value instanceof Persistent)) {
                    return null;
                }
                value = ((Persistent) value).getValue(step, false);
            }
            return value;
        }
        // A plain attribute whose full name was not stored is tried by its short name.
        return _valuesByName.get(attribute.getName());
    }

    @Override
    public Object getValue(String name) {
        return _valuesByName.get(name);
    }

    @Override
    public void setValue(String name, Object value) {
        _valuesByName.put(name, value);
    }

    @Override
    public void setValue(Attribute attribute, Object value) {
        _valuesByName.put(attribute.getFullName(), value);
    }

    @Override
    public void setValue(Attribute attribute, Object value, boolean invokeMethod) {
        // invokeMethod is not used here; all setters store under the full name, replacing any
        // earlier value.
        _valuesByName.put(attribute.getFullName(), value);
    }

    /** Whether a value was read under the name. */
    public boolean isAttributePresent(String name) {
        return _valuesByName.containsKey(name);
    }

    public Map<String, Object> getValuesByName() {
        return _valuesByName;
    }

    public void setPrimaryKey(Serializable primaryKey) {
        _primaryKey = primaryKey;
    }

    /**
     * The key set for a thin reference, else the values of the key attributes read.
     */
    @Override
    public Serializable getPrimaryKey() {
        // The order is: a key set by setPrimaryKey; then, with one key attribute, its value read
        // into this row; else the definition computes the key from this row. A null definition
        // gives null.
        if (_primaryKey != null) {
            return _primaryKey;
        }
        if (_definition != null && _definition.getKeyCount() == 1) {
            return (Serializable) getValue(_definition.getKeyAttribute());
        }
        return _definition == null ? null : _definition.getPrimaryKey(this);
    }

    @Override
    public Serializable getIdentifier() {
        if (_primaryKey != null) {
            return _primaryKey;
        }
        if (_definition != null && _definition.getKeyCount() == 1) {
            return (Serializable) getValue(_definition.getKeyAttribute());
        }
        // This branch returns the row itself rather than null.
        return this;
    }

    /**
     * The object this thin object stands for, loaded by its key.
     */
    @Override
    public Persistent refetch() throws PersistenceException {
        // Needs a definition and a key, and loads through the current persistence service.
        return (Persistent) PersistenceService.getInstance().load(_definition.getJavaClass(), getPrimaryKey());
    }

    public void setToDisplay(String toDisplay) {
        _toDisplay = toDisplay;
    }

    @Override
    public String toDisplay() {
        if (_toDisplay != null) {
            return _toDisplay;
        }
        Serializable key = getPrimaryKey();
        // Display text falls back to the key's string, then to an empty string.
        return key == null ? "" : key.toString();
    }

    @Override
    public String toString() {
        return toDisplay();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof AttributeListObject) {
            AttributeListObject other = (AttributeListObject) o;
            Serializable key = getPrimaryKey();
            // With the same definition and a key, rows are equal exactly when their keys are
            // equal, whatever else was read; otherwise they are equal when their stored values are
            // equal.
            if (key != null && _definition != null && _definition.equals(other._definition)) {
                return key.equals(other.getPrimaryKey());
            }
            return _valuesByName.equals(other._valuesByName);
        }
        // A full Persistent of the same definition is equal when the keys match; a null key is
        // never equal.
        if (o instanceof Persistent && _definition != null && _definition.equals(((Persistent) o).getDefinition())) {
            Serializable key = getPrimaryKey();
            return key != null && key.equals(((Persistent) o).getPrimaryKey());
        }
        return false;
    }

    @Override
    public int hashCode() {
        Serializable key = getPrimaryKey();
        // Hashes by key when there is one, else by the stored values.
        return key != null ? key.hashCode() : _valuesByName.hashCode();
    }
}
