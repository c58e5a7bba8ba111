/*
 * Keeps a static registry of parameter types keyed by fully qualified class name. It is filled
 * through register and read through getType, both synchronized on the class. Subclasses register
 * their own instances. isGenerated tells the code generator whether a source must be written for a
 * type, and the base class always answers false. The name helpers split the class name at its last
 * dot.
 */
package com.jalvolio.app.admin.service;

import java.util.HashMap;
import java.util.Map;

/**
 * A type used by the parameters of a generated web service: a plain Java type (such as
 * {@link #STRING}) or a generated value object ({@link ValueObjectDefinition}). Types are kept by
 * class name, so each value object is generated once per version.
 */
public class TypeDefinition {

    /**
     * Read and written only inside the two synchronized static methods, which guard it with the
     * class lock.
     */
    private static final Map<String, TypeDefinition> s_types = new HashMap<String, TypeDefinition>();

    /** Plain text parameters; every attribute of a service is passed as text. */
    public static final TypeDefinition STRING = register(new TypeDefinition(String.class.getName()));

    private final String _className;

    /**
     * @param className the fully qualified class name of the type
     */
    protected TypeDefinition(String className) {
        _className = className;
    }

    /**
     * Registers a type under its class name, replacing an earlier one with the same name.
     * @param type the type
     * @return the type
     */
    protected static synchronized <T extends TypeDefinition> T register(T type) {
        s_types.put(type.getClassName(), type);
        return type;
    }

    /**
     * @param className a fully qualified class name
     * @return the type registered under the name, or null
     */
    public static synchronized TypeDefinition getType(String className) {
        return s_types.get(className);
    }

    /**
     * @return the fully qualified class name
     */
    public String getClassName() {
        return _className;
    }

    /**
     * @return the simple class name, as written in generated code
     */
    public String getName() {
        int dot = _className.lastIndexOf('.');
        // The text after the last dot: "java.lang.String" gives "String", and a name without a
        // dot, such as "int", is returned whole.
        return dot < 0 ? _className : _className.substring(dot + 1);
    }

    /**
     * @return the package of the class, or an empty string
     */
    public String getPackageName() {
        int dot = _className.lastIndexOf('.');
        // The text before the last dot, so "java.lang.String" gives "java.lang" and nested package
        // names stay whole.
        return dot < 0 ? "" : _className.substring(0, dot);
    }

    /**
     * Whether the type's source is generated (value objects) rather than an existing class.
     */
    public boolean isGenerated() {
        return false;
    }

    @Override
    public String toString() {
        return _className;
    }
}
