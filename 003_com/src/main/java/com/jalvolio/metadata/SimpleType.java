/*
 * Ten constants, each adding itself to s_values in declaration order as it is constructed. values,
 * get and readResolve all work from that list, matching on class name. The metadata manager
 * registers each of them under its class name.
 */
package com.jalvolio.metadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The plain Java types that attributes have. There is one instance per type, which the metadata
 * manager returns for the type's class name, so the types may be compared by identity.
 */
public class SimpleType extends Type {

    private static final long serialVersionUID = 1L;

    /**
     * Must be declared before the constants. Static fields initialize in textual order, so a list
     * declared after them would still be null when their constructors add to it.
     */
    private static final List<SimpleType> s_values = new ArrayList<SimpleType>();

    public static final SimpleType BOOLEAN = new SimpleType(Boolean.class.getName());
    public static final SimpleType DATE = new SimpleType(Date.class.getName());
    public static final SimpleType DOUBLE = new SimpleType(Double.class.getName());
    public static final SimpleType FLOAT = new SimpleType(Float.class.getName());
    public static final SimpleType INTEGER = new SimpleType(Integer.class.getName());
    public static final SimpleType LONG = new SimpleType(Long.class.getName());
    public static final SimpleType STRING = new SimpleType(String.class.getName());
    public static final SimpleType OBJECT = new SimpleType(Object.class.getName());
    public static final SimpleType SERIALIZABLE = new SimpleType(Serializable.class.getName());
    public static final SimpleType LIST = new SimpleType(List.class.getName());

    protected SimpleType(String className) {
        super(className);
        // Every instance registers itself, including instances of subclasses, so get finds them
        // too.
        s_values.add(this);
    }

    /** All simple types. */
    public static List<SimpleType> values() {
        // A read-only view of the live list, not a snapshot.
        return Collections.unmodifiableList(s_values);
    }

    /** The simple type of the class name, or null. */
    public static SimpleType get(String className) {
        // A linear search for the first match. get("java.lang.Integer") gives INTEGER, and "int"
        // gives null.
        for (SimpleType type : s_values) {
            if (type.getClassName().equals(className)) {
                return type;
            }
        }
        return null;
    }

    /** Keeps one instance per type when read back. */
    private Object readResolve() {
        // Deserialization makes a new object, which is swapped here for the registered instance of
        // the same class name so that identity comparisons keep working. An unknown name keeps the
        // object as it was read.
        SimpleType type = get(getClassName());
        return type == null ? this : type;
    }
}
