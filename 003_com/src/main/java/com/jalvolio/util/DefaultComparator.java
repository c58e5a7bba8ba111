/*
 * Orders two values by the first rule that fits: nulls first, numbers by double value and dates by
 * time. Either side being a Message or String gives case-insensitive text. A Comparable uses its
 * own compareTo when the other value is of its class, and anything else falls back to text.
 */
package com.jalvolio.util;

import com.jalvolio.i18n.Message;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

/**
 * The natural order of values of mixed kinds, nulls first: numbers by value, dates by time,
 * Messages and other objects by their text as shown (ignoring case), Comparables of one class by
 * their own order.
 */
public class DefaultComparator implements Comparator<Object>, Serializable
{
    private static final long serialVersionUID = 1L;

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public int compare(Object a, Object b)
    {
        if (a == b)
        {
            return 0;
        }
        if (a == null)
        {
            return -1;
        }
        if (b == null)
        {
            return 1;
        }
        if (a instanceof Number && b instanceof Number)
        {
            // As doubles, an Integer 3 and a Double 2.5 compare directly: 3.0 against 2.5 gives a
            // positive result.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Date && b instanceof Date)
        {
            return ((Date) a).compareTo((Date) b);
        }
        if (a instanceof Message || b instanceof Message || a instanceof String || b instanceof String)
        {
            return String.CASE_INSENSITIVE_ORDER.compare(text(a), text(b));
        }
        // isInstance(b) guards the cast inside compareTo; a Comparable paired with a value of an
        // unrelated class falls through to text.
        if (a instanceof Comparable && a.getClass().isInstance(b))
        {
            return ((Comparable) a).compareTo(b);
        }
        return String.CASE_INSENSITIVE_ORDER.compare(text(a), text(b));
    }

    private static String text(Object o)
    {
        return o instanceof Message ? ((Message) o).getTranslatedText() : String.valueOf(o);
    }
}
