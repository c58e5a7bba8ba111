/*
 * Holds four immutable facts about a component read from an import file, plus one mutable base
 * flag that can be set after construction. The three-argument constructor delegates with the
 * script flag false; every subclass that takes only a name, a type and a new flag goes through it.
 * toString joins the type and the name.
 */
package com.jalvolio.app.admin.util;

/**
 * Base of the intermediate descriptions built while importing components from an XML file: it
 * keeps the component's name and type, whether the component is new to this system, and
 * whether a script (implementation) property was skipped while reading it.
 */
public class ComponentDescription {

    /** Name of the component as shown in the import table. */
    private final String _name;

    /** Type of the component (for example "group", "form", "businessObject"). */
    private final String _type;

    /** True when no component with this identity exists on the system yet. */
    private final boolean _isNew;

    /** True when an implementation property with script code was found and skipped. */
    private final boolean _isImplPropFound;

    /** True when the component is imported as a base (default) configuration. */
    private boolean _base;

    /**
     * Creates a description.
     * @param name              name of the component
     * @param type              type of the component
     * @param isNew             whether the component is new to this system
     * @param isImplPropFound   whether a script property was found and skipped
     */
    public ComponentDescription(String name, String type, boolean isNew, boolean isImplPropFound) {
        // All four final fields are assigned here and never change afterwards.
        _name = name;
        _type = type;
        _isNew = isNew;
        _isImplPropFound = isImplPropFound;
    }

    /**
     * Creates a description for a component without script properties.
     * @param name      name of the component
     * @param type      type of the component
     * @param isNew     whether the component is new to this system
     */
    public ComponentDescription(String name, String type, boolean isNew) {
        // Delegates with false, so descriptions built this way always report that no script
        // property was skipped.
        this(name, type, isNew, false);
    }

    /** @return the component's name */
    public String getName() {
        return _name;
    }

    /** @return the component's type */
    public String getType() {
        return _type;
    }

    /** @return whether the component is new to this system */
    public boolean isNew() {
        return _isNew;
    }

    /** @return whether a script property was found and skipped while reading the component */
    public boolean isImplPropFound() {
        return _isImplPropFound;
    }

    /** @return whether the component is imported as base configuration */
    public boolean isBase() {
        return _base;
    }

    /**
     * Sets whether the component is imported as base configuration.
     * @param base  the flag
     */
    public void setBase(boolean base) {
        // The only mutable field; it is false until set.
        _base = base;
    }

    @Override
    public String toString() {
        // For example, type "form" and name "Orders" give "form:Orders"; a null part prints as
        // "null".
        return _type + ":" + _name;
    }
}
