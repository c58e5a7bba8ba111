/*
 * Records both the limit and the actual row count, passing them boxed to the localized message and
 * keeping them as fields for callers.
 */
package com.jalvolio.or;

import com.jalvolio.i18n.MessageCommon;

/**
 * Thrown when a query would return more rows than its threshold allows.
 */
public class PersistenceThresholdException extends PersistenceException {

    private static final long serialVersionUID = 1L;

    private final int _threshold;
    private final int _count;

    /**
     * The values are stored as given, without comparing them.
     */
    public PersistenceThresholdException(int threshold, int count) {
        super(MessageCommon.QUERY_EXCEEDS_THRESHOLD.args(Integer.valueOf(threshold), Integer.valueOf(count)));
        _threshold = threshold;
        _count = count;
    }

    public int getThreshold() {
        return _threshold;
    }

    /** The number of rows the query found. */
    public int getCount() {
        return _count;
    }
}
