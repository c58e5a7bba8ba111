/*
 * Holds one snapshot of report results together with the time it was taken; both are fixed at
 * construction and both are serializable.
 */
package com.jalvolio.report.cache;

import java.io.Serializable;
import java.util.Date;

/**
 * The results of a report as they were when cached: table rows or chart values.
 */
public class ReportCache implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final Serializable _data;
    private final Date _date;

    public ReportCache(Serializable data, Date date)
    {
        _data = data;
        _date = date;
    }

    /**
     * @return the cached results
     */
    public Serializable get()
    {
        return _data;
    }

    /**
     * @return when the results were cached
     */
    public Date getDate()
    {
        return _date;
    }
}
