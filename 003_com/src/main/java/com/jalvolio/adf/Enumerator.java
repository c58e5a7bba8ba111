/*
 * A coded setting held as a number plus the text it was read from. Instances are compared by
 * number alone, so the literal is kept only for display. parse turns metadata text into an
 * instance, with blank text mapping to the shared UNSPECIFIED.
 */
package com.jalvolio.adf;

import java.io.Serializable;

/**
 * A coded setting of the metadata (mapping type, control type, format, fetch strategy, cache type,
 * edit-all setting): its number, which the metadata classes decode, and the text it was written
 * as. In a metadata file such a setting is written as its number.
 */
public class Enumerator implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The setting left unspecified. */
    public static final Enumerator UNSPECIFIED = new Enumerator(0, "0");

    private final int _value;
    private final String _literal;

    public Enumerator(int value, String literal) {
        _value = value;
        _literal = literal;
    }

    public int getValue() {
        return _value;
    }

    public String getLiteral() {
        return _literal;
    }

    /** Reads a number; null or blank gives UNSPECIFIED. */
    public static Enumerator parse(String text) {
        // Non-numeric text such as "abc" is not caught here; Integer.parseInt throws
        // NumberFormatException.
        if (text == null || text.trim().length() == 0) {
            return UNSPECIFIED;
        }
        // The literal keeps the trimmed text as written, so " 07 " gives value 7 and literal "07".
        return new Enumerator(Integer.parseInt(text.trim()), text.trim());
    }

    @Override
    public boolean equals(Object o) {
        // The literal is ignored, so "07" and "7" parse to equal enumerators with the same hash
        // code.
        return o instanceof Enumerator && ((Enumerator) o)._value == _value;
    }

    @Override
    public int hashCode() {
        return _value;
    }

    @Override
    public String toString() {
        return _literal;
    }
}
