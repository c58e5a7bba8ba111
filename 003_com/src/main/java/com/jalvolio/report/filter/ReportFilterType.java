package com.jalvolio.report.filter;

/**
 * How a report prompt asks for its value.
 */
public enum ReportFilterType
{
    /** one value of the attribute */
    SINGLE_VALUE,
    /** several values of the attribute */
    MULTI_VALUE,
    /** text typed by the user */
    ENTER_TEXT,
    /** a date range */
    DATE_RANGE,
    /** an expression the user builds */
    EXPRESSION,
    /** the number of top results to show */
    TOP_RESULTS
}
