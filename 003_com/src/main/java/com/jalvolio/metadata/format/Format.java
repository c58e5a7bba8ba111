/*
 * Keeps one registry of the formats an attribute can have and turns stored ids back into format
 * objects. Static initialisation builds the shared instances in order, and register files each one
 * in an id map, in the list of selectable formats and, for dates and times, in a second list.
 * Number formats with separators are not registered; they are made on demand for each precision
 * and cached, and decode sends their id to that cache. readResolve swaps a deserialised format for
 * the shared instance, so formats can be compared with ==.
 */
package com.jalvolio.metadata.format;

import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.or.Persistent;
import com.jalvolio.report.DateResolution;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * How the values of an attribute are shown and read back: numbers, amounts, dates, times,
 * e-mail addresses. Each format has an id, which the metadata stores, and a name.
 */
public abstract class Format implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The id of the number formats with grouping and a fixed number of decimals. */
    static final int NUMBER_WITH_SEPARATOR_ID = 55;

    /**
     * These four collections must stay declared above the constants below, because static fields
     * are initialised in textual order and register would otherwise meet null collections.
     */
    private static final Map<Integer, Format> s_formatsById = new HashMap<Integer, Format>();
    private static final List<Format> s_formats = new ArrayList<Format>();
    private static final List<Format> s_dateTimeFormats = new ArrayList<Format>();
    /**
     * Cache of number-with-separator formats, one per precision, filled only by getNumberFormatter
     * under the class lock.
     */
    private static final Map<Integer, NumberWithSeparatorFormat> s_numberFormattersByPrecision = new HashMap<Integer, NumberWithSeparatorFormat>();

    /**
     * Each constant is created and registered while the class initialises. A later format whose id
     * is already in the map replaces the earlier one there, while both stay in the lists.
     */
    public static final Format NONE = register(new NoFormat(), false);
    public static final Format DATE = register(new DateFormat(), true);
    public static final Format MONTH = register(new DateFormat(DateResolution.MONTH, "Month"), true);
    public static final Format QUARTER = register(new DateFormat(DateResolution.QUARTER, "Quarter"), true);
    public static final Format YEAR = register(new DateFormat(DateResolution.YEAR, "Year"), true);
    public static final Format DATE_WITH_TIME = register(new DateWithTimeFormat(), true);
    public static final Format TIME = register(new TimeFormat(), true);
    public static final Format NUMBER = register(new NumberFormat(), false);
    public static final Format CURRENCY = register(new CurrencyFormat(), false);
    public static final Format PERCENTAGE = register(new PercentageFormat(), false);
    public static final EmailAddressFormat EMAIL_ADDRESS = (EmailAddressFormat) register(new EmailAddressFormat(), false);
    public static final Format DATE_WITH_TZ = register(new DateFormatWithTimeZone(), true);
    public static final Format DATETIME_WITH_TZ = register(new DateWithTimeAndTimeZoneFormat(), true);
    public static final Format TIME_WITH_TZ = register(new TimeWithTimeZoneFormat(), true);

    private final int _id;
    private final String _name;

    protected Format(int id, String name) {
        _id = id;
        _name = name;
    }

    /**
     * A format whose id is -1 can still be found by id through decode but is kept out of the
     * selectable list.
     */
    private static Format register(Format format, boolean dateTime) {
        s_formatsById.put(Integer.valueOf(format.getId()), format);
        if (format != NONE && format.getId() != -1) {
            s_formats.add(format);
        }
        if (dateTime) {
            s_dateTimeFormats.add(format);
        }
        return format;
    }

    public int getId() {
        return _id;
    }

    /** The name of the format, in English. */
    public String getName() {
        return _name;
    }

    /** The value of the attribute of the object, as shown. */
    public abstract String getFormattedValue(Persistent object, Attribute attribute);

    /** The value as shown. */
    public abstract String getFormattedValue(Object value);

    /** The value of a text as the user entered it; null for blank text. */
    public abstract Object getValue(String text);

    /** Throws when the text is not a value of this format. */
    public abstract void validateText(String text) throws ValidationException;

    /** Whether a searched value compared with the operator is checked against this format. */
    public boolean shouldValidate(com.jalvolio.or.expression.Operator operator) {
        return true;
    }

    // -------------------------------------------------------------------------
    // Formats

    /**
     * The number format with grouping and the given number of decimals.
     */
    public static synchronized Format getNumberFormatter(int precision) {
        // Negative precision is clamped, so getNumberFormatter(-3) returns the same cached
        // instance as getNumberFormatter(0).
        if (precision < 0) {
            precision = 0;
        }
        // The method is synchronized so two threads asking for a new precision at the same time
        // cannot store two different instances for it.
        NumberWithSeparatorFormat format = s_numberFormattersByPrecision.get(Integer.valueOf(precision));
        if (format == null) {
            format = new NumberWithSeparatorFormat(precision);
            s_numberFormattersByPrecision.put(Integer.valueOf(precision), format);
        }
        return format;
    }

    /**
     * The format of the stored id; the number format with separators takes the precision given.
     * An unknown id gives NONE.
     */
    public static Format decode(int id, int precision) {
        // This id is never put in the id map, so it must be checked first. decode(55, 4) gives the
        // cached format with four decimals, and decode(55) gives the one with two.
        if (id == NUMBER_WITH_SEPARATOR_ID) {
            return getNumberFormatter(precision);
        }
        Format format = s_formatsById.get(Integer.valueOf(id));
        // An id with no registered format yields NONE and never null, so callers need no null
        // check.
        return format == null ? NONE : format;
    }

    public static Format decode(int id) {
        return decode(id, 2);
    }

    /** The formats an attribute may be given. */
    public static List<Format> getFormats() {
        return Collections.unmodifiableList(s_formats);
    }

    /** The formats of dates and times. */
    public static Collection<Format> getDateTimeFormats() {
        return Collections.unmodifiableList(s_dateTimeFormats);
    }

    /** The label of the format, as shown to the user. */
    public static Message getFormatLabelsByFormat(Format format) {
        // A null format is labelled as no formatting; any other label is built from the English
        // name.
        return format == null ? Message.NO_FORMATTING : new Message(format.getName());
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Formats made here are read back as the shared instance of their id.
     */
    protected Object readResolve() throws ObjectStreamException {
        // Only the exact class goes to the per-precision cache. A subclass made through the
        // protected constructor falls through to the id lookup.
        if (getClass() == NumberWithSeparatorFormat.class) {
            return getNumberFormatter(((NumberWithSeparatorFormat) this).getPrecision());
        }
        Format format = s_formatsById.get(Integer.valueOf(_id));
        // The registered instance is used only when its class matches, so a subclass that shares
        // an id keeps its own deserialised copy.
        return format == null || format.getClass() != getClass() ? this : format;
    }
}
