/*
 * Formats dates as a time of day and parses time text back to a Date, in the zone getTimeZone
 * gives. The zone-aware subclass changes the zone only by overriding that hook.
 */
package com.jalvolio.metadata.format;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.RuntimeParameter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The time of day of a date, on a 24-hour clock ("14:05:09"); text is read as HH:mm or HH:mm:ss.
 */
class TimeFormat extends DateFormat {

    private static final long serialVersionUID = 1L;

    TimeFormat() {
        this(40, "Time");
    }

    protected TimeFormat(int id, String name) {
        super(id, name);
    }

    @Override
    public String getFormattedValue(Persistent object, Attribute attribute) {
        return getFormattedValue(object.getValue(attribute));
    }

    @Override
    public String getFormattedValue(Object value) {
        // Null and the empty string give empty text. Any other value must be a Date or a runtime
        // parameter, or an IllegalArgumentException is thrown.
        if (value == null || value.equals("")) {
            return "";
        }
        if (value instanceof RuntimeParameter) {
            return ((RuntimeParameter) value).getName();
        }
        if (!(value instanceof Date)) {
            throw new IllegalArgumentException("TimeFormat expecting a java.util.Date, received a " + value.getClass().getName());
        }
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state and is
        // not thread-safe. With no zone set, it uses the JVM default.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        TimeZone zone = getTimeZone();
        if (zone != null) {
            format.setTimeZone(zone);
        }
        return format.format((Date) value);
    }

    @Override
    public Object getValue(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        String t = text.trim();
        // The trimmed length picks the pattern: "9:30" (length 4) uses HH:mm, and "14:05:09"
        // (length 8) uses HH:mm:ss.
        SimpleDateFormat format = new SimpleDateFormat(t.length() > 5 ? "HH:mm:ss" : "HH:mm");
        // Strict parsing rejects out-of-range fields such as 25:00 instead of rolling them over
        // into the next day.
        format.setLenient(false);
        TimeZone zone = getTimeZone();
        if (zone != null) {
            format.setTimeZone(zone);
        }
        try {
            // Only time fields are set, so the resulting Date falls on 1 January 1970 in the
            // chosen zone.
            return format.parse(t);
        } catch (ParseException e) {
            // Wrapping the checked exception lets validateText catch every failure as a
            // RuntimeException.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void validateText(String text) throws ValidationException {
        try {
            getValue(text);
        } catch (RuntimeException e) {
            throw new ValidationException(Message.NOT_A_VALID_DATE);
        }
    }
}
