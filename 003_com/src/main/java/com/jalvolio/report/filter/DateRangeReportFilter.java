/*
 * An attribute prompt whose type is DATE_RANGE. It adds no behaviour of its own, so its limit and
 * control come from AttributeReportFilter.
 */
package com.jalvolio.report.filter;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.report.ReportDefinition;

/**
 * A prompt for a range of dates of a date attribute; its choices are date ranges (such as "this
 * month") rather than values.
 */
public class DateRangeReportFilter extends AttributeReportFilter
{
    private static final long serialVersionUID = 1L;

    public DateRangeReportFilter(ReportDefinition report, BusinessObjectDefinition<? extends Persistent> from, Attribute attribute,
                                 boolean required)
    {
        // Passing DATE_RANGE makes getType report a date range, so getMaxValues returns the set
        // limit or 0 rather than 1.
        super(report, from, attribute, ReportFilterType.DATE_RANGE, required);
    }

    public DateRangeReportFilter(ReportDefinition report, ReportFilter filter)
    {
        super(report, filter);
    }
}
