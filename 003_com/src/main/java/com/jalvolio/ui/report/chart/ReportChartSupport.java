/*
 * Static helpers the report chart classes share. They derive axis labels, amount format and
 * currency code from a ChartReportDefinition. Every helper first checks isCount, so a COUNT
 * report, or one without an amount attribute, is treated as a plain number without currency.
 */
package com.jalvolio.ui.report.chart;

import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.or.AttributeOperator;
import com.jalvolio.report.ChartReportDefinition;

/**
 * What the report charts take from their report: the labels of the axes and the format and
 * currency of the amounts (a count is a plain number without currency).
 */
final class ReportChartSupport {

    private ReportChartSupport() {
    }

    static boolean isCount(ChartReportDefinition report) {
        // When this is false, getAmount() is non-null. The helpers below rely on that before they
        // dereference the amount.
        return report.getOperator() == AttributeOperator.COUNT || report.getAmount() == null;
    }

    static Message getCategoryLabel(ChartReportDefinition report) {
        Message label = report.getCategoryLabel();
        // An explicit category label wins; otherwise the category column's label is used. Null is
        // returned when neither exists.
        if (label == null && report.getCategory() != null) {
            label = report.getCategory().getColumnLabel();
        }
        return label;
    }

    static Message getAmountLabel(ChartReportDefinition report) {
        if (isCount(report)) {
            return Message.COUNT;
        }
        Message label = report.getAmountLabel();
        return label != null ? label : report.getAmount().getColumnLabel();
    }

    static Format getAmountFormat(ChartReportDefinition report) {
        if (isCount(report)) {
            return Format.NUMBER;
        }
        // An amount attribute without a format of its own falls back to Format.NUMBER, the same
        // format a count uses.
        Format format = report.getAmount().getFormat();
        return format != null ? format : Format.NUMBER;
    }

    static boolean isAmountCurrency(ChartReportDefinition report) {
        return !isCount(report) && report.getAmount().isCurrency();
    }

    /**
     * @return the currency code of the amounts, null when they are not currency amounts
     */
    static String getCurrencyCode(ChartReportDefinition report) {
        // For example, SUM over a currency attribute yields the results' currency code, while
        // COUNT, or an amount that is not a currency, yields null.
        return isAmountCurrency(report) ? report.getResultsCurrencyCode() : null;
    }
}
