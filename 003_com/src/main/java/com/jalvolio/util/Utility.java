/*
 * Stateless helpers. cleanString and replaceString normalize text with null-tolerant rules,
 * serialize and unserialize convert objects to and from Java serialization bytes, and getBytes
 * reads a stream through StreamUtil. Checked I/O and class lookup failures are all rethrown as
 * RMRuntimeException.
 */
package com.jalvolio.util;

import com.jalvolio.exception.RMRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Small helpers: text clean-up and replacement, and Java serialization of stored values.
 */
public final class Utility
{
    private Utility()
    {
    }

    /**
     * The value as trimmed text; null for null or blank text.
     */
    public static String cleanString(Object value)
    {
        if (value == null)
        {
            return null;
        }
        // Any object is taken through toString, so the number 5 becomes "5". Text that trims to
        // nothing gives null, so callers need test only for null.
        String s = value.toString().trim();
        return s.length() == 0 ? null : s;
    }

    /**
     * The text with each occurrence of find replaced (literally, not as a pattern).
     */
    public static String replaceString(String text, String find, String replace)
    {
        // An empty or null find leaves the text unchanged, and a null replace removes each
        // occurrence: replaceString("a-b-c", "-", null) gives "abc".
        if (text == null || find == null || find.length() == 0)
        {
            return text;
        }
        return text.replace(find, replace == null ? "" : replace);
    }

    /** The Java serialized form of the value. */
    public static byte[] serialize(Object value)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing the ObjectOutputStream flushes its internal buffer into bytes; reading
            // toByteArray before that could miss the end of the form.
            out.close();
            return bytes.toByteArray();
        }
        catch (IOException e)
        {
            throw new RMRuntimeException(e);
        }
    }

    /** The value of a Java serialized form. */
    public static Object unserialize(byte[] bytes)
    {
        try
        {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            try
            {
                // The value's class must be loadable here; otherwise the ClassNotFoundException is
                // wrapped just like an I/O failure.
                return in.readObject();
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            throw new RMRuntimeException(e);
        }
        catch (ClassNotFoundException e)
        {
            throw new RMRuntimeException(e);
        }
    }

    /** The bytes of the stream (which is closed); null for a null stream. */
    public static byte[] getBytes(InputStream in)
    {
        // Unlike StreamUtil.getBytes, this method tolerates a null stream.
        if (in == null)
        {
            return null;
        }
        return StreamUtil.getBytes(in);
    }
}
