/*
 * Carries the two currency codes and the date of a failed conversion, both in the user message and
 * as fields a caller can read to react to the failure.
 */
package com.jalvolio.or;

import com.jalvolio.i18n.MessageCommon;

import java.util.Date;

/**
 * Thrown when an amount cannot be converted because no exchange rate is known between two
 * currencies on a date.
 */
public class PersistenceCurrencyException extends PersistenceException {

    private static final long serialVersionUID = 1L;

    private final String _fromCurrencyCode;
    private final String _toCurrencyCode;
    private final Date _date;

    public PersistenceCurrencyException(String fromCurrencyCode, String toCurrencyCode, Date date) {
        // A null date is passed to the message as an empty string, while getDate() still returns
        // null.
        super(MessageCommon.NO_EXCHANGE_RATE_FOUND.args(fromCurrencyCode, toCurrencyCode, date == null ? "" : date));
        _fromCurrencyCode = fromCurrencyCode;
        _toCurrencyCode = toCurrencyCode;
        _date = date;
    }

    public String getFromCurrencyCode() {
        return _fromCurrencyCode;
    }

    public String getToCurrencyCode() {
        return _toCurrencyCode;
    }

    public Date getDate() {
        return _date;
    }
}
