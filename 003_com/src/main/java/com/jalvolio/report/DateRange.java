/*
 * Pair of dates, either of which may be null, compared by value. Two ranges are equal when their
 * ends are pairwise equal or both null, and the hash code follows the same rule.
 */
package com.jalvolio.report;

import java.io.Serializable;
import java.util.Date;

/**
 * A period from one date to another (either may be open).
 */
public class DateRange implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final Date _from;
    private final Date _to;

    public DateRange(Date from, Date to)
    {
        _from = from;
        _to = to;
    }

    public Date getFrom()
    {
        return _from;
    }

    public Date getTo()
    {
        return _to;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof DateRange)) {
            return false;
        }
        DateRange that = (DateRange) obj;
        return (_from == null ? that._from == null : _from.equals(that._from)) && (_to == null ? that._to == null : _to.equals(that._to));
    }

    @Override
    public int hashCode()
    {
        // A null end counts as 0, so a range open at both ends hashes to 0.
        return (_from == null ? 0 : _from.hashCode()) * 31 + (_to == null ? 0 : _to.hashCode());
    }

    @Override
    public String toString()
    {
        // Open ends print as empty text, so a range with only an end date prints as " - " followed
        // by that date.
        return (_from == null ? "" : _from.toString()) + " - " + (_to == null ? "" : _to.toString());
    }
}
