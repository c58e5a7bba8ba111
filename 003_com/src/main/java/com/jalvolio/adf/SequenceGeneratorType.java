/*
 * A type-safe enumeration of the three key-generation modes, each with an int code that can be
 * used in a switch and a name used in metadata. Lookup is by code or by name, and readResolve
 * keeps one instance per mode after deserialization.
 */
package com.jalvolio.adf;

import java.io.Serializable;

/**
 * How the key of a business object is generated: from a sequence, assigned by the code, or taken
 * from a related object (foreign).
 */
public final class SequenceGeneratorType implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int SEQUENCE = 0;
    public static final int ASSIGNED = 1;
    public static final int FOREIGN = 2;

    public static final SequenceGeneratorType SEQUENCE_LITERAL = new SequenceGeneratorType(SEQUENCE, "sequence");
    public static final SequenceGeneratorType ASSIGNED_LITERAL = new SequenceGeneratorType(ASSIGNED, "assigned");
    public static final SequenceGeneratorType FOREIGN_LITERAL = new SequenceGeneratorType(FOREIGN, "foreign");

    /**
     * Declared after the three constants because it is built from them; a lookup that runs after
     * class initialization sees all three.
     */
    private static final SequenceGeneratorType[] VALUES = { SEQUENCE_LITERAL, ASSIGNED_LITERAL, FOREIGN_LITERAL };

    private final int _value;
    private final String _name;

    private SequenceGeneratorType(int value, String name) {
        _value = value;
        _name = name;
    }

    public int getValue() {
        return _value;
    }

    public String getName() {
        return _name;
    }

    /**
     * Unknown codes give null.
     */
    public static SequenceGeneratorType get(int value) {
        for (SequenceGeneratorType t : VALUES) {
            if (t._value == value) {
                return t;
            }
        }
        return null;
    }

    /** By name ("sequence", "assigned", "foreign", any case) or number; null if unknown. */
    public static SequenceGeneratorType get(String name) {
        if (name == null) {
            return null;
        }
        String n = name.trim();
        for (SequenceGeneratorType t : VALUES) {
            // Matches either the name, ignoring case, or the decimal code as text. "Sequence" and
            // "0" both give SEQUENCE_LITERAL, and " 2 " gives FOREIGN_LITERAL after trimming,
            // while "00" matches nothing.
            if (t._name.equalsIgnoreCase(n) || String.valueOf(t._value).equals(n)) {
                return t;
            }
        }
        return null;
    }

    /**
     * A deserialized copy is replaced by the constant with the same code, so == comparisons still
     * work.
     */
    private Object readResolve() {
        return get(_value);
    }

    @Override
    public String toString() {
        return _name;
    }
}
