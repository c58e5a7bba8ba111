/*
 * A prompt of type EXPRESSION whose control is an expression editor built around the filter. The
 * copying constructor takes another filter's settings for a given report.
 */
package com.jalvolio.report.filter;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.or.Persistent;
import com.jalvolio.report.ReportDefinition;
import com.jalvolio.report.ReportException;
import com.jalvolio.ui.report.filtercontrol.ExpressionFilterControl;
import com.jalvolio.ui.report.filtercontrol.ReportFilterControl;

/**
 * A prompt in which the user builds an expression over the attribute's business object.
 */
public class ExpressionReportFilter extends ReportFilter
{
    private static final long serialVersionUID = 1L;

    public ExpressionReportFilter(ReportDefinition report, BusinessObjectDefinition<? extends Persistent> from, Attribute attribute,
                                  boolean required)
    {
        // The type stored here is what makes newInstance rebuild this class when the filter is
        // read back from its configured values.
        super(report, from, attribute, ReportFilterType.EXPRESSION, required);
    }

    public ExpressionReportFilter(ReportDefinition report, ReportFilter filter)
    {
        super(report, filter);
    }

    @Override
    public ReportFilterControl createControl() throws ReportException
    {
        return new ExpressionFilterControl(this);
    }
}
