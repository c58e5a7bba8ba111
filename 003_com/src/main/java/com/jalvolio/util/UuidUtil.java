/*
 * Makes random identifiers and checks whether text has the 8-4-4-4-12 hex-digit shape that
 * UUID.toString produces.
 */
package com.jalvolio.util;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Universally unique identifiers, as text.
 */
public final class UuidUtil
{
    private static final Pattern UUID_PATTERN = Pattern.compile(
            "[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");

    private UuidUtil()
    {
    }

    /** A new random identifier, e.g. "3f2504e0-4f89-41d3-9a0c-0305e82c3301". */
    public static String newUuid()
    {
        return UUID.randomUUID().toString();
    }

    /** Whether the text is an identifier in that form. */
    public static boolean isUuidString(String s)
    {
        // The text is trimmed before matching, and hex digits of either case are accepted. Only
        // the shape is checked, not the version or variant digits.
        return s != null && UUID_PATTERN.matcher(s.trim()).matches();
    }
}
