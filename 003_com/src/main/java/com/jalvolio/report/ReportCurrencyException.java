/*
 * Report exception raised for a pair of currency codes. Its message is the
 * insufficient-exchange-rates text filled with both codes, and the codes are also kept so callers
 * can read them separately.
 */
package com.jalvolio.report;

import com.jalvolio.i18n.MessageReport;

/**
 * A report's amounts cannot be converted because exchange rates are missing.
 */
public class ReportCurrencyException extends ReportException
{
    private static final long serialVersionUID = 1L;

    private final String _fromCurrencyCode;
    private final String _toCurrencyCode;

    public ReportCurrencyException(String fromCurrencyCode, String toCurrencyCode)
    {
        super(MessageReport.INSUFFICIENT_EXCHANGE_RATES_ERROR.args(fromCurrencyCode, toCurrencyCode));
        _fromCurrencyCode = fromCurrencyCode;
        _toCurrencyCode = toCurrencyCode;
    }

    public String getFromCurrencyCode()
    {
        return _fromCurrencyCode;
    }

    public String getToCurrencyCode()
    {
        return _toCurrencyCode;
    }
}
