/*
 * A prompt of type TOP_RESULTS with no attribute, whose control asks for a number of results.
 */
package com.jalvolio.report.filter;

import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportException;
import com.jalvolio.ui.report.filtercontrol.ReportFilterControl;
import com.jalvolio.ui.report.filtercontrol.TopResultsFilterControl;

/**
 * A prompt for the number of top results a (sorted) report shows.
 */
public class TopResultsReportFilter extends ReportFilter
{
    private static final long serialVersionUID = 1L;

    public TopResultsReportFilter(ReportDefinition report, boolean required)
    {
        // Takes the report's business object, or none when there is no report. The null attribute
        // makes getLabel fall back to the set name or the type name.
        super(report, report == null ? null : report.getFrom(), null, ReportFilterType.TOP_RESULTS, required);
    }

    public TopResultsReportFilter(ReportDefinition report, ReportFilter filter)
    {
        super(report, filter);
    }

    @Override
    public ReportFilterControl createControl() throws ReportException
    {
        return new TopResultsFilterControl(this);
    }
}
