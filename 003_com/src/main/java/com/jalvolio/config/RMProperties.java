/*
 * Wraps java.util.Properties so that settings can be read back as text, boolean, int or long.
 * Every getter goes through getText, so a blank value counts the same as a missing one. Getters
 * that take a default fall back to it. Getters without a default go through getString, which
 * throws. Writes go through setProperty, where null removes the key, and setValue stores any value
 * by its toString.
 */
package com.jalvolio.config;

import com.jalvolio.exception.RMRuntimeException;

import java.util.Properties;

/**
 * Properties with typed getters. Values are kept as text; a getter with a default returns the
 * default when the property is missing or blank, one without a default throws.
 *
 * @param <T> the type of the values put through {@link #setValue}; text for most uses
 */
public class RMProperties<T> extends Properties {

    private static final long serialVersionUID = 1L;

    public RMProperties() {
        super();
    }

    /**
     * @param defaults properties looked in when a property is not set here
     */
    public RMProperties(Properties defaults) {
        super(defaults);
    }

    /**
     * Returns the text of the property, or null when it is missing or blank.
     */
    private String getText(String name) {
        // getProperty consults the constructor's defaults only when this table has no entry, so a
        // blank local value hides a non-blank default: getText returns null and the caller's own
        // default or exception applies instead.
        String value = getProperty(name);
        // The trim is only for the test; " 5 " is returned with its blanks, which is why toInt,
        // toLong and getBoolean trim again.
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        return value;
    }

    /**
     * Stores the value as text; null removes the property.
     */
    @Override
    public synchronized Object setProperty(String name, String value) {
        if (value == null) {
            // Properties, as a Hashtable, rejects null values, so null is turned into a removal,
            // which returns the old value.
            return remove(name);
        }
        return super.setProperty(name, value);
    }

    public void setValue(String name, T value) {
        // For example, setValue("port", 8080) stores the text "8080", and setValue("port", null)
        // removes "port".
        setProperty(name, value == null ? null : value.toString());
    }

    /**
     * Returns the text of the property.
     *
     * @throws RMRuntimeException when the property is missing or blank
     */
    public String getString(String name) {
        String value = getText(name);
        if (value == null) {
            throw new RMRuntimeException("Property \"" + name + "\" is not set!");
        }
        return value;
    }

    public String getString(String name, String defaultValue) {
        String value = getText(name);
        return value == null ? defaultValue : value;
    }

    /**
     * Only "true" (ignoring case and surrounding blanks) counts as true.
     */
    public boolean getBoolean(String name) {
        // Any other text, such as "yes" or "1", gives false rather than an error.
        return Boolean.parseBoolean(getString(name).trim());
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String value = getText(name);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public int getInt(String name) {
        return toInt(name, getString(name));
    }

    public int getInt(String name, int defaultValue) {
        String value = getText(name);
        return value == null ? defaultValue : toInt(name, value);
    }

    public long getLong(String name) {
        return toLong(name, getString(name));
    }

    public long getLong(String name, long defaultValue) {
        String value = getText(name);
        return value == null ? defaultValue : toLong(name, value);
    }

    private static int toInt(String name, String value) {
        try {
            // Trimmed first, so " 42 " gives 42; "4.5", "" after trimming, or a number beyond the
            // int range such as "3000000000" throws an RMRuntimeException that names the property.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new RMRuntimeException("Property \"" + name + "\" is not a whole number: " + value, e);
        }
    }

    private static long toLong(String name, String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new RMRuntimeException("Property \"" + name + "\" is not a whole number: " + value, e);
        }
    }
}
