/*
 * Chart report definition for user-made charts. A new one has no name or description and null for
 * its remaining constructor arguments, while the second constructor copies an existing chart
 * report.
 */
package com.jalvolio.report;

import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;

/**
 * A chart report (bar, line, pie or KPI) a user made.
 */
public class CustomChartReport extends ChartReportDefinition
{
    public CustomChartReport(BusinessObjectDefinition<? extends Persistent> from, ReportStyle style)
    {
        super(from, null, null, style, null, null);
    }

    /**
     * Copies a chart report (see ChartReportDefinition.clone).
     */
    public CustomChartReport(ChartReportDefinition report)
    {
        super(report);
    }
}
