/*
 * Signals that a report's row count went past the configured threshold, keeping both numbers for
 * callers and putting them into the message.
 */
package com.jalvolio.report;

import com.jalvolio.i18n.MessageReport;

/**
 * A report returns more rows than the configured threshold allows.
 */
public class ReportThresholdException extends ReportException
{
    private static final long serialVersionUID = 1L;

    private final long _count;
    private final int _threshold;

    public ReportThresholdException(long count, int threshold)
    {
        // The count is boxed as Long and the threshold as Integer, filling the message arguments
        // in that order.
        super(MessageReport.REPORT_EXCEEDS_CONFIGURED_THRESHOLD.args(Long.valueOf(count), Integer.valueOf(threshold)));
        _count = count;
        _threshold = threshold;
    }

    public long getCount()
    {
        return _count;
    }

    public int getThreshold()
    {
        return _threshold;
    }
}
