/*
 * A type-safe enumeration of SQL column types. Each constant registers itself in VALUES as it is
 * built, and both get methods scan that list in declaration order. readResolve swaps a
 * deserialized copy for the registered constant, so comparing with == still holds after
 * serialization.
 */
package com.jalvolio.adf;

import java.io.Serializable;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * The SQL type of a column, by its JDBC type code (java.sql.Types) and its name in the metadata
 * (e.g. "varchar").
 */
public final class ColumnType implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Must be declared before the constants: static fields initialize in text order, and each
     * constructor below adds to this list, which would still be null if declared later.
     */
    private static final List<ColumnType> VALUES = new ArrayList<ColumnType>();

    public static final ColumnType BIGINT = new ColumnType(Types.BIGINT, "bigint");
    public static final ColumnType BINARY = new ColumnType(Types.BINARY, "binary");
    public static final ColumnType BIT = new ColumnType(Types.BIT, "bit");
    public static final ColumnType BLOB = new ColumnType(Types.BLOB, "blob");
    public static final ColumnType BOOLEAN = new ColumnType(Types.BOOLEAN, "boolean");
    public static final ColumnType CHAR = new ColumnType(Types.CHAR, "char");
    public static final ColumnType CLOB = new ColumnType(Types.CLOB, "clob");
    public static final ColumnType DATE = new ColumnType(Types.DATE, "date");
    public static final ColumnType DECIMAL = new ColumnType(Types.DECIMAL, "decimal");
    public static final ColumnType DOUBLE = new ColumnType(Types.DOUBLE, "double");
    public static final ColumnType FLOAT = new ColumnType(Types.FLOAT, "float");
    public static final ColumnType INTEGER = new ColumnType(Types.INTEGER, "integer");
    public static final ColumnType LONGVARBINARY = new ColumnType(Types.LONGVARBINARY, "longvarbinary");
    public static final ColumnType LONGVARCHAR = new ColumnType(Types.LONGVARCHAR, "longvarchar");
    public static final ColumnType NUMERIC = new ColumnType(Types.NUMERIC, "numeric");
    public static final ColumnType OTHER = new ColumnType(Types.OTHER, "other");
    public static final ColumnType REAL = new ColumnType(Types.REAL, "real");
    public static final ColumnType SMALLINT = new ColumnType(Types.SMALLINT, "smallint");
    public static final ColumnType TIME = new ColumnType(Types.TIME, "time");
    public static final ColumnType TIMESTAMP = new ColumnType(Types.TIMESTAMP, "timestamp");
    public static final ColumnType TINYINT = new ColumnType(Types.TINYINT, "tinyint");
    public static final ColumnType VARBINARY = new ColumnType(Types.VARBINARY, "varbinary");
    public static final ColumnType VARCHAR = new ColumnType(Types.VARCHAR, "varchar");

    private final int _value;
    private final String _name;

    /**
     * Private, so the constants below are the only instances and each is in VALUES.
     */
    private ColumnType(int value, String name) {
        _value = value;
        _name = name;
        VALUES.add(this);
    }

    /** The JDBC type code. */
    public int getValue() {
        return _value;
    }

    public String getName() {
        return _name;
    }

    /** The column type of a JDBC type code, or null if unknown. */
    public static ColumnType get(int value) {
        // Linear scan in declaration order; an unknown code gives null.
        for (ColumnType t : VALUES) {
            if (t._value == value) {
                return t;
            }
        }
        return null;
    }

    /** The column type by name (any case) or JDBC type code, or null if unknown. */
    public static ColumnType get(String name) {
        if (name == null) {
            return null;
        }
        // The text is trimmed and first compared with the names, ignoring case, so " VARCHAR "
        // finds VARCHAR.
        String n = name.trim();
        for (ColumnType t : VALUES) {
            if (t._name.equalsIgnoreCase(n)) {
                return t;
            }
        }
        // Falls back to a numeric code, so "12" (java.sql.Types.VARCHAR) also gives VARCHAR; text
        // that is neither a name nor a known code gives null.
        try {
            return get(Integer.parseInt(n));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Returns the registered constant with the same code in place of the newly read copy.
     */
    private Object readResolve() {
        return get(_value);
    }

    @Override
    public String toString() {
        return _name;
    }
}
