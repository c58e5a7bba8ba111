/*
 * Computes a date range for an "is between" comparison in one of two modes fixed at construction:
 * a calendar period shifted by whole periods, or a span of one calendar field counted from a
 * moment. resolve passes the present moment to getDateRange, which callers may also give any other
 * moment. A non-null _period selects the period mode; the span mode leaves it null and uses
 * _spanField and _span instead.
 */
package com.jalvolio.or.expression;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.report.DateRange;

import java.util.Calendar;
import java.util.Date;

/**
 * A runtime parameter whose value is a range of dates, from its first to its last millisecond:
 * a calendar period relative to the current one (this month, last quarter...) or a span of hours,
 * days or months back or ahead from now. An attribute "is between" such a parameter.
 */
public class DateRangeRuntimeParameter extends RuntimeParameter {

    private static final long serialVersionUID = 1L;

    /** The calendar periods. */
    public enum Period {
        WEEK, MONTH, QUARTER, YEAR
    }

    private final Period _period;
    private final int _periodOffset;
    /**
     * Read only in span mode; the period constructor sets it to -1, where it is never used.
     */
    private final int _spanField;
    private final int _span;

    /**
     * The period that is the given number of periods from the current one (0 the current, -1 the
     * last, 1 the next).
     */
    public DateRangeRuntimeParameter(String name, Message label, Period period, int periodOffset) {
        super(name, label, SimpleType.DATE);
        _period = period;
        _periodOffset = periodOffset;
        _spanField = -1;
        _span = 0;
    }

    /**
     * The span from now to the given amount of the calendar field back (negative) or ahead.
     */
    protected DateRangeRuntimeParameter(String name, Message label, int spanField, int span) {
        super(name, label, SimpleType.DATE);
        _period = null;
        _periodOffset = 0;
        _spanField = spanField;
        _span = span;
    }

    /**
     * The sign sets the direction, e.g. -24 gives the 24 hours before the moment and 24 the 24
     * hours after it.
     */
    static DateRangeRuntimeParameter hours(String name, Message label, int hours) {
        return new DateRangeRuntimeParameter(name, label, Calendar.HOUR_OF_DAY, hours);
    }

    static DateRangeRuntimeParameter days(String name, Message label, int days) {
        return new DateRangeRuntimeParameter(name, label, Calendar.DAY_OF_MONTH, days);
    }

    static DateRangeRuntimeParameter months(String name, Message label, int months) {
        return new DateRangeRuntimeParameter(name, label, Calendar.MONTH, months);
    }

    @Override
    public Object resolve() {
        return getDateRange(new Date());
    }

    /**
     * The range as of the given moment.
     */
    public DateRange getDateRange(Date now) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        // Span mode keeps the earlier moment first: -24 hours gives (now minus 24 hours, now), +24
        // gives (now, now plus 24 hours), and neither bound is truncated to a day.
        if (_period == null) {
            Calendar other = Calendar.getInstance();
            other.setTime(now);
            other.add(_spanField, _span);
            return _span < 0 ? new DateRange(other.getTime(), now) : new DateRange(now, other.getTime());
        }
        // Truncating to midnight makes every period start at its first millisecond.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        int length;
        int field;
        switch (_period) {
            case WEEK:
                cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
                field = Calendar.WEEK_OF_YEAR;
                length = 1;
                break;
            case MONTH:
                cal.set(Calendar.DAY_OF_MONTH, 1);
                field = Calendar.MONTH;
                length = 1;
                break;
            case QUARTER:
                cal.set(Calendar.DAY_OF_MONTH, 1);
                // Quarters start in months 0, 3, 6 and 9; August (month 7) gives 7 / 3 * 3 = 6,
                // July.
                cal.set(Calendar.MONTH, (cal.get(Calendar.MONTH) / 3) * 3);
                field = Calendar.MONTH;
                length = 3;
                break;
            default:
                cal.set(Calendar.DAY_OF_YEAR, 1);
                field = Calendar.YEAR;
                length = 1;
                break;
        }
        // The shift is offset times length in the period's field: QUARTER with offset -1 from a
        // July 1 start moves 3 months back, to April 1.
        cal.add(field, _periodOffset * length);
        Date from = cal.getTime();
        // The end is the next period's start less one millisecond: April 1 plus 3 months is July
        // 1, so the range ends June 30 at 23:59:59.999.
        cal.add(field, length);
        cal.add(Calendar.MILLISECOND, -1);
        return new DateRange(from, cal.getTime());
    }
}
